/*
 * Shows the signed-in user's account page: the stored mobile number, plus rows that open other
 * screens, launch the device calculator, log out or check for updates. Every row click goes
 * through one onClick switch, which logs an analytics event before it acts. An update check is
 * asynchronous. The click sets requestState to 2, queues a message due in two seconds and asks
 * UserManager to check. The reply later reaches onEvent under this fragment's TAG, which closes
 * any loading dialog and sets requestState to 3, so the spinner appears only when the reply takes
 * longer than two seconds.
 */
package isz.io.horse.fragment;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.analytics.agent.Analytics;

import isz.io.horse.R;
import isz.io.horse.activity.ChangePasswordActivity;
import isz.io.horse.activity.FeedBackActivity;
import isz.io.horse.activity.HistoryActivity;
import isz.io.horse.activity.LoginActivity;
import isz.io.horse.activity.RenewVIPActivity;
import isz.io.horse.activity.ShareAPPActivity;
import isz.io.horse.data.RoomDataManager;
import isz.io.horse.data.EventListener;
import isz.io.horse.data.ListenerRegistry;
import isz.io.horse.data.UserManager;
import isz.io.horse.util.PreferenceStore;
import isz.io.horse.view.LoadingDialog;

public class PersonalCenterFragment extends Fragment implements View.OnClickListener,EventListener{
    private TextView phoneText;

    private View
            rootView,
            calculatorLayout,
            voucherLayout,
            checkUpdatesView,
            feedbackView,
            orderView,
            changePasswordView,
            shareAppView,
            logoutView;

    private Intent intent;
    private PreferenceStore preferences;
    private LoadingDialog loadingDialog;

    private final String TAG = "PersonalCenterFragment";

    /**
     * Tracks the update request: 2 while a check is pending and 3 once a reply has come back
     * through onEvent. The delayed handler message opens the spinner only while it is still 2.
     */
    private int requestState;

    /**
     * The what code of the delayed message, shared by the sender in onClick, the filter in the
     * handler and the removal in onDestroy.
     */
    private int messageWhat=1;

    /**
     * True from onResume until onStop, so the up-to-date toast in onEvent appears only while the
     * page is on screen.
     */
    private boolean visible=false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering under TAG lets a reply that names the same TAG reach onEvent; onDestroy
        // removes the registration again.
        ListenerRegistry.getInstance().register(TAG,this);
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.onPageStart(TAG);
        visible=true;
    }

    @Override
    public void onPause() {
        super.onPause();
        Analytics.onPageEnd(TAG);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops a pending two-second message, so the handler can't open a loading dialog after the
        // fragment is gone.
        handler.removeMessages(messageWhat);
        ListenerRegistry.getInstance().unregister(TAG, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.personal_center_fragment_layout, container, false);
        initViews();
        return rootView;
    }

    public void initViews(){
        // This is the same "category_token" store in which the logout button later blanks the
        // token. The number under "string_mobli" is shown on the page and also passed to analytics
        // as the user id.
        preferences = new PreferenceStore(getActivity(),"category_token");

        String phone=preferences.getString("string_mobli");
        Analytics.setUserId(phone);
        phoneText = (TextView) rootView.findViewById(R.id.my_account_phone);
        phoneText.setText(phone);

        //默认计算器
        calculatorLayout=rootView.findViewById(R.id.layout_calculator);
        //券中心
        voucherLayout=rootView.findViewById(R.id.layout_voucher_center);
        //检查更新
        checkUpdatesView = rootView.findViewById(R.id.Check_updates);
        feedbackView=rootView.findViewById(R.id.tv_feedback);
        orderView=rootView.findViewById(R.id.tv_my_order);
        changePasswordView=rootView.findViewById(R.id.tv_change_password);
        shareAppView=rootView.findViewById(R.id.tv_share_app);
        logoutView=rootView.findViewById(R.id.tv_log_out);

        calculatorLayout.setOnClickListener(this);
        voucherLayout.setOnClickListener(this);
        feedbackView.setOnClickListener(this);
        orderView.setOnClickListener(this);
        changePasswordView.setOnClickListener(this);
        checkUpdatesView.setOnClickListener(this);
        shareAppView.setOnClickListener(this);
        logoutView.setOnClickListener(this);

        // One Intent is reused by every row. setClass and setClassName each replace its target
        // component, so the target from an earlier click doesn't carry over.
        intent=new Intent();

    }

    /**
     * 显示加载对话框
     *
     * @param info 对话框信息
     */
    private void showLoading(String info) {
        // The dialog is built once and later calls reuse it, so the message set when it was first
        // created stays.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.create(getActivity());
            loadingDialog.setMessage(info);
        }
        loadingDialog.show();
    }

    //用户账户设置点击事件
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.layout_voucher_center:
                Analytics.onEvent(getContext(), "onClick_voucher_center");
                intent.setClass(getContext(), RenewVIPActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_calculator:
                Analytics.onEvent(getContext(), "onClick_calculator");
                // Targets a fixed package and class, which devices without that calculator lack.
                intent.setClassName("com.android.calculator2", "com.android.calculator2.Calculator");
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getContext(), "没有找到计算器", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tv_my_order:
                Analytics.onEvent(getContext(), "tv_my_order");
                intent.setClass(getContext(), HistoryActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_change_password:
                Analytics.onEvent(getContext(), "tv_change_password");
                intent.setClass(getActivity(), ChangePasswordActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_feedback:
                Analytics.onEvent(getContext(), "tv_feedback");
                intent.setClass(getContext(), FeedBackActivity.class);
                startActivity(intent);
                break;
            case R.id.Check_updates:
                Analytics.onEvent(getContext(),"check_updates");
                // Marks the check as pending before the request goes out. A reply that arrives
                // within two seconds then sets 3 first, and the delayed message does nothing.
                requestState=2;
                handler.sendMessageDelayed(handler.obtainMessage(messageWhat),2000);
                UserManager.getInstance().checkUpdate(TAG,getActivity());
                break;
            case R.id.tv_share_app:
                Analytics.onEvent(getContext(),"share_app");
                intent.setClass(getContext(),ShareAPPActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_log_out:
                showLogoutDialog();
                break;
            default:
                break;
        }
    }

    private void showLogoutDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.app_tip);
        builder.setMessage(R.string.pc_dialog_message);
        builder.setPositiveButton(R.string.pc_dialog_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Analytics.onEvent(getContext(),"tv_log_out");
                // Clears the in-memory user and room data and blanks the saved token before
                // opening the login screen. It then finishes the host activity, so pressing back
                // doesn't return here.
                UserManager.getInstance().clearData();
                RoomDataManager.getInstance().clearData();
                preferences.putString("string_token","");
                startActivity(new Intent(getActivity(), LoginActivity.class));
                getActivity().finish();
            }
        });
        builder.setNegativeButton(R.string.pc_dialog_cancel, null);
        builder.create().show();
    }

    private void showUpdateDialog(String version, final String url){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("更新提示");
        builder.setMessage("发现新版本v" + version + "是否更新?");
        builder.setPositiveButton("更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            }
        });
        builder.setNeutralButton("取消", null);
        // Back or an outside tap can't dismiss the dialog; only the update or cancel button closes
        // it. Cancel has no listener, so it just closes the dialog.
        builder.setCancelable(false);
        builder.show();
    }

    private Handler handler=new Handler() {

        @Override
        public void dispatchMessage(Message msg) {
            if(requestState==2&&messageWhat==msg.what){
                showLoading("请稍等...");
            }
        }
    };

    @Override
    public void onStop()
    {
        super.onStop();
        visible=false;
    }

    @Override
    public void onEvent(String eventName, String[] args) {
        // Every event first closes any spinner the delayed message may have opened.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        if(eventName.equals("newversionmust")){
            requestState=3;
            // args[0] is read before the length test, so a null or empty array throws here. Two
            // args mean a version and a download url, offered while the screen is still there.
            if(args[0].equals("已经是最新版本")&&visible){
                Toast.makeText(getActivity(),"已经是最新版本",Toast.LENGTH_LONG).show();
            }else if (args.length==2 && getActivity() != null){
                showUpdateDialog(args[0],args[1]);
            }
        }
    }
}
