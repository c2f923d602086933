/*
 * First step of registration: checks the typed mobile number, asks the SMS service for a code and
 * reacts to the service's answers. initSms passes each SMS callback through the handler, whose
 * handleMessage runs on the thread that created the fragment. The handler turns success into
 * events for RegisterCodeFragment and failure into a toast or a dialog. Other steps reach this
 * fragment through ListenerRegistry under its TAG, with names such as "Mobile", "verify_code" and
 * "resend_code". Once a code is sent, onCodeSent stamps the time, starts the countdown on the code
 * page and may move the activity on.
 */
package isz.io.horse.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.analytics.agent.Analytics;

import isz.io.horse.R;
import isz.io.horse.activity.RegisterActivity;
import isz.io.horse.data.EventListener;
import isz.io.horse.data.ListenerRegistry;
import isz.io.horse.util.PreferenceStore;
import isz.io.horse.view.MessageDialog;
import isz.io.horse.view.LoadingDialog;

import org.json.JSONObject;

public class RegisterMobileFragment extends Fragment implements EventListener{
    private View rootView;
    private String mobile;
    private String savedMobile;
    private EditText phoneEdit;
    private LoadingDialog loadingDialog;
    private PreferenceStore preferences;
    private final String TAG = "RegisterMobileFragment";
    private int codeTiming;
    private int errorStatus;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListenerRegistry.getInstance().register(TAG, this);
        initSms();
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.register_mobile_fragment, container, false);
        initViews();
        savedMobile=preferences.getString("string_mobli");
        phoneEdit.setText(savedMobile);
        return rootView;
    }

    private void initViews(){
        phoneEdit=(EditText)rootView.findViewById(R.id.edit_phone);
    }

    /*
     * 获取文本框内容
     */
    private void readPhone() {
        mobile = phoneEdit.getText().toString().trim();
    }

    private boolean isValidPhone(String content) {
        if (TextUtils.isEmpty(content)) {
            return false;
        }
        // Eleven digits: a 1, then one of 3, 4, 5, 7 or 8, then nine more. For example,
        // "15000000000" matches, while "16000000000" and the ten-digit "1500000000" don't, because
        // matches needs the whole string to fit.
        String phoneRegex = "[1][34578]\\d{9}";
        return content.matches(phoneRegex);
    }

    private boolean validatePhone(String phone){
        boolean isValid = false;
        // Tests for empty first, so the user sees the not-filled-in message rather than the
        // wrong-number one. Every false result has already shown a toast.
        if (phone.equals("")) {
            Toast.makeText(getActivity(), "手机号未填写", Toast.LENGTH_SHORT).show();
        } else if (!isValidPhone(phone)) {
            Toast.makeText(getActivity(), "手机号码不正确", Toast.LENGTH_SHORT).show();
        }else {
            isValid=true;
        }
        return isValid;
    }

    @Override
    public void onEvent(String eventName, String[] args) {
        if (eventName.equals("Mobile")){
            readPhone();
            if(!validatePhone(mobile)){
                return;
            }
            codeTiming=preferences.getInt("code_timing");
            // In reset mode the number is confirmed in a dialog, and the dialog sends the code
            // itself. Otherwise the activity just advances, and no code is requested here.
            if (((RegisterActivity)getActivity()).getPhone().equals("reset")){
                showConfirmDialog();
                return;
            }
            ((RegisterActivity)getActivity()).goToNextStep();
        }
        if(eventName.equals("send_code_failure")){
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            Toast.makeText(getActivity(), args[0], Toast.LENGTH_SHORT).show();
        }
        if (eventName.equals("verify_code")){
            // The code arrives in args[0] and is checked against the number read in the "Mobile"
            // step, with country code 86. The verdict comes back through the SMS handler.
            SMSSDK.submitVerificationCode("86",mobile,args[0]);
        }
        if (eventName.equals("resend_code")){
            requestCode();
        }
        if (eventName.equals("code_calback")){
            onCodeSent();
        }
        if (eventName.equals("type_id_authentication_succeed")){
            // "true" from the availability check means the number is free, so a code is sent; any
            // other value means the number is already taken.
            if (args[0].equals("true")){
                requestCode();
            }else {
                Toast.makeText(getActivity(),"该号码已经被使用",Toast.LENGTH_LONG).show();
            }
        }
        if (eventName.equals("type_id_authentication_failure")){
            Toast.makeText(getActivity(),"网络似乎不通",Toast.LENGTH_LONG).show();
        }
    }

    private void showConfirmDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("确认手机号码");
        builder.setMessage("我们将发送验证码到:  "+mobile);
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                requestCode();
            }
        });
        builder.create().show();
    }

    private void requestCode(){
        // The spinner opens before the request; it is closed in onCodeSent or in the handler's
        // error branch.
        showLoading("发送验证码中");
        SMSSDK.getVerificationCode("86",mobile);
    }

    private void initSms(){
        SMSSDK.initSDK(getActivity(),"YOUR_SMSSDK_APP_KEY","YOUR_SMSSDK_APP_SECRET");
        SMSSDK.registerEventHandler(new EventHandler(){
            @Override
            public void afterEvent(int event, int result, Object data) {
                // Copies event, result and data into a Message, so the work runs in handleMessage
                // on the handler's thread instead of inside the SMS callback.
                Message msg = new Message();
                msg.arg1 = event;
                msg.arg2 = result;
                msg.obj = data;
                handler.sendMessage(msg);
            }

        });
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int event = msg.arg1;
            int result = msg.arg2;
            Object data = msg.obj;
            if (result == SMSSDK.RESULT_COMPLETE) {
                // A verified code or a sent code goes on; any other completed event casts data to
                // Throwable.
                if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                    EventListener listener=ListenerRegistry.getInstance().getListener("RegisterCodeFragment");
                    if (listener!=null){
                        // A code checked by the SMS service leads on to setting a password.
                        listener.onEvent("code_verify_ok",new String[]{"false"});
                    }
                }else if (event==SMSSDK.EVENT_GET_VERIFICATION_CODE){
                    onCodeSent();
                }else {
                    ((Throwable) data).printStackTrace();
                    Toast.makeText(getActivity(), "该号码已经超限制", Toast.LENGTH_SHORT).show();
                }
            }else if (result == SMSSDK.RESULT_ERROR) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                // The error message is parsed as JSON with "status" and "detail", and a dialog
                // appears only for a positive status with a non-empty detail. A message that isn't
                // JSON, or a null throwable, lands in the catch and shows a generic toast instead.
                try {
                    Throwable throwable = (Throwable) data;
                    throwable.printStackTrace();
                    JSONObject object = new JSONObject(throwable.getMessage());
                    String detail = object.optString("detail");
                    // Kept in a field so the dialog's OK button can check it later.
                    errorStatus=object.optInt("status");
                    if (errorStatus > 0 && !TextUtils.isEmpty(detail)) {
                        showErrorDialog(detail);
                    }
                } catch (Exception e) {
                    Log.d("ok", "验证码发送出错:" + e);
                    Toast.makeText(getActivity(), "验证码发送出错,请稍后再试", Toast.LENGTH_SHORT).show();
                }
            }

        }
    };
    private void showErrorDialog(String message) {
        // Notifies the code page first; its onEvent closes its own loading dialog whatever the
        // event is.
        EventListener listener=ListenerRegistry.getInstance().getListener("RegisterCodeFragment");
        if (listener!=null){
            listener.onEvent("code_close_dialog",null);
        }
        MessageDialog.Builder builder = new MessageDialog.Builder(getActivity());
        builder.setMessage(message);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only status 467 sends "timeReset" to the activity when OK is pressed; every
                // other status just closes the dialog.
                if (errorStatus == 467){
                    EventListener listener=ListenerRegistry.getInstance().getListener("RegisterActivity");
                    if (listener!=null) {
                        listener.onEvent("timeReset", new String[]{"reset"});
                    }
                }
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * 显示加载对话框
     *
     * @param info 对话框信息
     */
    private void showLoading(String info) {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.create(getActivity());
            loadingDialog.setMessage(info);
        }
        loadingDialog.show();
    }

    private void onCodeSent(){
        // Records the send time with the number itself as the key, so each number keeps its own
        // last-send time.
        preferences.putLong(mobile,System.currentTimeMillis());
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        EventListener eventListener=ListenerRegistry.getInstance().getListener("RegisterCodeFragment");
        if (eventListener!=null){
            eventListener.onEvent("code_count_down",new String[]{mobile});
        }

        // If the activity is not yet on the code step, the password page also receives the number
        // and the activity advances. On a resend from the code step, only the countdown restarts.
        if (!((RegisterActivity)getActivity()).isCodeStep()) {
            EventListener passwordListener = ListenerRegistry.getInstance().getListener("RegisterPasswordFragment");

            if (passwordListener != null) {
                passwordListener.onEvent("Mobile", new String[]{mobile});
            }
            ((RegisterActivity)getActivity()).goToNextStep();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes every SMS event handler, not just this fragment's, and resets the stored
        // "code_timing" to 0.
        SMSSDK.unregisterAllEventHandler();
        preferences.putInt("code_timing",0);
        ListenerRegistry.getInstance().unregister(TAG, this);
    }
}
