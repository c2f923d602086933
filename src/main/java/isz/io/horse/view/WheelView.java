/*
 * Lays out text rows in a scrolling column and pads the list with blank rows at both ends. It
 * turns the scroll position into a selected row, drawn in blue while the rest are grey. setItems
 * builds the rows and resets the selection to the first real item. Each scroll that lands on a
 * different real row recolours the rows and tells the listener. setOffset has to be called before
 * setItems, since the padding is added there.
 */
package isz.io.horse.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of items with offset blank rows above and below. The selected index counts
 * those rows, so the first item is reported as index offset.
 */
public class WheelView extends ScrollView {

    public interface OnWheelViewListener {
        void onSelected(int selectedIndex, String item);
    }

    private LinearLayout views;
    private List<String> items = new ArrayList<>();
    private int offset = 1;
    private int itemHeight;
    private int selectedIndex;
    private OnWheelViewListener listener;

    public WheelView(Context context) {
        super(context);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setVerticalScrollBarEnabled(false);
        views = new LinearLayout(context);
        views.setOrientation(LinearLayout.VERTICAL);
        addView(views);
        // Each row is 40 dp, so at density 2 it is 80 px. The whole view measures to itemHeight
        // times 2·offset+1 rows.
        itemHeight = (int) (40 * context.getResources().getDisplayMetrics().density);
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setItems(List<String> list) {
        items.clear();
        for (int i = 0; i < offset; i++) items.add("");
        items.addAll(list);
        for (int i = 0; i < offset; i++) items.add("");
        views.removeAllViews();
        for (String item : items) {
            TextView view = new TextView(getContext());
            view.setText(item);
            view.setGravity(Gravity.CENTER);
            view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));
            views.addView(view);
        }
        selectedIndex = offset;
        refreshItems();
    }

    public void setOnWheelViewListener(OnWheelViewListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Shows the selected row with offset rows above and below it.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(itemHeight * (offset * 2 + 1), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The scroll position in whole rows picks the row now centred. With offset 1 and 80 px
        // rows, t = 170 rounds to 2 rows, giving index 3, the third real item.
        int index = offset + Math.round((float) t / itemHeight);
        // Blank padding rows are never selected, and landing on the current row again fires
        // nothing.
        if (index < offset || index >= items.size() - offset || index == selectedIndex) return;
        selectedIndex = index;
        refreshItems();
        if (listener != null) listener.onSelected(selectedIndex, items.get(selectedIndex));
    }

    private void refreshItems() {
        for (int i = 0; i < views.getChildCount(); i++) {
            ((TextView) views.getChildAt(i)).setTextColor(i == selectedIndex ? Color.parseColor("#0288ce") : Color.GRAY);
        }
    }
}
