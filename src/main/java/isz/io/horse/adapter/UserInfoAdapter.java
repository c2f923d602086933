/*
 * Supplies three fixed pages to a ViewPager: RegisterMobileFragment, RegisterCodeFragment and
 * RegisterPasswordFragment, in that order.
 */
package isz.io.horse.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import isz.io.horse.fragment.RegisterCodeFragment;
import isz.io.horse.fragment.RegisterMobileFragment;
import isz.io.horse.fragment.RegisterPasswordFragment;

public class UserInfoAdapter extends FragmentPagerAdapter{
    public UserInfoAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        // Builds a new fragment on each call. FragmentPagerAdapter calls getItem only when no
        // fragment for that position exists yet.
        switch (position){
            case 0:
                fragment = new RegisterMobileFragment();
                break;
            case 1:
                fragment = new RegisterCodeFragment();
                break;
            case 2:
                fragment = new RegisterPasswordFragment();
                break;

            // Any position outside 0 to 2 gets a RegisterMobileFragment; getCount keeps the pager
            // within 0 to 2.
            default:
                fragment = new RegisterMobileFragment();

        }
        return fragment;
    }

    @Override
    public int getCount() {
        return 3 ;
    }
}
