/*
 * Shows the order-history screen, titled 我的订单, from activity_history_layout with an up arrow in
 * the action bar; onResume and onPause report page start and end to Analytics under the class
 * name.
 */
package isz.io.horse.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;

import com.analytics.agent.Analytics;

import isz.io.horse.R;

public class HistoryActivity extends AppCompatActivity implements View.OnClickListener {

    private final String TAG = HistoryActivity.class.getSimpleName();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_layout);

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setupTitle();
    }

    @Override
    public void onResume() {//统计时长
        super.onResume();
        Analytics.onPageStart(TAG);
        Analytics.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        Analytics.onPageEnd(TAG);
        Analytics.onPause(this);
    }

    private void setupTitle() {
        setTitle("我的订单");
    }

    /**
     * The up arrow finishes the activity and returns to the screen below it; any other item goes
     * to default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //点击了ActionBar上的返回箭头
        if (item.getItemId() == android.R.id.home) {
            this.finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {

    }
}
