package isz.io.horse;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import isz.io.horse.activity.AddClientInfoActivity;
import isz.io.horse.activity.AddHouseResource;
import isz.io.horse.activity.MainActivity;
import isz.io.horse.activity.NewCustomerDetailsActivity;
import isz.io.horse.activity.NewSearchActivity;
import isz.io.horse.activity.NoteActivity;
import isz.io.horse.activity.ShareDialogActivity;
import isz.io.horse.wxapi.WXEntryActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ClientsTest extends AppTest {

    /**
     * Opens the clients tab and waits until the seeded client's single row has loaded.
     */
    private MainActivity clientsTab() {
        MainActivity main = signIn();
        click(main, R.id.clientele_layout);
        idleUntil(() -> rows(main, R.id.clientele_list) == 1);
        return main;
    }

    /**
     * Set only by openClient.
     */
    private org.robolectric.android.controller.ActivityController<NewCustomerDetailsActivity> detailsScreen;

    private NewCustomerDetailsActivity openClient(MainActivity main) {
        row(main, R.id.clientele_list, 0).performClick();
        // Built by hand instead of through follow so the controller can be kept for later
        // lifecycle steps.
        detailsScreen = Robolectric.buildActivity(NewCustomerDetailsActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        NewCustomerDetailsActivity details = detailsScreen.get();
        // The screen is ready once the seeded client's name is shown.
        idleUntil(() -> text(details, R.id.tv_demand_name).equals("王先生"));
        return details;
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void clientListOpensAClientAndSwipeDeletesIt() {
        MainActivity main = clientsTab();
        assertTrue(textOf(row(main, R.id.clientele_list, 0)).contains("王先生"));
        row(main, R.id.clientele_list, 0).performClick();
        Intent details = shadowOf(main).getNextStartedActivity();
        // The seeded client is passed to the details screen by the id 1.
        assertEquals("1", details.getStringExtra("CustomerID"));
        // Swiping left shows the row menu, and its delete removes the client from the list.
        swipeAndTap(row(main, R.id.clientele_list, 0), "删除");
        idleUntil(() -> rows(main, R.id.clientele_list) == 0);
    }

    /** Picks the house with the name for the slot through the house search picker. */
    private static void pickHouse(AddClientInfoActivity form, int slot, String query) {
        // The slot starts the house search. The picker is built from that exact request so its
        // result can be fed back to it.
        click(form, slot);
        Intent request = shadowOf(form).getNextStartedActivity();
        NewSearchActivity picker = Robolectric.buildActivity(NewSearchActivity.class, request).setup().get();
        type(picker, R.id.edit_search, query);
        // Waits for exactly one result whose row shows the query, so that a stale list from
        // earlier typing is not tapped.
        idleUntil(() -> rows(picker, R.id.search_list) == 1 && textOf(row(picker, R.id.search_list, 0)).contains(query));
        row(picker, R.id.search_list, 0).performClick();
        assertTrue(picker.isFinishing());
        // Hands the picker's result code and intent back to the form as if the picker had
        // returned.
        shadowOf(form).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    public void addingAClientSavesTheFormAndListsIt() {
        MainActivity main = clientsTab();
        assertTrue(main.onOptionsItemSelected(new RoboMenuItem(R.id.menu_add)));
        AddClientInfoActivity form = follow(main, AddClientInfoActivity.class);
        assertEquals("新增客户", form.getTitle().toString());
        type(form, R.id.edit_add_name, "赵女士");
        type(form, R.id.edit_add_phone, "13611112222");
        type(form, R.id.edit_WeChat, "zhao_w");
        form.findViewById(R.id.radio_woman).performClick();
        // List 0 of the drop-down holds the areas, and list 1 holds the districts of the tapped
        // area.
        java.util.List<ListView> area = openTab(form, R.id.exp1_location, 0);
        tapItem(area.get(0), "南山区");
        tapItem(area.get(1), "科技园");
        // Area 2 opened and closed without a pick keeps its label, which the form reads as empty.
        openTab(form, R.id.exp2_location, 0);
        // Tapping the tab again closes the drop-down.
        tab(form, R.id.exp2_location, 0).performClick();
        assertEquals("还可以登记一个区域", tab(form, R.id.exp2_location, 0).getText().toString());
        pickHouse(form, R.id.layout1_choice, "科兴");
        pickHouse(form, R.id.layout2_choice, "海岸");
        // A second pick for slot 1 replaces its house, so the saved client has 卓越大厦 first and 海岸城
        // second.
        pickHouse(form, R.id.layout1_choice, "卓越");
        type(form, R.id.edit_areaStart, "200");
        type(form, R.id.edit_areaEnd, "400");
        type(form, R.id.edit_rentalStart, "50");
        type(form, R.id.edit_rentalEnd, "90");
        type(form, R.id.edit_add_floorStart, "3");
        type(form, R.id.edit_add_floorEnd, "3");
        click(form, R.id.Layout_datePickerBtn);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months are counted from zero, so 8 is September and the form shows 2016年09月01日.
        picker.updateDate(2016, 8, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("2016年09月01日", text(form, R.id.datePickerBtn));
        ((Spinner) form.findViewById(R.id.add_client_state)).setSelection(1);
        ((RatingBar) form.findViewById(R.id.add_bar_clientele)).setRating(4);
        // Spinner row 1 and the rating of 4, both set just above, read back on the details screen
        // as 已完成 and 4.
        type(form, R.id.edit_add_remark, "要带家具");
        click(form, R.id.btn_add_client_info_ok);
        // Success shows first as a toast and then as a second row in the list.
        idleUntil(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        idleUntil(() -> rows(main, R.id.clientele_list) == 2);

        row(main, R.id.clientele_list, 1).performClick();
        NewCustomerDetailsActivity details = follow(main, NewCustomerDetailsActivity.class);
        idleUntil(() -> text(details, R.id.tv_demand_name).equals("赵女士"));
        assertEquals("女", text(details, R.id.tv_demand_gender));
        assertEquals("微信:zhao_w", text(details, R.id.tv_demand_weChat));
        // Numbers typed as whole values come back as decimals, so 50 reads 50.0.
        assertEquals("50.0~90.0m²/元", text(details, R.id.tv_demand_price));
        assertEquals("200.0~400.0/平米", text(details, R.id.tv_demand_area));
        assertEquals("3~3层", text(details, R.id.tv_demand_floor));
        assertEquals("已完成", text(details, R.id.tv_demand_status));
        assertEquals("2016-09-01", text(details, R.id.tv_demand_releaseTime));
        assertEquals("要带家具", text(details, R.id.tv_demand_remarks));
        // Only area 1's district is listed, followed by two spaces, and area 2 adds nothing.
        assertEquals("科技园  ", text(details, R.id.tv_demand_region));
        assertEquals("卓越大厦", text(details, R.id.tv_demand_houses_1));
        assertEquals("海岸城", text(details, R.id.tv_demand_houses_2));
        assertEquals(4f, ((RatingBar) details.findViewById(R.id.bar_demand_grade)).getRating(), 0f);
    }

    /**
     * A form with just the required name and phone filled in.
     */
    private static AddClientInfoActivity newClientForm(MainActivity main) {
        main.onOptionsItemSelected(new RoboMenuItem(R.id.menu_add));
        AddClientInfoActivity form = follow(main, AddClientInfoActivity.class);
        type(form, R.id.edit_add_name, "赵女士");
        type(form, R.id.edit_add_phone, "13611112222");
        return form;
    }

    /** Saves the form and opens the new client, the second in the list. */
    private NewCustomerDetailsActivity saveAndOpenNewClient(MainActivity main, AddClientInfoActivity form) {
        // Waits for the second row, the new client, before opening it, and returns once its name
        // shows.
        click(form, R.id.btn_add_client_info_ok);
        idleUntil(() -> rows(main, R.id.clientele_list) == 2);
        row(main, R.id.clientele_list, 1).performClick();
        NewCustomerDetailsActivity details = follow(main, NewCustomerDetailsActivity.class);
        idleUntil(() -> text(details, R.id.tv_demand_name).equals("赵女士"));
        return details;
    }

    @Test
    public void aClientWithoutAreasIsEditedAndGivenADistrictOfTheShownArea() {
        MainActivity main = clientsTab();
        NewCustomerDetailsActivity details = saveAndOpenNewClient(main, newClientForm(main));
        // The edit menu opens the form filled from this client.
        assertTrue(shadowOf(details).clickMenuItem(R.id.menu_customer_redact));
        AddClientInfoActivity form = follow(details, AddClientInfoActivity.class);
        // The districts of the area shown first are picked from without tapping that area.
        tapItem(openTab(form, R.id.exp1_location, 0).get(1), "东门");
        // Saving updates the details screen in place with that district.
        click(form, R.id.btn_add_client_info_ok);
        idleUntil(() -> text(details, R.id.tv_demand_region).equals("东门  "));
    }

    /**
     * Opens the bar's drop-down, picks the area, then picks the district within it.
     */
    private static void pickArea(AddClientInfoActivity form, int bar, String area, String district) {
        java.util.List<ListView> lists = openTab(form, bar, 0);
        tapItem(lists.get(0), area);
        tapItem(lists.get(1), district);
    }

    @Test
    public void changedAndDeletedAreasKeepTheDistrictsShown() {
        MainActivity main = clientsTab();
        AddClientInfoActivity form = newClientForm(main);
        pickArea(form, R.id.exp1_location, "南山区", "科技园");
        pickArea(form, R.id.exp2_location, "福田区", "车公庙");
        pickArea(form, R.id.exp1_location, "罗湖区", "东门");
        // Area 2 moves up into area 1.
        click(form, R.id.v1_delete_area);
        // Deleting area 1 moves 福田区 车公庙 from area 2 into area 1, and area 1's tab label shows
        // both.
        assertEquals("福田区 车公庙", tab(form, R.id.exp1_location, 0).getText().toString());
        pickArea(form, R.id.exp2_location, "南山区", "蛇口");
        // Area 2 now holds 南山区 蛇口 and is deleted.
        click(form, R.id.v2_delete_area);
        // The deleted area 2's district may be area 1's now.
        pickArea(form, R.id.exp1_location, "南山区", "蛇口");
        // The district of a deleted area can be picked again, and the areas are saved in slot
        // order, giving 蛇口 then 东门.
        pickArea(form, R.id.exp2_location, "罗湖区", "东门");
        NewCustomerDetailsActivity details = saveAndOpenNewClient(main, form);
        assertEquals("蛇口  东门  ", text(details, R.id.tv_demand_region));
    }

    @Test
    public void theFormRefusesBadInputWithItsMessage() {
        MainActivity main = clientsTab();
        main.onOptionsItemSelected(new RoboMenuItem(R.id.menu_add));
        AddClientInfoActivity form = follow(main, AddClientInfoActivity.class);
        // Each row gives name, phone, area min, area max, floor min, floor max and the expected
        // toast. Every field is retyped for each row, so no earlier row's input carries over.
        String[][] cases = {
                {"", "13611112222", "", "", "", "", "姓名未填写"},
                {"赵", "", "", "", "", "", "手机号未填写"},
                {"赵", "1361111222", "", "", "", "", "手机号有误"},
                {"赵", "13611112222", "200", "", "", "", "面积最大值未填写"},
                {"赵", "13611112222", "", "400", "", "", "面积最小值未填写"},
                {"赵", "13611112222", "400", "200", "", "", "面积最小值不能大于或等于最大值"},
                {"赵", "13611112222", "", "", "8", "3", "请输入合理的楼层数"}};
        for (String[] c : cases) {
            type(form, R.id.edit_add_name, c[0]);
            type(form, R.id.edit_add_phone, c[1]);
            type(form, R.id.edit_areaStart, c[2]);
            type(form, R.id.edit_areaEnd, c[3]);
            type(form, R.id.edit_add_floorStart, c[4]);
            type(form, R.id.edit_add_floorEnd, c[5]);
            click(form, R.id.btn_add_client_info_ok);
            // Validation answers with a toast at once, before any call, so no idling is needed. A
            // ten-digit phone, an area of 400 to 200 and floors of 8 to 3 are each refused.
            assertEquals(c[6], ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void clientDetailsDialEditAndDelete() {
        MainActivity main = clientsTab();
        NewCustomerDetailsActivity details = openClient(main);
        // The seeded client's phone and its single district, 福田区.
        assertEquals("电话:13700001111", text(details, R.id.tv_demand_phone));
        assertEquals("福田区  ", text(details, R.id.tv_demand_region));
        assertTrue(shadowOf(details).clickMenuItem(R.id.menu_dial_phone));
        Intent dial = shadowOf(details).getNextStartedActivity();
        // The dial menu starts the dialler with the phone as a tel URI rather than placing the
        // call.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13700001111", dial.getData().toString());

        assertTrue(shadowOf(details).clickMenuItem(R.id.menu_customer_redact));
        AddClientInfoActivity form = follow(details, AddClientInfoActivity.class);
        assertEquals("王先生", text(form, R.id.edit_add_name));
        // The edit form comes filled with the client's name and first house.
        assertEquals("卓越大厦", text(form, R.id.tv_choice_houses_1));
        type(form, R.id.edit_add_name, "王总");
        click(form, R.id.btn_add_client_info_ok);
        // The details screen refreshes in place after the save.
        idleUntil(() -> text(details, R.id.tv_demand_name).equals("王总"));

        click(details, R.id.btn_delete_client);
        // Confirms the delete dialog, after which the details screen closes and the list empties.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(details::isFinishing);
        idleUntil(() -> rows(main, R.id.clientele_list) == 0);
    }

    @Test
    public void recommendedRoomsAreLinkedFromTheFilteredListAndUnlinkedBySwipe() {
        NewCustomerDetailsActivity details = openClient(clientsTab());
        click(details, R.id.tv_customer_recommend);
        // The seeded client starts with one linked room.
        idleUntil(() -> rows(details, R.id.customer_list) == 1);
        assertTrue(shadowOf(details).clickMenuItem(R.id.menu_customer_add));
        AddHouseResource candidates = follow(details, AddHouseResource.class);
        assertEquals("王先生", candidates.getTitle().toString());
        // The candidate list loads 30 rooms, and scrolling to the end loads the remaining 5.
        idleUntil(() -> rows(candidates, R.id.add_rv_hr_list) == 30);
        scrollToEnd(candidates, R.id.add_rv_hr_list);
        idleUntil(() -> rows(candidates, R.id.add_rv_hr_list) == 35);
        // Tab 1 filters by area. Its custom entry opens a popup where a minimum of 600 and no
        // maximum leaves one room.
        tapItem(openTab(candidates, R.id.add_hr_expandtab_view, 1).get(0), "自定义");
        customRange(candidates, "600", "");
        idleUntil(() -> rows(candidates, R.id.add_rv_hr_list) == 1);
        java.util.List<ListView> district = openTab(candidates, R.id.add_hr_expandtab_view, 0);
        tapItem(district.get(0), "罗湖区");
        tapItem(district.get(1), "东门");
        // Adding the district 罗湖区 东门 still leaves that room, and both tab labels show their
        // filters.
        idleUntil(() -> rows(candidates, R.id.add_rv_hr_list) == 1);
        assertEquals("罗湖区\n东门", tab(candidates, R.id.add_hr_expandtab_view, 0).getText().toString());
        assertEquals("面积 \n600 ㎡以上", tab(candidates, R.id.add_hr_expandtab_view, 1).getText().toString());
        // The row's link button links the room to the client.
        row(candidates, R.id.add_rv_hr_list, 0).findViewById(R.id.add_tv_relevance_houses).performClick();
        // Linked, the room is no longer a candidate.
        idleUntil(() -> rows(candidates, R.id.add_rv_hr_list) == 0);

        candidates.finish();
        // Pausing and resuming the details screen reloads its room list, which now has two rooms.
        detailsScreen.pause().resume();
        idleUntil(() -> rows(details, R.id.customer_list) == 2);
        swipeAndTap(row(details, R.id.customer_list, 0), "删除");
        idleUntil(() -> rows(details, R.id.customer_list) == 1);
        // Unlinking the first row leaves only the room whose text contains 3801.
        assertTrue(textOf(row(details, R.id.customer_list, 0)).contains("3801"));
    }

    @Test
    public void notesListAndAddADatedNote() {
        NewCustomerDetailsActivity details = openClient(clientsTab());
        click(details, R.id.tv_demand_note);
        NoteActivity notes = follow(details, NoteActivity.class);
        // The seeded client starts with one note.
        idleUntil(() -> rows(notes, R.id.note_list_rv_list) == 1);
        assertTrue(textOf(row(notes, R.id.note_list_rv_list, 0)).contains("首次联系,需求明确"));
        click(notes, R.id.btn_note);
        java.util.List<View> shown = windows(notes);
        // The newest window over the notes screen is the note popup.
        View popup = shown.get(shown.size() - 1);
        ((TextView) popup.findViewById(R.id.edit_note)).setText("带看海岸城");
        // A save that fails is tried again and stores the note once.
        online(false);
        ShadowDialog.reset();
        popup.findViewById(R.id.tv_note_ok).performClick();
        // Offline, the save fails and shows a dialog, and the same popup button is tapped again
        // once back online.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        online(true);
        popup.findViewById(R.id.tv_note_ok).performClick();
        // Only one new note is stored, making two rows in all.
        idleUntil(() -> rows(notes, R.id.note_list_rv_list) == 2);
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        // The new note may be either row, so both rows are read together and checked for today's
        // date.
        String added = textOf(row(notes, R.id.note_list_rv_list, 1)) + textOf(row(notes, R.id.note_list_rv_list, 0));
        assertTrue(added, added.contains("带看海岸城") && added.contains(today));
    }

    @Test
    public void aFailedUnlinkOrDeleteShowsNoLoadingDialogLater() {
        MainActivity main = clientsTab();
        NewCustomerDetailsActivity details = openClient(main);
        click(details, R.id.tv_customer_recommend);
        idleUntil(() -> rows(details, R.id.customer_list) == 1);
        online(false);
        // The counters are cleared so that exactly the two failures' toasts, and any later dialog,
        // are counted.
        ShadowToast.reset();
        ShadowDialog.reset();
        swipeAndTap(row(details, R.id.customer_list, 0), "删除");
        idleUntil(() -> ShadowToast.shownToastCount() == 1);
        swipeAndTap(row(main, R.id.clientele_list, 0), "删除");
        idleUntil(() -> ShadowToast.shownToastCount() == 2);
        // Three seconds of looper time run any delayed posts. No loading dialog may appear, and
        // both lists keep their row.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(1, rows(details, R.id.customer_list));
        assertEquals(1, rows(main, R.id.clientele_list));
    }

    private ShareDialogActivity shareFirstRecommended(NewCustomerDetailsActivity details) {
        // The row's recommend button opens the share screen for that room.
        row(details, R.id.customer_list, 0).findViewById(R.id.tc_recommend).performClick();
        return follow(details, ShareDialogActivity.class);
    }

    @Test
    public void sharingARecommendedRoomRecordsItsStatus() {
        NewCustomerDetailsActivity details = openClient(clientsTab());
        click(details, R.id.tv_customer_recommend);
        idleUntil(() -> rows(details, R.id.customer_list) == 1);

        ShareDialogActivity share = shareFirstRecommended(details);
        GridView grid = (GridView) share.findViewById(R.id.share_gview);
        // Grid item 0 shares to WeChat: the share screen closes, the WeChat entry screen starts,
        // and the row then shows the WeChat share status.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        assertTrue(share.isFinishing());
        follow(share, WXEntryActivity.class);
        idleUntil(() -> textOf(row(details, R.id.customer_list, 0)).contains("已通过微信分享"));

        share = shareFirstRecommended(details);
        grid = (GridView) share.findViewById(R.id.share_gview);
        // Item 2 records the room as seen, 已看, without going through WeChat.
        grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);
        idleUntil(() -> textOf(row(details, R.id.customer_list, 0)).contains("已看"));

        // WeChat's answer after the client's screen is gone reaches no part of it.
        share = shareFirstRecommended(details);
        grid = (GridView) share.findViewById(R.id.share_gview);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        // Destroying the details screen leaves no listener in the registry, so the WeChat entry
        // screen started next finds none and tells nothing.
        detailsScreen.pause().stop().destroy();
        assertNull(isz.io.horse.data.ListenerRegistry.getInstance().getListener("CustomerRecommendFragment"));
        follow(share, WXEntryActivity.class);
    }
}
