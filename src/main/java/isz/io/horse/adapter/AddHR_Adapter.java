/*
 * Shows the rooms held in a RoomBO in a RecyclerView. Each row gives the room number, area, house
 * name, rent with a fee-type suffix, and the last update day. Binding stores the room id as a
 * keyed tag on the room-number view, and the holder's click handler reads that tag back, so a
 * click acts on whatever row the recycled holder currently shows. Tapping the row opens
 * HR_DetailsActivity with the room name and id. Tapping the relevance view logs an analytics event
 * and asks RoomDataManager to link the room to the customer id kept in the "category_customers"
 * preferences.
 */
package isz.io.horse.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.analytics.agent.Analytics;

import isz.io.horse.R;
import isz.io.horse.activity.HR_DetailsActivity;
import isz.io.horse.data.RoomDataManager;
import isz.io.horse.util.PreferenceStore;
import isz.io.horse.models.bo.RoomBO;
import isz.io.horse.models.bo.RoomConfiguration;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

public class AddHR_Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Every holder shares this field, and each row click overwrites it with a new Intent before
     * starting the activity.
     */
    private Intent detailIntent;
    private DecimalFormat areaFormat;
    private RoomBO roomBO;
    private PreferenceStore preferences;
    /**
     * It is reread from preferences on each relevance click, so it only holds the id read by the
     * latest click.
     */
    private String customersId;
    /**
     * The constructor replaces this default instance with the one RoomDataManager returns, and its
     * fee-type list supplies the rent suffix.
     */
    private RoomConfiguration roomConfig = new RoomConfiguration();

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createNormalViewHolder(parent, viewType);
    }


    public AddHR_Adapter(Context context, RoomBO roomBO) {
        this.context = context;
        this.roomBO = roomBO;
        // It always gives two decimals and is used for both area and fee, so 12.5 becomes 12.50
        // and 3 becomes 3.00.
        areaFormat = new DecimalFormat("0.00");
        this.inflater = LayoutInflater.from(context);
        preferences = new PreferenceStore(context, "category_customers");
        this.roomConfig = RoomDataManager.getInstance().getRoomConfiguration();
    }

    public NormalViewHolder createNormalViewHolder(ViewGroup parent, int viewType) {
        return new NormalViewHolder(inflater.inflate(R.layout.add_house_resource_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        NormalViewHolder normalViewHolder = (NormalViewHolder) holder;
        normalViewHolder.roomNumber.setText(roomBO.getData().get(position).getNo());
        // This is a keyed tag, so onClick must read it back with the same key, R.id.tag_m_room_id.
        normalViewHolder.roomNumber.setTag(R.id.tag_m_room_id, roomBO.getData().get(position).getId());

        normalViewHolder.area.setText("面积：" + areaFormat.format(roomBO.getData().get(position).getArea()) + "㎡");
        normalViewHolder.houseName.setText(roomBO.getData().get(position).getHouseName());
        // Lease type 0 picks fee-type entry 0, and every other type, not just 1, picks entry 1, so
        // the configured list needs at least two entries.
        if (roomBO.getData().get(position).getLease().getType() == 0) {
            normalViewHolder.rent.setText("租金: " + areaFormat.format(roomBO.getData().get(position).getLease().getFee()) + roomConfig.getFeeTypes().get(0));
        } else {
            normalViewHolder.rent.setText("租金: " + areaFormat.format(roomBO.getData().get(position).getLease().getFee()) + roomConfig.getFeeTypes().get(1));
        }
        // The pattern ends with a literal space, so the shown day is followed by a space.
        // getUpdated_at must return a value SimpleDateFormat.format accepts, such as a Date.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd ");
        normalViewHolder.date.setText(df.format(roomBO.getData().get(position).getUpdated_at()));

    }

    @Override
    public int getItemCount() {
        // A null data list counts as zero rows.
        return roomBO.getData() == null ? 0 : roomBO.getData().size();
    }


    public class NormalViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView roomNumber;
        TextView date;
        TextView area;
        TextView rent;
        TextView houseName;
        LinearLayout card;
        LinearLayout layout;
        View line;
        TextView relevance;

        public NormalViewHolder(View itemView) {
            super(itemView);
            line = itemView.findViewById(R.id.v_add_house_line);
            card = (LinearLayout) itemView.findViewById(R.id.add_hr_cv_item);
            layout = (LinearLayout) itemView.findViewById(R.id.add_hr_layout_item);
            roomNumber = (TextView) itemView.findViewById(R.id.add_hr_tv_roomNumber);
            date = (TextView) itemView.findViewById(R.id.add_hr_tv_date);
            area = (TextView) itemView.findViewById(R.id.add_hr_tv_area);
            rent = (TextView) itemView.findViewById(R.id.add_hr_tv_rent);
            houseName = (TextView) itemView.findViewById(R.id.tv_housesName);
            relevance = (TextView) itemView.findViewById(R.id.add_tv_relevance_houses);
            layout.setOnClickListener(this);
            relevance.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.add_hr_layout_item:
                    detailIntent = new Intent(context, HR_DetailsActivity.class);
                    detailIntent.putExtra("roomName", roomNumber.getText());
                    // Appending an empty string turns the tag object into text, so a holder with
                    // no tag would send the word null.
                    detailIntent.putExtra("room_Id", roomNumber.getTag(R.id.tag_m_room_id) + "");
                    context.startActivity(detailIntent);
                    break;
                case R.id.add_tv_relevance_houses:
                    Analytics.onEvent(context, "add_tv_relevance_houses");
                    customersId = preferences.getString("string_customers_id");
                    // Calling toString on the tag needs onBindViewHolder to have run for this
                    // holder first, because the tag is only set there.
                    RoomDataManager.getInstance().relateHouses(customersId, roomNumber.getTag(R.id.tag_m_room_id).toString(), context);
                    break;

            }
        }
    }


}
