/*
 * Lists the rooms linked to the customer shown by the host NewCustomerDetailsActivity, with a
 * swipe button that unlinks a room. The rows mirror RoomDataManager's relevant-room list: it is
 * requested in onCreate and on every onResume, and is copied in on type_connected_list_succeed. An
 * unlink remembers the Room object, calls unrelateHouses and queues a loading dialog two seconds
 * out; success removes that room wherever it now sits and writes the list back. Other events
 * handle a 401 on the list load by clearing the stored token and opening login, and report a
 * finished WeChat share to UserManager unless the stored share target is "app".
 */
package isz.io.horse.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import isz.io.horse.activity.HR_DetailsActivity;
import isz.io.horse.activity.NewCustomerDetailsActivity;
import isz.io.horse.activity.LoginActivity;
import isz.io.horse.adapter.RecommendAdapter;
import isz.io.horse.data.EventListener;
import isz.io.horse.data.ListenerRegistry;
import isz.io.horse.data.RoomDataManager;
import isz.io.horse.data.UserManager;
import isz.io.horse.util.PreferenceStore;
import isz.io.horse.models.Room;
import isz.io.horse.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class CustomerRecommendFragment extends Fragment implements EventListener {

    private final String tag = "CustomerRecommendFragment";

    private SwipeMenuRecyclerView recyclerView;
    /**
     * Cleared and refilled in place but never reassigned, and this same list object is the one
     * handed to the adapter.
     */
    private List<Room> rooms = new ArrayList<>();
    private RecommendAdapter adapter;
    private Intent detailsIntent;
    private ItemActionListener itemClickListener;
    /**
     * Recomputed from deleteRoom in the success branch instead of being taken from the tap.
     */
    private int deletePosition;
    /**
     * Set after the unlink request is sent; a second unlink before the first reply replaces it.
     */
    private Room deleteRoom;
    private final int loadingWhat = 1;
    private Handler loadingHandler;
    private LoadingDialog loadingDialog;
    /**
     * Gate for the delayed dialog: 2 lets it show, 3 suppresses it; each unlink resets it to 2.
     */
    private int state = 2;
    /**
     * Preferences file "category_customers", read for the share target and room id when a WeChat
     * share succeeds.
     */
    private PreferenceStore categoryStore;
    private String customerId;
    private View rootView;

    /*
   * 1. 创建条目侧滑菜单。
   * swipeMenu: 滑动菜单，包含左侧、右侧两个菜单。
   * viewType:  不同的item类型，可以创建不同的菜单样式。
   * */
    private SwipeMenuCreator menuCreator = new SwipeMenuCreator() {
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

            // Index 0 is the single item built by menuCreator.
            if (menuPosition == 0) {
                Analytics.onEvent(getActivity(), "client_delete_onItemLongClick");
                // Reset before queuing, so a reply within 2000 ms sets 3 and the queued message
                // does nothing.
                state = 2;
                loadingHandler.sendMessageDelayed(loadingHandler.obtainMessage(loadingWhat), 2 * 1000);
                // Sends the customer id with the tapped room's numeric id converted to a string.
                RoomDataManager.getInstance().unrelateHouses(customerId, rooms.get(adapterPosition).getId()+"", getActivity());
                deleteRoom = rooms.get(adapterPosition);
            }
        }
    };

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
        ListenerRegistry.getInstance().register(tag, this);
        categoryStore = new PreferenceStore(getActivity(), "category_customers");
        // The client on screen.
        customerId = ((NewCustomerDetailsActivity) getActivity()).getCustomerId();
        // One Intent is reused for every tap; putExtra overwrites roomName and room_Id each time.
        detailsIntent = new Intent(getActivity(), HR_DetailsActivity.class);
        RoomDataManager.getInstance().loadRelevantRooms(customerId,getActivity());
    }


    @Override
    public void onResume() {
        super.onResume();
        Analytics.onPageStart(tag);
        // Requesting here as well makes the list refresh each time the page comes back to the
        // foreground.
        RoomDataManager.getInstance().loadRelevantRooms(customerId,getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        Analytics.onPageEnd(tag);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops RoomDataManager results from reaching a destroyed fragment.
        ListenerRegistry.getInstance().unregister(tag, this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.customer_recommend_fragment, container, false);
        initViews();
        return rootView;
    }

    private void initViews() {
        recyclerView = (SwipeMenuRecyclerView) rootView.findViewById(R.id.customer_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        // The view can be recreated, so the list is emptied before reseeding to avoid duplicate
        // rows.
        rooms.clear();
        // Seeds from whatever RoomDataManager already holds; the load started in onCreate refills
        // it through onEvent.
        if (RoomDataManager.getInstance().getRelevantRooms() != null
                && RoomDataManager.getInstance().getRelevantRooms().size() > 0) {
            rooms.addAll(RoomDataManager.getInstance().getRelevantRooms());
        }
        adapter = new RecommendAdapter(getActivity(), rooms);
        itemClickListener = new ItemActionListener() {
            @Override
            public void onItemClick(int position) {
                Analytics.onEvent(getActivity(), "onItemClick_recommend_room");
                detailsIntent.putExtra("roomName", rooms.get(position).getNo());
                detailsIntent.putExtra("room_Id", rooms.get(position).getId()+"");
                // Starts through getActivity(), so it needs the fragment to be attached.
                getActivity().startActivity(detailsIntent);
            }
        };
        adapter.setItemListener(itemClickListener);
        recyclerView.setAdapter(adapter);

                /*
                                                * recyclerView的两个设置。
                                                * 设置菜单创建器。
                                                * 设置菜单的点击监听。
                                                * */
        recyclerView.setSwipeMenuCreator(menuCreator);
        recyclerView.setSwipeMenuItemClickListener(menuItemClickListener);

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
    public void onEvent(String event, String[] msg) {

        // Copies RoomDataManager's list into the same list object the adapter uses, then redraws
        // all rows.
        if (event.equals("type_connected_list_succeed")) {
            if (rooms != null) {
                rooms.clear();
            }
            if (RoomDataManager.getInstance().getRelevantRooms() != null) {
                rooms.addAll(RoomDataManager.getInstance().getRelevantRooms());
            }
            adapter.notifyDataSetChanged();
        }
        if (event.equals("type_connected_list_failure")) {
            // A "401" code means the session expired: the stored token is emptied, login is
            // opened, the host is finished and the message is replaced in the caller's array
            // before the toast.
            if (msg[0].equals("401")) {
                PreferenceStore store = new PreferenceStore(getActivity(), "category_token");
                store.putString("string_token", "");
                startActivity(new Intent(getActivity(), LoginActivity.class));
                getActivity().finish();
                msg[0] = "登录超时,请重新登录";
            }
            Toast.makeText(getActivity(), msg[0], Toast.LENGTH_LONG).show();
            adapter.notifyDataSetChanged();
        }

        if (event.equals("type_is_connected_succeed")) {
            // Suppresses a pending delayed dialog; the next unlink sets it back to 2.
            state = 3;
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            // The unlinked room is looked up again, as the list may have been reloaded meanwhile.
            deletePosition = rooms.indexOf(deleteRoom);
            // indexOf returns -1 when the room is no longer listed, such as after a reload without
            // it; then nothing is removed but the list is still written back.
            if (deletePosition >= 0) {
                rooms.remove(deletePosition);//在list中移除这条数据
                adapter.notifyItemRemoved(deletePosition);//更新显示
            }
            // Writes the current rows back so a later initViews seeds from the list without the
            // unlinked room.
            RoomDataManager.getInstance().setRelevantRooms(rooms);
        }
        if (event.equals("type_is_connected_failure")) {
            // Cancels the dialog message if it is still queued and dismisses the dialog if it is
            // already showing.
            loadingHandler.removeMessages(loadingWhat);
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            Toast.makeText(getActivity(), msg[0], Toast.LENGTH_LONG).show();
        }

        if (event.equals("type_wechat_share_succeed")) {
            // Both values are read from category_customers; a target other than "app" is reported
            // with this customer's id and the stored room id.
            String wechatShare = categoryStore.getString("string_wechatShare");
            String roomId = categoryStore.getString("string_room_id");
            if (!wechatShare.equals("app")) {
                UserManager.getInstance().shareWechat(customerId, roomId, wechatShare, getActivity());
            }
        }
        if (event.equals("type_wechat_share_failure")) {
            // Shows the error text carried in msg[0].
            Toast.makeText(getActivity(), msg[0], Toast.LENGTH_LONG).show();
        }


    }
}
