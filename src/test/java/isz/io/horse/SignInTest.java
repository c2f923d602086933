package isz.io.horse;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import isz.io.horse.activity.LoginActivity;
import isz.io.horse.activity.MainActivity;
import isz.io.horse.activity.NewSearchActivity;
import isz.io.horse.activity.RegisterActivity;
import isz.io.horse.service.NetworkStateService;
import isz.io.horse.util.PreferenceStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SignInTest extends AppTest {

    private static String token() {
        // Logout and expiry leave the token as an empty string in this store, not a missing key.
        return new PreferenceStore(RuntimeEnvironment.getApplication(), "category_token").getString("string_token");
    }

    @Test
    public void passwordLoginStoresTheTokenAndOpensHome() {
        MainActivity main = signIn();
        // split takes a regular expression, so the dot is escaped; the stored token must have
        // exactly three dot-separated parts.
        assertEquals(3, token().split("\\.").length);
        // The sign-in phone is stored beside the token under the key "string_mobli".
        assertEquals(PHONE, new PreferenceStore(main, "category_token").getString("string_mobli"));
    }

    @Test
    public void wrongPasswordShowsTheServersAnswer() {
        LoginActivity login = login(PHONE, "654321");
        idleUntil(() -> latestDialogText().contains("密码或手机号错误"));
        assertFalse(login.isFinishing());
    }

    @Test
    public void phoneAndPasswordChecksStopTheLogin() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Each row is phone, password, expected toast: an empty phone, an 11-digit number the app
        // still rejects, a 10-digit number, then 5- and 13-character passwords on either side of
        // the 6 to 12 range.
        String[][] cases = {{"", PASSWORD, "账号未填写"}, {"12812345678", PASSWORD, "手机号码不正确"},
                {"1380013800", PASSWORD, "手机号码不正确"}, {PHONE, "12345", "密码需要6~12位"},
                {PHONE, "1234567890123", "密码需要6~12位"}};
        for (String[] c : cases) {
            type(login, R.id.edit_phone, c[0]);
            type(login, R.id.edit_password, c[1]);
            click(login, R.id.btn_login);
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
            // Reaching the server shows a dialog, so finding none proves the local check stopped
            // the request.
            assertNull("nothing is sent", ShadowDialog.getLatestDialog());
        }
        // A 12-character password passes the check and goes to the server.
        type(login, R.id.edit_phone, PHONE);
        type(login, R.id.edit_password, "123456789012");
        click(login, R.id.btn_login);
        idleUntil(() -> latestDialogText().contains("密码或手机号错误"));
    }

    /** Follows a link of the login screen to the code page, the SMS stand-in having sent a code. */
    private static RegisterActivity codePage(int link, String title, String phone) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, link);
        RegisterActivity register = follow(login, RegisterActivity.class);
        assertEquals(title, register.getTitle().toString());
        type(register, R.id.edit_phone, phone);
        click(register, R.id.btn_next_step);
        // Confirming the latest alert dialog is what makes the screen request the code.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(register::isCodeStep);
        // The SMS stub logs one line per code under the tag "SMS", so the newest line must name
        // this phone.
        List<ShadowLog.LogItem> sms = ShadowLog.getLogsForTag("SMS");
        assertTrue(sms.get(sms.size() - 1).msg.contains(phone));
        assertTrue(((TextView) register.findViewById(R.id.tv_countDown)).getText().toString().contains("秒后重新获取"));
        return register;
    }

    /** Registers a new agent by SMS code up to the password page. */
    private RegisterActivity registerUpToPassword(String phone) {
        RegisterActivity register = codePage(R.id.tv_register, "新用户注册", phone);
        // Enters the issued code, read from the newest SMS log line.
        type(register, R.id.edit_code, lastCode());
        click(register, R.id.btn_next_step);
        // The page changes in place, so the title switching to 设置密码 marks arrival at the password
        // step.
        idleUntil(() -> "设置密码".contentEquals(register.getTitle()));
        return register;
    }

    @Test
    public void newAgentRegistersByCodeAndSetsAPassword() {
        RegisterActivity register = registerUpToPassword("13912340000");
        type(register, R.id.edit_registerPassword, "abcdef12");
        type(register, R.id.edit_confirmPassword, "abcdef12");
        click(register, R.id.btn_next_step);
        idleUntil(register::isFinishing);
        follow(register, MainActivity.class);

        LoginActivity login = login("13912340000", "abcdef12");
        idleUntil(login::isFinishing);
    }

    @Test
    public void skipOnThePasswordPageOpensHome() {
        RegisterActivity register = registerUpToPassword("13912340001");
        // 跳过 shows on arrival at the password page.
        android.view.Menu menu = ((android.support.v7.widget.Toolbar) register.findViewById(android.support.v7.appcompat.R.id.action_bar)).getMenu();
        assertTrue(menu.findItem(R.id.menu_skip).isVisible());
        assertTrue(menu.performIdentifierAction(R.id.menu_skip, 0));
        assertTrue(register.isFinishing());
        follow(register, MainActivity.class);
    }

    @Test
    public void knownAgentLogsInByCodeStraightToHome() {
        RegisterActivity register = codePage(R.id.tv_codeLogin, "验证码登陆", PHONE);
        // Picks a code other than the issued one so the first try always fails: an issued 0000
        // gives 1111, any other code gives 0000.
        type(register, R.id.edit_code, "0000".equals(lastCode()) ? "1111" : "0000");
        click(register, R.id.btn_next_step);
        idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The second try uses the real code; it is still valid because the SMS stub checks against
        // the last code issued to the phone.
        type(register, R.id.edit_code, lastCode());
        click(register, R.id.btn_next_step);
        idleUntil(register::isFinishing);
        follow(register, MainActivity.class);
    }

    private static String lastCode() {
        List<ShadowLog.LogItem> sms = ShadowLog.getLogsForTag("SMS");
        String message = sms.get(sms.size() - 1).msg;
        // The SMS stub pads codes to four digits, so a line ending in "验证码 0427" gives "0427";
        // with no SMS logged yet, sms.size() - 1 is -1 and get throws.
        return message.substring(message.length() - 4);
    }

    @Test
    public void logoutClearsTheTokenAndALaterLoginWorks() {
        MainActivity main = signIn();
        click(main, R.id.personal_center_layout);
        click(main, R.id.tv_log_out);
        // The logout confirmation must be accepted before the token is cleared.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("", token());
        assertTrue(main.isFinishing());
        follow(main, LoginActivity.class);

        MainActivity again = signIn();
        click(again, R.id.house_resource_layout);
        // Selects the search item with a bare RoboMenuItem, since the handler uses only the item's
        // id.
        assertTrue(again.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.menu_search)));
        NewSearchActivity search = follow(again, NewSearchActivity.class);
        idleUntil(() -> ((android.support.v7.widget.RecyclerView) search.findViewById(R.id.search_list)).getAdapter().getItemCount() == 4);
        row(search, R.id.search_list, 0).performClick();
        isz.io.horse.activity.HR_ListActivity rooms = follow(search, isz.io.horse.activity.HR_ListActivity.class);
        idleUntil(() -> rows(rooms, R.id.hr_list_rv_list) > 0);
    }

    @Test
    public void anExpiredTokenBlanksItAndOpensLogin() {
        MainActivity main = signIn();
        // Appending a character spoils the stored token, so the next server call, made by the
        // customer tab, is refused.
        new PreferenceStore(main, "category_token").putString("string_token", token() + "x");
        click(main, R.id.clientele_layout);
        idleUntil(main::isFinishing);
        assertEquals("", token());
        follow(main, LoginActivity.class);
    }

    @Test
    public void updateCheckOffersTheNewerVersionAndRemembersIt() {
        MainActivity main = signIn();
        click(main, R.id.personal_center_layout);
        click(main, R.id.Check_updates);
        // Once the check has found v1.1.0, a fresh login screen shows the same offer at once and a
        // fresh home screen shows the update marker.
        idleUntil(() -> latestDialogText().contains("发现新版本v1.1.0"));

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(latestDialogText().contains("发现新版本v1.1.0"));
        assertFalse(login.isFinishing());
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleUntil(() -> next.findViewById(R.id.tv_update_versions).getVisibility() == View.VISIBLE);
    }

    @Test
    public void updateCheckSaysLatestWhenTheAppIsNotOlder() throws Exception {
        MainActivity main = signIn();
        PackageInfo info = shadowOf(main.getPackageManager()).getInternalMutablePackageInfo(main.getPackageName());
        // Raising the installed versionCode to 2 makes the app no older than the server's version,
        // so the check answers with a toast instead.
        info.versionCode = 2;
        click(main, R.id.personal_center_layout);
        click(main, R.id.Check_updates);
        idleUntil(() -> "已经是最新版本".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void networkBannerFollowsConnectivity() {
        MainActivity main = signIn();
        // Robolectric only records the started service, so the test builds and creates it itself
        // to register its connectivity receiver.
        Intent started = shadowOf(main).getNextStartedService();
        assertEquals(NetworkStateService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(NetworkStateService.class, started).create();
        ConnectivityManager manager = (ConnectivityManager) main.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        View banner = main.findViewById(R.id.tv_is_network);

        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idling delivers the broadcast to the receiver before the banner is checked: shown when
        // disconnected, gone once connected.
        idle();
        assertEquals(View.VISIBLE, banner.getVisibility());

        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertEquals(View.GONE, banner.getVisibility());
    }
}
