/*
 * Shows a pull-to-refresh, paged list of rooms that can be filtered by district, area and rent
 * through three menus under an ExpandTabView. Picking a preset, or confirming a custom range in
 * the bottom popup, goes through updateTabText. That method relabels the tab, stores the bounds in
 * areaMin/areaMax/rentMin/rentMax and calls autoRefresh. The refresh handler resets pageNo and
 * calls requestRooms, which builds the query map for RoomDataManager. Results come back
 * asynchronously in onEvent, because the fragment is registered under TAG in ListenerRegistry from
 * onCreate to onDestroy; load-more follows the same path but appends rows instead of replacing
 * them.
 */
package isz.io.horse.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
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
import isz.io.horse.activity.LoginActivity;
import isz.io.horse.adapter.RvAdapter;
import isz.io.horse.data.EventListener;
import isz.io.horse.data.FilterMenuManager;
import isz.io.horse.data.ListenerRegistry;
import isz.io.horse.data.RoomDataManager;
import isz.io.horse.models.Room;
import isz.io.horse.models.bo.RoomBO;
import isz.io.horse.util.PreferenceStore;
import isz.io.horse.view.ExpandTabView;
import isz.io.horse.view.ViewDistanceMenu;
import isz.io.horse.view.ViewMultilevelMenu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements OnClickListener for the custom-range popup's two buttons, and EventListener so that
 * room-load results reach onEvent.
 */
public class HouseResourceFragment extends Fragment implements View.OnClickListener, EventListener {

    private RecyclerView recyclerView;
    private ExpandTabView expandTabView;
    private TextView emptyView;

    private ViewMultilevelMenu multilevelMenu;
    private ViewDistanceMenu areaMenu;
    private ViewDistanceMenu rentMenu;
    private RvAdapter roomAdapter;
    private PtrClassicFrameLayout ptrFrame;
    private RecyclerAdapterWithHF headerFooterAdapter;
    private View popupContentView;
    private PopupWindow popupWindow;
    private EditText minPriceEdit;
    private EditText maxPriceEdit;
    private Button confirmButton;
    private TextView closeButton;
    /**
     * Records which menu (area or rent) opened the custom popup; onClick passes it to
     * updateTabText and restoreMenuSelection reads it on dismiss.
     */
    private View pendingMenuView;
    private InputMethodManager inputMethodManager;
    private String districtTabText;
    private String areaTabText;
    private String rentTabText;
    private ArrayList<String> tabTitles;
    /**
     * Total record count from the latest response; getPageCount divides it by the pagination limit
     * to decide whether load-more may continue.
     */
    private int totalCount;
    /**
     * Holds the last item picked in each menu; picking the same item again only closes the popup
     * and does not reload. The values start as placeholder strings, and onClick resets them to
     * those strings after a custom range so that the next preset pick counts as a change.
     */
    private String lastDistrict;
    private String lastArea;
    private String lastRent;
    private String selectedDistrictName;

    private View rootView;
    private final String TAG = "HouseResourceFragment";
    private ArrayList<View> menuViews = new ArrayList<>();
    private ArrayList<View> spareViews = new ArrayList<>();
    /**
     * Rooms collected across all loaded pages; a refresh reloads it from page 1 and each load-more
     * appends to it before it is set back into roomBO.
     */
    private List<Room> roomList = new ArrayList<>();
    /**
     * Range bounds sent as "areas" and "leases"; a min of 0 with a null max means no filter, and a
     * null max alone means the range has no upper bound.
     */
    private Integer areaMin;
    private Integer areaMax;
    private Integer rentMin;
    private Integer rentMax;
    private Integer pageNo ;
    private Integer pageSize;
    /**
     * While this holds its default id, requestRooms sends no district or block key.
     */
    private String districtId;

    /**
     * Label of the applied area or rent item; restoreMenuSelection selects it again in the menu
     * when the popup closes.
     */
    private String areaSelection;
    private String rentSelection;
    /**
     * Shared with RvAdapter, so onEvent changes the visible rows by updating this object and then
     * notifying the wrapping adapter.
     */
    private RoomBO roomBO = new RoomBO();
    private List<Room> newRooms = new ArrayList<>();

    /**
     * Defaults to page 1, 30 rows per page, no area or rent bounds and the default district.
     */
    public HouseResourceFragment() {
        lastDistrict = "oldDistrict";
        lastArea = "oldArea";
        lastRent = "oldRent";
        areaMin = 0;
        areaMax = null;
        rentMin = 0;
        rentMax = null;
        pageNo = 1;
        pageSize = 30;
        districtId = "440300";
        areaSelection = null;
        rentSelection = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers under TAG so RoomDataManager results addressed to this tag reach onEvent;
        // onDestroy unregisters with the same tag.
        ListenerRegistry.getInstance().register(TAG, this);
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
        ListenerRegistry.getInstance().unregister(TAG, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.house_resource_fragment_layout, container, false);
        // The order matters: initViews creates the menus that initTabs puts into menuViews and
        // that initListeners attaches to, and initPopup creates the fields used later by onClick.
        initViews();
        initTabs();
        initListeners();
        initPopup();
        return rootView;
    }

    private void initViews() {
        expandTabView = (ExpandTabView) rootView.findViewById(R.id.hr_expandtab_view);
        emptyView = (TextView) rootView.findViewById(R.id.tv_hr_no_data);

        multilevelMenu = new ViewMultilevelMenu(getActivity(), "two");
        areaMenu = new ViewDistanceMenu(getActivity());
        rentMenu = new ViewDistanceMenu(getActivity());

        multilevelMenu.setBackgroundResource(R.drawable.soft_left);
        areaMenu.setBackgroundResource(R.drawable.soft_middle);
        rentMenu.setBackgroundResource(R.drawable.soft_right);

        // Both menus take their items from the same menu model built by FilterMenuManager, area
        // from getArea and rent from getRent.
        areaMenu.setItems(FilterMenuManager.getInstance().buildMenu().getArea(), getActivity());
        rentMenu.setItems(FilterMenuManager.getInstance().buildMenu().getRent(), getActivity());

        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_hr_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        roomAdapter = new RvAdapter(getActivity(),roomBO);
        // The header/footer wrapper is what the RecyclerView holds, so data changes are signalled
        // on headerFooterAdapter rather than on roomAdapter.
        headerFooterAdapter = new RecyclerAdapterWithHF(roomAdapter);
        recyclerView.setAdapter(headerFooterAdapter);

        ptrFrame = (PtrClassicFrameLayout) rootView.findViewById(R.id.rotate_header_list_view_frame);

        ptrFrame.setLastUpdateTimeRelateObject(this);
        ptrFrame.setResistance(1.7f);
        ptrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        ptrFrame.setDurationToClose(200);
        ptrFrame.setDurationToCloseHeader(1000);
        ptrFrame.setPullToRefresh(false);
        ptrFrame.setKeepHeaderWhenRefresh(true);

        // Posting the call queues it on the view's message loop instead of running it inside
        // onCreateView; it then enters onRefreshBegin and loads the first page.
        ptrFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrFrame.autoRefresh();
            }
        }, 0);

        ptrFrame.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                pageNo = 1;
                requestRooms("type_new_roomData");
            }
        });

        ptrFrame.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // pageNo is raised before the check. With totalCount 65 and a limit of 30 there
                // are 3 pages: from page 3 the next attempt gives 4 > 3, so a toast is shown and
                // pageNo drops back to 3.
                pageNo = pageNo + 1;
                if (pageNo <= getPageCount()) {
                    requestRooms("type_more_roomData");
                } else {
                    ptrFrame.refreshComplete();
                    ptrFrame.loadMoreComplete(true);
                    Toast.makeText(getActivity(), "没有更多数据了", Toast.LENGTH_LONG).show();
                    // no further page, so the counter goes back
                    pageNo = pageNo - 1;
                }
            }
        });

    }

    /**
     * Ceiling division that uses the limit from the last response's pagination rather than
     * pageSize: 60 rows at 30 give 2 pages and 61 rows give 3.
     */
    private int getPageCount() {
        int limit = roomBO.getPagination().getLimit();
        if (totalCount % limit == 0)
            return totalCount / limit;
        else
            return totalCount / limit + 1;
    }

    /**
     * The insertion order fixes the tab indexes (0 district, 1 area, 2 rent); indexOfMenu and the
     * getButtonText(0..2) reads in updateTabText depend on these positions.
     */
    private void initTabs() {
        menuViews.add(multilevelMenu);
        menuViews.add(areaMenu);
        menuViews.add(rentMenu);
        tabTitles = new ArrayList<>();
        tabTitles.add("深圳");
        tabTitles.add("面积");
        tabTitles.add("租金");
        expandTabView.setItems(tabTitles, menuViews, null);
        expandTabView.setButtonText(tabTitles.get(0), 0);
        expandTabView.setButtonText(tabTitles.get(1), 1);
        expandTabView.setButtonText(tabTitles.get(2), 2);
    }

    private void initListeners() {

        multilevelMenu.setOnSelectListener(new ViewMultilevelMenu.OnMultilevelSelectListener() {
            @Override
            public void onSelect(String districtParentName, String districtName, String id) {
                Analytics.onEvent(getActivity(), "hr_filtrate_district");
                districtId = id;
                selectedDistrictName = districtName;
                if (lastDistrict.equals(districtName)) {
                    expandTabView.closePopup();
                } else {
                    updateTabText(multilevelMenu, districtParentName, districtName, null, null);
                    lastDistrict = districtName;
                }

            }
        });

        areaMenu.setOnSelectListener(new ViewDistanceMenu.OnDistanceSelectListener() {

            @Override
            public void onSelect(String value, String item, Integer min, Integer max) {
                Analytics.onEvent(getActivity(), "hr_filtrate_area");
                // The custom item skips the same-as-last check, because each pick must open the
                // popup for new numbers.
                if (item.equals("自定义")) {
                    selectMenuItem(areaMenu, item, min, max);
                } else {
                    if (lastArea.equals(item)) {
                        expandTabView.closePopup();
                    } else {
                        selectMenuItem(areaMenu, item, min, max);
                        lastArea = item;
                    }
                }
            }
        });

        rentMenu.setOnSelectListener(new ViewDistanceMenu.OnDistanceSelectListener() {
            @Override
            public void onSelect(String value, String item, Integer min, Integer max) {
                Analytics.onEvent(getActivity(), "hr_filtrate_rent");
                if (item.equals("自定义")) {
                    selectMenuItem(rentMenu, item, min, max);
                } else {
                    if (lastRent.equals(item)) {
                        expandTabView.closePopup();
                    } else {
                        selectMenuItem(rentMenu, item, min, max);
                        lastRent = item;
                    }
                }
            }
        });

    }

    /**
     * For the custom item the filter is not applied here: the menu is recorded and the popup
     * opens, and updateTabText runs only when onClick accepts the entered range.
     */
    private void selectMenuItem(View menuView, String itemText, Integer min, Integer max) {
        if (itemText.equals("自定义")) {
            pendingMenuView = menuView;
            showPopup();
        } else {
            updateTabText(menuView, null, itemText, min, max);
        }
    }

    /**
     * Closes the menu, relabels the tab unless it already shows itemText, stores the bounds for
     * the area or rent menu and reloads. For example, a custom area with min 100 and max 0 gives
     * the label "面积 \n100 ㎡以上", sets areaMin 100 and areaMax null, and requestRooms then sends
     * "areas"="100,".
     */
    private void updateTabText(View menuView, String parentText, String itemText, Integer min, Integer max) {

        if (menuView == areaMenu) {
            areaSelection = itemText;
        }
        if (menuView == rentMenu) {
            rentSelection = itemText;
        }
        expandTabView.closePopup();
        int index = indexOfMenu(menuView);
        // indexOfMenu returns -1 for a view that is not in menuViews; in that case the label is
        // left unchanged but the bounds and the refresh still run.
        if (index >= 0) {
            if (!expandTabView.getButtonText(index).equals(itemText)) {
                if (itemText.equals("自定义")) {
                    if ((max == 0) && (menuView == areaMenu)) {
                        expandTabView.setButtonText("面积 \n" + min + " ㎡以上", index);
                    } else if ((max == 0) && (menuView == rentMenu)) {
                        expandTabView.setButtonText("租金 \n" + min + " 元/㎡以上", index);
                    } else if (menuView == areaMenu) {
                        expandTabView.setButtonText("面积\n" + min + "~" + max + "㎡", index);
                    } else {
                        expandTabView.setButtonText("租金\n" + min + "~" + max + "元/㎡", index);
                    }
                } else if (itemText.equals("不限")) {
                    if (menuView == areaMenu) {
                        expandTabView.setButtonText("面积", index);
                    } else if (menuView == rentMenu) {
                        expandTabView.setButtonText("租金", index);
                    }else {
                        expandTabView.setButtonText(parentText + "\n" + itemText, index);
                    }
                } else {
                    if (menuView == areaMenu) {
                        expandTabView.setButtonText("面积 \n" + itemText, index);
                    } else if (menuView == rentMenu) {
                        expandTabView.setButtonText("租金 \n" + itemText, index);
                    } else {
                        expandTabView.setButtonText(parentText + "\n" + itemText, index);
                    }
                }
            }
        }

        // All three labels are read back after the change, not only the one that was edited.
        districtTabText = expandTabView.getButtonText(0);
        areaTabText = expandTabView.getButtonText(1);
        rentTabText = expandTabView.getButtonText(2);

        // District picks pass null bounds, so min becomes 0 here, but only the area or rent branch
        // below stores the bounds.
        if (min == null) {
            min = 0;
        }
        if (menuView == areaMenu) {
            areaMin = min;
            // A max of 0 (an open custom range) or null becomes null, which means no upper bound:
            // min 20 with max 0 gives areaMin 20 and areaMax null.
            areaMax = max != null && max == 0 ? null : max;
        }

        if (menuView == rentMenu) {
            rentMin = min;
            rentMax = max != null && max == 0 ? null : max;
        }

        // a tab still showing its plain title means no filter
        if (areaTabText.equals(tabTitles.get(1))) {
            areaTabText = "不限";
        }
        if (rentTabText.equals(tabTitles.get(2))) {
            rentTabText = "不限";
        }
        // autoRefresh goes through onRefreshBegin, so any filter change restarts at page 1.
        ptrFrame.autoRefresh();
    }

    /**
     * Builds the query. page and limit are always sent; each range is sent as "min,max", or as
     * "min," when there is no upper bound, and is left out when min is 0 and max is null. For
     * example, area 50..100 gives "areas"="50,100". onEvent expects eventTag back in msg[0].
     */
    private void requestRooms(String eventTag) {
        Map<String, Object> map = new HashMap<>();
        if (!districtId.equals("440300")) {
            if (selectedDistrictName.contains("全部")) {
                map.put("district_id", districtId);
            } else {
                map.put("block_id", districtId);
            }

        }
        map.put("page", pageNo);
        map.put("limit", pageSize);
        if (areaMin != 0 || areaMax != null) {
            if (areaMax != null) {
                map.put("areas", areaMin + "," + areaMax);
            } else {
                map.put("areas", areaMin + ",");
            }
        }
        if (rentMin != 0 || rentMax != null) {
            if (rentMax != null) {
                map.put("leases", rentMin + "," + rentMax);
            } else {
                map.put("leases", rentMin + ",");
            }
        }

        RoomDataManager.getInstance().loadRoomList(map, TAG, eventTag, getActivity());
    }

    /**
     * Matches by reference, so only the three menu instances added in initTabs are found.
     */
    private int indexOfMenu(View menu) {
        for (int i = 0; i < menuViews.size(); i++) {
            if (menuViews.get(i) == menu) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onClick(View v) {
        Integer minPrice;
        Integer maxPrice;

        // Handles the popup's confirm and close buttons only; other view ids do nothing.
        switch (v.getId()) {
            case R.id.user_defined_ok:
                String minPriceText = minPriceEdit.getText().toString().trim();
                String maxPriceText = maxPriceEdit.getText().toString().trim();

                // An empty field counts as 0, so an empty max together with a non-zero min gives
                // an open upper bound.
                minPrice = minPriceText.equals("") ? 0 : Integer.parseInt(minPriceText);
                maxPrice = maxPriceText.equals("") ? 0 : Integer.parseInt(maxPriceText);

                // When both values are 0, no range has been given. When only one is 0, an open
                // bound is accepted: min 0 with max 80 gives "0,80", and min 100 with max 0 gives
                // the open form "100,".
                if (minPrice == 0 && maxPrice == 0) {
                    Toast.makeText(getActivity(), "请输入查询范围", Toast.LENGTH_LONG).show();
                } else if (minPrice == 0 || maxPrice == 0) {
                    // The selection and last-pick fields of both menus are reset, not only those
                    // of pendingMenuView, so any later preset pick in either menu counts as a
                    // change.
                    areaSelection = "自定义";
                    rentSelection = "自定义";
                    lastArea = "oldArea";
                    lastRent = "oldRent";
                    popupWindow.dismiss();
                    updateTabText(pendingMenuView, null, "自定义", minPrice, maxPrice);

                } else if (minPrice < maxPrice) {
                    areaSelection = "自定义";
                    rentSelection = "自定义";
                    lastArea = "oldArea";
                    lastRent = "oldRent";
                    popupWindow.dismiss();
                    updateTabText(pendingMenuView, null, "自定义", minPrice, maxPrice);
                } else {
                    Toast.makeText(getActivity(), "输入筛选条件有误", Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.btn_close:
                // Clearing the inputs means the next custom entry starts empty; dismiss then runs
                // restoreMenuSelection, which selects the previously applied item again.
                minPriceEdit.setText(null);
                maxPriceEdit.setText(null);
                popupWindow.dismiss();
                break;
        }
    }

    /**
     * Runs on every dismiss. After a cancel, areaSelection or rentSelection still holds the
     * earlier item, so the menu highlight goes back to the filter that is actually applied; after
     * a confirm both hold "自定义".
     */
    private void restoreMenuSelection() {

        if (pendingMenuView == areaMenu) {
            areaMenu.selectByValue(areaSelection);
        }
        if (pendingMenuView == rentMenu) {
            rentMenu.selectByValue(rentSelection);
        }
    }

    private void initPopup() {
        popupContentView = LayoutInflater.from(getActivity()).inflate(R.layout.user_defined_input, null);
        // Measuring with UNSPECIFIED specs gives the content view its natural size before the
        // popup is shown.
        popupContentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        popupWindow = new PopupWindow(popupContentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background is set together with outside touch, so a touch outside the window dismisses
        // the popup and triggers its dismiss listener.
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.white));
        popupWindow.setOutsideTouchable(true);

        minPriceEdit = (EditText) popupContentView.findViewById(R.id.edit_min);
        maxPriceEdit = (EditText) popupContentView.findViewById(R.id.edit_max);
        confirmButton = (Button) popupContentView.findViewById(R.id.user_defined_ok);
        closeButton = (TextView) popupContentView.findViewById(R.id.btn_close);
        confirmButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    /**
     * Shows the popup at the bottom of the fragment's root view and forces the keyboard open for
     * the min field. The dismiss listener toggles the keyboard again so it closes, then restores
     * the menu selection. The listener is set again on every show.
     */
    public void showPopup() {

        minPriceEdit.setFocusable(true);
        minPriceEdit.requestFocus();

        popupWindow.setFocusable(true);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                restoreMenuSelection();
                inputMethodManager.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
            }
        });
    }

    @Override
    public void onEvent(String eventTag, String[] msg) {

        // For a successful load, msg[0] carries the tag that requestRooms sent:
        // "type_new_roomData" replaces the list and "type_more_roomData" appends the next page.
        if (eventTag.equals("type_roomData_succeed")) {
            if (msg[0].equals("type_new_roomData")) {
                emptyView.setVisibility(View.GONE);
                if (RoomDataManager.getInstance().getSearchRoomData() != null) {
                roomBO.setData(RoomDataManager.getInstance().getSearchRoomData().getData());
                roomBO.setPagination(RoomDataManager.getInstance().getSearchRoomData().getPagination());
                }
                // totalCount is reset from each response, so getPageCount follows the current
                // filter.
                totalCount = RoomDataManager.getInstance().getSearchRoomData().getCount();

                headerFooterAdapter.notifyDataSetChanged();
                ptrFrame.refreshComplete();
                ptrFrame.setLoadMoreEnable(true);
                // A first-page result always leaves pageNo at 1, so the next load-more asks for
                // page 2.
                pageNo =1;

                if (roomBO.getData() == null) {
                    emptyView.setVisibility(View.VISIBLE);

                } else {

                    // roomList is rebuilt from the first page only, so later load-more pages
                    // append after these rows.
                    if (roomList != null) {
                        roomList.clear();
                    }
                    roomList.addAll(roomBO.getData());
                }
            }

            if (msg[0].equals("type_more_roomData")) {

                totalCount = RoomDataManager.getInstance().getSearchRoomData().getCount();
                // The new page is appended to roomList, which then replaces roomBO's data, so the
                // adapter shows every page loaded so far.
                newRooms = RoomDataManager.getInstance().getSearchRoomData().getData();
                roomList.addAll(newRooms);
                roomBO.setData(roomList);

                headerFooterAdapter.notifyDataSetChanged();
                ptrFrame.refreshComplete();
                ptrFrame.loadMoreComplete(true);

            }
        }

        if (eventTag.equals("type_roomData_failure")) {
            // A "401" code clears the stored token, opens LoginActivity and finishes the host
            // activity.
            if (msg[0] != null && msg[0].equals("401")) {
                PreferenceStore tokenStore = new PreferenceStore(getActivity(), "category_token");
                tokenStore.putString("string_token", "");
                startActivity(new Intent(getActivity(), LoginActivity.class));
                getActivity().finish();
                Toast.makeText(getActivity(), "登录超时,请重新登录", Toast.LENGTH_LONG).show();
            } else {
                // Other failures stop the refresh indicator and turn off load-more; the empty view
                // is shown only when no rows have ever been loaded.
                ptrFrame.refreshComplete();
                ptrFrame.setLoadMoreEnable(false);
                if (roomBO.getData() == null) {
                    emptyView.setVisibility(View.VISIBLE);

                }
            }
        }
    }
}
