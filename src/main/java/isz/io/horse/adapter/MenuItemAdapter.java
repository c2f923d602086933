/*
 * Renders MenuItemBean entries as single-choice rows, each a TextView showing the entry's
 * toString(). getView writes each row's position into its tag and gives every row the same click
 * listener. A click reads that position back, records it through selectPosition (which redraws the
 * list), then tells the MenuSelectListener if one is set. A row is highlighted by comparing its
 * text with the selected text, not by its position.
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
import isz.io.horse.bean.MenuItemBean;

import java.util.List;

/**
 * Same single-choice behaviour as StringChoiceAdapter, but entries are MenuItemBean and their text
 * comes from toString().
 */
public class MenuItemAdapter extends ArrayAdapter<MenuItemBean> {
    private Context context;
    private List<MenuItemBean> items;
    private String[] options;
    /**
     * -1 means no row has been picked, and selectedText starts empty, so no entry row matches it
     * until a selection is made.
     */
    private int selectedPosition = -1;
    private Drawable selectedBackground;
    private int normalBackgroundId;
    private String selectedText="";
    private float textSize;
    private View.OnClickListener itemClickListener;
    private MenuSelectListener selectionListener;

    /**
     * Both background arguments are drawable resource ids. The selected drawable is loaded once
     * here, while the normal one is loaded again for each unselected row in getView.
     */
    public MenuItemAdapter(Context context, List<MenuItemBean> items,
                           int selectedBackgroundRes, int normalBackgroundRes) {
        super(context, android.R.layout.simple_expandable_list_item_1, items);
        this.context = context;
        this.items = items;
        selectedBackground = this.context.getResources().getDrawable(selectedBackgroundRes);
        normalBackgroundId = normalBackgroundRes;
        initClickListener();
    }

    private void initClickListener() {
        itemClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The tag is the Integer position that getView wrote, so the cast holds for rows
                // built by this adapter.
                selectedPosition = (Integer) view.getTag();
                selectPosition(selectedPosition);
                if (selectionListener != null) {
                    selectionListener.onItemSelected(view, selectedPosition);
                }
            }
        };
    }

    /**
     * Stores the position and the entry's text, then redraws the list. A position at or beyond the
     * item count leaves the selection unchanged and triggers no redraw.
     */
    public void selectPosition(int position) {
        if (items != null && position < items.size()) {
            selectedPosition = position;
            selectedText = items.get(position).toString();
            notifyDataSetChanged();
        } else if (options != null && position < options.length) {
            selectedPosition = position;
            selectedText = options[position];
            notifyDataSetChanged();
        }
    }

    /**
     * Works like selectPosition but without notifyDataSetChanged, so the highlight changes only on
     * the next redraw. The position is stored even when out of range, and in that case the text
     * keeps its old value.
     */
    public void setSelectedPositionSilently(int position) {
        selectedPosition = position;
        if (items != null && position < items.size()) {
            selectedText = items.get(position).toString();
        } else if (options != null && position < options.length) {
            selectedText = options[position];
        }
    }

    /**
     * getView applies this size in sp to every row, and it is 0 until this is called.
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

        // The tag is rewritten on every bind because recycled rows move to new positions.
        tv.setTag(position);

        String val = "";
        if (items != null) {
            if (position < items.size()) {
                val = items.get(position).toString();
            }
        } else if (options != null) {
            if (position < options.length) {
                val = options[position];

            }
        }
        // Any entry containing 不限 is shown as just 不限, but val keeps the full text for the
        // highlight test. For example, an entry "价格不限" displays as 不限 and is highlighted only when
        // selectedText is "价格不限".
        if(val.contains("不限")){
            tv.setText("不限");
        }else {
            tv.setText(val);
        }


        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        // Because matching is by text, every row whose text equals the selected text is
        // highlighted; two entries with the same toString() light up together.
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

    public void setSelectionListener(MenuSelectListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public static interface MenuSelectListener {
        public void onItemSelected(View view, int position);
    }

}
