/*
 * Renders plain String entries as single-choice rows, each a TextView. getView writes each row's
 * position into its tag and gives every row the same click listener. A click reads that position
 * back, stores the selection through selectPosition (which redraws the list), then tells the
 * SelectionListener if one is set. A row is highlighted by comparing its text with the selected
 * text, not by its position.
 */
package isz.io.horse.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import isz.io.horse.R;

import java.util.List;

public class StringChoiceAdapter extends ArrayAdapter<String> {
    private Context context;
    private List<String> items;
    private String[] options;
    /**
     * -1 means nothing has been picked, and selectedText starts empty, so no entry row is
     * highlighted until a selection is made.
     */
    private int selectedPosition = -1;
    private Drawable selectedBackground;
    private int normalBackgroundId;
    private String selectedText="";
    private float textSize;
    private View.OnClickListener itemClickListener;
    private SelectionListener selectionListener;

    public StringChoiceAdapter(Context context, List<String> items,
                               int selectedBackgroundRes, int normalBackgroundRes) {
        super(context, android.R.layout.simple_expandable_list_item_1, items);
        this.context = context;
        this.items = items;
        // The selected drawable is loaded once here; the normal background id is resolved again
        // for each unselected row in getView.
        selectedBackground = this.context.getResources().getDrawable(selectedBackgroundRes);
        normalBackgroundId = normalBackgroundRes;
        initClickListener();
    }

    private void initClickListener() {
        itemClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The tag is the Integer position that getView wrote, so the cast holds for rows
                // built here.
                selectedPosition = (Integer) view.getTag();
                selectPosition(selectedPosition);
                if (selectionListener != null) {
                    selectionListener.onItemSelected(view, selectedPosition);
                }
            }
        };
    }

    /**
     * Stores the position and its string, then redraws. A position at or past the item count
     * changes nothing and triggers no redraw.
     */
    public void selectPosition(int position) {
        if (items != null && position < items.size()) {
            selectedPosition = position;
            selectedText = items.get(position);
            notifyDataSetChanged();
        } else if (options != null && position < options.length) {
            selectedPosition = position;
            selectedText = options[position];
            notifyDataSetChanged();
        }
    }

    /**
     * Does not call notifyDataSetChanged, so the highlight changes only on the next redraw. The
     * position is stored even when out of range, and then the text keeps its old value.
     */
    public void setSelectedPositionSilently(int position) {
        selectedPosition = position;
        if (items != null && position < items.size()) {
            selectedText = items.get(position);
        } else if (options != null && position < options.length) {
            selectedText = options[position];
        }
    }

    /**
     * Applied in sp to every row by getView, and it is 0 until this is called.
     */
    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    @Override
    public View getView(int position, View view, ViewGroup group) {
        TextView tv;
        if (view == null) {
            tv = (TextView) LayoutInflater.from(context).inflate(R.layout.choose_item, group, false);
        } else {
            tv = (TextView) view;
        }

        // Written on every bind because recycled rows move to new positions.
        tv.setTag(position);

        String val = "";
        if (items != null) {
            if (position < items.size()) {
                val = items.get(position);
            }
        } else if (options != null) {
            if (position < options.length) {
                val = options[position];

            }
        }
        // An entry containing 不限 displays as just 不限, while val keeps the full string, so the
        // highlight test still uses the whole entry.
        if(val.contains("不限")){
            tv.setText("不限");
        }else {
            tv.setText(val);
        }


        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        // Every row whose string equals selectedText is highlighted, so duplicate entries light up
        // together.
        if (selectedText != null && selectedText.equals(val)) {
            tv.setBackgroundDrawable(selectedBackground);
        } else {
            tv.setBackgroundDrawable(context.getResources().getDrawable(normalBackgroundId));
        }
        // Sets the left padding in pixels, replacing any padding from the layout.
        tv.setPadding(20, 0, 0, 0);

        tv.setOnClickListener(itemClickListener);

        return tv;
    }

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public static interface SelectionListener {
        public void onItemSelected(View view, int position);
    }

}
