/*
 * Robolectric tests that sign in, open a room from the home screen's room list, and check the
 * details screen and the screens it leads to: the photo viewer, the map, the landlord contacts and
 * the collected-rooms tab. Most steps go through helpers inherited from AppTest, such as signIn,
 * follow, click, rows, row and idleUntil. Assertions that depend on an answer from the network are
 * placed after an idleUntil condition that only holds once that answer is shown. Expected strings
 * are tied to the rooms the list serves: position 0 has three photos tagged rooms/101-*, and
 * position 1 has no photos and no settled date.
 */
package isz.io.horse;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.MapView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import isz.io.horse.activity.HR_DetailsActivity;
import isz.io.horse.activity.LandlordInfoActivity;
import isz.io.horse.activity.LoginActivity;
import isz.io.horse.activity.MainActivity;
import isz.io.horse.activity.MapViewActivity;
import isz.io.horse.activity.MyPhotoViewActivity;
import isz.io.horse.util.PreferenceStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RoomDetailsTest extends AppTest {

    /** Signs in and opens the details of the room at the position of the room list. */
    private HR_DetailsActivity openRoom(MainActivity main, int position) {
        // Waiting for a full first page of 30 rows makes sure the requested position exists before
        // row() looks it up; the tests use positions 0 and 1.
        idleUntil(() -> rows(main, R.id.rv_hr_list) == 30);
        row(main, R.id.rv_hr_list, position).findViewById(R.id.layout_item).performClick();
        HR_DetailsActivity details = follow(main, HR_DetailsActivity.class);
        // A non-empty site text shows that the details answer has been bound; every view-level
        // assertion in the tests relies on this wait.
        idleUntil(() -> ((TextView) details.findViewById(R.id.tv_hr_site)).length() > 0);
        return details;
    }

    /**
     * The view is cast to TextView, so passing the id of any other widget type fails with a
     * ClassCastException.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void detailsShowTheRoomWithItsPricesFeesAndLabels() {
        HR_DetailsActivity details = openRoom(signIn(), 0);
        assertEquals("1201", text(details, R.id.tv_hr_house_name));
        assertEquals("120.5平米", text(details, R.id.tv_hr_details_area));
        assertEquals("85.00元/㎡·月", text(details, R.id.tv_hr_univalence));
        // The total is the area times the unit price, 120.5 × 85.00 = 10242.50, shown with two
        // decimals.
        assertEquals("10242.50/元", text(details, R.id.tv_hr_total));
        assertEquals("写字楼", text(details, R.id.tv_hr_useage));
        assertEquals("豪装", text(details, R.id.tv_hr_fitment));
        assertEquals("东南", text(details, R.id.tv_hr_toward));
        assertEquals("12.50元/㎡·月", text(details, R.id.tv_hr_managefee));
        assertEquals("", text(details, R.id.tv_hr_maintenance));
        assertEquals("800.00元/月", text(details, R.id.tv_hr_parking_fee));
        assertEquals("另议", text(details, R.id.tv_hr_airConditioningFee));
        assertEquals("2016-07-01", text(details, R.id.tv_hr_settledDate));
        assertEquals("半个月租金", text(details, R.id.tv_horse_award));
        assertEquals("福田区深南大道7088号", text(details, R.id.tv_hr_site));
        // The page counter reads as the one-based index over the photo count, so page 0 of 3 shows
        // "1/3".
        assertEquals("1/3", text(details, R.id.hr_pages_pos));
        assertEquals("卓越大厦", details.getTitle().toString());
        assertTrue("a fast answer shows no loading dialog", ShadowDialog.getShownDialogs().stream().noneMatch(android.app.Dialog::isShowing));
    }

    @Test
    public void tappingAPhotoOpensTheViewerAtItAndLoadsEveryPhoto() {
        HR_DetailsActivity details = openRoom(signIn(), 0);
        ViewPager pager = (ViewPager) details.findViewById(R.id.hr_MyViewPager);
        // Moving to index 1 turns the counter into "2/3" (index + 1 over 3 photos).
        pager.setCurrentItem(1);
        assertEquals("2/3", text(details, R.id.hr_pages_pos));
        View current = null;
        // Pages are found by image tag rather than by child index, because a ViewPager's child
        // order need not match item position. If several children match, the last one wins.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (String.valueOf(pager.getChildAt(i).getTag()).endsWith("rooms/101-2.png")) current = pager.getChildAt(i);
        }
        current.performClick();
        MyPhotoViewActivity photos = follow(details, MyPhotoViewActivity.class);
        assertEquals("2/3", photos.getTitle().toString());
        ViewPager viewer = (ViewPager) photos.findViewById(R.id.MyViewPager_banner);
        // The viewer opens at the tapped photo, so its current item is 1 and its title repeats the
        // "2/3" counter; moving to item 2 gives "3/3".
        assertEquals(1, viewer.getCurrentItem());
        viewer.setCurrentItem(2);
        assertEquals("3/3", photos.getTitle().toString());
        // The third photo loads asynchronously. The condition holds once its page, matched by tag,
        // has a drawable, and it stays false while that page is not attached.
        idleUntil(() -> {
            for (int i = 0; i < viewer.getChildCount(); i++) {
                ImageView page = (ImageView) viewer.getChildAt(i);
                if (String.valueOf(page.getTag()).endsWith("rooms/101-3.png")) return page.getDrawable() != null;
            }
            return false;
        });
    }

    @Test
    public void mapGeocodesTheAddressOrSaysItFailed() {
        HR_DetailsActivity details = openRoom(signIn(), 0);
        click(details, R.id.tv_hr_look_mapView);
        MapViewActivity map = follow(details, MapViewActivity.class);
        idle();
        // The first room's map camera must target latitude 22.5375 within 1e-6, which only happens
        // once the room's address has been geocoded.
        assertEquals(22.5375, ((MapView) map.findViewById(R.id.map)).getMap().getCameraTarget().latitude, 1e-6);

        // A second map screen is built directly with roomName, houseName and roomSite extras, for
        // an address whose lookup is expected to fail.
        Intent unknown = new Intent(RuntimeEnvironment.getApplication(), MapViewActivity.class)
                .putExtra("roomName", "3801").putExtra("houseName", "国贸大厦").putExtra("roomSite", "罗湖区人民南路1号");
        MapViewActivity other = Robolectric.buildActivity(MapViewActivity.class, unknown).setup().get();
        idle();
        // A failed lookup shows the failure toast and leaves the camera with no target.
        assertEquals("抱歉,获取地址失败", ShadowToast.getTextOfLatestToast());
        assertNull(((MapView) other.findViewById(R.id.map)).getMap().getCameraTarget());
    }

    @Test
    public void landlordContactsListEveryPhoneAndDialOnTap() {
        HR_DetailsActivity details = openRoom(signIn(), 0);
        click(details, R.id.tv_hr_Contact);
        LandlordInfoActivity landlord = follow(details, LandlordInfoActivity.class);
        ListView list = (ListView) landlord.findViewById(R.id.listView_landlord);
        // Contacts arrive asynchronously, so the condition waits until the adapter exists and
        // holds both contacts.
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // Passing a null convertView makes the adapter build a fresh row; that row is reused
        // further down to check rebinding.
        View contact = list.getAdapter().getView(0, null, list);
        String shown = textOf(contact);
        // Every field of the first contact (name, title, both phones, the other ids and the email)
        // must appear somewhere in the row's combined text.
        for (String part : new String[]{"张伟", "先生", "13912345678", "075583001234", "zhangwei_sz", "1234567", "zhangwei@mail.example"}) {
            assertTrue(part + " in " + shown, shown.contains(part));
        }
        LinearLayout phones = (LinearLayout) contact.findViewById(R.id.v_add_phone);
        TextView second = null;
        // Each phone number sits in its own TextView under v_add_phone, so the second number is
        // found by its text; if several match, the last one wins.
        for (TextView view : textViews(phones)) if (view.getText().toString().equals("075583001234")) second = view;
        second.performClick();
        // Tapping a number starts a dial intent with the number as a tel: URI, not a direct call.
        Intent dial = shadowOf(landlord).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:075583001234", dial.getData().toString());

        // A row reused for the next contact shows that contact's phone and no email.
        String reused = textOf(list.getAdapter().getView(1, contact, list));
        // The second contact's phone must be present, and the first contact's phone and email,
        // left over in the reused row, must be gone.
        assertTrue(reused, reused.contains("13500001111") && !reused.contains("13912345678") && !reused.contains("zhangwei@mail.example"));
    }

    @Test
    public void aRoomWithoutPhotosOrSettledDateShowsTheDefaultImage() {
        // Position 1 is a room with no photos and no settled date, so the settled-date field is
        // empty.
        HR_DetailsActivity details = openRoom(signIn(), 1);
        assertEquals("2305", text(details, R.id.tv_hr_house_name));
        assertEquals("", text(details, R.id.tv_hr_settledDate));
        // With no photos, the default image is made visible in place of the pager.
        assertEquals(View.VISIBLE, details.findViewById(R.id.hr_image_default).getVisibility());
    }

    /**
     * Collects every TextView under a view, depth-first in child order, including the view itself
     * when it is a TextView; any other leaf adds nothing.
     */
    private static java.util.List<TextView> textViews(View view) {
        java.util.List<TextView> found = new java.util.ArrayList<>();
        if (view instanceof TextView) found.add((TextView) view);
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) found.addAll(textViews(((android.view.ViewGroup) view).getChildAt(i)));
        }
        return found;
    }

    @Test
    public void collectingAddsTheRoomToTheCollectedTabAndUncollectingRemovesIt() {
        MainActivity main = signIn();
        // Opening the collected tab first and seeing the empty-state view shows that nothing is
        // collected yet.
        click(main, R.id.collect_layout);
        idleUntil(() -> main.findViewById(R.id.tv_rooms_no_collect_data).getVisibility() == View.VISIBLE);
        HR_DetailsActivity details = openRoom(main, 0);
        ImageView star = (ImageView) details.findViewById(R.id.v_collect);
        // The star's state is read from the resource id its drawable was created from: the
        // outlined star means not collected, and the filled star means collected.
        assertEquals(R.drawable.ic_star_border_yellow_32dp, shadowOf(star.getDrawable()).getCreatedFromResId());
        click(details, R.id.Layout_collect);
        // The switch to the filled star only happens once the collect request has answered, hence
        // the wait.
        idleUntil(() -> shadowOf(star.getDrawable()).getCreatedFromResId() == R.drawable.ic_star_yellow_32dp_opt);

        // Opening the collected tab again reloads it, now with one row for the room just
        // collected.
        click(main, R.id.collect_layout);
        idleUntil(() -> rows(main, R.id.collect_list_rv_list) == 1);
        row(main, R.id.collect_list_rv_list, 0).findViewById(R.id.hr_layout_item).performClick();
        HR_DetailsActivity again = follow(main, HR_DetailsActivity.class);
        ImageView filled = (ImageView) again.findViewById(R.id.v_collect);
        // A details screen opened from the collected list shows the filled star once its collected
        // state has loaded.
        idleUntil(() -> shadowOf(filled.getDrawable()).getCreatedFromResId() == R.drawable.ic_star_yellow_32dp_opt);

        click(again, R.id.Layout_collect);
        idleUntil(() -> shadowOf(filled.getDrawable()).getCreatedFromResId() == R.drawable.ic_star_border_yellow_32dp);
        // Uncollecting also empties the home screen's collected list and brings back the
        // empty-state view.
        idleUntil(() -> rows(main, R.id.collect_list_rv_list) == 0);
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_rooms_no_collect_data).getVisibility());
    }

    @Test
    public void unauthorisedCollectedListBlanksTheTokenAndOpensLogin() {
        MainActivity main = signIn();
        // An invalid token is written under the same preference file and key that the assertion
        // below reads back, so the next collected-list request is made with it.
        new PreferenceStore(main, "category_token").putString("string_token", "not.a.token");
        click(main, R.id.collect_layout);
        // The home screen finishes itself on the unauthorised answer; the next two assertions
        // check that the stored token is blanked and LoginActivity is started.
        idleUntil(main::isFinishing);
        assertEquals("", new PreferenceStore(main, "category_token").getString("string_token"));
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
