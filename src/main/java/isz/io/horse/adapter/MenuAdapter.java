/*
 * Shows customer records in a swipe-menu list. SwipeMenuAdapter takes the row layout from
 * onCreateContentView and builds holders through onCompatCreateViewHolder. Each bind copies the
 * adapter's ItemActionListener into the holder and fills in the name, gender, area and rent
 * ranges, check-in date, follow-up state and rating. Row taps are passed back to that listener
 * with the holder's adapter position rather than handled in the adapter.
 */
package isz.io.horse.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yanzhenjie.recyclerview.swipe.SwipeMenuAdapter;

import isz.io.horse.R;
import isz.io.horse.listener.ItemActionListener;
import isz.io.horse.activity.NewCustomerDetailsActivity;
import isz.io.horse.data.RoomDataManager;
import isz.io.horse.models.bo.RoomConfiguration;
import isz.io.horse.models.vo.CustomerVO;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MenuAdapter extends SwipeMenuAdapter {
    private Context context;
    private List<CustomerVO> customers;
    private ItemActionListener listener;
    private LayoutInflater inflater;
    private RoomConfiguration roomConfig = new RoomConfiguration();
    private Intent detailIntent;
    /**
     * This is the shared output format, while dateParser holds a separate parser created anew on
     * each bind.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private DateFormat dateParser;

    @Override
    public RecyclerView.ViewHolder onCompatCreateViewHolder(View view, int viewType) {
        return createClienteleViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ClienteleViewHolder clientHolder = (ClienteleViewHolder) holder;
        bindCustomer(clientHolder, position);
    }


    public MenuAdapter(Context context, List<CustomerVO> customers) {
        this.context = context;
        this.customers = customers;
        inflater = LayoutInflater.from(this.context);
        detailIntent = new Intent(this.context, NewCustomerDetailsActivity.class);
        // This replaces the default RoomConfiguration. Its gender list is read at indexes 1 and 2,
        // so it needs at least three entries.
        this.roomConfig = RoomDataManager.getInstance().getRoomConfiguration();
    }

    /**
     * The listener is copied into each holder at bind time, so a listener set later only reaches
     * rows when they are bound again.
     */
    public void setListener(ItemActionListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateContentView(ViewGroup parent, int viewType) {
        return inflater.inflate(R.layout.clientele_adapter_item, parent, false);
    }

    public ClienteleViewHolder createClienteleViewHolder(View view, int viewType) {
        return new ClienteleViewHolder(view);
    }

    public void bindCustomer(ClienteleViewHolder holder, int position) {
        holder.setListener(listener);
        holder.name.setText(customers.get(position).getName());
        // Only genders 1 and 2 set text; any other value shows none.
        holder.gender.setText("");
        if (customers.get(position).getGender() == 1) {
            holder.gender.setText(roomConfig.getGenders().get(1));
        }
        if (customers.get(position).getGender() == 2) {
            holder.gender.setText(roomConfig.getGenders().get(2));
        }
        // Range bounds are joined as given, with no rounding or order check. For example, 50 and
        // 80 give 50~80 followed by ㎡ after the label.
        holder.area.setText("需求面积：" + customers.get(position).getAreaStart() + "~" + customers.get(position).getAreaEnd() + "㎡");
        // Rent uses the same start~end form and ends in a per-square-metre unit.
        holder.rent.setText("租金范围：" + customers.get(position).getRentalStart() + "~" + customers.get(position).getRentalEnd() + "元/㎡");

        // With no check-in date the date view is blank.
        holder.date.setText("");
        if (customers.get(position).getCheckinDate() != null) {
            dateParser = new SimpleDateFormat("yyyy-MM-dd");
            Date date = null;
            try {
                // Parsing and reformatting with the same pattern normalises the text; a date in
                // another form is shown as it came.
                date = dateParser.parse(customers.get(position).getCheckinDate());
            } catch (ParseException e) {
                // The exception is only logged, and binding continues with date still null.
                e.printStackTrace();
            }
            holder.date.setText(date == null ? customers.get(position).getCheckinDate() : dateFormat.format(date));
        }
        String stateStr;
        // Status 0 and any unknown value share the same label, and only 1 and 2 also turn the text
        // gray.
        switch (customers.get(position).getStatus()) {
            case 0:
                stateStr = "跟进中";
                break;
            case 1:
                stateStr = "已完成";
                holder.state.setTextColor(Color.GRAY);
                break;
            case 2:
                stateStr = "已放弃";
                holder.state.setTextColor(Color.GRAY);
                break;
            default:
                stateStr = "跟进中";
                break;

        }
        holder.state.setText(stateStr);
        // The integer level is widened to a float and passed straight to the RatingBar.
        holder.ratingBar.setRating(customers.get(position).getLevel());
    }

    @Override
    public int getItemCount() {
        // There is no null check here, unlike the other adapters, so the customer list must be
        // non-null.
        return customers.size();
    }


    /**
     * The holder is a static class and cannot reach the adapter's fields, so its click listener
     * has to be passed in through setListener.
     */
    static class ClienteleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView name;
        TextView gender;
        TextView area;
        TextView rent;
        TextView state;
        TextView date;
        RatingBar ratingBar;
        RelativeLayout content;
        ItemActionListener listener;

        public void setListener(ItemActionListener listener) {
            this.listener = listener;
        }

        public ClienteleViewHolder(View view) {
            super(view);
            // The whole row view is the click target, so a tap anywhere on the row reports its
            // position.
            view.setOnClickListener(this);

            name = (TextView) view.findViewById(R.id.tv_clientele_name);
            gender = (TextView) view.findViewById(R.id.tv_clientele_gender);
            area = (TextView) view.findViewById(R.id.tv_clientele_area);
            rent = (TextView) view.findViewById(R.id.tv_clientele_rent);
            state = (TextView) view.findViewById(R.id.tv_clientele_state);
            date = (TextView) view.findViewById(R.id.tv_clientele_date);
            ratingBar = (RatingBar) view.findViewById(R.id.bar_clientele);
            content = (RelativeLayout) view.findViewById(R.id.layout_content);
        }

        @Override
        public void onClick(View view) {
            if (listener != null) {
                // getAdapterPosition returns the row's current index. It can be
                // RecyclerView.NO_POSITION (-1) while the adapter is updating, so the listener may
                // receive -1.
                listener.onItemClick(getAdapterPosition());
            }
        }
    }
}
