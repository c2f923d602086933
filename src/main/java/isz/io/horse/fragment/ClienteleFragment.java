/*
 * Shows the customer list in a swipe-menu RecyclerView, with a red swipe button that deletes a
 * customer. The rows are a local copy of the customer list held by the UserManager singleton,
 * refilled from it on each list event delivered under this fragment's tag, and a load is triggered
 * when the page becomes visible with no rows. A delete records the tapped position, sends the
 * request and queues a loading dialog two seconds out. The success event removes that row and
 * writes the shortened list back to UserManager, while the failure event cancels or dismisses the
 * dialog and shows the error text.
 */
package isz.io.horse.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.analytics.agent.Analytics;
import com.yanzhenjie.recyclerview.swipe.Closeable;
import com.yanzhenjie.recyclerview.swipe.OnSwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import isz.io.horse.R;
import isz.io.horse.listener.ItemActionListener;
import isz.io.horse.activity.NewCustomerDetailsActivity;
import isz.io.horse.adapter.MenuAdapter;
import isz.io.horse.data.EventListener;
import isz.io.horse.data.ListenerRegistry;
import isz.io.horse.data.UserManager;
import isz.io.horse.models.vo.CustomerVO;
import isz.io.horse.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class ClienteleFragment extends Fragment implements EventListener {

    /**
     * Key used to register with ListenerRegistry, passed to deleteCustomer, and used as the
     * analytics page name.
     */
    private final String tag = "ClienteleFragment";

    private SwipeMenuRecyclerView recyclerView;
    /**
     * Cleared and refilled in place but never reassigned, and this same list object is the one
     * handed to the adapter in initViews.
     */
    private List<CustomerVO> customers = new ArrayList<>();
    private MenuAdapter adapter;
    private Intent detailsIntent;
    private ItemActionListener itemClickListener;
    /**
     * Adapter position of the row whose delete is in flight, read by the type_delete_client branch
     * of onEvent; a second delete before the first reply overwrites it.
     */
    private int deletePosition;
    private TextView noDataView;
    /**
     * What-code for the delayed loading-dialog message; removeMessages uses it to cancel only that
     * message.
     */
    private final int loadingWhat = 1;
    private Handler loadingHandler;
    private LoadingDialog loadingDialog;
    /**
     * Gate for the delayed loading dialog: 2 means still waiting, 3 means a delete result has
     * arrived. Each new delete sets it back to 2.
     */
    private int state = 2;
    private View rootView;

                /*
   * 1. 创建条目侧滑菜单。
   * swipeMenu: 滑动菜单，包含左侧、右侧两个菜单。
   * viewType:  不同的item类型，可以创建不同的菜单样式。
   * */
    private SwipeMenuCreator menuCreator = new SwipeMenuCreator() {
        // Only one right-side item is added, so a tap on it always reports menuPosition 0.
        @Override
        public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {

            swipeRightMenu.addMenuItem(new SwipeMenuItem(getActivity())
                    .setBackgroundDrawable(R.drawable.btn_bg_selector_red)
                    .setText("删除") // 文字，还可以设置文字颜色，大小等。。
                    .setTextColor(Color.WHITE)
                    .setWidth(140)
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT));

        }
    };

/*
                * 2. 监听侧滑删除。
                * closeable:       可关闭菜单的实体。
                * adapterPosition: 代表哪个Item的菜单被点击。
                * menuPosition:    被点击的菜单项位置。
                * */
    private OnSwipeMenuItemClickListener menuItemClickListener = new OnSwipeMenuItemClickListener() {
        @Override
        public void onItemClick(Closeable closeable, int adapterPosition, int menuPosition, int direction) {

            // Index 0 is the single delete item built by menuCreator.
            if (menuPosition == 0) {
                Analytics.onEvent(getActivity(), "client_delete_onItemLongClick");
                // The gate is reset before the dialog message is queued, so a reply that lands
                // within 2000 ms sets state to 3 and the message does nothing when it fires.
                state = 2;
                loadingHandler.sendMessageDelayed(loadingHandler.obtainMessage(loadingWhat), 2 * 1000);
                // The numeric id becomes a string by concatenation with an empty string; the tag
                // identifies this fragment to UserManager.
                UserManager.getInstance().deleteCustomer(tag, customers.get(adapterPosition).getId()+"", getActivity());
                deletePosition = adapterPosition;
            }
        }
    };


    /**
     * Creates the dialog once and reuses it, so msg is applied only on the first call; later calls
     * just show the existing dialog.
     */
    private void showLoading(String msg) {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.create(getActivity());
            loadingDialog.setMessage(msg);
        }
        loadingDialog.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here lets list and delete results reach onEvent, including ones that arrive
        // before the view exists.
        ListenerRegistry.getInstance().register(tag, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.onPageStart(tag);
    }

    @Override
    public void onPause() {
        super.onPause();
        Analytics.onPageEnd(tag);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.clientele_fragment_layout, container, false);
        initViews();
        return rootView;
    }

    private void initViews() {
        noDataView = (TextView) rootView.findViewById(R.id.tv_cf_no_data);
        detailsIntent = new Intent(getActivity(), NewCustomerDetailsActivity.class);
        recyclerView = (SwipeMenuRecyclerView) rootView.findViewById(R.id.clientele_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        // onCreateView runs again each time the view is recreated, so the list is emptied before
        // refilling; otherwise addAll would duplicate every row.
        customers.clear();
        // Seeds from whatever UserManager already holds; a null or empty list leaves no rows, and
        // setUserVisibleHint then requests a load.
        if (UserManager.getInstance().getCustomerList() != null && UserManager.getInstance().getCustomerList().size() > 0) {
            customers.addAll(UserManager.getInstance().getCustomerList());
        }
        adapter = new MenuAdapter(getActivity(), customers);
        itemClickListener = new ItemActionListener() {
            @Override
            public void onItemClick(int position) {
                Analytics.onEvent(getActivity(), "client_item");
                // One Intent is reused for every tap; putExtra overwrites both keys, so the
                // details screen gets the name and string id of the row just tapped.
                detailsIntent.putExtra("clienteleName", customers.get(position).getName());
                detailsIntent.putExtra("CustomerID", customers.get(position).getId()+"");
                startActivity(detailsIntent);
            }
        };

        adapter.setListener(itemClickListener);
        recyclerView.setAdapter(adapter);

                /*
                * recyclerView的两个设置。
                * 设置菜单创建器。
                * 设置菜单的点击监听。
                * */
        recyclerView.setSwipeMenuCreator(menuCreator);
        recyclerView.setSwipeMenuItemClickListener(menuItemClickListener);


        // Created on the UI thread, so messages run there; the dialog shows only for loadingWhat
        // and only while no delete result has arrived.
        loadingHandler = new Handler() {
            @Override
            public void dispatchMessage(Message msg) {
                if (state == 2) {
                    if (loadingWhat == msg.what) {
                        showLoading("请稍等...");
                    }
                }
            }
        };
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A load is requested only when there are no rows; later refreshes come in through
        // onEvent.
        if (isVisibleToUser && customers.size() == 0) {
            UserManager.getInstance().loadCustomers(getActivity());
        }
    }

    @Override
    public void onEvent(String event, String[] msg) {

        // Rebuilds the rows from UserManager, then shows the no-data text when the result is empty
        // and hides it otherwise.
        if (event.equals("type_customer_list_succeed")) {

            if (customers != null) {
                customers.clear();
            }

            if (UserManager.getInstance().getCustomerList() != null) {
                customers.addAll(UserManager.getInstance().getCustomerList());
            }

            if (customers.size() == 0 ){
                noDataView.setVisibility(View.VISIBLE);
            } else {
                noDataView.setVisibility(View.GONE);
            }

            adapter.notifyDataSetChanged();

        }

        // Keeps the current rows, updates the no-data text from them and shows the error text
        // carried in msg[0].
        if (event.equals("type_customer_list_failure")) {
            if (customers.size() == 0 ){
                noDataView.setVisibility(View.VISIBLE);
            } else {
                noDataView.setVisibility(View.GONE);
            }
            adapter.notifyDataSetChanged();
            Toast.makeText(getActivity(),msg[0],Toast.LENGTH_LONG).show();
        }

        if (event.equals("type_delete_customer_failure")) {
            // Cancels the dialog message if it is still queued and dismisses the dialog if it
            // already appeared.
            loadingHandler.removeMessages(loadingWhat);
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            Toast.makeText(getActivity(),msg[0],Toast.LENGTH_LONG).show();
        }

        if (event.equals("type_new_roomData")) {
            // The reload ends in a list event, which the first branch above turns into fresh rows.
            UserManager.getInstance().loadCustomers(getActivity());
        }


        if (event.equals("type_delete_client")) {
            // Setting 3 makes a dialog message that is still queued do nothing when it fires.
            state = 3;
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            // Removes by index: with five rows and deletePosition 2, the third row goes and
            // notifyItemRemoved(2) animates just that row out.
            customers.remove(deletePosition);//在list中移除这条数据
            adapter.notifyItemRemoved(deletePosition);//更新显示
            // Writes the shortened list back so a later initViews seeds from a list without the
            // deleted customer.
            UserManager.getInstance().setCustomers(customers);
        }

    }


}
