/*
 * Lists the rooms of one building, whose id and name arrive in the Intent, in a pull-to-refresh
 * RecyclerView that also loads more pages, filtered by area and rent. Two ViewDistanceMenu
 * drop-downs sit in an ExpandTabView. Picking a preset, or confirming a range in the custom popup,
 * goes through updateMenuTab. That method relabels the tab, stores the bounds in areaMin/areaMax
 * or rentMin/rentMax and calls autoRefresh. The refresh handler resets pageNo and calls loadRooms,
 * and the results come back asynchronously through onEvent, which replaces or appends to rooms and
 * updates the empty view and the load-more state.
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
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.PtrHandler;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.analytics.agent.Analytics;

import isz.io.horse.R;
import isz.io.horse.adapter.HR_Adapter;
import isz.io.horse.data.EventListener;
import isz.io.horse.data.FilterMenuManager;
import isz.io.horse.data.ListenerRegistry;
import isz.io.horse.data.RoomDataManager;
import isz.io.horse.util.PreferenceStore;
import isz.io.horse.models.Room;
import isz.io.horse.models.bo.RoomBO;
import isz.io.horse.view.ExpandTabView;
import isz.io.horse.view.ViewDistanceMenu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HR_ListActivity extends AppCompatActivity implements View.OnClickListener,EventListener {

    private final String TAG = HR_ListActivity.class.getSimpleName();

    private HR_Adapter adapter;

    private TextView btnClose;
    private Button btnOk;
    private EditText etMin;
    private EditText etMax;
    private PopupWindow popupWindow;
    private View popupContent;
    private InputMethodManager inputManager;
    private ExpandTabView expandTabView;
    /**
     * Holds areaMenu at index 0 and rentMenu at index 1; tabTitles and the getButtonText(0) and
     * getButtonText(1) reads in updateMenuTab depend on this order.
     */
    private ArrayList<View> tabViews = new ArrayList<>();

    //选中的，未确定的值
    private String selectedArea;
    private String selectedRent;

    //未点击确定前，之前选中的值
    private String defaultDistrict = "oldDistrict";
    /**
     * The menu listeners skip a reload when the picked item equals these; the placeholder starting
     * values keep the first comparison off null.
     */
    private String lastArea = "oldArea";
    private String lastRent = "oldRent";

    //上个Activity传过来的数据
    private Intent intent;
    private String tag;
    private String housesName;
    private String showButton;
    private String housesId;

    //请求的参数
    private Integer areaMin = 0;
    /**
     * A minimum of 0 with a null maximum means no filter, and loadRooms then sends no areas or
     * leases parameter; a null maximum with a nonzero minimum means no upper bound.
     */
    private Integer areaMax;
    private Integer rentMin = 0;
    private Integer rentMax;

    private ArrayList<String> tabTitles;

    private String areaText;

    private String rentText;

    /**
     * pageNo is the page loadRooms asks for, and load-more advances it before checking. pageSize
     * is sent as limit, while pageCount uses the limit returned in the response's pagination.
     */
    private Integer pageNo = 1;
    private Integer pageSize = 30;

    private ViewDistanceMenu areaMenu;
    private ViewDistanceMenu rentMenu;
    private TextView emptyView;
    private View pendingMenuView;


    /**
     * roomBo is handed to HR_Adapter at construction, and onEvent swaps its data and pagination;
     * rooms accumulates the pages for load-more.
     */
    private RoomBO roomBo = new RoomBO();
    private List<Room> newRooms = new ArrayList<>();
    private List<Room> rooms = new ArrayList<>();
    private RecyclerAdapterWithHF wrapAdapter;
    private RecyclerView recyclerView;
    private PtrClassicFrameLayout refreshLayout;
    /**
     * Total count reported by the last response; pageCount divides it by the page limit.
     */
    private int roomCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hr_list_layout);

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Registered under this name so RoomDataManager results and errors reach onEvent;
        // loadRooms passes the same name.
        ListenerRegistry.getInstance().register("HR_ListActivity",this);

        intent = this.getIntent();
        tag = intent.getStringExtra("tag");
        housesName = intent.getStringExtra("houses_name");
        housesId = intent.getStringExtra("houses_id");
        showButton = intent.getStringExtra("showButton");


        //本类公寓名称
        setTitle(housesName);
        // initViews must run first, because initTabs and initMenuListeners use the areaMenu and
        // rentMenu it creates.
        initViews();
        initTabs();

        initMenuListeners();
        initPopup();

    }

    @Override
    public void onResume() {//统计时长
        super.onResume();
        Analytics.onPageStart(TAG);
        Analytics.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        Analytics.onPageEnd(TAG);
        Analytics.onPause(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //点击了ActionBar上的返回箭头
        if (item.getItemId() == android.R.id.home) {
            this.finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void initViews() {
        emptyView = (TextView) findViewById(R.id.tv_rooms_no_data);

        expandTabView = (ExpandTabView) findViewById(R.id.expandtab_hr_view);

        areaMenu = new ViewDistanceMenu(this);
        rentMenu = new ViewDistanceMenu(this);

        areaMenu.setBackgroundResource(R.drawable.soft_left);
        rentMenu.setBackgroundResource(R.drawable.soft_right);

        areaMenu.setItems(FilterMenuManager.getInstance().buildMenu().getArea(), this);
        rentMenu.setItems(FilterMenuManager.getInstance().buildMenu().getRent(), this);

        recyclerView = (RecyclerView) findViewById(R.id.hr_list_rv_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter is handed roomBo; onEvent changes roomBo's data and then notifies
        // wrapAdapter, the header/footer wrapper the RecyclerView actually uses.
        adapter = new HR_Adapter(HR_ListActivity.this,roomBo,showButton);
        wrapAdapter = new RecyclerAdapterWithHF(adapter);
        recyclerView.setAdapter(wrapAdapter);

        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.hr_list_view);
        refreshLayout.setLastUpdateTimeRelateObject(this);
        refreshLayout.setResistance(1.7f);
        refreshLayout.setRatioOfHeaderHeightToRefresh(1.2f);
        refreshLayout.setDurationToClose(200);
        refreshLayout.setDurationToCloseHeader(1000);
        refreshLayout.setPullToRefresh(false);
        refreshLayout.setKeepHeaderWhenRefresh(true);
        // Even with no delay, posting autoRefresh runs it after onCreate returns, so the first
        // load starts once tabs, listeners and the popup exist; it goes through onRefreshBegin
        // like a user pull.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.autoRefresh();
            }
        }, 0);
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A refresh always restarts at page 1 and asks for type_new_roomData, which
                // onEvent treats as replacing the list.
                pageNo = 1;
                loadRooms("type_new_roomData");
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Example: roomCount 65 and limit 30 give pageCount 3. From pageNo 3 this makes 4,
                // so the else branch ends the spinner, shows the no-more-data toast and steps
                // pageNo back to 3.
                pageNo++;
                if (pageNo <= pageCount()){
                    loadRooms("type_more_roomData");
                }else{
                    refreshLayout.refreshComplete();
                    refreshLayout.loadMoreComplete(true);
                    Toast.makeText(HR_ListActivity.this,"没有更多数据了",Toast.LENGTH_LONG).show();
                    pageNo--;
                }

            }
        });

    }
    /**
     * Page count as the ceiling of roomCount over the limit in roomBo's pagination: 60/30 gives 2,
     * and 65/30 gives 2 + 1 = 3. It reads pagination that only a successful first load sets.
     */
    private int pageCount(){
        int limit = roomBo.getPagination().getLimit();
        if (roomCount % limit == 0){
            return roomCount/limit;
        }else{
            return roomCount/limit + 1;
        }
    }

    /**
     * Titles 0 and 1 must match the order of tabViews; updateMenuTab compares a tab's text with
     * these titles to spot an unfiltered tab.
     */
    private void initTabs() {

        tabViews.add(areaMenu);
        tabViews.add(rentMenu);

        tabTitles = new ArrayList<>();
        tabTitles.add("面积：不限");
        tabTitles.add("租金：不限");

        //关联tab和popview
        expandTabView.setItems(tabTitles, tabViews, null);

        expandTabView.setButtonText(tabTitles.get(0), 0);
        expandTabView.setButtonText(tabTitles.get(1), 1);
    }

    private void initMenuListeners() {
        areaMenu.setOnSelectListener(new ViewDistanceMenu.OnDistanceSelectListener() {
            @Override
            public void onSelect(String value, String item, Integer minValue, Integer maxValue) {
                // A custom pick always opens the range popup, even if custom was the last pick; a
                // preset equal to lastArea only closes the drop-down without reloading.
                if (item.equals("自定义")) {
                    onMenuSelected(areaMenu, item, minValue, maxValue);
                    return;
                }

                if (lastArea.equals(item)) {
                    expandTabView.closePopup();
                    return;
                } else {
                    onMenuSelected(areaMenu, item, minValue,maxValue);
                    // Recorded after the tab is updated, so the next identical pick is skipped.
                    lastArea = item;
                }

            }
        });

        // Same rules as the area listener, tracked in lastRent.
        rentMenu.setOnSelectListener(new ViewDistanceMenu.OnDistanceSelectListener() {
            @Override
            public void onSelect(String value, String item, Integer minValue, Integer maxValue) {
                if (item.equals("自定义")) {
                    onMenuSelected(rentMenu, item, minValue, maxValue);
                    return;
                }
                if (lastRent.equals(item)) {
                    expandTabView.closePopup();
                    return;
                } else {
                    onMenuSelected(rentMenu, item, minValue, maxValue);
                    lastRent = item;
                }
            }
        });

    }

    /**
     * A custom pick records which menu opened the popup in pendingMenuView, so the OK button later
     * applies the range to area or rent; presets apply at once.
     */
    private void onMenuSelected(View menuView, String item, Integer minValue, Integer maxValue) {
        if (item.equals("自定义")) {
            pendingMenuView = menuView;
            showPopup();
        } else {
            updateMenuTab(menuView, item, minValue, maxValue);
        }
    }

    /**
     * Applies a pick to one filter. It records the pick as the confirmed selection, closes the
     * drop-down, relabels the tab, stores the bounds, and then calls autoRefresh to reload from
     * page 1.
     */
    private void updateMenuTab(View menuView, String item, Integer minValue, Integer maxValue) {
       if (menuView == areaMenu){
            selectedArea = item;
        }
        if (menuView == rentMenu){
            selectedRent = item;
        }
        expandTabView.closePopup();
        int index = indexOfTab(menuView);
        if (index >= 0) {//没找到的index是-1
            if (!expandTabView.getButtonText(index).equals(item)) {
                if (item.equals("自定义")) {
                    // A custom max of 0 means no upper bound: min 50 with max 0 gives "面积：50 ㎡以上",
                    // and min 50 with max 120 gives "面积：50 ~ 120 ㎡".
                    if (maxValue == 0 && menuView == areaMenu) {
                        expandTabView.setButtonText("面积：" + minValue + " ㎡以上", index);
                    }else if (maxValue == 0 && menuView == rentMenu){
                        expandTabView.setButtonText("租金：" + minValue + " 元/㎡以上", index);
                    } else if (menuView == areaMenu){
                        expandTabView.setButtonText("面积：" + minValue + " ~ " + maxValue + " ㎡", index);
                    }else{
                        expandTabView.setButtonText("租金：" + minValue + " ~ " + maxValue + " 元/㎡", index);
                    }

                } else {
                    if (menuView == areaMenu){
                        expandTabView.setButtonText("面积：" + item, index);
                    }else{
                        expandTabView.setButtonText("租金：" + item, index);
                    }
                }
            }
        }

        // The labels are read back from the tabs; a tab still showing its default title is turned
        // into 不限 below.
        areaText = expandTabView.getButtonText(0);
        rentText = expandTabView.getButtonText(1);

        // Only the minimum defaults to 0; a null or 0 max becomes null, and loadRooms reads that
        // as having no upper bound.
        minValue = (minValue == null) ? 0 : minValue;
        if (menuView == areaMenu){
            areaMin = minValue;
            areaMax = maxValue != null && maxValue == 0 ? null : maxValue;
        }
        if (menuView == rentMenu){

            rentMin = minValue;
            rentMax = maxValue != null && maxValue == 0 ? null : maxValue;
        }


        if (areaText.equals(tabTitles.get(0))) {
            areaText = "不限";
        }
        if (rentText.equals(tabTitles.get(1))) {
            rentText = "不限";
        }

        // Reloads through onRefreshBegin, which resets pageNo to 1 and sends the new bounds.
        refreshLayout.autoRefresh();

    }

    /**
     * Matches by reference in tabViews and returns -1 when the view is neither menu.
     */
    private int indexOfTab(View view) {

        for (int i = 0; i < tabViews.size(); i++) {
            if (tabViews.get(i) == view) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Builds the custom-range popup once; the same etMin and etMax serve both area and rent.
     */
    private void initPopup() {

        popupContent = LayoutInflater.from(this).inflate(R.layout.user_defined_input, null);
        popupContent.measure(View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED));

        // A focusable popup, full width and as tall as its content; with a background set and
        // outside touch on, tapping outside dismisses it.
        popupWindow = new PopupWindow(popupContent,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.white));
        popupWindow.setOutsideTouchable(true);

        etMin = (EditText) popupContent.findViewById(R.id.edit_min);
        etMax = (EditText) popupContent.findViewById(R.id.edit_max);
        btnOk = (Button) popupContent.findViewById(R.id.user_defined_ok);
        btnClose = (TextView) popupContent.findViewById(R.id.btn_close);

        btnOk.setOnClickListener(this);
        btnClose.setOnClickListener(this);
    }

    /**
     * Focuses the min field, shows the popup at the bottom of the list and toggles the soft
     * keyboard. The dismiss listener is set again on each show and runs on every dismiss, whether
     * from OK, close or an outside tap.
     */
    public void showPopup() {
        etMin.setFocusable(true);
        etMin.requestFocus();
        popupWindow.setFocusable(true);
        popupWindow.setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        popupWindow.setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.showAtLocation((View) findViewById(R.id.hr_list_rv_list), Gravity.BOTTOM, 0, 0);
        inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                restoreMenuState();//关闭弹框后恢复菜单默认状态
                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
    }

    /**
     * Reselects the last confirmed item in the menu that opened the popup, so a cancelled custom
     * entry does not leave 自定义 highlighted.
     */
    private void restoreMenuState() {

        if (pendingMenuView == areaMenu) {
            areaMenu.selectByValue(selectedArea);
        }
        if (pendingMenuView == rentMenu) {
            rentMenu.selectByValue(selectedRent);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_close:
                // Clears both fields so the next opening starts empty.
                etMin.setText(null);
                etMax.setText(null);
                popupWindow.dismiss();
                break;

            case R.id.user_defined_ok:
                // Blank fields count as 0, and 0 means no bound on that side. Both 0 is rejected,
                // and when both are set min must be below max, so 50 and 50 is refused. One side
                // alone is accepted: min 50 with max blank means 50 and above, and max 500 with
                // min blank means 0 ~ 500.
                String min = etMin.getText().toString().trim();
                String max = etMax.getText().toString().trim();

                Integer minInt = min.equals("") ? 0 : Integer.parseInt(min);
                Integer maxInt = max.equals("") ? 0 : Integer.parseInt(max);

                if (minInt == 0 && maxInt == 0) {
                    Toast.makeText(HR_ListActivity.this, "请输入查询范围", Toast.LENGTH_LONG).show();
                } else if (minInt != 0 && maxInt != 0) {
                    if (minInt >= maxInt) {
                        Toast.makeText(HR_ListActivity.this, "输入筛选条件有误", Toast.LENGTH_LONG).show();
                    }else{
                        selectedArea = "自定义";
                        selectedRent = "自定义";
                        //重置上次选择，使再次选择菜单项时能生效
                        lastArea = "oldArea";
                        lastRent = "oldRent";
                        // The selection is set before dismissing, so restoreMenuState in the
                        // dismiss listener keeps 自定义 selected.
                        popupWindow.dismiss();
                        updateMenuTab(pendingMenuView, "自定义", minInt, maxInt);

                    }
                }else{
                    selectedArea = "自定义";
                    selectedRent = "自定义";
                    lastArea = "oldArea";
                    lastRent = "oldRent";
                    popupWindow.dismiss();
                    updateMenuTab(pendingMenuView, "自定义", minInt, maxInt);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds the query for the current page and filters. A range is sent as "min,max", or as
     * "min," when there is no maximum, so areaMin 50 with areaMax null gives areas=50,. The range
     * is left out when min is 0 and max is null, and loadType comes back in keys[0] of onEvent.
     */
    private void loadRooms(String loadType) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("page", pageNo);
        params.put("limit", pageSize);

        if (areaMin != 0 || areaMax != null ){
            if (areaMax != null){
                params.put("areas", areaMin + "," + areaMax);
            }else{
                params.put("areas", areaMin + "," );
            }
        }
        if (rentMin != 0 || rentMax != null ){
            if (rentMax != null){
                params.put("leases", rentMin + "," + rentMax);
            }else{
                params.put("leases", rentMin + "," );
            }
        }

        params.put("house_id",housesId);
        RoomDataManager.getInstance().loadRoomList(params, "HR_ListActivity", loadType, this);
    }

    /**
     * Back first closes an open filter drop-down and is consumed; only when none is open does it
     * reach default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isClosed = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            isClosed = expandTabView.closePopup();

        }
        return isClosed || super.onKeyDown(keyCode, event);
    }

    /**
     * On success keys[0] is the loadType given to loadRooms; on failure it is an error text, or
     * 401 when the login has expired.
     */
    @Override
    public void onEvent(String name, String[] keys) {
        if (name.equals("type_roomData_succeed")){
            if (keys[0].equals("type_new_roomData")){
                // New data: the previous list is cleared, then roomBo takes the fresh page, the
                // pagination and the total count.
                if (roomBo.getData()!=null){
                    roomBo.getData().clear();
                }
                roomBo.setData(RoomDataManager.getInstance().getHrListRoomData().getData());
                roomBo.setPagination(RoomDataManager.getInstance().getHrListRoomData().getPagination());
                roomCount = RoomDataManager.getInstance().getHrListRoomData().getCount();
                // No data shows the empty view and turns off load-more; otherwise rooms is
                // refilled from this page alone and pageNo is set back to 1.
                if (roomBo.getData() == null){
                    refreshLayout.refreshComplete();
                    refreshLayout.setLoadMoreEnable(false);
                    emptyView.setVisibility(View.VISIBLE);
                }else{
                    if (rooms!= null){
                        rooms.clear();
                    }
                    rooms.addAll(roomBo.getData());
                    emptyView.setVisibility(View.GONE);
                    refreshLayout.refreshComplete();
                    refreshLayout.setLoadMoreEnable(true);
                    pageNo = 1;
                }
                wrapAdapter.notifyDataSetChanged();
            }
            // More data appends the page to rooms, points roomBo at rooms and refreshes the list;
            // roomCount is updated so pageCount follows changes in the total.
            if (keys[0].equals("type_more_roomData")){
                roomCount = RoomDataManager.getInstance().getHrListRoomData().getCount();
                newRooms = RoomDataManager.getInstance().getHrListRoomData().getData();
                rooms.addAll(newRooms);
                roomBo.setData(rooms);
                wrapAdapter.notifyDataSetChanged();
                refreshLayout.refreshComplete();
                refreshLayout.loadMoreComplete(true);
            }
        }
        if (name.equals("type_roomData_failure")){
            // 401 clears the stored token, opens LoginActivity and finishes this screen.
            if (keys[0] != null && keys[0].equals("401")){
                PreferenceStore store = new PreferenceStore(this, "category_token");
                store.putString("string_token","");
                startActivity(new Intent(HR_ListActivity.this,LoginActivity.class));
                finish();
                Toast.makeText(HR_ListActivity.this, "登录超时,请重新登录", Toast.LENGTH_LONG).show();
            }else{
                // Other failures stop the spinner, disable load-more and show keys[0] as the
                // message; the empty view appears only if nothing was loaded before.
                refreshLayout.refreshComplete();
                refreshLayout.setLoadMoreEnable(false);
                if (keys[0] != null){
                    Toast.makeText(HR_ListActivity.this, keys[0], Toast.LENGTH_LONG).show();
                }
                if (roomBo.getData() == null){
                    wrapAdapter.notifyDataSetChanged();
                    emptyView.setVisibility(View.VISIBLE);
                }
            }

        }
    }
}
