/*
 * Shows one customer's demand details and lets the user open notes or delete the customer.
 * onCreate takes the customer id from the host NewCustomerDetailsActivity; onCreateView queues a
 * loading dialog two seconds out and asks UserManager to query that customer. The reply comes back
 * through onEvent: on success the customer is read from UserManager, its mobile number is
 * forwarded to the host's listener, click listeners are wired and bindCustomer fills the views.
 * Every event delivered here sets state to 3 and dismisses the dialog, and a type_new_roomData
 * event reloads the customer list and closes the host screen.
 */
package isz.io.horse.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.analytics.agent.Analytics;

import isz.io.horse.R;
import isz.io.horse.activity.NewCustomerDetailsActivity;
import isz.io.horse.activity.NoteActivity;
import isz.io.horse.data.EventListener;
import isz.io.horse.data.ListenerRegistry;
import isz.io.horse.data.RoomDataManager;
import isz.io.horse.data.UserManager;
import isz.io.horse.databinding.CustomerDemandFragmentBinding;
import isz.io.horse.util.PreferenceStore;
import isz.io.horse.models.bo.RoomConfiguration;
import isz.io.horse.models.vo.CustomerVO;
import isz.io.horse.view.LoadingDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CustomerDemandFragment extends Fragment implements View.OnClickListener,
        EventListener {

    private final String tag = "CustomerDemandFragment";
    /**
     * Default instance until loadRoomConfig replaces it with RoomDataManager's configuration,
     * whose gender labels bindCustomer reads.
     */
    private RoomConfiguration roomConfig = new RoomConfiguration();
    /**
     * Preferences file "category_customers"; bindCustomer stores the shown customer's id there.
     */
    private PreferenceStore customerStore;
    private CustomerDemandFragmentBinding binding;
    /**
     * Empty placeholder until a query succeeds; the delete button gets its listener only in
     * loadRoomConfig, after this has been replaced.
     */
    private CustomerVO customer = new CustomerVO();
    private String customerId;
    private View rootView;

    private final int loadingWhat = 1;
    private LoadingDialog loadingDialog;
    private Handler loadingHandler;
    /**
     * Gate for the delayed dialog: 2 lets it show, and 3, set by any event in onEvent, suppresses
     * it.
     */
    private int state = 2;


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
        // The host must be NewCustomerDetailsActivity; any other activity makes this cast throw
        // ClassCastException.
        customerId = ((NewCustomerDetailsActivity) getActivity()).getCustomerId();
        customerStore = new PreferenceStore(getActivity(), "category_customers");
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
    public void onDestroy() {
        super.onDestroy();
        // Drops a dialog message that is still queued so it cannot fire after destroy;
        // unregistering stops further events from reaching this fragment.
        loadingHandler.removeMessages(loadingWhat);
        ListenerRegistry.getInstance().unregister(tag, this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.customer_demand_fragment, container, false);
        // The handler must exist before the delayed message is queued just below; it shows the
        // dialog only while no event has arrived.
        loadingHandler = new Handler() {
            @Override
            public void dispatchMessage(Message msg) {
                if (state == 2) {
                    if (loadingWhat == msg.what) {
                        showLoading("载入中");
                    }
                }
            }
        };

        // If an event arrives within 2000 ms, state is already 3 when this fires and no dialog
        // appears.
        loadingHandler.sendMessageDelayed(loadingHandler.obtainMessage(loadingWhat), 2 * 1000);

        // The binding is inflated above, so a reply delivered to onEvent has views to write into.
        UserManager.getInstance().queryCustomer(customerId, getActivity());
        rootView = binding.getRoot();
        return rootView;
    }

    /**
     * Runs on each successful query, so the note and delete listeners are attached only after real
     * customer data exists.
     */
    private void loadRoomConfig() {
        roomConfig = RoomDataManager.getInstance().getRoomConfiguration();
        binding.tvDemandNote.setOnClickListener(this);
        binding.btnDeleteClient.setOnClickListener(this);
    }

    private void bindCustomer() {
        // Clearing first matters because several fields below are set only under conditions;
        // without it, values from an earlier result would stay visible.
        clearViews();
        // Persists the shown customer's id under string_customers_id.
        customerStore.putString("string_customers_id", "" + customer.getId());
        binding.tvDemandName.setText(customer.getName());
        // Codes 1 and 2 pick entries at indexes 1 and 2 of the genders list; any other code leaves
        // the field blank.
        if (customer.getGender() == 1) {
            binding.tvDemandGender.setText(roomConfig.getGenders().get(1));
        } else if (customer.getGender() == 2) {
            binding.tvDemandGender.setText(roomConfig.getGenders().get(2));
        }
        binding.tvDemandPhone.setText("电话:" + customer.getMobile());
        if (customer.getWechat() != null && !customer.getWechat().equals("")) {
            binding.tvDemandWeChat.setText("微信:" + customer.getWechat());
        }
        // Each range is shown only when both ends are nonzero; rental 3 and 5 give "3~5m²/元",
        // while 0 and 5 show nothing.
        if (customer.getRentalStart() != 0 && customer.getRentalEnd() != 0) {
            binding.tvDemandPrice.setText(customer.getRentalStart() + "~" + customer.getRentalEnd() + "m²/元");
        }
        if (customer.getAreaStart() != 0 && customer.getAreaEnd() != 0) {
            binding.tvDemandArea.setText(customer.getAreaStart() + "~" + customer.getAreaEnd() + "/平米");
        }
        if (customer.getFloorStart() != 0 && customer.getFloorEnd() != 0) {
            binding.tvDemandFloor.setText(customer.getFloorStart() + "~" + customer.getFloorEnd() + "层");
        }
        String statusString = null;
        // Codes 0, 1 and 2 map to the three labels; any other code leaves statusString null, so
        // the field ends up blank.
        if (customer.getStatus() == 0) {
            statusString = "跟进中";
        }
        if (customer.getStatus() == 1) {
            statusString = "已完成";
        }
        if (customer.getStatus() == 2) {
            statusString = "已放弃";
        }
        binding.tvDemandStatus.setText(statusString);
        binding.barDemandGrade.setRating(customer.getLevel());
        String checkinDate = null;
        // Parsing and reformatting with the same pattern keeps only the leading yyyy-MM-dd part,
        // so text after the date is dropped; a null or unparseable value is caught and leaves the
        // field blank.
        try {
            checkinDate = formatDate(parseDate(customer.getCheckinDate()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        binding.tvDemandReleaseTime.setText(checkinDate);
        if (customer.getRemark() != null && !customer.getRemark().equals("")) {
            binding.tvDemandRemarks.setText(customer.getRemark());
        }
        String area = "";
        // Each name is followed by two spaces, including the last; districts "A" and "B" give "A
        // B  ".
        if (customer.getDistricts() != null) {
            for (int i = 0; i < customer.getDistricts().size(); i++) {
                area = area + customer.getDistricts().get(i).getName() + "  ";
            }
            binding.tvDemandRegion.setText(area);
        }

        if (customer.getHouses() != null) {
            // One to three house names fill the slots in order; an empty list or four or more
            // names match no branch, so all three slots stay blank after clearViews.
            int houseCount = customer.getHouses().size();
            if (houseCount == 3) {
                binding.tvDemandHouses1.setText(customer.getHouses().get(0).getName());
                binding.tvDemandHouses2.setText(customer.getHouses().get(1).getName());
                binding.tvDemandHouses3.setText(customer.getHouses().get(2).getName());
            }
            if (houseCount == 2) {
                binding.tvDemandHouses1.setText(customer.getHouses().get(0).getName());
                binding.tvDemandHouses2.setText(customer.getHouses().get(1).getName());
            }
            if (houseCount == 1) {
                binding.tvDemandHouses1.setText(customer.getHouses().get(0).getName());
            }
        }

    }

    private void clearViews() {
        binding.tvDemandName.setText("");
        binding.tvDemandGender.setText("");
        binding.tvDemandPhone.setText("");
        binding.tvDemandPrice.setText("");
        binding.tvDemandArea.setText("");
        binding.tvDemandFloor.setText("");
        binding.tvDemandStatus.setText("");
        binding.barDemandGrade.setRating(0);
        binding.tvDemandReleaseTime.setText("");
        binding.tvDemandRemarks.setText("");
        binding.tvDemandRegion.setText("");
        binding.tvDemandHouses1.setText("");
        binding.tvDemandHouses2.setText("");
        binding.tvDemandHouses3.setText("");
    }

    /**
     * Throws ParseException when the text does not begin with a yyyy-MM-dd date; bindCustomer
     * catches it.
     */
    public Date parseDate(String dateString) throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.parse(dateString);
    }

    public String formatDate(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_demand_note:
                Analytics.onEvent(getActivity(), "tv_demand_note");
                Intent intent = new Intent(getActivity(), NoteActivity.class);
                // Passes the id read from the host in onCreate, not the loaded customer's id.
                intent.putExtra("customerId", customerId);
                startActivity(intent);
                break;
            case R.id.btn_delete_client:
                Analytics.onEvent(getActivity(), "btn_delete_client");
                // Uses the loaded customer's name and id; this button is clickable only after a
                // successful query has replaced the placeholder.
                confirmDelete(customer.getName(), customer.getId()+"");
        }
    }

    /**
     * Deletion happens only on the positive button; the negative button has no listener and just
     * closes the dialog.
     */
    private void confirmDelete(String name, final String id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("刪除记录");
        builder.setMessage("确定刪除“" + name + "”客户信息？");
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                UserManager.getInstance().deleteCustomer(tag, id, getActivity());
            }
        });
        builder.create().show();
    }

    @Override
    public void onEvent(String event, String[] msg) {
        // Runs for every event delivered here, so any event at all suppresses the delayed dialog
        // and closes it if it is showing.
        state = 3;
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        if (event.equals("type_customer_list_succeed")) {
            customer = UserManager.getInstance().getCustomer();
            // Forwards the customer's mobile number to the host activity's listener when one is
            // registered under "NewCustomerDetailsActivity".
            EventListener eventListener = ListenerRegistry.getInstance().getListener("NewCustomerDetailsActivity");
            if (eventListener != null) {
                eventListener.onEvent("type_customer_list_succeed", new String[]{customer.getMobile()});
            }
            // Order matters: loadRoomConfig must replace roomConfig before bindCustomer reads its
            // gender labels.
            loadRoomConfig();
            bindCustomer();
        }
        if (event.equals("type_customer_list_failure")) {
            Toast.makeText(getActivity(), msg[0], Toast.LENGTH_LONG).show();
        }

        // A result heard after the screen is gone has nothing left to close.
        if (event.equals("type_new_roomData") && getActivity() != null) {
            // Reloads the customer list so list screens can refresh, then closes the host screen.
            UserManager.getInstance().loadCustomers(getActivity());
            getActivity().finish();
        }
        if (event.equals("type_new_roomData") && getActivity() != null) {
            // Shows the text carried in msg[0] for the same event.
            Toast.makeText(getActivity(), msg[0], Toast.LENGTH_LONG).show();
        }

    }
}
