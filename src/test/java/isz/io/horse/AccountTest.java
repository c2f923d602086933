package isz.io.horse;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ScrollView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import isz.io.horse.activity.ChangePasswordActivity;
import isz.io.horse.activity.FeedBackActivity;
import isz.io.horse.activity.HistoryActivity;
import isz.io.horse.activity.LoginActivity;
import isz.io.horse.activity.MainActivity;
import isz.io.horse.activity.MyAccountActivity;
import isz.io.horse.activity.RenewVIPActivity;
import isz.io.horse.activity.ShareAPPActivity;
import isz.io.horse.activity.VoucherCenterActivity;
import isz.io.horse.activity.VoucherMethodActivity;
import isz.io.horse.wxapi.WXEntryActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends AppTest {

    /**
     * Signs in, opens the account tab and checks that it shows the signed-in phone, then returns
     * the home screen.
     */
    private MainActivity accountTab() {
        MainActivity main = signIn();
        click(main, R.id.personal_center_layout);
        assertEquals(PHONE, ((TextView) main.findViewById(R.id.my_account_phone)).getText().toString());
        return main;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Waits until the login screen either closes, which means success, or shows the wrong-password
     * dialog. The result is whether it closed.
     */
    private static boolean logsIn(String password) {
        LoginActivity login = login(PHONE, password);
        idleUntil(() -> login.isFinishing() || latestDialogText().contains("密码或手机号错误"));
        return login.isFinishing();
    }

    @Test
    public void changePasswordThenOnlyTheNewOneLogsIn() {
        MainActivity main = accountTab();
        click(main, R.id.tv_change_password);
        ChangePasswordActivity change = follow(main, ChangePasswordActivity.class);
        // The backend checks a wrong old password, so the test waits for its dialog.
        type(change, R.id.old_password, "654321");
        type(change, R.id.new_password, "abcdefghijkl");
        click(change, R.id.btn_change_password);
        idleUntil(() -> latestDialogText().contains("原密码错误"));
        type(change, R.id.old_password, PASSWORD);
        // Five characters is below the six-to-twelve limit. The toast comes without idling, so
        // this check runs before any call is made.
        type(change, R.id.new_password, "12345");
        click(change, R.id.btn_change_password);
        assertEquals("密码需要6~12位", ShadowToast.getTextOfLatestToast());
        // Twelve characters, the top of the allowed range.
        type(change, R.id.new_password, "abcdefghijkl");
        click(change, R.id.btn_change_password);
        idleUntil(() -> latestDialogText().contains("修改成功"));

        assertTrue(logsIn("abcdefghijkl"));
        // Clears the dialog record so that the next wait reads only the second login's dialog.
        ShadowDialog.reset();
        assertTrue("the old password no longer logs in", !logsIn(PASSWORD));
    }

    @Test
    public void feedbackIsSentWithTheMenuAndAnEmptyTextIsRefused() {
        MainActivity main = accountTab();
        click(main, R.id.tv_feedback);
        FeedBackActivity feedback = follow(main, FeedBackActivity.class);
        // Content made only of spaces counts as empty.
        type(feedback, R.id.edit_content, "   ");
        shadowOf(feedback).clickMenuItem(R.id.menu_send);
        assertEquals("内容未填写", ShadowToast.getTextOfLatestToast());
        assertTrue("nothing is sent", !(ShadowDialog.getLatestDialog() instanceof isz.io.horse.view.MessageDialog));
        type(feedback, R.id.edit_content, "希望增加地铁筛选");
        type(feedback, R.id.edit_other_contacts, "qq 1234");
        shadowOf(feedback).clickMenuItem(R.id.menu_send);
        idleUntil(() -> latestDialogText().contains("提交成功"));
    }

    @Test
    public void ordersOpenWithTheirTitle() {
        MainActivity main = accountTab();
        click(main, R.id.tv_my_order);
        HistoryActivity orders = follow(main, HistoryActivity.class);
        assertEquals("我的订单", orders.getTitle().toString());
        // Asserts that the fixed empty-list text is not among the visible texts.
        assertFalse("no fixed text", textOf(orders.findViewById(android.R.id.content)).contains("暂无订单"));
    }

    @Test
    public void vipRenewalSendsTheChosenMonthsAsAnUnpaidOrder() {
        MainActivity main = accountTab();
        click(main, R.id.layout_voucher_center);
        RenewVIPActivity renew = follow(main, RenewVIPActivity.class);
        ScrollView wheel = (ScrollView) renew.findViewById(R.id.v_wheelView);
        // Twelve month rows plus two blank rows at each end, so the wheel's offset is 2.
        assertEquals(12 + 4, ((ViewGroup) wheel.getChildAt(0)).getChildCount());
        int row = ((ViewGroup) wheel.getChildAt(0)).getChildAt(0).getLayoutParams().height;
        // Scrolling down two rows moves the selection from index 2 to 4, the third month, so three
        // months cost 300.
        wheel.scrollTo(0, 2 * row);
        assertEquals("300", text(renew, R.id.tv_payment_amount));
        click(renew, R.id.btn_vc_ok);
        VoucherMethodActivity pay = follow(renew, VoucherMethodActivity.class);
        // The money extra carries the month count, 3, and not the amount.
        assertEquals(3, pay.getIntent().getIntExtra("money", 0));
        assertEquals("会员 3 个月", text(pay, R.id.tv_vm_goods));
        click(pay, R.id.btn_vm_pay);
        idleUntil(() -> text(pay, R.id.tv_vm_result).contains("金额 300 元"));
        assertTrue(text(pay, R.id.tv_vm_result).contains("未支付"));
    }

    @Test
    public void voucherCenterSendsTheChosenCredit() {
        signIn();
        // Built directly rather than opened from the tab, after signing in.
        VoucherCenterActivity center = Robolectric.buildActivity(VoucherCenterActivity.class).setup().get();
        center.findViewById(R.id.radio_vc_fifty).performClick();
        click(center, R.id.btn_vc_ok);
        VoucherMethodActivity pay = follow(center, VoucherMethodActivity.class);
        click(pay, R.id.btn_vm_pay);
        idleUntil(() -> text(pay, R.id.tv_vm_result).contains("金额 50 元"));
    }

    @Test
    public void myAccountShowsThePhoneAndOpensPasswordAndOrders() {
        signIn();
        MyAccountActivity account = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
        assertEquals(PHONE, text(account, R.id.tv_phone));
        // Both buttons start their screens from the account screen, and follow checks the class of
        // each in turn.
        click(account, R.id.btn_change_password);
        follow(account, ChangePasswordActivity.class);
        click(account, R.id.btn_Pay_history);
        follow(account, HistoryActivity.class);
    }

    @Test
    public void shareAppSendsTheDownloadPageOrCloses() {
        MainActivity main = accountTab();
        click(main, R.id.tv_share_app);
        ShareAPPActivity share = follow(main, ShareAPPActivity.class);
        GridView grid = (GridView) share.findViewById(R.id.share_app_gview);
        // Grid item 1 closes the share screen and starts the WeChat entry screen.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        assertTrue(share.isFinishing());
        follow(share, WXEntryActivity.class);

        click(main, R.id.tv_share_app);
        ShareAPPActivity again = follow(main, ShareAPPActivity.class);
        GridView cancel = (GridView) again.findViewById(R.id.share_app_gview);
        // Item 2 only closes the screen and starts nothing.
        cancel.performItemClick(cancel.getAdapter().getView(2, null, cancel), 2, 2);
        assertTrue(again.isFinishing());
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void calculatorAsksForTheCalculatorApp() {
        MainActivity main = accountTab();
        click(main, R.id.layout_calculator);
        Intent calculator = shadowOf(main).getNextStartedActivity();
        // The shortcut targets the stock calculator by class name.
        assertEquals("com.android.calculator2.Calculator", calculator.getComponent().getClassName());
        // Without that calculator the tap says so.
        shadowOf(main.getApplication()).checkActivities(true);
        click(main, R.id.layout_calculator);
        assertEquals("没有找到计算器", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leavingDuringAnUpdateCheckShowsNoLoadingDialogLater() {
        signIn();
        org.robolectric.android.controller.ActivityController<MainActivity> home =
                Robolectric.buildActivity(MainActivity.class).setup();
        click(home.get(), R.id.personal_center_layout);
        // Only dialogs shown after this point count.
        ShadowDialog.reset();
        click(home.get(), R.id.Check_updates);
        // The home screen is torn down while the update check is in flight. Three seconds of
        // looper time then run any delayed posts, and none of them may show a dialog.
        home.pause().stop().destroy();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        assertNull(ShadowDialog.getLatestDialog());
    }
}
