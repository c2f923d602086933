/*
 * Second step of registration: shows the number a code was sent to, runs a countdown and turns the
 * typed code into a code login. It reacts to events delivered through ListenerRegistry under its
 * TAG, from RegisterMobileFragment and others. Its own resend control routes back to
 * RegisterMobileFragment, which sends the code and then restarts the countdown here with
 * "code_count_down".
 */
package isz.io.horse.fragment;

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
import isz.io.horse.util.CodeCountDownTimer;
import isz.io.horse.util.PreferenceStore;
import isz.io.horse.models.vo.UserVO;
import isz.io.horse.view.LoadingDialog;

public class RegisterCodeFragment extends Fragment implements View.OnClickListener,EventListener{
    private View rootView;
    private String code;
    private String mobile;
    private String savedMobile;
    private PreferenceStore preferences;

    /**
     * Countdown length in milliseconds: 300000 ms is five minutes, ticking once every 1000 ms.
     */
    private long countDownMillis = 300000;
    private TextView mobileText,countDownText;
    private final String TAG = "RegisterCodeFragment";
    private LoadingDialog loadingDialog;

    private CodeCountDownTimer countDownTimer=null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListenerRegistry.getInstance().register(TAG, this);
        preferences = new PreferenceStore(getActivity(),"category_token");
        savedMobile=preferences.getString("string_mobli");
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
        if (countDownTimer != null) countDownTimer.cancel();
        ListenerRegistry.getInstance().unregister(TAG, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.register_code_fragment, container, false);
        initViews();
        // Built after initViews because the timer is handed countDownText, which is null until
        // initViews has run.
        countDownTimer=new CodeCountDownTimer(getActivity(),countDownText,countDownMillis,1000);
        return rootView;
    }

    private void initViews(){
        mobileText=(TextView)rootView.findViewById(R.id.register_mobile);
        countDownText=(TextView)rootView.findViewById(R.id.tv_countDown);
        countDownText.setOnClickListener(this);
    }

    private void readCode(){
        code = ((EditText) rootView.findViewById(R.id.edit_code)).getText().toString().trim();
    }

    @Override
    public void onClick(View v) {
        // Only the countdown text has this listener. A tap asks RegisterMobileFragment, if it is
        // registered, to request a fresh code.
        EventListener eventListener=ListenerRegistry.getInstance().getListener("RegisterMobileFragment");
        if (eventListener!=null){
            eventListener.onEvent("resend_code",null);
        }
    }

    @Override
    public void onEvent(String eventName, String[] args) {

        // Looked up on every event, but used only by the "code_count_down" and "code_verify_ok"
        // branches.
        EventListener eventListener=ListenerRegistry.getInstance().getListener("RegisterActivity");

        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }

        if(eventName.equals("verify_code")){
            readCode();
            if (code.equals("")){
                Toast.makeText(getActivity(), "请输入验证码", Toast.LENGTH_SHORT).show();
            }else {
                submitCode();
            }
        }
        if (eventName.equals("code_count_down")) {
            // A null or empty number is ignored, so the timer starts only once a real number
            // arrives, for example from onCodeSent.
            if (args[0] == null || args[0].equals("")){
                return;
            }else {
                mobileText.setText(args[0]);
                mobile=args[0];

                eventListener.onEvent("timeRemaining",null);
                countDownTimer.start();
            }
        }
        if (eventName.equals("code_verify_ok")) {
            // Saves the verified number under "string_mobli", the key the personal center page
            // reads and shows.
            preferences.putString("string_mobli", mobile);
            // "false" means go on to the password step, which is what RegisterMobileFragment sends
            // after an SMS check. Any other value reports a finished login to the activity
            // instead.
            if (args[0].equals("false")){
                ((RegisterActivity)getActivity()).goToNextStep();
            }else {
                eventListener.onEvent("skip_password_login_succeed",null);
            }
        }
        if (eventName.equals("send_code_failure")){
            Toast.makeText(getActivity(), args[0], Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * 提交手机号和验证码，向服务器发送验证码登录请求
     */
    private void submitCode() {
        UserVO user = new UserVO();
        user.setName(mobile);
        user.setCode(code);
        // Sends the number as the name, together with the code, under login type "code". The
        // result comes back later as events, not as a return value.
        user.setType("mod");
        user.setFlag("agency");
        UserManager.getInstance().login("code", user, getActivity());
    }

}
