/*
 * Draws a timeline of follow-up notes, where each row shows the note text, its date, a point
 * marker and a connecting line. Dates are parsed and then formatted back with the same yyyy-MM-dd
 * pattern. Each row compares its date string with the previous row's, so notes sharing a day show
 * the date only once. Point style and line visibility depend on the list size and the row's
 * position, so the list must be in display order with same-day notes next to each other.
 */
package isz.io.horse.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import isz.io.horse.R;
import isz.io.horse.models.bo.FollowUp;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class NoteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<FollowUp> followUps;
    private LayoutInflater inflater;
    /**
     * The same instance parses the stored date text and formats it back for display on every row.
     */
    private DateFormat dateFormat;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createNormalViewHolder(parent, viewType);
    }

    public NoteAdapter(Context context, List<FollowUp> followUps) {
        this.context = context;
        this.followUps = followUps;
        this.inflater = LayoutInflater.from(context);
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    }

    public NormalViewHolder createNormalViewHolder(ViewGroup parent, int viewType) {
        return new NormalViewHolder(inflater.inflate(R.layout.note_adapter_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        NormalViewHolder normalViewHolder = (NormalViewHolder) holder;
        normalViewHolder.content.setText(followUps.get(position).getContent());
        Date date = null;
        try {
            // On a parse error date stays null and the format call below throws.
            date = dateFormat.parse(followUps.get(position).getDate());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        normalViewHolder.date.setText(dateFormat.format(date));
        // A single note hides both point and line. With more notes they start visible, and the
        // branches below adjust them per row.
        if (followUps.size() == 1) {
            normalViewHolder.point.setVisibility(View.GONE);

            normalViewHolder.line.setVisibility(View.GONE);
        } else {
            normalViewHolder.point.setVisibility(View.VISIBLE);

            normalViewHolder.line.setVisibility(View.VISIBLE);

        }
        // Position 0 has no earlier note to compare with, so the first row shows its date.
        if (position == 0) {
            normalViewHolder.date.setVisibility(View.VISIBLE);
            normalViewHolder.point.setBackgroundResource(R.drawable.line_score_selected_blue);
        } else {
            // Raw strings are compared, not parsed dates. For example, with dates A, A, B, row 1
            // hides its date (INVISIBLE keeps its space) and gets an unselected point, while row 2
            // shows B with a selected point.
            if (followUps.get(position).getDate().equals(followUps.get(position - 1).getDate())) {
                normalViewHolder.date.setVisibility(View.INVISIBLE);
                normalViewHolder.point.setBackgroundResource(R.drawable.line_score_unselected_blue);
            } else {
                normalViewHolder.date.setVisibility(View.VISIBLE);
                // A new day gets the selected point, the same style as row 0, so that point marks
                // the first note of each date.
                normalViewHolder.point.setBackgroundResource(R.drawable.line_score_selected_blue);
            }
            // The last row drops its connecting line, so in the A, A, B example row 2 has none.
            // When there is more than one note, row 0 keeps the line made visible by the size
            // check.
            if (position == followUps.size() - 1) {
                normalViewHolder.line.setVisibility(View.GONE);
            } else {
                normalViewHolder.line.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return followUps == null ? 0 : followUps.size();
    }

    public class NormalViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView date;
        TextView content;
        View line;
        RelativeLayout layout;
        ImageView point;

        public NormalViewHolder(View itemView) {
            super(itemView);
            layout = (RelativeLayout) itemView.findViewById(R.id.note_adapter_item_Layout);
            content = (TextView) itemView.findViewById(R.id.tv_note_item_text);
            line = itemView.findViewById(R.id.note_line);
            date = (TextView) itemView.findViewById(R.id.tv_note_item_date);
            point = (ImageView) itemView.findViewById(R.id.v_note_point);
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {

            }
        }
    }
}
