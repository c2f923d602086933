/*
 * Shows a paged, pull-to-refresh list of rooms for one customer, filtered by three dropdown tabs:
 * district, area and rent. Picking a filter runs applyFilter, which stores the bounds, relabels
 * the tab and calls autoRefresh. That reaches onRefreshBegin, which resets to page 1 and calls
 * loadRooms to build the request map for RoomDataManager. Results come back through onEvent,
 * because the activity registers itself under tag in ListenerRegistry. onEvent either replaces the
 * list or appends a page, keyed by the label loadRooms passed along. A custom range is typed into
 * a popup whose confirm button validates the input and feeds it back into applyFilter for the menu
 * stored in anchorView.
 */
package isz.io.horse.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.analytics.agent.Analytics;

import isz.io.horse.R;
import isz.io.horse.adapter.AddHR_Adapter;
import isz.io.horse.data.EventListener;
import isz.io.horse.data.FilterMenuManager;
import isz.io.horse.data.ListenerRegistry;
import isz.io.horse.data.RoomDataManager;
import isz.io.horse.util.PreferenceStore;
import isz.io.horse.models.Room;
import isz.io.horse.models.bo.RoomBO;
import isz.io.horse.view.ExpandTabView;
import isz.io.horse.view.ViewDistanceMenu;
import isz.io.horse.view.ViewMultilevelMenu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements EventListener so RoomDataManager replies and connectivity events arrive in onEvent,
 * and View.OnClickListener for the two buttons of the custom-range popup.
 */
public class AddHouseResource extends AppCompatActivity implements View.OnClickListener, EventListener {
    private String cityLabel;
    private String areaLabel;
    private String districtName;
    /**
     * The default "440300" means no district filter: loadRooms sends a district parameter only
     * once the district menu has replaced this value.
     */
    private String districtId;
    private RecyclerView recyclerView;
    private EditText minInput;
    private EditText maxInput;
    private Button confirmButton;
    private TextView closeButton;
    private ArrayList<String> tabTitles;
    private ArrayList<View> tabViews = new ArrayList<>();
    private ArrayList<View> spareViews = new ArrayList<>();
    private PopupWindow customInputPopup;
    private View customInputView;
    private View anchorView;
    private InputMethodManager inputMethodManager;
    private ExpandTabView expandTabView;
    private ViewMultilevelMenu districtMenu;
    private ViewDistanceMenu areaMenu;
    private ViewDistanceMenu rentMenu;
    /**
     * lastArea and lastRent hold the last preset chosen in each menu, so picking the same preset
     * again only closes the dropdown. onClick resets them to these sentinel strings after a custom
     * range, so any preset then reloads.
     */
    private String lastDistrict = "oldDistrict";
    private String lastArea = "oldArea";
    private String lastRent = "oldRent";
    /**
     * The value each menu re-selects when the custom popup is dismissed, see restoreCustomInput.
     */
    private String areaSelection;
    private String rentSelection;
    private List<Room> roomList = new ArrayList<Room>();
    /**
     * Area and rent bounds sent by loadRooms. A null max means no upper bound, and min 0 with max
     * null means the filter is omitted.
     */
    private Integer regionMin;
    private Integer regionMax;
    private Integer rentMin;
    private Integer rentMax;
    /**
     * One-based page number sent to the server. loadMore increments it and rolls it back when it
     * passes the last page.
     */
    private Integer pageNumber;
    private Integer pageSize;
    /**
     * Total result count reported by the latest response, used by computePageCount.
     */
    private int totalCount;
    private PtrClassicFrameLayout refreshLayout;
    private AddHR_Adapter adapter;
    private RecyclerAdapterWithHF headerAdapter;
    private Intent intent;
    private RoomBO roomBo;
    private List<Room> pageRooms;
    private PreferenceStore preferences;
    private TextView emptyView;

    /**
     * Key used both for the ListenerRegistry entry and for the analytics page name.
     */
    private final String tag = "AddHouseResource";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initData must run before initViews because the adapter is built around roomBo. The
        // listener is registered before initViews posts the first refresh, so that reply reaches
        // onEvent.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_house_resource_layout);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        initData();
        intent = getIntent();
        ListenerRegistry.getInstance().register(tag, this);
        // The title is the customer name passed in the "clienteleName" extra.
        setTitle(intent.getStringExtra("clienteleName"));
        preferences = new PreferenceStore(this, "category_customers");
        pageNumber = 1;
        // pageSize is sent as the "limit" request parameter.
        pageSize = 30;
        initViews();
        initTabs();
        initMenuListeners();
        initCustomInput();
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.onPageStart(tag);
        Analytics.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        Analytics.onPageEnd(tag);
        Analytics.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this activity from the registry so later replies are no longer delivered to it.
        ListenerRegistry.getInstance().unregister(tag, this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // This screen shows the search action but hides the add action from the shared menu.
        menu.findItem(R.id.menu_search).setVisible(true);
        menu.findItem(R.id.menu_add).setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                ret = true;
                break;
            case R.id.menu_search:
                Analytics.onEvent(this, "menu_search");
                // Opens the search screen with its own title and the showButton extra as the
                // string "true".
                Intent intent = new Intent(AddHouseResource.this, NewSearchActivity.class);
                intent.putExtra("title", "搜索房源");
                intent.putExtra("showButton", "true");
                startActivity(intent);
                ret = true;
                break;
            default:
                ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }

    private void initData() {
        districtId = "440300";
        areaSelection = null;
        rentSelection = null;
        // The minimums start at 0, not null, because loadRooms compares them with != 0, which
        // unboxes the Integer and would throw on null.
        regionMin = 0;
        rentMin = 0;
        roomBo = new RoomBO();
        pageRooms = new ArrayList<Room>();
    }

    private void initViews() {
        emptyView = (TextView) findViewById(R.id.tv_add_no_data);
        expandTabView = (ExpandTabView) findViewById(R.id.add_hr_expandtab_view);
        districtMenu = new ViewMultilevelMenu(this, "two");
        areaMenu = new ViewDistanceMenu(this);
        rentMenu = new ViewDistanceMenu(this);
        districtMenu.setBackgroundResource(R.drawable.soft_left);
        areaMenu.setBackgroundResource(R.drawable.soft_middle);
        rentMenu.setBackgroundResource(R.drawable.soft_right);

        // Both range menus take their option lists from the FilterMenuManager singleton, and
        // selections come back through the listeners set in initMenuListeners.
        areaMenu.setItems(FilterMenuManager.getInstance().buildMenu().getArea(), AddHouseResource.this);
        rentMenu.setItems(FilterMenuManager.getInstance().buildMenu().getRent(), AddHouseResource.this);

        recyclerView = (RecyclerView) findViewById(R.id.add_rv_hr_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(AddHouseResource.this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new AddHR_Adapter(this, roomBo);
        // The adapter reads rooms from roomBo. It is wrapped in RecyclerAdapterWithHF, so change
        // notifications go to headerAdapter.
        headerAdapter = new RecyclerAdapterWithHF(adapter);
        recyclerView.setAdapter(headerAdapter);

        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.add_rotate_header_list_view_frame);
        refreshLayout.setLastUpdateTimeRelateObject(this);
        // Resistance 1.7 makes pulling stiffer, and a refresh fires once the pull reaches 1.2
        // times the header height. The header stays visible while loading.
        refreshLayout.setResistance(1.7f);
        refreshLayout.setRatioOfHeaderHeightToRefresh(1.2f);
        refreshLayout.setDurationToClose(200);
        refreshLayout.setDurationToCloseHeader(1000);
        refreshLayout.setPullToRefresh(false);
        refreshLayout.setKeepHeaderWhenRefresh(true);
        // Posting with zero delay runs the first refresh after onCreate returns. It goes through
        // onRefreshBegin, so the initial load is page 1.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.autoRefresh();
            }
        }, 0);
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Every refresh reloads from page 1.
                pageNumber = 1;
                // The label comes back as args[0] in onEvent and selects the branch that replaces
                // the list.
                AddHouseResource.this.loadRooms("type_new_roomData");
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // The page is advanced before the check. With totalCount 65 and limit 30 there are
                // 3 pages, so a load-more on page 3 makes it 4, fails the check, ends the
                // load-more, shows a toast and steps back to 3.
                pageNumber++;
                if (pageNumber <= computePageCount()) {
                    loadRooms("type_more_roomData");
                } else {
                    refreshLayout.refreshComplete();
                    refreshLayout.loadMoreComplete(true);
                    Toast.makeText(AddHouseResource.this, "没有更多数据了", Toast.LENGTH_LONG).show();
                    pageNumber--;
                }
            }
        });
    }

    /**
     * Ceiling division of totalCount by the pagination limit stored from the latest first-page
     * response in onEvent, not by pageSize. For example, 60 gives 2 pages and 61 gives 3.
     */
    private int computePageCount() {
        int limit = roomBo.getPagination().getLimit();
        return totalCount % limit == 0 ? (totalCount / limit) : (totalCount / limit + 1);
    }

    private void initTabs() {
        // The order of tabViews fixes the tab indexes 0 to 2 that indexOfTab and the
        // getButtonText(0) and getButtonText(1) calls in applyFilter rely on.
        tabViews.add(districtMenu);
        tabViews.add(areaMenu);
        tabViews.add(rentMenu);
        tabTitles = new ArrayList<String>();
        // These default titles are also what applyFilter compares the labels against to detect a
        // tab left unset.
        tabTitles.add("深圳");
        tabTitles.add("面积");
        tabTitles.add("租金");
        expandTabView.setItems(tabTitles, tabViews, null);
        expandTabView.setButtonText(tabTitles.get(0), 0);
        expandTabView.setButtonText(tabTitles.get(1), 1);
        expandTabView.setButtonText(tabTitles.get(2), 2);
    }

    private void initMenuListeners() {
        // Unlike the two range menus, the district menu has no repeat check, so every selection
        // reloads. The chosen id becomes districtId for loadRooms.
        districtMenu.setOnSelectListener(new ViewMultilevelMenu.OnMultilevelSelectListener() {
            @Override
            public void onSelect(String valueOne, String valueTwo, String place) {
                Analytics.onEvent(AddHouseResource.this, "recommend_filtrate_district");
                districtName = valueTwo;
                districtId = place;

                applyFilter(districtMenu, valueOne, valueTwo, null, null);
            }
        });

        areaMenu.setOnSelectListener(new ViewDistanceMenu.OnDistanceSelectListener() {
            @Override
            public void onSelect(String tip, String valueString, Integer start, Integer end) {
                Analytics.onEvent(AddHouseResource.this, "recommend_filtrate_area");
                // The custom entry always proceeds because it opens the input popup. lastArea
                // changes only for presets, so a repeated preset just closes the dropdown.
                if (valueString.equals("自定义")) {
                    onRangeSelected(areaMenu, valueString, start, end);
                } else if (lastArea.equals(valueString)) {
                    expandTabView.closePopup();
                } else {
                    onRangeSelected(areaMenu, valueString, start, end);
                    lastArea = valueString;
                }
            }
        });

        rentMenu.setOnSelectListener(new ViewDistanceMenu.OnDistanceSelectListener() {
            @Override
            public void onSelect(String tip, String valueString, Integer start, Integer end) {
                Analytics.onEvent(AddHouseResource.this, "recommend_filtrate_rent");
                // Same rule as the area menu, tracked with lastRent.
                if (valueString.equals("自定义")) {
                    onRangeSelected(rentMenu, valueString, start, end);
                } else if (lastRent.equals(valueString)) {
                    expandTabView.closePopup();
                } else {
                    onRangeSelected(rentMenu, valueString, start, end);
                    lastRent = valueString;
                }
            }
        });
    }

    /**
     * For the custom entry, the menu is stored in anchorView so the popup's confirm and dismiss
     * handlers know which filter to update. Any other value is applied immediately.
     */
    private void onRangeSelected(View gv, String valueString, Integer start, Integer end) {
        if (valueString.equals("自定义")) {
            anchorView = gv;
            showCustomInput();
        } else {
            applyFilter(gv, null, valueString, start, end);
        }
    }

    /**
     * Records the menu's selection, closes the dropdown and relabels the tab. It then stores the
     * numeric bounds and reloads page 1 through autoRefresh, which reaches loadRooms through
     * onRefreshBegin.
     */
    private void applyFilter(View gv, String valueOne, String valueString, Integer start, Integer end) {
        if (gv == areaMenu) {
            areaSelection = valueString;
        }
        if (gv == rentMenu) {
            rentSelection = valueString;
        }
        expandTabView.closePopup();
        int index = indexOfTab(gv);
        // A view not in tabViews gives -1 and skips relabelling. A label already equal to the
        // value is left as is.
        if (index >= 0 && !expandTabView.getButtonText(index).equals(valueString)) {
            if (valueString.equals("自定义")) {
                // An end of 0 means the upper field was left empty. For example, area start 50 and
                // end 0 produce "面积 \n50 ㎡以上".
                if (end == 0 && gv == areaMenu) {
                    expandTabView.setButtonText("面积 \n" + start + " ㎡以上", index);
                } else if (end == 0 && gv == rentMenu) {
                    expandTabView.setButtonText("租金 \n" + start + " 元/㎡以上", index);
                } else {
                    if (gv == areaMenu) {
                        expandTabView.setButtonText("面积 \n" + start + " ~ " + end + " ㎡", index);
                    } else {
                        expandTabView.setButtonText("租金 \n" + start + " ~ " + end + " 元/㎡", index);
                    }
                }

            } else if (valueString.equals("不限")) {
                if (gv == areaMenu) {
                    expandTabView.setButtonText("面积", index);
                } else if (gv == rentMenu) {
                    expandTabView.setButtonText("租金", index);
                } else {
                    expandTabView.setButtonText(valueOne + "\n" + valueString, index);
                }
            } else {
                if (gv == areaMenu) {
                    expandTabView.setButtonText("面积 \n" + valueString, index);
                } else if (gv == rentMenu) {
                    expandTabView.setButtonText("租金 \n" + valueString, index);
                } else {
                    expandTabView.setButtonText(valueOne + "\n" + valueString, index);
                }
            }
        }

        cityLabel = expandTabView.getButtonText(0);
        areaLabel = expandTabView.getButtonText(1);

        // District selections pass a null start, and this default only matters for the area and
        // rent branches that follow.
        if (start == null) {
            start = 0;
        }
        if (gv == areaMenu) {
            regionMin = start;
            // An end of 0 becomes null (no upper bound), while a null end stays null.
            regionMax = end != null && end == 0 ? null : end;
        }
        if (gv == rentMenu) {
            rentMin = start;
            rentMax = end != null && end == 0 ? null : end;
        }
        // A tab still showing its default title counts as "不限".
        if (cityLabel.equals(tabTitles.get(0))) {
            cityLabel = "不限";
        }
        if (areaLabel.equals(tabTitles.get(1))) {
            areaLabel = "不限";
        }
        // Reloads from page 1 with the bounds just stored.
        refreshLayout.autoRefresh();
    }

    /**
     * Builds the query for one page. For example, regionMin 50 with regionMax null sends areas
     * "50,", 50 and 100 send "50,100", and 0 with null omits areas. The same rule applies to
     * leases. The label is handed through RoomDataManager back to onEvent.
     */
    private void loadRooms(String label) {
        String uid = preferences.getString("string_customers_id");
        Map<String, Object> map = new HashMap<String, Object>();
        if (!districtId.equals("440300")) {
            // A district name containing "全部" sends district_id, and any other name sends the same
            // id as block_id.
            if (districtName.contains("全部")) {
                map.put("district_id", districtId);
            } else {
                map.put("block_id", districtId);
            }
        }
        map.put("page", pageNumber);
        map.put("limit", pageSize);
        map.put("not_collect", "true");
        // The customer id comes from the "category_customers" preferences.
        map.put("customer_id", uid);
        if (regionMin != 0 || regionMax != null) {
            if (regionMax != null) {
                map.put("areas", regionMin + "," + regionMax);
            } else {
                map.put("areas", regionMin + ",");
            }
        }
        if (rentMin != 0 || rentMax != null) {
            if (rentMax != null) {
                map.put("leases", rentMin + "," + rentMax);
            } else {
                map.put("leases", rentMin + ",");
            }
        }

        RoomDataManager.getInstance().loadRoomList(map, "addHouseResourceActivity", label, this);
    }

    /**
     * Compares by identity against the tab views in initTabs order and returns -1 when none
     * matches.
     */
    private int indexOfTab(View gv) {
        for (int i = 0; i < tabViews.size(); i++) {
            if (tabViews.get(i) == gv) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Runs when the custom popup closes. It re-selects the value stored for the menu that opened
     * it: after a cancel that is the earlier choice, and after a confirm it is "自定义".
     */
    private void restoreCustomInput() {
        if (anchorView == areaMenu) {
            areaMenu.selectByValue(areaSelection);
        }
        if (anchorView == rentMenu) {
            rentMenu.selectByValue(rentSelection);
        }
    }

    private void initCustomInput() {
        // Built once and reused by every showCustomInput call. The popup is full width and content
        // height, and a touch outside closes it.
        customInputView = LayoutInflater.from(AddHouseResource.this).inflate(R.layout.user_defined_input, null);
        customInputView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        customInputPopup = new PopupWindow(customInputView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        customInputPopup.setBackgroundDrawable(getResources().getDrawable(R.color.white));
        customInputPopup.setOutsideTouchable(true);
        minInput = (EditText) customInputView.findViewById(R.id.edit_min);
        maxInput = (EditText) customInputView.findViewById(R.id.edit_max);
        confirmButton = (Button) customInputView.findViewById(R.id.user_defined_ok);
        closeButton = (TextView) customInputView.findViewById(R.id.btn_close);
        confirmButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    public void showCustomInput() {
        minInput.setFocusable(true);
        minInput.requestFocus();
        customInputPopup.setFocusable(true);
        customInputPopup.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
        customInputPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // The popup sits at the bottom of the window holding the room list, and the keyboard is
        // toggled open here.
        customInputPopup.showAtLocation((View) findViewById(R.id.add_rv_hr_list), Gravity.BOTTOM, 0, 0);
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        // The dismiss listener is set again on each show. It restores the menu selection and
        // toggles the keyboard a second time.
        customInputPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                restoreCustomInput();
                inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first closes an open filter dropdown. Only when closePopup returns false does
            // the default back handling run.
            ret = expandTabView.closePopup();
        }
        if (!ret) {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_close:
                // Cancelling clears both fields, so the next popup starts empty, and the dismiss
                // restores the earlier menu choice.
                minInput.setText(null);
                maxInput.setText(null);
                customInputPopup.dismiss();
                break;
            case R.id.user_defined_ok:
                String min = minInput.getText().toString().trim();
                String max = maxInput.getText().toString().trim();
                Integer minInt;
                Integer maxInt;

                if (min.equals("")) {
                    minInt = 0;
                } else {
                    // Empty fields count as 0. Text outside the int range makes Integer.parseInt
                    // throw NumberFormatException.
                    minInt = Integer.parseInt(min);
                }
                if (max.equals("")) {
                    maxInt = 0;
                } else {
                    maxInt = Integer.parseInt(max);
                }
                // Both empty or zero asks for a range. A single zero means an open bound: min 0
                // with max 100 gives 0 to 100, and min 50 with max 0 gives 50 and above.
                if (minInt == 0 && maxInt == 0) {
                    Toast.makeText(AddHouseResource.this, "请输入查询范围", Toast.LENGTH_LONG).show();
                } else {
                    // The selections are set before dismiss because dismissing runs
                    // restoreCustomInput, which then re-selects "自定义". The last-value sentinels
                    // are reset so any preset picked later reloads.
                    if (minInt == 0 || maxInt == 0) {
                        areaSelection = "自定义";
                        rentSelection = "自定义";
                        lastArea = "oldArea";
                        lastRent = "oldRent";
                        customInputPopup.dismiss();
                        applyFilter(anchorView, null, "自定义", minInt, maxInt);
                    } else if (minInt >= maxInt) {
                        Toast.makeText(AddHouseResource.this, "输入筛选条件有误", Toast.LENGTH_LONG).show();
                    } else {
                        areaSelection = "自定义";
                        rentSelection = "自定义";
                        lastArea = "oldArea";
                        lastRent = "oldRent";
                        customInputPopup.dismiss();
                        applyFilter(anchorView, null, "自定义", minInt, maxInt);
                    }
                }
                break;
        }
    }

    @Override
    public void onEvent(String eventId, String[] args) {
        // Dispatches on event id, and args[0] carries either the load label or the error text.
        if (eventId.equals("type_roomData_succeed")) {
            if (args[0].equals("type_new_roomData")) {
                if (roomBo.getData() != null) {
                    // A first-page result replaces everything. roomList keeps its own copy of page
                    // one so later pages can be appended to it and handed back to roomBo.
                    roomBo.getData().clear();
                }
                emptyView.setVisibility(View.GONE);
                totalCount = RoomDataManager.getInstance().getSearchRoomData().getCount();
                roomBo.setData(RoomDataManager.getInstance().getSearchRoomData().getData());
                roomBo.setPagination(RoomDataManager.getInstance().getSearchRoomData().getPagination());
                if (roomList != null) {
                    roomList.clear();
                }
                if (roomBo.getData() != null) {
                    roomList.addAll(roomBo.getData());
                }
                headerAdapter.notifyDataSetChanged();
                refreshLayout.refreshComplete();
                refreshLayout.setLoadMoreEnable(true);
                // Load-more is enabled only here, after pagination exists for computePageCount,
                // and the page counter is reset to 1.
                pageNumber = 1;
            }
            if (args[0].equals("type_more_roomData")) {
                // Appends the new page to roomList and points roomBo at that combined list.
                pageRooms = RoomDataManager.getInstance().getSearchRoomData().getData();
                totalCount = RoomDataManager.getInstance().getSearchRoomData().getCount();
                roomList.addAll(pageRooms);
                roomBo.setData(roomList);
                headerAdapter.notifyDataSetChanged();
                refreshLayout.refreshComplete();
                refreshLayout.loadMoreComplete(true);
            }
        }
        if (eventId.equals("type_roomData_failure")) {
            // "401" clears the stored token, opens the login screen and finishes this activity.
            if (args[0].equals("401")) {
                PreferenceStore preferenceStore = new PreferenceStore(this, "category_token");
                preferenceStore.putString("string_token", "");
                startActivity(new Intent(AddHouseResource.this, LoginActivity.class));
                finish();
                Toast.makeText(AddHouseResource.this, "登录超时,请重新登录", Toast.LENGTH_LONG).show();
            } else {
                // Other failures stop the spinner and disable load-more. The message is shown
                // unless it is the literal "null", and the empty view appears only when nothing
                // has loaded yet.
                refreshLayout.refreshComplete();
                refreshLayout.setLoadMoreEnable(false);
                if (!args[0].equals("null")) {
                    Toast.makeText(AddHouseResource.this, args[0], Toast.LENGTH_LONG).show();
                }
                if (roomBo.getData() == null) {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        }
        if (eventId.equals("type_is_connected_succeed")) {
            // When connectivity returns, a refresh starts after 100 ms.
            refreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.autoRefresh();
                }
            }, 100);
        }
        if (eventId.equals("type_is_connected_failure")) {
            Toast.makeText(AddHouseResource.this, args[0], Toast.LENGTH_LONG).show();
        }
    }
}
