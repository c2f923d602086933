/*
 * Lets the user change their password. submitButton reads both fields and checks that each is 6 to
 * 12 characters after trimming. It then shows a loading dialog and sends a UserVO through
 * UserManager.changePassword with this activity as the listener. The reply reaches onEvent through
 * the ListenerRegistry entry made in onCreate and removed in onDestroy. onEvent closes the dialog
 * and shows the returned message in a dialog.
 */
package isz.io.horse.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.analytics.agent.Analytics;

import isz.io.horse.R;
import isz.io.horse.data.EventListener;
import isz.io.horse.data.ListenerRegistry;
import isz.io.horse.data.UserManager;
import isz.io.horse.util.PreferenceStore;
import isz.io.horse.models.vo.UserVO;
import isz.io.horse.view.LoadingDialog;
import isz.io.horse.view.MessageDialog;

public class ChangePasswordActivity extends AppCompatActivity implements View.OnClickListener, EventListener {
    private EditText oldPasswordInput;
    private EditText newPasswordInput;
    private Button submitButton;
    private String oldPassword;
    private String newPassword;
    private LoadingDialog loadingDialog;
    /**
     * Key for the ListenerRegistry entry and the analytics page name.
     */
    private final String tag = "ChangePasswordActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password_layout);
        setTitle("修改密码");
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Registered before any submission can happen, so the change-password reply reaches
        // onEvent.
        ListenerRegistry.getInstance().register(tag, this);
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
    protected void onDestroy() {
        super.onDestroy();
        // Removing the entry stops replies reaching a finished activity.
        ListenerRegistry.getInstance().unregister(tag, this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                ret = true;
                break;
            default:
                ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }

    private void initViews() {
        submitButton = (Button) findViewById(R.id.btn_change_password);
        oldPasswordInput = (EditText) findViewById(R.id.old_password);
        newPasswordInput = (EditText) findViewById(R.id.new_password);
        submitButton.setOnClickListener(this);
    }

    private void readInputs() {
        // Trimming means surrounding spaces don't count toward the length checked next.
        oldPassword = oldPasswordInput.getText().toString().trim();
        newPassword = newPasswordInput.getText().toString().trim();
    }

    /**
     * Accepts lengths 6 to 12. A length of 5 or 13 fails and shows the length toast.
     */
    private boolean isValidPassword(String password) {
        boolean valid = true;
        if (password == null || password.equals("") || password.length() > 12 || password.length() <= 5) {
            Toast.makeText(ChangePasswordActivity.this, "密码需要6~12位", Toast.LENGTH_SHORT).show();
            valid = false;
        }
        return valid;
    }

    /**
     * The dialog is created once, and its message is set only then, so later calls reuse the first
     * message.
     */
    private void showLoading(String message) {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.create(ChangePasswordActivity.this);
            loadingDialog.setMessage(message);
        }
        loadingDialog.show();
    }

    private void showMessage(String message) {
        MessageDialog.Builder builder = new MessageDialog.Builder(ChangePasswordActivity.this);
        builder.setMessage(message);
        // The dialog has a single button that just closes it.
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_change_password:
                readInputs();
                // Because && short-circuits, an invalid old password skips the check on the new
                // one, so at most one toast appears.
                if (isValidPassword(oldPassword) && isValidPassword(newPassword)) {
                    PreferenceStore preferenceStoreToken = new PreferenceStore(this, "category_token");
                    // Integer.valueOf throws NumberFormatException if the stored user id isn't a
                    // decimal integer, before the loading dialog is shown.
                    Integer uid = Integer.valueOf(preferenceStoreToken.getValue("string_user_id"));
                    showLoading("提交中...");
                    UserVO user = new UserVO();
                    user.setPassword(oldPassword);
                    user.setNewPassword(newPassword);
                    // The reply comes back in onEvent as "change_password_succeed" or
                    // "change_password_failure".
                    UserManager.getInstance().changePassword(user, this, "update");
                }
                break;
        }
    }

    @Override
    public void onEvent(String eventId, String[] args) {
        // Any event closes the loading dialog first, and both outcomes show the message in
        // args[0].
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        if (eventId.equals("change_password_succeed")) {
            showMessage(args[0]);
        }
        if (eventId.equals("change_password_failure")) {
            showMessage(args[0]);
        }
    }
}
