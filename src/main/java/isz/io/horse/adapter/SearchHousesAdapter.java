/*
 * Shows house search results from a HousesBO, one row per house with its name and address. Binding
 * writes the house name and id onto the row layout as keyed tags. getItemCount limits the list to
 * the first 20 houses.
 */
package isz.io.horse.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import isz.io.horse.R;
import isz.io.horse.models.bo.HousesBO;

public class SearchHousesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater inflater;
    private HousesBO housesBo;
    private Context context;

    public SearchHousesAdapter(Context context, HousesBO housesBO) {
        this.context = context;
        this.housesBo = housesBO;

        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int realPosition) {
        // Holders come only from createItemHolder, so this cast holds.
        ViewHolder viewHolder = (ViewHolder) holder;

        // Keyed setTag calls need resource ids as keys, hence the R.id tag ids. Both values stay
        // on the row layout for whatever handles a click on it.
        viewHolder.layout.setTag(R.id.tag_m_houses_name,housesBo.getData().get(realPosition).getName());
        viewHolder.layout.setTag(R.id.tag_m_houses_id,housesBo.getData().get(realPosition).getId());
        viewHolder.nameView.setText(housesBo.getData().get(realPosition).getName());
        viewHolder.streetView.setText(housesBo.getData().get(realPosition).getAddress());
    }

    @Override
    public int getItemCount() {
        // At most 20 results are shown.
        int count = 20;
        // Examples: null data gives 0, 12 houses give 12, and 35 houses give 20. onBindViewHolder
        // is therefore never asked for a position past 19.
        if(housesBo.getData() == null){
            count = 0;
        }else{
            if(housesBo.getData().size() <=20){
                count = housesBo.getData().size();
            }
        }
        return  count;
    }

    public ViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.search_houses_adapter_item, parent, false);
        return new ViewHolder(itemView);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        LinearLayout layout;
        TextView nameView;
        TextView streetView;
        View divider;
        /**
         * The layout uses this holder as its click listener, and onClick switches on the view id.
         */
        public ViewHolder(View itemView) {
            super(itemView);

            divider = itemView.findViewById(R.id.v_search_line);
            layout = (LinearLayout) itemView.findViewById(R.id.search_layout_item);
            nameView = (TextView) itemView.findViewById(R.id.tv_houses_name);
            streetView = (TextView) itemView.findViewById(R.id.tv_houses_street);

            layout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.search_layout_item:
            }
        }
    }
}
