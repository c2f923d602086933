/*
 * Customer detail screen with two tabs, demand and recommend, each backed by a fragment that is
 * created on first selection and afterwards only shown or hidden. onCreate registers this activity
 * with ListenerRegistry under its tag, reads the customer name and id from the Intent, and selects
 * tab 0. selectTab records the index, has the options menu rebuilt so onCreateOptionsMenu can show
 * that tab's items, recolours the tab labels and commits one fragment transaction. The phone
 * number used by the dial item arrives later through onEvent.
 */
package isz.io.horse.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.analytics.agent.Analytics;

import isz.io.horse.R;
import isz.io.horse.data.EventListener;
import isz.io.horse.data.ListenerRegistry;
import isz.io.horse.fragment.CustomerDemandFragment;
import isz.io.horse.fragment.CustomerRecommendFragment;

public class NewCustomerDetailsActivity extends AppCompatActivity implements View.OnClickListener, EventListener {
    private final String tag = NewCustomerDetailsActivity.class.getSimpleName();

    private TextView demandTab, recommendTab;

    /**
     * 0 is the demand tab and 1 the recommend tab; onCreateOptionsMenu reads this to decide which
     * items are visible.
     */
    private int selectedTab = 0;
    private FragmentManager fragmentManager;

    private CustomerDemandFragment demandFragment;
    private CustomerRecommendFragment recommendFragment;

    private Intent intent;
    private String clienteleName;
    private String customerId;

    /**
     * Filled only by onEvent; the dial item uses whatever value it holds when tapped.
     */
    private String phone;

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_new_customer_details_layout);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Registration under the class's simple name lets other code deliver events here, which
        // onEvent receives.
        ListenerRegistry.getInstance().register(tag, this);
        intent = getIntent();
        clienteleName = intent.getStringExtra("clienteleName");
        customerId = intent.getStringExtra("CustomerID");
        setTitle(clienteleName);
        initTabs();
        // fragmentManager must be set before selectTab(0), because that call begins a transaction
        // with it.
        fragmentManager = getSupportFragmentManager();
        selectTab(0);

    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.onPageStart(tag);
        Analytics.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        Analytics.onPageEnd(tag);
        Analytics.onPause(this);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_customer, menu);
        // Any other value leaves all three items at the visibility given in the menu resource.
        switch (selectedTab) {
            case 0:
                menu.findItem(R.id.menu_dial_phone).setVisible(true);
                menu.findItem(R.id.menu_customer_redact).setVisible(true);
                menu.findItem(R.id.menu_customer_add).setVisible(false);
                break;
            case 1:
                menu.findItem(R.id.menu_customer_add).setVisible(true);
                menu.findItem(R.id.menu_dial_phone).setVisible(false);
                menu.findItem(R.id.menu_customer_redact).setVisible(false);
                break;
        }
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.menu_customer_redact:
                Analytics.onEvent(this, "menu_customer_redact");
                Intent intent = new Intent(this, AddClientInfoActivity.class);
                intent.putExtra("type", "修改客户信息");
                // The id is sent under the key customerId, although it was read from the incoming
                // Intent as CustomerID.
                intent.putExtra("customerId", customerId);
                startActivity(intent);
                break;
            case R.id.menu_customer_add:
                Analytics.onEvent(this, "menu_customer_add");
                Intent houseIntent = new Intent(this, AddHouseResource.class);
                houseIntent.putExtra("clienteleName", clienteleName);
                startActivity(houseIntent);
                break;
            case R.id.menu_dial_phone:
                Analytics.onEvent(this, "menu_dial_phone");
                Intent dialIntent = new Intent();
                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call.
                dialIntent.setAction(Intent.ACTION_DIAL);
                dialIntent.setData(Uri.parse("tel:" + phone));
                startActivity(dialIntent);
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }
    private void initTabs() {
        demandTab = (TextView) findViewById(R.id.tv_customer_demand);
        recommendTab = (TextView) findViewById(R.id.tv_customer_recommend);
        demandTab.setOnClickListener(this);
        recommendTab.setOnClickListener(this);
    }

    private void selectTab(int index) {
        selectedTab = index;
        // Invalidating makes the system call onCreateOptionsMenu again, so the menu items follow
        // the new selectedTab.
        supportInvalidateOptionsMenu();
        resetTabColors();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Hiding every existing fragment first means only the chosen one is visible after the
        // commit, whichever was shown before.
        hideFragments(fragmentTransaction);
        switch (index) {
            case 0:
                // Logged on every selection, including the initial selectTab(0) from onCreate.
                Analytics.onEvent(this, "onClick_customer_demand");
                demandTab.setTextColor(Color.parseColor("#38ADFF"));
                if (demandFragment == null) {
                    demandFragment = new CustomerDemandFragment();
                    // Both fragments share one container; later switches only hide and show them,
                    // so each keeps its state.
                    fragmentTransaction.add(R.id.layout_customer, demandFragment);
                } else {
                    fragmentTransaction.show(demandFragment);
                }
                break;
            case 1:
                Analytics.onEvent(this, "onClick_customer_recommend");
                recommendTab.setTextColor(Color.parseColor("#38ADFF"));
                if (recommendFragment == null) {
                    recommendFragment = new CustomerRecommendFragment();
                    fragmentTransaction.add(R.id.layout_customer, recommendFragment);
                } else {
                    fragmentTransaction.show(recommendFragment);
                }
                break;
        }
        fragmentTransaction.commit();
    }

    private void hideFragments(FragmentTransaction fragmentTransaction) {
        if (demandFragment != null) fragmentTransaction.hide(demandFragment);
        if (recommendFragment != null) fragmentTransaction.hide(recommendFragment);
    }

    private void resetTabColors() {
        // Both labels go back to the unselected colour before the chosen one is highlighted, so
        // switching from demand to recommend greys demand and colours recommend.
        demandTab.setTextColor(Color.parseColor("#50000000"));
        recommendTab.setTextColor(Color.parseColor("#50000000"));

    }

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_customer_demand:
                selectTab(0);
                break;
            case R.id.tv_customer_recommend:
                selectTab(1);
                break;
        }
    }

    @Override
    public void onEvent(String type, String[] params) {
        // Only this event type is handled, with params[0] taken as the phone number; a null first
        // entry keeps the previous number.
        if (type.equals("type_customer_list_succeed")&&params[0]!=null)
        {
            phone=params[0];
        }
    }
}
