/*
 * Robolectric tests of the room lists: the home screen's paged list with its district, area and
 * rent menus, a house's own room list, and the two search screens. Each test signs in through
 * AppTest, drives the UI, and uses idleUntil to wait for row counts or for data held by the
 * RoomDataManager singleton. openTab returns a menu's ListViews, tapItem is given one of those
 * lists and an entry's label, and customRange is given the lower and upper bounds as text. Filters
 * stack, so each row count asserted depends on every choice made before it in the same test.
 */
package isz.io.horse;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import isz.io.horse.activity.HR_DetailsActivity;
import isz.io.horse.activity.HR_ListActivity;
import isz.io.horse.activity.MainActivity;
import isz.io.horse.activity.NewSearchActivity;
import isz.io.horse.activity.SearchActivity;
import isz.io.horse.data.RoomDataManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RoomListTest extends AppTest {

    @Test
    public void roomListPagesAndNarrowsByDistrictAreaRentAndCustomRange() {
        MainActivity main = signIn();
        idleUntil(() -> rows(main, R.id.rv_hr_list) == 30);
        // A pull down on the list loads it again.
        Object loaded = RoomDataManager.getInstance().getSearchRoomData();
        View frame = main.findViewById(R.id.rotate_header_list_view_frame);
        long now = android.os.SystemClock.uptimeMillis();
        // A synthetic drag from y = 10 down by half the frame's height over 300 ms acts as a
        // pull-down gesture; with a frame 800 px high, the finger ends at y = 410.
        frame.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 100, 10, 0));
        frame.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 300, android.view.MotionEvent.ACTION_UP, 100, 10 + frame.getHeight() / 2f, 0));
        idleUntil(() -> RoomDataManager.getInstance().getSearchRoomData() != loaded);
        // Scrolling to the end loads the next page, taking the list from 30 to 36 rows; a second
        // scroll finds nothing more and shows the no-more-data toast.
        scrollToEnd(main, R.id.rv_hr_list);
        idleUntil(() -> rows(main, R.id.rv_hr_list) == 36);
        scrollToEnd(main, R.id.rv_hr_list);
        assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());

        // A tab opened and closed keeps its label.
        openTab(main, R.id.hr_expandtab_view, 0);
        // Tapping the open tab again closes it without a choice, so its label must still be the
        // city name.
        tab(main, R.id.hr_expandtab_view, 0).performClick();
        assertEquals("深圳", tab(main, R.id.hr_expandtab_view, 0).getText().toString());
        List<ListView> district = openTab(main, R.id.hr_expandtab_view, 0);
        // The district menu has two lists: the first holds districts and the second holds the
        // blocks of the chosen district.
        tapItem(district.get(0), "南山区");
        tapItem(district.get(1), "科技园");
        // Choosing a block reloads the list from its first page, hence 30 rows again.
        idleUntil(() -> rows(main, R.id.rv_hr_list) == 30);
        tapItem(openTab(main, R.id.hr_expandtab_view, 1).get(0), "100~200㎡");
        idleUntil(() -> rows(main, R.id.rv_hr_list) == 6);
        tapItem(openTab(main, R.id.hr_expandtab_view, 2).get(0), "自定义");
        // A custom rent from 62 with no upper bound, on top of the block and area filters, leaves
        // 4 rows.
        customRange(main, "62", "");
        idleUntil(() -> rows(main, R.id.rv_hr_list) == 4);
        // Tab labels put the menu name and the choice on two lines, and an open-ended rent reads
        // as a lower bound.
        assertEquals("南山区\n科技园", tab(main, R.id.hr_expandtab_view, 0).getText().toString());
        assertEquals("面积 \n100~200㎡", tab(main, R.id.hr_expandtab_view, 1).getText().toString());
        assertEquals("租金 \n62 元/㎡以上", tab(main, R.id.hr_expandtab_view, 2).getText().toString());

        // Replacing the area choice with 600㎡以上 keeps the other filters and leaves no rows, so the
        // empty-state view shows.
        tapItem(openTab(main, R.id.hr_expandtab_view, 1).get(0), "600㎡以上");
        idleUntil(() -> main.findViewById(R.id.tv_hr_no_data).getVisibility() == View.VISIBLE);
    }

    @Test
    public void theDistrictMenuLoadsWholeASecondTime() {
        MainActivity first = signIn();
        // Without the saved menu, the next home screen loads the districts again.
        first.getSharedPreferences("category_city_menu", 0).edit().clear().commit();
        MainActivity main = signIn();
        List<ListView> district = openTab(main, R.id.hr_expandtab_view, 0);
        // The reloaded district list holds 4 entries, and choosing a block from it still filters
        // the list to 30 rows.
        assertEquals(4, district.get(0).getAdapter().getCount());
        tapItem(district.get(0), "南山区");
        tapItem(district.get(1), "科技园");
        idleUntil(() -> rows(main, R.id.rv_hr_list) == 30);
    }

    @Test
    public void wholeDistrictAndBlockNarrowDifferently() {
        MainActivity main = signIn();
        idleUntil(() -> rows(main, R.id.rv_hr_list) == 30);
        List<ListView> district = openTab(main, R.id.hr_expandtab_view, 0);
        tapItem(district.get(0), "南山区");
        tapItem(district.get(1), "南山区-全部");
        // The whole-district entry gives 33 rooms in RoomDataManager, more than the 30 shown, so a
        // scroll to the end brings in the remaining 3 rows.
        idleUntil(() -> RoomDataManager.getInstance().getSearchRoomData().getCount() == 33);
        scrollToEnd(main, R.id.rv_hr_list);
        idleUntil(() -> rows(main, R.id.rv_hr_list) == 33);
        district = openTab(main, R.id.hr_expandtab_view, 0);
        tapItem(district.get(0), "南山区");
        tapItem(district.get(1), "蛇口");
        // A single block narrows the list further, to 2 rooms.
        idleUntil(() -> rows(main, R.id.rv_hr_list) == 2);
        // The area menu shows one list, the one holding the items.
        List<ListView> area = openTab(main, R.id.hr_expandtab_view, 1);
        assertEquals(1, area.size());
        assertEquals(9, area.get(0).getAdapter().getCount());
    }

    @Test
    public void roomRowOpensDetailsAndHouseNameOpensTheHousesRooms() {
        MainActivity main = signIn();
        idleUntil(() -> rows(main, R.id.rv_hr_list) == 30);
        row(main, R.id.rv_hr_list, 0).findViewById(R.id.layout_item).performClick();
        // Robolectric's getNextStartedActivity removes the intent it returns, so the house-name
        // click below starts from an empty queue.
        Intent details = shadowOf(main).getNextStartedActivity();
        assertEquals(HR_DetailsActivity.class.getName(), details.getComponent().getClassName());
        // The row passes its room id under the room_Id key; the first row's id is 101.
        assertEquals("101", details.getStringExtra("room_Id"));
        row(main, R.id.rv_hr_list, 0).findViewById(R.id.tv_housesName).performClick();
        HR_ListActivity house = follow(main, HR_ListActivity.class);
        // Tapping the house name opens that house's room list instead of the details, and it holds
        // 2 rooms.
        idleUntil(() -> rows(house, R.id.hr_list_rv_list) == 2);
        // Keys other than back, such as volume, go on to the system.
        assertFalse(house.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_VOLUME_UP)));
    }

    @Test
    public void houseSearchOpensTheHousesRoomsFilteredAndPaged() {
        MainActivity main = signIn();
        // The activity handles the search item itself and reports this by returning true.
        assertTrue(main.onOptionsItemSelected(new RoboMenuItem(R.id.menu_search)));
        NewSearchActivity search = follow(main, NewSearchActivity.class);
        // Before any text is typed, the search screen lists 4 houses.
        idleUntil(() -> rows(search, R.id.search_list) == 4);
        // Text that matches no house shows the empty-state view, while 科兴 narrows the list to one
        // row.
        type(search, R.id.edit_search, "前海");
        idleUntil(() -> search.findViewById(R.id.tv_ns_no_data).getVisibility() == View.VISIBLE);
        type(search, R.id.edit_search, "科兴");
        idleUntil(() -> rows(search, R.id.search_list) == 1);
        row(search, R.id.search_list, 0).performClick();
        HR_ListActivity house = follow(search, HR_ListActivity.class);
        // Tapping the row passes the house name to the room list under houses_name.
        assertEquals("科兴科学园", house.getIntent().getStringExtra("houses_name"));
        // The house's rooms are paged: 30 at first, 31 after scrolling to the end.
        idleUntil(() -> rows(house, R.id.hr_list_rv_list) == 30);
        scrollToEnd(house, R.id.hr_list_rv_list);
        idleUntil(() -> rows(house, R.id.hr_list_rv_list) == 31);

        tapItem(openTab(house, R.id.expandtab_hr_view, 0).get(0), "自定义");
        // A custom area from 180 with no upper bound leaves 28 rooms, and its label reads as a
        // lower bound.
        customRange(house, "180", "");
        idleUntil(() -> rows(house, R.id.hr_list_rv_list) == 28);
        assertEquals("面积：180 ㎡以上", tab(house, R.id.expandtab_hr_view, 0).getText().toString());
        // A preset area replaces the custom one and leaves 11 rooms; a custom rent range of 80 to
        // 84 then narrows these to 5.
        tapItem(openTab(house, R.id.expandtab_hr_view, 0).get(0), "300~400㎡");
        idleUntil(() -> rows(house, R.id.hr_list_rv_list) == 11);
        tapItem(openTab(house, R.id.expandtab_hr_view, 1).get(0), "自定义");
        customRange(house, "80", "84");
        idleUntil(() -> rows(house, R.id.hr_list_rv_list) == 5);
        // The area label keeps the preset after the rent menu changes, and the rent label shows
        // both bounds.
        assertEquals("面积：300~400㎡", tab(house, R.id.expandtab_hr_view, 0).getText().toString());
        assertEquals("租金：80 ~ 84 元/㎡", tab(house, R.id.expandtab_hr_view, 1).getText().toString());
    }

    @Test
    public void searchScreenSavesFiltersAndCleansItsHistory() {
        signIn();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ListView history = (ListView) search.findViewById(R.id.auto_listview);
        // Before any search is made, the history list is empty.
        assertEquals(0, history.getAdapter().getCount());
        type(search, R.id.auto_edit, "海岸");
        click(search, R.id.search_button);
        idleUntil(() -> shadowOf(search).peekNextStartedActivity() != null);
        HR_ListActivity house = follow(search, HR_ListActivity.class);
        // Searching by house name opens that house's room list with its id under houses_id; here
        // 海岸 resolves to id 3.
        assertEquals("3", house.getIntent().getStringExtra("houses_id"));
        idleUntil(() -> rows(house, R.id.hr_list_rv_list) == 2);

        // A second search screen shows the saved history: 海 matches the saved entry and 科 matches
        // none.
        SearchActivity again = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ListView saved = (ListView) again.findViewById(R.id.auto_listview);
        type(again, R.id.auto_edit, "海");
        assertEquals(1, saved.getAdapter().getCount());
        type(again, R.id.auto_edit, "科");
        assertEquals(0, saved.getAdapter().getCount());
        // After tv_clean is tapped, even empty text lists no history entries.
        click(again, R.id.tv_clean);
        type(again, R.id.auto_edit, "");
        assertEquals(0, saved.getAdapter().getCount());

        // A search that finds no house opens no room list.
        type(again, R.id.auto_edit, "前海");
        click(again, R.id.search_button);
        // peekNextStartedActivity leaves the queue as it is, and here it must find nothing once
        // the houses data has come back empty.
        idleUntil(() -> RoomDataManager.getInstance().getHousesData().getData() == null);
        assertNull(shadowOf(again).peekNextStartedActivity());
    }
}
