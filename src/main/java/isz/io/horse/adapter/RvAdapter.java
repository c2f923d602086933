/*
 * Lists the rooms of a RoomBO as cards showing number, house name, area, rent and update date.
 * onBindViewHolder fills a NormalViewHolder from the room at that position and stores the house id
 * and room id as tags on the text views. The holder's onClick reads those tags back, logs an
 * Analytics event and opens either the house's room list or the room's details. The rent unit text
 * comes from the RoomConfiguration held by RoomDataManager, read once in the constructor.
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
import isz.io.horse.activity.HR_ListActivity;
import isz.io.horse.data.RoomDataManager;
import isz.io.horse.models.bo.RoomBO;
import isz.io.horse.models.bo.RoomConfiguration;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

public class RvAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater inflater;
    private RoomBO roomBo;
    private DecimalFormat formatter;
    private Context context;

    /**
     * The constructor replaces this default with the configuration from RoomDataManager.
     */
    private RoomConfiguration config = new RoomConfiguration();

    public RvAdapter(Context context, RoomBO roomBO) {
        this.context = context;
        this.roomBo = roomBO;
        // Always two decimals: an area of 35.5 shows as 35.50 and 12 as 12.00.
        formatter = new DecimalFormat("0.00");

        inflater = LayoutInflater.from(context);

        config = RoomDataManager.getInstance().getRoomConfiguration();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createNormalHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int realPosition) {
        NormalViewHolder viewHolder = (NormalViewHolder) holder;

        viewHolder.roomNumberView.setText(roomBo.getData().get(realPosition).getNo());
        viewHolder.housesNameView.setText(roomBo.getData().get(realPosition).getHouseName());
        viewHolder.areaView.setText("面积：" + formatter.format(roomBo.getData().get(realPosition).getArea()) + "㎡");
        // Lease type 0 takes the first fee-type label and any other type takes the second, so the
        // configuration needs at least two labels.
        if(roomBo.getData().get(realPosition).getLease().getType() == 0){
            viewHolder.rentView.setText("租金：" + formatter.format(roomBo.getData().get(realPosition).getLease().getFee()) + config.getFeeTypes().get(0));
        }else{
            viewHolder.rentView.setText("租金：" + formatter.format(roomBo.getData().get(realPosition).getLease().getFee()) + config.getFeeTypes().get(1));
        }

        // A new formatter is made on each bind; only the date part of the update time is shown.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        viewHolder.dateView.setText(simpleDateFormat.format(roomBo.getData().get(realPosition).getUpdated_at()));
        // NormalViewHolder.onClick reads these tags to build its intent extras.
        viewHolder.housesNameView.setTag(roomBo.getData().get(realPosition).getHouseId());
        viewHolder.roomNumberView.setTag(roomBo.getData().get(realPosition).getId());

    }

    @Override
    public int getItemCount() {
        // Null data gives an empty list, but roomBo itself must not be null.
        return roomBo.getData() == null ? 0 : roomBo.getData().size();
    }

    public NormalViewHolder createNormalHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.house_resource_item, parent, false);
        return new NormalViewHolder(itemView, new HouseClickListener() {

        });
    }

    private interface HouseClickListener {

    }

    public class NormalViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView roomNumberView;
        TextView housesNameView;
        TextView areaView;
        TextView rentView;
        TextView dateView;
        LinearLayout cardLayout;
        LinearLayout itemLayout;
        HouseClickListener clickListener;
        View divider;


        public NormalViewHolder(View itemView, HouseClickListener clickListener) {
            super(itemView);
            divider = itemView.findViewById(R.id.v_house_item_line);
            roomNumberView = (TextView) itemView.findViewById(R.id.tv_roomNumber);
            housesNameView = (TextView) itemView.findViewById(R.id.tv_housesName);
            areaView = (TextView) itemView.findViewById(R.id.tv_area);
            rentView = (TextView) itemView.findViewById(R.id.tv_rent);
            dateView = (TextView) itemView.findViewById(R.id.tv_date);
            cardLayout = (LinearLayout) itemView.findViewById(R.id.cv_item);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.layout_item);
            this.clickListener = clickListener;
            // Only the house name and the item layout react to clicks; each is matched by its own
            // view id in onClick.
            housesNameView.setOnClickListener(this);
            itemLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_housesName:
                    // Logs main_houses, then opens HR_ListActivity for this house with its
                    // displayed name and its id.
                    Analytics.onEvent(context,"main_houses");
                    Intent housesIntent = new Intent(context, HR_ListActivity.class);
                    housesIntent.putExtra("houses_name", housesNameView.getText());
                    // Appending "" turns the tag into a String; a null tag becomes "null".
                    housesIntent.putExtra("houses_id", housesNameView.getTag() + "");
                    context.startActivity(housesIntent);
                    break;
                case R.id.layout_item:
                    // Logs main_item, then opens HR_DetailsActivity for this room with its number
                    // text and its id as a String.
                    Analytics.onEvent(context,"main_item");
                    Intent resourcesIntent = new Intent(context, HR_DetailsActivity.class);
                    resourcesIntent.putExtra("roomName", roomNumberView.getText());
                    resourcesIntent.putExtra("room_Id", roomNumberView.getTag() + "");

                    context.startActivity(resourcesIntent);
                    break;
                default:
                    break;
            }
        }
    }

}
