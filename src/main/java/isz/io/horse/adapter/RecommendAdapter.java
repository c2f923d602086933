/*
 * Shows rooms in a swipe-menu RecyclerView, one card per Room with number, house name, area, rent
 * and a share summary. onCreateContentView inflates the card, onCompatCreateViewHolder wraps it in
 * a RecommendHolder, and bindHolder fills it and stores the room id and position as view tags. A
 * click on the recommend area reads those tags to open ShareDialogActivity. Any other click on the
 * card goes to the ItemActionListener with the adapter position.
 */
package isz.io.horse.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yanzhenjie.recyclerview.swipe.SwipeMenuAdapter;

import isz.io.horse.R;
import isz.io.horse.listener.ItemActionListener;
import isz.io.horse.activity.ShareDialogActivity;
import isz.io.horse.models.Room;

import java.util.List;

public class RecommendAdapter extends SwipeMenuAdapter{

    private LayoutInflater inflater;
    private List<Room> rooms;
    private ItemActionListener itemListener;
    private Intent shareIntent;
    private Context context;
    private String shareSummary;
    /**
     * wechatStatus, wechatCircleStatus and shareSummary are scratch values for a single bind.
     * bindHolder fills them while scanning a room's share list and empties them afterwards, so
     * each row starts clean.
     */
    private String wechatStatus = "";
    private String wechatCircleStatus = "";

    public RecommendAdapter(Context context, List<Room> rooms) {
        this.context = context;
        this.rooms = rooms;
        inflater = LayoutInflater.from(context);
    }

    public void setItemListener(ItemActionListener listener) {
        this.itemListener = listener;
    }

    @Override
    public View onCreateContentView(ViewGroup parent, int viewType) {
        return inflater.inflate(R.layout.adapter_target_customer_item, parent, false);
    }

    @Override
    public RecyclerView.ViewHolder onCompatCreateViewHolder(View realContentView, int viewType) {
        return newHolder(realContentView, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int realPosition) {
        bindHolder((RecommendHolder)holder, realPosition);
    }

    public RecommendHolder newHolder(View view, int viewType) {
        return new RecommendHolder(view);
    }

    public void bindHolder(RecommendHolder holder, int position) {
        // The listener is set again on every bind, so a recycled holder always reports to the
        // current one.
        holder.setListener(itemListener);
        // The room id and the list position are stored as tags so onClick can send them to
        // ShareDialogActivity.
        holder.roomNumberView.setTag(rooms.get(position).getId());
        holder.roomNumberView.setText(rooms.get(position).getNo());
        holder.housesNameView.setText(rooms.get(position).getHouseName());
        holder.housesNameView.setTag(position);

        holder.areaView.setText("面积：" + rooms.get(position).getArea() + "平米");
        holder.rentView.setText("租金：" + rooms.get(position).getLease().getFee() + "元/平*月");

        // Both status views are reset first; otherwise a recycled holder would keep the previous
        // room's marks.
        holder.signView.setText("");
        // A null share list shows the "not shared" text.
        holder.shareView.setText("未分享");
        if(rooms.get(position).getShareStatus() != null ){
            // Status strings other than the three checked are ignored. look_at only sets the sign
            // text and never changes the share summary.
            for(int i=0;i<rooms.get(position).getShareStatus().size();i++ ){
                if(rooms.get(position).getShareStatus().get(i).equals("wechat")){
                    wechatStatus = "微信";
                }
                else if (rooms.get(position).getShareStatus().get(i).equals("wechat_circle")){
                    wechatCircleStatus = "朋友圈";
                }
                else if(rooms.get(position).getShareStatus().get(i).equals("look_at")){
                    holder.signView.setText("已看");
                }
            }
            // Examples: ["wechat", "look_at"] gives sign 已看 and share text 已通过微信分享. ["wechat",
            // "wechat_circle"] gives 已通过微信/朋友圈分享. An empty list, or one holding only look_at,
            // gives 未分享.
            if(!wechatStatus.equals("")&&!wechatCircleStatus.equals("")){
                shareSummary = "已通过"+wechatStatus + "/" +wechatCircleStatus+"分享";
                holder.shareView.setText(shareSummary);
            }
            else if(wechatStatus.equals("") && !wechatCircleStatus.equals("")){
                shareSummary = "已通过"+wechatCircleStatus+"分享";
                holder.shareView.setText(shareSummary);
            }
            else if(wechatCircleStatus.equals("") && !wechatStatus.equals("")){
                shareSummary = "已通过"+wechatStatus+"分享";
                holder.shareView.setText(shareSummary);
            }else{
                holder.shareView.setText("未分享");
            }
            // The reset happens inside the non-null branch, and a null list never sets these
            // fields, so they are empty at the start of every bind.
            shareSummary = "";
            wechatStatus="";
            wechatCircleStatus="";

        }
    }

    public int getItemCount() {
        return rooms == null ? 0 : rooms.size();
    }

    class RecommendHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView roomNumberView;
        RelativeLayout recommendLayout;
        TextView housesNameView;
        TextView shareView;
        LinearLayout itemLayout;
        TextView areaView;
        TextView rentView;
        TextView signView;


        ItemActionListener listener;

        public void setListener(ItemActionListener listener) {
            this.listener = listener;
        }

        public RecommendHolder(View itemView) {
            super(itemView);
            // The whole card and the recommend area share this holder as listener, and onClick
            // tells them apart by view id.
            itemView.setOnClickListener(this);
            roomNumberView = (TextView) itemView.findViewById(R.id.tc_name);
            recommendLayout = (RelativeLayout) itemView.findViewById(R.id.tc_recommend);
            housesNameView = (TextView) itemView.findViewById(R.id.tv_housesName);
            shareView = (TextView) itemView.findViewById(R.id.tv_share);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.tc_item_layout);
            areaView = (TextView) itemView.findViewById(R.id.tv_area);
            rentView = (TextView) itemView.findViewById(R.id.tv_rent);
            signView = (TextView) itemView.findViewById(R.id.tv_sign);

            recommendLayout.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {


                case R.id.tc_recommend:
                    shareIntent = new Intent(context, ShareDialogActivity.class);
                    // The houseName extra carries the room number text from roomNumberView.
                    shareIntent.putExtra("houseName",roomNumberView.getText());
                    // Appending "" turns each tag into a String, so a null tag arrives as "null".
                    shareIntent.putExtra("room_Id", roomNumberView.getTag()+"");
                    shareIntent.putExtra("position",housesNameView.getTag()+"");
                    context.startActivity(shareIntent);
                    break;
                default:
                    if (listener != null) {
                        // getAdapterPosition gives the holder's current position in the adapter.
                        listener.onItemClick(getAdapterPosition());
                    }
            }

        }
    }
}
