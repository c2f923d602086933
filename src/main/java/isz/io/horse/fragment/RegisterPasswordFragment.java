/*
 * Final registration step: collects a password twice, checks it and submits it through
 * UserManager's password change. An event named "userPassword" whose first argument is
 * "password_login" triggers the submit. Replies come back as events: a failure shows a dialog, and
 * "skip_password_login_succeed" is forwarded to RegisterActivity. The mobile number is kept in
 * step with the other pages through the "Mobile" and "code_count_down" events.
 */
package isz.io.horse.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.analytics.agent.Analytics;

import isz.io.horse.R;
import isz.io.horse.activity.RegisterActivity;
import isz.io.horse.data.EventListener;
import isz.io.horse.data.ListenerRegistry;
import isz.io.horse.data.UserManager;
import isz.io.horse.util.PreferenceStore;
import isz.io.horse.models.vo.UserVO;
import isz.io.horse.view.MessageDialog;
import isz.io.horse.view.LoadingDialog;

public class RegisterPasswordFragment extends Fragment implements EventListener{
    private View rootView;

    private String password;
    private String confirmPassword;
    private String mobile;

    private TextView
            mobileText;
    private PreferenceStore preferences;
    private LoadingDialog loadingDialog;

    private final String TAG="RegisterPasswordFragment";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListenerRegistry.getInstance().register(TAG, this);
        // The number is read first from the "category_token" store and replaced later by "Mobile"
        // or "code_count_down" events.
        PreferenceStore store=new PreferenceStore(getActivity(),"category_token");
        mobile=store.getString("string_mobli");
        preferences = new PreferenceStore(getActivity(),"category_token");
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.onPageStart(TAG);
    }

    @Override
    public void onPause() {
        super.onPause();
        Analytics.onPageEnd(TAG);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ListenerRegistry.getInstance().unregister(TAG, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.register_password_fragment, container, false);
        initViews();
        return rootView;
    }

    private void initViews(){
        mobileText=(TextView)rootView.findViewById(R.id.tv_mobile);
    }

    private void readPasswords(){
        // Both fields are trimmed, so leading or trailing spaces don't count toward the length or
        // the match.
        password=((EditText)rootView.findViewById(R.id.edit_registerPassword)).getText().toString().trim();
        confirmPassword=((EditText)rootView.findViewById(R.id.edit_confirmPassword)).getText().toString().trim();
    }

    /**
     * 判断密码长度是否为6~11位
     *
     * @param str 待判断的密码
     * @return true, 格式正确; false, 格式错误
     */
    private boolean isValidPasswordLength(String str) {
        boolean isValid=false;
        // Accepts 6 to 12 characters, e.g. "abcdef" passes and "abcde" fails.
        if (str != null && !str.equals("") && str.length() <= 12 && str.length() > 5) {
            isValid=true;
        }else{
            Toast.makeText(getActivity(), "密码需要6~12位", Toast.LENGTH_SHORT).show();
        }
        return isValid;
    }

    /**
     * 判断输入的密码和确认密码是否一致
     *
     * @param password        目标密码
     * @param confirmPassword 确认密码
     * @return true, 一致; false, 不一致
     */
    private boolean passwordsMatch(String password, String confirmPassword) {
        boolean isMatch = false;
        // Compares the already-trimmed values; for example, "abc123" and "abc123 " as typed end up
        // matching.
        if(!password.equals(confirmPassword)){
            Toast.makeText(getActivity(), "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
        }else {
            isMatch = true;
        }
        return isMatch;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only the visible case is reported: the activity is switched into password mode when this
        // page is shown, and nothing is sent when it is hidden.
        if(isVisibleToUser){
            ((RegisterActivity)getActivity()).setPasswordMode(isVisibleToUser);
        }
    }

    @Override
    public void onEvent(String eventName, String[] eventInfo) {
        EventListener eventListener=ListenerRegistry.getInstance().getListener("RegisterActivity");
        // Every event closes the submit spinner, including the failure reply that follows a
        // submit.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        if (eventName.equals("change_password_failure")) {
            showErrorDialog(eventInfo[0]);
        }
        if (eventName.equals("skip_password_login_succeed")){
            // Passes the code-login success on to the activity unchanged.
            eventListener.onEvent("skip_password_login_succeed",null);
        }
        if (eventName.equals("Mobile")){
            mobile=eventInfo[0];
        }
        if (eventName.equals("userPassword")){
            if (eventInfo[0].equals("password_login")){
                readPasswords();
                // Because of short-circuit order only one toast shows: a bad length skips the
                // match check.
                if (!isValidPasswordLength(password)||!passwordsMatch(password,confirmPassword)){
                    return;
                }
                UserVO user = new UserVO();
                // The old password is left empty and only the new one is set. The outcome comes
                // back as events such as "change_password_failure".
                user.setPassword("");
                user.setNewPassword(password);
                showLoading("登陆中...");
                UserManager.getInstance().changePassword(user, getActivity(),"submit");
            }
        }
        if (eventName.equals("code_count_down")){
            if (eventInfo[0] == null || eventInfo[0].equals("")){
                return;
            }else {
                // Shows the number on the page and keeps it in the mobile field as well.
                mobileText.setText(eventInfo[0]);
                mobile=eventInfo[0];
            }
        }
    }

    /**
     * 显示加载对话框
     *
     * @param info 对话框信息
     */
    private void showLoading(String info) {
        // The dialog is built once and then reused, so later calls keep the first message.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.create(getActivity());
            loadingDialog.setMessage(info);
        }

        loadingDialog.show();
    }

    private void showErrorDialog(String message) {
        MessageDialog.Builder builder = new MessageDialog.Builder(getActivity());
        builder.setMessage(message);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
}
