/*
 * Collects a feedback text and an optional contact string, and submits them as a SuggestVO through
 * UserManager when the send menu item is chosen. onCreate registers the activity with
 * ListenerRegistry under TAG, and onEvent handles the send outcome by showing the message in
 * params[0] in a dialog. readInputs fills the content and contact fields, validateContent checks
 * them, and the send branch packs them into the SuggestVO, so those fields always hold the values
 * read at the last send attempt.
 */
package isz.io.horse.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.analytics.agent.Analytics;

import isz.io.horse.R;
import isz.io.horse.data.EventListener;
import isz.io.horse.data.ListenerRegistry;
import isz.io.horse.data.UserManager;
import isz.io.horse.models.vo.SuggestVO;
import isz.io.horse.view.LoadingDialog;
import isz.io.horse.view.MessageDialog;

public class FeedBackActivity extends AppCompatActivity implements View.OnClickListener, EventListener {


    //输入框
    private EditText contentInput;
    // 联系信息输入框
    private EditText contactInput;

    //用户输入
    private String content;

    private String contact;

    /**
     * Used as the ListenerRegistry key in onCreate and passed to the Analytics calls in onResume
     * and onPause, so changing it changes the registration key as well.
     */
    private final String TAG = "FeedBackActivity";

    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedack_layout);
        setTitle("意见反馈");

        //向上按钮
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // onEvent reacts only to the type_sendFeedback_succeed and type_sendFeedback_failure
        // events and ignores any others.
        ListenerRegistry.getInstance().register(TAG, this);
        initViews();
    }


    @Override
    public void onResume() {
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


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_feedback, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.menu_send:
               // validateContent calls readInputs first, so content and contact are refreshed
               // right before the SuggestVO is built; when the check fails, only a toast is shown
               // and nothing is sent.
               if (validateContent()) {
                   SuggestVO suggestVO = new SuggestVO();
                   suggestVO.setContent(content);
                   // The contact is optional: after trimming, an input of "  " becomes "", so
                   // setContact is skipped and the SuggestVO's contact stays unset.
                   if (contact != null && !contact.equals("")) {
                       suggestVO.setContact(contact);
                   }
                   Analytics.onEvent(FeedBackActivity.this, "menu_send");
                   // The activity is passed as the listener, so the outcome of the request comes
                   // back through onEvent.
                   UserManager.getInstance().sendFeedback(suggestVO, this);
               }
                break;
            default:
                break;
        }
        // Both handled cases fall through to the superclass, so its return value is what the
        // framework receives.
        return super.onOptionsItemSelected(item);
    }

    // 初始化控件
    private void initViews() {
        contentInput = (EditText) findViewById(R.id.edit_content);
        contactInput = (EditText) findViewById(R.id.edit_other_contacts);
    }

    /**
     * 判断用户输入的数据是否合法
     */
    private boolean validateContent() {
        // Both inputs are trimmed, so input made only of whitespace counts as empty and shows the
        // "内容未填写" toast.
        readInputs();
        boolean valid = true;

        if (content.equals("")) {
            Toast.makeText(FeedBackActivity.this, "内容未填写", Toast.LENGTH_LONG).show();
            valid = false;
        }

        return valid;
    }


    /**
     * 读取用户输入的数据
     */
    private void readInputs() {
        content = contentInput.getText().toString().trim();
        contact = contactInput.getText().toString().trim();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }

    }

    /**
     * The dialog's only button dismisses it and does nothing else.
     */
    private void showMessageDialog(String message) {
        MessageDialog.Builder builder = new MessageDialog.Builder(this);
        builder.setMessage(message);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    @Override
    public void onEvent(String event, String[] params) {

        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }

        // Success and failure are handled the same way: the text in params[0] becomes the dialog
        // message.
        if (event.equals("type_sendFeedback_succeed")) {

            showMessageDialog(params[0]);
        }

        if (event.equals("type_sendFeedback_failure")) {
            showMessageDialog(params[0]);
        }

    }
}
