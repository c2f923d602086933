/*
 * Login screen that reads a phone number and password, checks them locally and hands a UserVO to
 * UserManager.login with itself as the callback. The result comes back through onEvent, which
 * works because onCreate registers the activity in ListenerRegistry under its tag and onDestroy
 * removes it. The trimmed phone is written to a PreferenceStore on every click and written back
 * into the phone field in onCreate and onStart. Update details (URL, version codes, force flag)
 * are read from the same store on each resume, and a forced update, once seen, is shown again on
 * every later resume.
 */
package isz.io.horse.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.analytics.agent.Analytics;

import isz.io.horse.R;
import isz.io.horse.data.EventListener;
import isz.io.horse.data.ListenerRegistry;
import isz.io.horse.data.UserManager;
import isz.io.horse.util.PreferenceStore;
import isz.io.horse.models.vo.UserVO;
import isz.io.horse.view.LoadingDialog;
import isz.io.horse.view.MessageDialog;

public class LoginActivity extends Activity implements View.OnClickListener,
      EventListener {

   /**
    * Serves as both the ListenerRegistry key and the analytics page name, so register and
    * unregister always use the same key.
    */
   private final String tag = "LoginActivity";
   private TextView registerText;
   private TextView codeLoginText;
   private Button loginButton;
   private EditText phoneInput;
   private String phone;
   private String password;
   private LoadingDialog loadingDialog;
   private String updateUrl = "";
   private String updateVersionName;
   /**
    * Set by checkUpdate; once true, onResume shows the forced dialog directly instead of reading
    * the store again.
    */
   private boolean forceUpdate = false;
   private String savedPhone;

   private PreferenceStore preferences;

   @Override public void onCreate(Bundle saveInstanceState) {
      super.onCreate(saveInstanceState);
      setContentView(R.layout.activity_login);
      // Registration happens before any login call can be made, so a login result always has a
      // listener to reach.
      ListenerRegistry.getInstance()
            .register(tag, this);
      initViews();
      // Must be created before restorePhone, which reads from it; readInputs and the later-update
      // button write to it.
      preferences = new PreferenceStore(this, "category_token");
      restorePhone();
   }

   @Override public void onResume() {
      super.onResume();
      Analytics.onPageStart(tag);
      Analytics.onResume(this);
      // While forceUpdate is true, checkUpdate is skipped, so the stored flag is not read again
      // for the rest of this activity's life.
      if (forceUpdate)
         showForceUpdateDialog(updateVersionName, updateUrl);
      else checkUpdate();
   }

   @Override public void onPause() {
      super.onPause();
      Analytics.onPageEnd(tag);
      Analytics.onPause(this);
   }

   @Override
   protected void onDestroy() {
      super.onDestroy();
      ListenerRegistry.getInstance().unregister(tag, this);
   }

   private void initViews() {
      loginButton = (Button) findViewById(R.id.btn_login);
      registerText = (TextView) findViewById(R.id.tv_register);
      codeLoginText = (TextView) findViewById(R.id.tv_codeLogin);
      phoneInput = (EditText) findViewById(R.id.edit_phone);
      ButterKnife.bind(this);
      loginButton.setOnClickListener(this);
      codeLoginText.setOnClickListener(this);
      registerText.setOnClickListener(this);
   }

   /**
    * Runs on every click, including the two text links, so the phone is stored under
    * "string_mobli" even when validation then fails.
    */
   private void readInputs() {
      phone = phoneInput.getText()
            .toString()
            .trim();
      password = ((EditText) findViewById(R.id.edit_password)).getText()
            .toString()
            .trim();
      preferences.putString("string_mobli", phone);
   }

   public void onClick(View v) {
      readInputs();
      // Built for every click but only started by the two text links; each sets different extras
      // for RegisterActivity.
      Intent intent = new Intent(this, RegisterActivity.class);
      if (v.getId() == R.id.btn_login) {
         Analytics.onEvent(this, "btn_login");
         // Because of short-circuit evaluation, the password is not checked once the phone fails,
         // so at most one toast appears.
         if (!checkPhone(phone) || !isPasswordValid(password)) return;
         // The progress dialog is dismissed in onEvent when the login result arrives.
         showProgress("登录中");
         UserVO vo = new UserVO();
         vo.setName(phone);
         vo.setPassword(password);
         vo.setFlag("agency");
         // The result comes back asynchronously through onEvent, since this activity is passed as
         // the listener.
         UserManager.getInstance()
               .login("login", vo, this);
      }
      if (v.getId() == R.id.tv_codeLogin) {
         Analytics.onEvent(this, "tv_codeLogin");
         intent.putExtra("reset", "reset");
         intent.putExtra("loginTag", "验证码登陆");
         startActivity(intent);
      }
      if (v.getId() == R.id.tv_register) {
         Analytics.onEvent(this, "tv_register");
         intent.putExtra("reset", "reset");
         intent.putExtra("loginTag", "新用户注册");
         startActivity(intent);
      }
   }

   /**
    * Shows a toast and returns false on failure, so the caller only needs to return.
    */
   private boolean isPasswordValid(String pwd) {
      boolean flag = false;
      // Accepts lengths 6 to 12 inclusive after trimming. For example, "12345" is rejected and
      // "123456789012" is accepted.
      if (pwd != null && !pwd.equals("") && pwd.length() <= 12 && pwd.length() > 5) {
         flag = true;
      } else {
         Toast.makeText(this, "密码需要6~12位", Toast.LENGTH_SHORT)
               .show();
      }
      return flag;
   }

   private boolean isPhoneValid(String phone) {
      if (TextUtils.isEmpty(phone)) return false;
      // The whole string must be 11 digits: a 1, then one of 3, 4, 5, 7 or 8, then nine more. For
      // example, "13812345678" matches, "12812345678" fails on the second digit and "1381234567"
      // fails on length.
      String num = "[1][34578]\\d{9}";
      return phone.matches(num);
   }

   /**
    * Shows one toast for an empty phone and another for a malformed one; returns true only when
    * isPhoneValid passes. It calls phone.equals, so phone must be non-null, which readInputs
    * provides.
    */
   private boolean checkPhone(String phone) {
      boolean flag = false;
      if (!phone.equals("")) {
         if (!isPhoneValid(phone)) {
            Toast.makeText(this, "手机号码不正确", Toast.LENGTH_SHORT)
                  .show();
         } else {
            flag = true;
         }
      } else {
         Toast.makeText(this, "账号未填写", Toast.LENGTH_SHORT)
               .show();
      }
      return flag;
   }

   /**
    * The dialog is created once and keeps the message of its first call; later calls only show it
    * again.
    */
   private void showProgress(String message) {
      if (loadingDialog == null) {
         loadingDialog = LoadingDialog.create(this);
         loadingDialog.setMessage(message);
      }
      loadingDialog.show();
   }

   /**
    * A newer version is known when the stored old code is below the new code. A forced update
    * always shows its dialog. Otherwise the optional dialog is skipped when "not_tips" equals the
    * version name. For example, with new 5, old 4, not forced and "not_tips" "2.1": name "2.1"
    * shows nothing and "2.2" shows the dialog.
    */
   private void checkUpdate() {
      PreferenceStore preferences = new PreferenceStore(this, "category_token");
      updateUrl = preferences.getString("string_updateUrl");
      updateVersionName = preferences.getString("string_update_version_name");
      int newVersionCode = preferences.getInt("int_new_version_code");
      int oldVersionCode = preferences.getInt("int_old_version_code");
      forceUpdate = preferences.getBoolean("boolean_forceUpdate");
      if (oldVersionCode < newVersionCode) {
         if (forceUpdate) showForceUpdateDialog(updateVersionName, updateUrl);
         else if (!preferences.getString("not_tips")
               .equals(updateVersionName)) showUpdateDialog(updateVersionName, updateUrl);
      }
   }

   /**
    * The positive button opens the URL with ACTION_VIEW. The neutral button stores the version
    * name under "not_tips", so checkUpdate stays silent for that version. It cannot be cancelled,
    * so one of the two buttons must be pressed.
    */
   private void showUpdateDialog(String versionName, final String url) {
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      builder.setTitle("更新提示");
      builder.setMessage("发现新版本v" + versionName + "是否更新?");
      builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
         @Override
         public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
         }
      });
      builder.setNeutralButton("以后再说", new DialogInterface.OnClickListener() {
         @Override
         public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            preferences.putString("not_tips", updateVersionName);
         }
      });
      builder.setCancelable(false);
      builder.show();
   }

   /**
    * There is a single button that does not dismiss, and the dialog cannot be cancelled, so it
    * stays up after the URL is opened. The isFinishing check stops it being shown on a closing
    * activity.
    */
   private void showForceUpdateDialog(String versionName, final String url) {
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      builder.setTitle("更新提示");
      builder.setMessage("发现新版本v " + versionName + "\n需更新版本才能继续使用.");
      builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
         @Override
         public void onClick(DialogInterface dialog, int which) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
         }
      });
      builder.setCancelable(false);
      if (!isFinishing()) builder.show();
   }

   /**
    * Any event dismisses the progress dialog. "register_succeed" opens MainActivity and finishes
    * this screen. "register_failure" shows extra[0] as the error text. Other ids only dismiss.
    */
   @Override public void onEvent(String eventId, String[] extra) {
      if (loadingDialog != null) loadingDialog.dismiss();
      if (eventId.equals("register_succeed")) {
         startActivity(new Intent(this, MainActivity.class));
         finish();
      }
      if (eventId.equals("register_failure")) {
         showErrorDialog(extra[0]);
      }
   }

   /**
    * Called from both onCreate and onStart, so the stored phone replaces the field's text each
    * time the activity becomes visible.
    */
   private void restorePhone() {
      if (preferences.getString("string_mobli") != null) {
         savedPhone = preferences.getString("string_mobli");
         phoneInput.setText(savedPhone);
      }
   }

   @Override protected void onStart() {
      super.onStart();
      restorePhone();
   }

   private void showErrorDialog(String message) {
      MessageDialog.Builder builder = new MessageDialog.Builder(this);
      builder.setMessage(message);
      builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
         @Override
         public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
         }
      });
      builder.create()
            .show();
   }

   /**
    * Back opens the home screen instead of finishing this activity and returns true to consume the
    * key; other keys get default handling.
    */
   @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
      boolean flag = true;
      if (keyCode == KeyEvent.KEYCODE_BACK) {
         Intent intent = new Intent(Intent.ACTION_MAIN);
         intent.addCategory(Intent.CATEGORY_HOME);
         startActivity(intent);
      } else {
         flag = super.onKeyDown(keyCode, event);
      }
      return flag;
   }
}
