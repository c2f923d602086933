/*
 * Lists a caller-supplied list of Room objects in a RecyclerView. Each row shows the room number,
 * area, rent with a fee-type suffix, house name and a rent state. Binding stores the room id as an
 * unkeyed tag on the room-number view. The row click logs an analytics event, reads the tag back
 * and opens HR_DetailsActivity with the room name and id. The fee-type labels come from the
 * RoomConfiguration that RoomDataManager returns when the adapter is built.
 */
package isz.io.horse.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import isz.io.horse.models.Room;
import isz.io.horse.models.bo.RoomConfiguration;

import java.text.DecimalFormat;
import java.util.List;

public class CollectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * The adapter keeps the caller's list by reference rather than copying it, so changes to it
     * appear once the adapter is notified.
     */
    private List<Room> rooms;
    private LayoutInflater inflater;
    private Intent intent;
    /**
     * areaText, feeText and feeType are scratch values overwritten on every bind and only read
     * inside onBindViewHolder.
     */
    private String areaText;
    private String feeText;
    private int feeType;
    private DecimalFormat areaFormat;

    private RoomConfiguration roomConfig = new RoomConfiguration();

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createNormalViewHolder(parent, viewType);
    }

    public CollectAdapter(Context context, List<Room> rooms) {
        this.context = context;
        this.rooms = rooms;
        this.inflater = LayoutInflater.from(context);
        areaFormat = new DecimalFormat("0.00");
        roomConfig = RoomDataManager.getInstance().getRoomConfiguration();
    }

    public NormalViewHolder createNormalViewHolder(ViewGroup parent, int viewType) {
        return new NormalViewHolder(inflater.inflate(R.layout.collect_adapter_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        NormalViewHolder normalViewHolder = (NormalViewHolder) holder;

        normalViewHolder.roomNumber.setText(rooms.get(position).getNo());
        // This is a plain tag, unlike AddHR_Adapter's keyed one, so onClick reads it with getTag()
        // and no key.
        normalViewHolder.roomNumber.setTag(rooms.get(position).getId());
        areaText = areaFormat.format(rooms.get(position).getArea());
        normalViewHolder.area.setText("面积：" + areaText + "㎡");
        feeText = areaFormat.format(rooms.get(position).getLease().getFee());
        feeType = rooms.get(position).getLease().getType();

        // Type 0 uses fee-type entry 0 and any other value uses entry 1. For example, fee 1500
        // with type 1 shows 1500.00 followed by entry 1.
        if (feeType == 0) {
            normalViewHolder.rent.setText("租金：" + feeText + roomConfig.getFeeTypes().get(0));
        } else {
            normalViewHolder.rent.setText("租金：" + feeText + roomConfig.getFeeTypes().get(1));
        }
        // The view named date receives the house name, not a date.
        normalViewHolder.date.setText(rooms.get(position).getHouseName());
        // Only the exact status "ready" gets the gray label. Any other string, including one that
        // differs only in letter case, gets the red label, and a null status throws here.
        if (rooms.get(position).getStatus().equals("ready")) {
            normalViewHolder.state.setTextColor(Color.GRAY);
            normalViewHolder.state.setText("在租");
        } else {
            normalViewHolder.state.setTextColor(Color.RED);
            normalViewHolder.state.setText("已租");
        }


    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return rooms == null ? 0 : rooms.size();
    }

    public class NormalViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView roomNumber;
        TextView date;
        TextView area;
        TextView rent;
        TextView state;
        LinearLayout card;
        LinearLayout layout;
        View line;

        public NormalViewHolder(View itemView) {
            super(itemView);
            line = itemView.findViewById(R.id.v_hr_line);
            card = (LinearLayout) itemView.findViewById(R.id.hr_cv_item);
            layout = (LinearLayout) itemView.findViewById(R.id.hr_layout_item);
            roomNumber = (TextView) itemView.findViewById(R.id.tv_hr_roomNumber);
            date = (TextView) itemView.findViewById(R.id.tv_hr_date);
            area = (TextView) itemView.findViewById(R.id.tv_hr_area);
            rent = (TextView) itemView.findViewById(R.id.tv_hr_rent);
            state = (TextView) itemView.findViewById(R.id.tv_rent_state);
            layout.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.hr_layout_item:
                    Analytics.onEvent(context, "collect_item");
                    intent = new Intent(context, HR_DetailsActivity.class);
                    intent.putExtra("roomName", roomNumber.getText());
                    // Concatenation turns the tag into text, so an untagged holder would send the
                    // word null.
                    intent.putExtra("room_Id", roomNumber.getTag() + "");
                    context.startActivity(intent);
                    break;
            }
        }
    }
}
