/*
 * Signs in, then opens each of the app's activities in turn with the extras it reads, so a screen
 * that throws while being created, started or resumed fails the test. The varargs helper turns
 * alternating key and value strings into String extras and hands the intent to the intent helper.
 * The intent helper loads the class named by the intent's component, builds that activity to
 * resumed and gives background work about 400 ms to settle. The customer-detail screen is also
 * clicked, and the test waits until the user manager holds a named customer and the room manager a
 * non-empty relevant-room list.
 */
package isz.io.horse;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import isz.io.horse.activity.*;
import isz.io.horse.data.RoomDataManager;
import isz.io.horse.data.UserManager;

import static org.junit.Assert.assertFalse;

public class ScreensTest extends AppTest {

    /**
     * Extras come in key-then-value pairs, all as strings, so ("id", "101") puts the String extra
     * id = "101" and "false" stays a string, not a boolean; an odd count throws on the last,
     * unpaired key.
     */
    private Activity open(Class<? extends Activity> type, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        return open(intent);
    }

    /**
     * Takes a ready intent so screens needing non-string extras, such as the photo viewer's image
     * list, go through the same build-and-settle steps.
     */
    private Activity open(Intent intent) {
        Class<? extends Activity> type;
        try {
            // A component class that cannot be loaded fails the test as an AssertionError rather
            // than a checked exception.
            type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Twenty rounds of draining the main looper with 20 ms sleeps give posted and background
        // work roughly 400 ms to finish before the next screen opens.
        for (int i = 0; i < 20; i++) {
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return activity;
    }

    @Test
    public void everyScreenOpens() {
        signIn();
        open(RegisterActivity.class, "reset", "reset", "loginTag", "新用户注册");
        open(NewSearchActivity.class, "title", "搜索楼盘", "showButton", "false");
        open(HR_ListActivity.class, "tag", "NewSearchActivity", "houses_name", "卓越大厦", "houses_id", "1", "showButton", "false");
        open(HR_DetailsActivity.class, "roomName", "1201", "room_Id", "101");
        // The image paths go in as an ArrayList extra, while position is still passed as the
        // string "1".
        open(new Intent(RuntimeEnvironment.getApplication(), MyPhotoViewActivity.class)
                .putExtra("imageUrls", new java.util.ArrayList<>(java.util.Arrays.asList("rooms/101-1.png", "rooms/101-2.png")))
                .putExtra("position", "1"));
        open(MapViewActivity.class, "roomName", "1201", "houseName", "卓越大厦", "roomSite", "福田区深南大道7088号");
        open(LandlordInfoActivity.class, "id", "101");
        Activity details = open(NewCustomerDetailsActivity.class, "clienteleName", "王先生", "CustomerID", "1");
        click(details, R.id.tv_customer_recommend);
        // Both managers are singletons, so this waits on state the recommend click loads, not on
        // the screen itself.
        idleUntil(() -> UserManager.getInstance().getCustomer().getName() != null
                && RoomDataManager.getInstance().getRelevantRooms() != null && !RoomDataManager.getInstance().getRelevantRooms().isEmpty());
        open(AddClientInfoActivity.class, "type", "新增客户");
        open(AddClientInfoActivity.class, "type", "修改客户信息", "customerId", "1");
        open(AddHouseResource.class, "clienteleName", "王先生");
        open(NoteActivity.class, "customerId", "1");
        open(ShareDialogActivity.class, "houseName", "卓越大厦", "room_Id", "101", "position", "0");
        open(ShareAPPActivity.class);
        open(ChangePasswordActivity.class);
        open(FeedBackActivity.class);
        open(HistoryActivity.class);
        open(RenewVIPActivity.class);
        open(VoucherCenterActivity.class);
        open(VoucherMethodActivity.class, "credit", "50");
        open(MyAccountActivity.class);
        // Only the last screen is checked for staying open; the earlier ones pass just by not
        // throwing.
        Activity search = open(SearchActivity.class);
        assertFalse(search.isFinishing());
    }
}
