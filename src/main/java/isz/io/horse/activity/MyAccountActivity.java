/*
 * Account screen that shows the stored mobile number and links to password change and payment
 * history. initView binds the views, reads the number from the PreferenceStore named
 * "category_token" under the key "string_mobli", and registers this activity as the click listener
 * for all three rows. onClick then routes by view id. Resume and pause report page timing to
 * Analytics.
 */
package isz.io.horse.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.analytics.agent.Analytics;

import isz.io.horse.R;
import isz.io.horse.util.PreferenceStore;

public class MyAccountActivity extends Activity implements View.OnClickListener {
    /**
     * Page name for Analytics, kept identical in onPageStart and onPageEnd so the two calls pair
     * up.
     */
    private final String tag = MyAccountActivity.class.getSimpleName();

    private LinearLayout backButton;
    private LinearLayout changePasswordButton;
    private LinearLayout payHistoryButton;
    private TextView phoneText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_account_layout);
        initView();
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

    private void initView() {
        TextView title = (TextView) findViewById(R.id.title);
        title.setText("我的账户");
        backButton = (LinearLayout) findViewById(R.id.back);

        changePasswordButton = (LinearLayout) findViewById(R.id.btn_change_password);
        payHistoryButton = (LinearLayout) findViewById(R.id.btn_Pay_history);
        phoneText = (TextView) findViewById(R.id.tv_phone);
        // The store is opened each time the view is built, so the number shown is whatever was
        // saved before this screen opened.
        PreferenceStore preferenceStore=new PreferenceStore(this,"category_token");
        phoneText.setText(preferenceStore.getString("string_mobli"));
        changePasswordButton.setOnClickListener(this);
        payHistoryButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Ids not listed are ignored; the back row finishes this activity instead of starting
        // another.
        switch (v.getId()) {
            case R.id.btn_change_password:
                intent = new Intent(this, ChangePasswordActivity.class);
                startActivity(intent);
                break;

            case R.id.btn_Pay_history:

                intent = new Intent(this, HistoryActivity.class);
                startActivity(intent);
                break;
            case R.id.back:
                finish();
                break;
        }
    }

}
