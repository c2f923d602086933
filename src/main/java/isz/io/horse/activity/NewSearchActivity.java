/*
 * Lists housing estates in a pull-to-refresh list. Depending on the title passed in, tapping one
 * either returns it to the caller or opens its listing screen. Data lives in RoomDataManager: the
 * list starts from its cached houses data, and a refresh or a change in the search text asks it to
 * load houses. Results arrive back through onEvent, because the activity registers itself in
 * ListenerRegistry under its tag. onEvent copies the manager's data into housesBo, which the
 * adapter reads, then notifies the wrapper adapter and ends the refresh animation, while network
 * and load events toggle the two status views.
 */
package isz.io.horse.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.analytics.agent.Analytics;
import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.PtrHandler;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;

import isz.io.horse.R;
import isz.io.horse.adapter.SearchHousesAdapter;
import isz.io.horse.data.EventListener;
import isz.io.horse.data.ListenerRegistry;
import isz.io.horse.data.RoomDataManager;
import isz.io.horse.util.PreferenceStore;
import isz.io.horse.models.Room;
import isz.io.horse.models.bo.HousesBO;
import isz.io.horse.service.RetrofitService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewSearchActivity extends AppCompatActivity implements View.OnClickListener, EventListener {

    /**
     * Serves as both the analytics page name and the ListenerRegistry key, so events sent to this
     * key reach onEvent.
     */
    private final String tag = "NewSearchActivity";

    private ImageView clearButton;

    private TextView networkErrorView;
    private TextView noDataView;

    private EditText searchEdit;

    /**
     * Holds the launch intent until an item click replaces it with the outgoing intent.
     */
    private Intent intent;

    private PtrClassicFrameLayout refreshLayout;

    /**
     * The refresh always sends page 1 with a limit of 30, since nothing in this class changes
     * either value.
     */
    private Integer page = 1, pageSize = 30;

    private RecyclerView searchList;
    private SearchHousesAdapter housesAdapter;
    /**
     * Shared with SearchHousesAdapter; onEvent swaps its data and then notifies headerAdapter so
     * the rows redraw.
     */
    private HousesBO housesBo = new HousesBO();
    private List<Room> rooms = new ArrayList<>();

    /**
     * Wraps housesAdapter to add header and footer support; change notifications and item clicks
     * go through this wrapper rather than through the inner adapter.
     */
    private RecyclerAdapterWithHF headerAdapter;

    /**
     * Search parameters reused across keystrokes, so each text change overwrites the single q
     * entry.
     */
    private Map<String, Object> requestParams;

    private String title;
    private String showButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_search_layout);

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        intent = getIntent();
        // title must be present, because the item click handler calls equals on it and would throw
        // on null.
        title = intent.getStringExtra("title");
        showButton = intent.getStringExtra("showButton");
        setTitle(title);

        // Registering before initViews means events from the first automatic refresh already find
        // this listener.
        ListenerRegistry.getInstance().register(tag, this);

        initViews();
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
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);

    }

    private void initViews() {
        requestParams = new HashMap<>();

        searchEdit = (EditText) findViewById(R.id.edit_search);
        //添加监听事件，当输入框内文字变化时重新搜索并且显示删除图标。
        searchEdit.addTextChangedListener(searchWatcher);

        clearButton = (ImageView) findViewById(R.id.ivDeleteText);
        networkErrorView = (TextView) findViewById(R.id.tv_s_is_network);
        noDataView = (TextView) findViewById(R.id.tv_ns_no_data);

        clearButton.setOnClickListener(this);

        searchList = (RecyclerView) findViewById(R.id.search_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        searchList.setLayoutManager(linearLayoutManager);

        // Seeds the list from data already cached by RoomDataManager, so the screen can show
        // results before any network reply.
        if (RoomDataManager.getInstance().getHousesData() != null && RoomDataManager.getInstance().getHousesData().getData() != null)
            housesBo.setData(RoomDataManager.getInstance().getHousesData().getData());

        housesAdapter = new SearchHousesAdapter(this, housesBo);
        headerAdapter = new RecyclerAdapterWithHF(housesAdapter);

        searchList.setAdapter(headerAdapter);
        headerAdapter.setOnItemClickListener(new RecyclerAdapterWithHF.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerAdapterWithHF adapter, RecyclerView.ViewHolder holder, int position) {
                // Picker mode: when the title equals the selection title, the chosen estate goes
                // back to the caller instead of opening a listing.
                if (title.equals("楼盘选择")) {
                    // intent still holds the launch intent here, which carries the names
                    // isHouseSelectable compares against; it is replaced only after the check
                    // passes.
                    if (isHouseSelectable(holder.itemView.getTag(R.id.tag_m_houses_name).toString())) {
                        intent = new Intent();
                        intent.putExtra("houses_name", holder.itemView.getTag(R.id.tag_m_houses_name).toString());
                        intent.putExtra("houses_id", holder.itemView.getTag(R.id.tag_m_houses_id).toString());
                        // The caller receives result code 0 with the houses_name and houses_id
                        // extras.
                        setResult(0, intent);
                        finish();
                    }
                } else {
                    intent = new Intent(NewSearchActivity.this, HR_ListActivity.class);
                    intent.putExtra("houses_name", holder.itemView.getTag(R.id.tag_m_houses_name).toString());
                    // Unlike the name, the id is read from the data list by position, so the data
                    // order and the row order must match.
                    intent.putExtra("houses_id", housesBo.getData().get(position).getId().toString());
                    intent.putExtra("showButton", showButton);
                    startActivity(intent);
                }
            }
        });

        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.search_header_list_view_frame);
        refreshLayout.setLastUpdateTimeRelateObject(this);
        // Pull feel: resistance 1.7, refresh once the pull reaches 1.2 times the header height,
        // 200 ms to close and 1000 ms to close the header.
        refreshLayout.setResistance(1.7f);
        refreshLayout.setRatioOfHeaderHeightToRefresh(1.2f);
        refreshLayout.setDurationToClose(200);
        refreshLayout.setDurationToCloseHeader(1000);
        // false makes the refresh start on release rather than as soon as the pull passes the
        // threshold.
        refreshLayout.setPullToRefresh(false);
        refreshLayout.setKeepHeaderWhenRefresh(true);

        // With no cached data, an automatic refresh is posted to the message queue so it runs
        // after onCreate has finished.
        if (housesBo.getData() == null)
            refreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.autoRefresh();
                }
            }, 0);

        // Checked once at start; later changes in network state arrive through onEvent.
        if (!RetrofitService.getInstance().isNetworkReachable(this))
            networkErrorView.setVisibility(View.VISIBLE);

        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                Map<String, Object> params = new HashMap<>();
                params.put("page", page);
                params.put("limit", pageSize);
                // Nothing is returned here; the manager reports back to the listener registered
                // under tag, and onEvent handles the outcome.
                RoomDataManager.getInstance().loadHouses(params, tag, "type_new_roomData", NewSearchActivity.this);
            }
        });
    }

    /**
     * Refuses a name equal to any of the already chosen estates passed in as housesName_1 to
     * housesName_3, and shows a toast. A missing extra is null and never matches, since equals
     * with null returns false.
     */
    private Boolean isHouseSelectable(String name) {

        String houseName1 = intent.getStringExtra("housesName_1");
        String houseName2 = intent.getStringExtra("housesName_2");
        String houseName3 = intent.getStringExtra("housesName_3");

        if (name.equals(houseName1) || name.equals(houseName2) || name.equals(houseName3)) {
            Toast.makeText(NewSearchActivity.this,"楼盘不能相同,请重新选择",Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivDeleteText:
                // Emptying the text fires searchWatcher, which hides this button again and sends
                // no request for the blank text.
                searchEdit.setText("");
                break;
            default:
                break;
        }
    }

    @Override
    public void onEvent(String type, String[] args) {

        // Success reloads from the manager's shared data rather than from args, and shows the
        // empty view only when that data is null.
        if (type.equals("type_roomData_succeed")) {
            noDataView.setVisibility(View.GONE);

            housesBo.setData(RoomDataManager.getInstance().getHousesData().getData());
            headerAdapter.notifyDataSetChanged();
            // refreshComplete stops the header animation whether the load came from a refresh or
            // from a search.
            refreshLayout.refreshComplete();
            if (housesBo.getData() == null) {
                noDataView.setVisibility(View.VISIBLE);
            }
        }

        if (type.equals("type_roomData_failure")) {
            refreshLayout.refreshComplete();

            // The literal string "null" means there is no message to show.
            if (!args[0].equals("null"))
                Toast.makeText(NewSearchActivity.this, args[0], Toast.LENGTH_LONG).show();

            // A 401 clears the stored token and sends the user to login. Because the toast above
            // also fires, the user sees the text 401 and then the timeout message.
            if (args[0].equals("401")) {
                PreferenceStore store = new PreferenceStore(this, "category_token");
                store.putString("string_token", "");
                startActivity(new Intent(this, LoginActivity.class));
                finish();
                Toast.makeText(this, "登录超时,请重新登录", Toast.LENGTH_LONG).show();
            }

            // Earlier results stay visible on failure; the empty view appears only if nothing was
            // loaded.
            if (housesBo.getData() == null) {
                noDataView.setVisibility(View.VISIBLE);
            }
        }

        if (type.equals("type_network_error")) {
            networkErrorView.setVisibility(View.VISIBLE);
        }

        if (type.equals("TYPE_NETWORK_OK")) {
            networkErrorView.setVisibility(View.GONE);
        }
    }

    private TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            //判断是否有输入字符
            if (s.toString().trim().length() == 0) {
                //设置EditText控件右端的图标
                clearButton.setVisibility(View.GONE);
            } else {
                clearButton.setVisibility(View.VISIBLE);

                // Every non-blank change sends a new search with the text under q, tagged
                // type_search_roomData; onEvent handles the results.
                requestParams.put("q", s);
                RoomDataManager.getInstance().loadHouses(requestParams, tag, "type_search_roomData", NewSearchActivity.this);
            }
        }
    };
}
