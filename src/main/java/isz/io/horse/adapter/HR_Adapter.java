/*
 * Lists the rooms inside a RoomBO in a RecyclerView, each row showing the room number, the area
 * and the rent. The rent carries a fee-type suffix taken from the RoomConfiguration that
 * RoomDataManager returns. The room id is carried as a plain tag on the room-number view from
 * binding to the row click. That click opens HR_DetailsActivity with the room name and the id as
 * text.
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

import isz.io.horse.R;
import isz.io.horse.activity.HR_DetailsActivity;
import isz.io.horse.data.RoomDataManager;
import isz.io.horse.models.bo.RoomBO;
import isz.io.horse.models.bo.RoomConfiguration;

import java.text.DecimalFormat;

public class HR_Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private RoomBO roomBO;
    private LayoutInflater inflater;
    private DecimalFormat areaFormat;
    private Intent intent;
    private String areaText;
    private String feeText;
    private int feeType;
    private String showButton;
    /**
     * It starts as a fresh instance, but the constructor replaces it with the configuration
     * RoomDataManager returns, and only its fee-type list is read.
     */
    private RoomConfiguration roomConfig = new RoomConfiguration();

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createNormalViewHolder(parent, viewType);
    }

    public HR_Adapter(Context context, RoomBO roomBO, String showButton) {
        this.context = context;
        this.roomBO = roomBO;
        // showButton is kept but not read anywhere in this adapter.
        this.showButton = showButton;
        this.inflater = LayoutInflater.from(context);
        // It formats both area and fee with exactly two decimals, so 45 becomes 45.00 and 33.333
        // becomes 33.33.
        areaFormat = new DecimalFormat("0.00");
        this.roomConfig = RoomDataManager.getInstance().getRoomConfiguration();
    }

    public NormalViewHolder createNormalViewHolder(ViewGroup parent, int viewType) {
        return new NormalViewHolder(inflater.inflate(R.layout.hr_listactivity_adapter_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        NormalViewHolder normalViewHolder = (NormalViewHolder) holder;

        normalViewHolder.roomNumber.setText(roomBO.getData().get(position).getNo());
        // The id is kept on the view rather than looked up by position, so a click uses the row
        // this holder was last bound to.
        normalViewHolder.roomNumber.setTag(roomBO.getData().get(position).getId());
        // areaText, feeText and feeType are overwritten on every bind and only read within this
        // method.
        areaText = areaFormat.format(roomBO.getData().get(position).getArea());
        normalViewHolder.area.setText("面积：" + areaText + "㎡");
        feeText = areaFormat.format(roomBO.getData().get(position).getLease().getFee());
        feeType = roomBO.getData().get(position).getLease().getType();

        // Only type 0 selects fee-type entry 0, and types 1, 2 or any other value all fall to
        // entry 1.
        if (feeType == 0) {
            normalViewHolder.rent.setText("租金：" + feeText + roomConfig.getFeeTypes().get(0));
        } else {
            normalViewHolder.rent.setText("租金：" + feeText + roomConfig.getFeeTypes().get(1));
        }

    }

    @Override
    public int getItemCount() {
        // The RoomBO itself must be non-null, but its data list may be null, which yields zero
        // rows.
        return roomBO.getData() == null ? 0 : roomBO.getData().size();
    }

    public class NormalViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView roomNumber;
        TextView recommend;
        TextView area;
        TextView rent;
        LinearLayout card;
        LinearLayout layout;
        View line;

        public NormalViewHolder(View itemView) {
            super(itemView);
            line = itemView.findViewById(R.id.v_hr_line);
            card = (LinearLayout) itemView.findViewById(R.id.hr_cv_item);
            layout = (LinearLayout) itemView.findViewById(R.id.hr_layout_item);
            roomNumber = (TextView) itemView.findViewById(R.id.tv_hr_roomNumber);
            area = (TextView) itemView.findViewById(R.id.tv_hr_area);
            rent = (TextView) itemView.findViewById(R.id.tv_hr_rent);
            recommend = (TextView) itemView.findViewById(R.id.tv_add_recommend);
            layout.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.hr_layout_item:
                    intent = new Intent(context, HR_DetailsActivity.class);
                    intent.putExtra("roomName", roomNumber.getText());
                    // Concatenation turns the tag object into text, so any id type reaches the
                    // activity as a string.
                    intent.putExtra("room_Id", roomNumber.getTag() + "");
                    context.startActivity(intent);
                    break;
            }
        }
    }


}
