/*
 * Runs a step-by-step registration or login flow in a paged view. UserInfoAdapter supplies the
 * pages, and the next button, the up button and goToNextStep move between them. The next button
 * checks nothing itself: it looks up the fragment registered in ListenerRegistry for the current
 * page and sends it an event. The action bar menu is then rebuilt so that the skip item shows only
 * on page 2. The activity is registered under "RegisterActivity" until onDestroy and reacts to
 * timer and skip-login events by updating phone or opening MainActivity.
 */
package isz.io.horse.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.analytics.agent.Analytics;

import isz.io.horse.R;
import isz.io.horse.adapter.UserInfoAdapter;
import isz.io.horse.data.EventListener;
import isz.io.horse.data.ListenerRegistry;
import isz.io.horse.view.CustomViewPager;

public class RegisterActivity extends AppCompatActivity implements View.OnClickListener, EventListener {

    private FragmentPagerAdapter pagerAdapter;
    private CustomViewPager pager;

    private Button nextButton;

    private Intent intent;

    /**
     * Launch extras: reset seeds phone at start, and loginTag becomes the title.
     */
    private String resetTag;
    private String loginTag;

    /**
     * Holds the reset extra at start, then "running" after a timeRemaining event, or the value
     * sent with timeReset.
     */
    private String phone;

    /**
     * When true, the back key opens MainActivity instead of just closing; set through
     * setPasswordMode.
     */
    private Boolean passwordMode = false;

    private int stepIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        intent = getIntent();
        resetTag = intent.getStringExtra("reset");
        loginTag = intent.getStringExtra("loginTag");

        ListenerRegistry.getInstance().register("RegisterActivity", this);

        FragmentManager fragmentManager = getSupportFragmentManager();
        pagerAdapter = new UserInfoAdapter(fragmentManager);
        initPager();

        setPhone(resetTag);
    }


    @Override
    public void onResume() {
        super.onResume();
        Analytics.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        Analytics.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ListenerRegistry.getInstance().unregister("RegisterActivity", this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_register, menu);

        // The skip item shows only on the third page. This runs again after each
        // supportInvalidateOptionsMenu call and reads the page at that time.
        if (pager.getCurrentItem() == 2) {
            menu.findItem(R.id.menu_skip).setVisible(true);
        } else {
            menu.findItem(R.id.menu_skip).setVisible(false);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retVal = true;

        switch (item.getItemId()) {
            case android.R.id.home:
                // Up goes back one page, and only on the first page does it close the screen.
                if (pager.getCurrentItem() > 0) {
                    supportInvalidateOptionsMenu();
                    pager.setCurrentItem(pager.getCurrentItem() - 1);
                } else {
                    finish();
                }
                break;
            case R.id.menu_skip:
                startActivity(new Intent(this, MainActivity.class));
                finish();
                break;
            default:
                retVal = super.onOptionsItemSelected(item);
        }

        return retVal;
    }

    private void initPager() {

        setTitle(loginTag);

        pager = (CustomViewPager) findViewById(R.id.pager);
        pager.setAdapter(pagerAdapter);
        // Keeps fragments up to two pages away alive, so with pages 0 to 2 every step's fragment
        // stays created, and with it its registry listener.
        pager.setOffscreenPageLimit(2);

        nextButton = (Button) findViewById(R.id.btn_next_step);
        nextButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.back) {
            if (pager.getCurrentItem() > 0) {
                supportInvalidateOptionsMenu();
                pager.setCurrentItem(pager.getCurrentItem() - 1);
            } else {
                finish();
            }
        }

        if (view.getId() == R.id.tv_skip) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }

        if (view.getId() == R.id.btn_next_step) {

            // Each page has its own fragment key; if no listener is registered under it, the click
            // does nothing for that step.
            switch (pager.getCurrentItem()) {
                case 0:
                    EventListener listener = ListenerRegistry.getInstance().getListener("RegisterMobileFragment");
                    if (listener != null) {
                        listener.onEvent("Mobile", null);
                    }
                    break;
                case 1:
                    listener = ListenerRegistry.getInstance().getListener("RegisterCodeFragment");
                    if (listener != null) {
                        listener.onEvent("verify_code", null);
                    }
                    break;
                case 2:
                    listener = ListenerRegistry.getInstance().getListener("RegisterPasswordFragment");
                    if (listener != null) {
                        // The third step passes password_login as its argument.
                        listener.onEvent("userPassword", new String[] {"password_login"});
                    }
                    break;
            }

            supportInvalidateOptionsMenu();
        }

    }

    /**
     * True while the second page, index 1, is shown.
     */
    public boolean isCodeStep() {
        return pager.getCurrentItem() == 1;
    }

    public void goToNextStep() {
        // Bounds check: with three pages, a call from index 2 leaves the page unchanged.
        if (pager.getCurrentItem() + 1 < pagerAdapter.getCount()) {
            pager.setCurrentItem(pager.getCurrentItem() + 1);
            supportInvalidateOptionsMenu();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // In password mode, back leads into the app instead of just closing the screen.
                if (passwordMode) {
                    startActivity(new Intent(this, MainActivity.class));

                    finish();

                    return true;
                }

                finish();

                break;
            // The menu key is consumed so it has no effect here.
            case KeyEvent.KEYCODE_MENU:

                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }

        // Reached only after a plain back key has called finish.
        return false;
    }

    @Override
    public void onEvent(String type, String[] args) {

        if (type.equals("timeRemaining")) {

            setPhone("running");
        }

        if (type.equals("timeReset")) {

            setPhone(args[0]);
        }

        if (type.equals("skip_password_login_succeed")) {

            startActivity(new Intent(RegisterActivity.this, MainActivity.class));
            finish();
        }

    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Switching modes also swaps the title between a fixed password title and loginTag.
     */
    public void setPasswordMode(boolean mode) {
        if (mode) {
            setTitle("设置密码");
            passwordMode = true;
        } else {
            setTitle(loginTag);
            passwordMode = false;
        }
    }
}
