/*
 * Lets the user pick a renewal length from twelve month labels on a wheel, shows an amount for the
 * choice and passes the chosen count to VoucherMethodActivity. The wheel listener keeps
 * selectedMonths and the amount text in step, and the confirm click puts selectedMonths into the
 * next screen's extras.
 */
package isz.io.horse.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.analytics.agent.Analytics;

import isz.io.horse.R;
import isz.io.horse.view.WheelView;

import java.util.ArrayList;
import java.util.List;

public class RenewVIPActivity extends AppCompatActivity implements View.OnClickListener {

    private final String tag = "RenewVIPActivity";
    private Intent intent;

    private WheelView wheelView;
    private List<String> monthItems = new ArrayList<>();

    private TextView confirmButton;

    private TextView amountView;

    /**
     * Starts at 1, so confirming without moving the wheel sends 1.
     */
    private int selectedMonths = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_renew_vip_layout);

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        intent = new Intent();

        initViews();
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
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);

    }

    private void initViews() {

        setTitle("充值");

        confirmButton = (TextView) findViewById(R.id.btn_vc_ok);

        wheelView = (WheelView) findViewById(R.id.v_wheelView);
        initWheel();

        amountView = (TextView) findViewById(R.id.tv_payment_amount);

        confirmButton.setOnClickListener(this);
    }

    private void initWheel(){
        fillMonthItems();
        wheelView.setOffset(2);
        wheelView.setItems(monthItems);
        wheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                // Subtracts 1 from the reported index and charges 100 per unit: an index of 3
                // shows "200" and stores 2.
                amountView.setText("" + (selectedIndex-1) * 100 );
                selectedMonths = selectedIndex - 1;
            }
        });
    }

    private void fillMonthItems(){
        // Twelve labels, numbered 1 to 12, each followed by the month suffix.
        for (int i = 1; i < 13; i++)
            monthItems.add(i + " 个月");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.btn_vc_ok:

                Intent intent = new Intent(RenewVIPActivity.this,VoucherMethodActivity.class);

                Log.d("money","1请求金额：" + selectedMonths);

                Bundle bundle = new Bundle();
                // The value under the money key is the month count, not the amount shown on
                // screen.
                bundle.putInt("money",selectedMonths);
                intent.putExtras(bundle);

                startActivity(intent);

                break;

            default:
                break;
        }
    }
}
