/*
 * Lists the rooms the user has collected, as held by RoomDataManager. A reload is requested each
 * time the fragment becomes visible to the user and whenever a "type_new_roomData" event arrives.
 * Results arrive in onEvent through the ListenerRegistry registration held from onCreate to
 * onDestroy. collectList belongs to the fragment and is given to CollectAdapter once, so every
 * update clears and refills the same list and then notifies the adapter.
 */
package isz.io.horse.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.analytics.agent.Analytics;

import isz.io.horse.R;
import isz.io.horse.activity.LoginActivity;
import isz.io.horse.adapter.CollectAdapter;
import isz.io.horse.data.EventListener;
import isz.io.horse.data.ListenerRegistry;
import isz.io.horse.data.RoomDataManager;
import isz.io.horse.models.Room;
import isz.io.horse.util.PreferenceStore;

import java.util.ArrayList;
import java.util.List;

public class MyCollectFragment extends Fragment implements EventListener {

    private RecyclerView recyclerView;
    private TextView emptyView;
    private CollectAdapter collectAdapter;

    private View rootView;
    private final String TAG = "MyCollectFragment";
    /**
     * Passed to CollectAdapter by reference; it must be modified in place rather than replaced, or
     * the adapter would keep showing the old list.
     */
    private List<Room> collectList = new ArrayList<>();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
        rootView = inflater.inflate(R.layout.activity_collect_layout, container, false);
        initViews();
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            RoomDataManager.getInstance().loadCollectedRooms(getActivity());
        }
    }

    public void initViews() {
        emptyView = (TextView) rootView.findViewById(R.id.tv_rooms_no_collect_data);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.collect_list_rv_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

       // Seeds the list with rooms already loaded by RoomDataManager, so a load that finished
       // before the views existed is still shown.
       if (RoomDataManager.getInstance().getCollectedRooms() != null && RoomDataManager.getInstance().getCollectedRooms().size() > 0) {
            collectList.addAll(RoomDataManager.getInstance().getCollectedRooms());

        }

        collectAdapter = new CollectAdapter(getActivity(), collectList);
        recyclerView.setAdapter(collectAdapter);
    }

    @Override
    public void onEvent(String eventTag, String[] msg) {

        // Before onCreateView there are no views yet; initViews then picks up the loaded rooms.
        if (eventTag.equals("type_collect_succeed") && emptyView != null) {
           if (collectList != null) {
                collectList.clear();
            }

            List<Room> collectedRooms = RoomDataManager.getInstance().getCollectedRooms();
            if (collectedRooms == null || collectedRooms.isEmpty()) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                collectList.addAll(collectedRooms);
                emptyView.setVisibility(View.GONE);
            }
            collectAdapter.notifyDataSetChanged();
        }

        if (eventTag.equals("type_collect_failure")) {


            // Collection failures carry the status code in msg[1] and a message in msg[0]. A "401"
            // clears the stored token and sends the user to LoginActivity.
            if (msg[1].equals("401")) {
                PreferenceStore tokenStore = new PreferenceStore(getActivity(), "category_token");
                tokenStore.putString("string_token", "");
                startActivity(new Intent(getActivity(), LoginActivity.class));
                getActivity().finish();
                Toast.makeText(getActivity(), "登录超时,请重新登录", Toast.LENGTH_LONG).show();
            } else {
                if(msg[0] != null){
                    Toast.makeText(getActivity(), msg[0], Toast.LENGTH_LONG).show();
                }


                // The empty view is shown only when nothing is listed, so rows from an earlier
                // successful load remain after a failure.
                if (collectList.size() == 0 && collectAdapter != null) {
                    collectAdapter.notifyDataSetChanged();
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        }
        // An event tagged "type_new_roomData" makes the collection list reload.
        if (eventTag.equals("type_new_roomData")) {
            RoomDataManager.getInstance().loadCollectedRooms(getActivity());
        }
    }
}
