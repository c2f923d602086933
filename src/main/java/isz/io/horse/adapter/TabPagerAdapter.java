/*
 * Serves a caller-supplied list of fragments to a ViewPager, one page per list entry, in list
 * order.
 */
package isz.io.horse.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class TabPagerAdapter extends FragmentPagerAdapter {
	private List<Fragment> fragments;

	public TabPagerAdapter(FragmentManager fragmentManager,
                           List<Fragment> fragments) {
		super(fragmentManager);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		// The page position indexes the list directly, so page count and order come entirely from
		// the list passed in.
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

}
