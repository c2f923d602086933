/*
 * Recharge amount picker: checking one of four radio buttons sets credit to "20", "50", "100" or
 * "300". The confirm button opens VoucherMethodActivity with that value in the "credit" extra, and
 * the back area closes the screen.
 */
package isz.io.horse.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import isz.io.horse.R;

public class VoucherCenterActivity extends Activity implements View.OnClickListener,RadioGroup.OnCheckedChangeListener {

    private TextView confirmButton;
    private LinearLayout backLayout;
    private RadioGroup rechargeGroup;
    private RadioButton twentyButton,fiftyButton,hundredButton,threeHundredButton;
    /**
     * Created once in onCreate and reused for every confirm tap; each tap sets the class and
     * overwrites the "credit" extra.
     */
    private Intent      intent;
    /**
     * Null until a button is checked, so confirming first sends a null "credit" extra.
     */
    private String credit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voucher_center_layout);
        intent = new Intent();
        initViews();
    }

    private void initViews() {
        TextView title = (TextView) findViewById(R.id.title);
        title.setText("购买好运币");
        backLayout = (LinearLayout) findViewById(R.id.back);
        confirmButton = (TextView) findViewById(R.id.btn_vc_ok);
        rechargeGroup = (RadioGroup) findViewById(R.id.radioGroup_vc_recharge);
        twentyButton = (RadioButton) findViewById(R.id.radio_vc_twenty);
        fiftyButton = (RadioButton) findViewById(R.id.radio_vc_fifty);
        hundredButton = (RadioButton) findViewById(R.id.radio_vc_ont_hundred);
        threeHundredButton = (RadioButton) findViewById(R.id.radio_vc_three_hundred);

        rechargeGroup.setOnCheckedChangeListener(this);


        backLayout.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The checked id is compared with each button's own id; an id matching none leaves credit
        // as it was.
        if(checkedId == twentyButton.getId()){
            credit = "20";
        }
        if(checkedId == fiftyButton.getId()){
            credit = "50";
        }
        if(checkedId == hundredButton.getId()){
            credit = "100";
        }
        if(checkedId == threeHundredButton.getId()){
            credit = "300";
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.btn_vc_ok:
                intent.setClass(this,VoucherMethodActivity.class);
                intent.putExtra("credit",credit);
                startActivity(intent);
                break;
        }


    }
}
