/*
 * Shows a horizontal row of toggle buttons, one per supplied view, and opens the chosen view in a
 * full-screen popup centred on the screen. setItems wraps each view in a RelativeLayout and wires
 * its button. A click records selectedButton and selectedIndex and hands off to updatePopup, which
 * creates the popup lazily and shows, hides or swaps its content, swapping by dismissing and
 * reopening from onDismiss. Views inflated from XML also register in ListenerRegistry, so a close
 * event from elsewhere can shut the popup.
 */
package isz.io.horse.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import isz.io.horse.R;
import isz.io.horse.data.EventListener;
import isz.io.horse.data.ListenerRegistry;

import java.util.ArrayList;

public class ExpandAreaView extends LinearLayout implements
        PopupWindow.OnDismissListener,EventListener {

    private Context context;
    private ArrayList<RelativeLayout> contentLayouts = new ArrayList<RelativeLayout>();
    private ArrayList<String> titles = new ArrayList<String>();
    private ArrayList<ToggleButton> toggleButtons = new ArrayList<ToggleButton>();
    private OnButtonClickListener buttonClickListener;
    private ToggleButton selectedButton;
    private PopupWindow popupWindow;
    /**
     * Set together with selectedButton by each click and read by every popup helper; it is 0
     * before the first click.
     */
    private int selectedIndex;
    final private int initialIndex = 0;
    private int screenWidth;
    private int screenHeight;
    private int itemHeight;


    /**
     * 用javacode编写该组件时调用此构造器
     */
    public ExpandAreaView(Context context) {
        super(context);
        init(context);
    }

    /**
     * 当将该组件写在xml中，那么将调用此构造器
     *
     * @param context
     * @param attrs
     */
    public ExpandAreaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only the XML constructor registers under this key, so views created in code never
        // receive onEvent calls.
        ListenerRegistry.getInstance().register("ExpandAreaView",this);
        init(context);
    }

    /**
     * 设置button的显示文字
     *
     * @param text
     * @param index
     */
    public void setButtonText(String text, int index) {
        // Indexes past the last button are ignored; a negative index throws.
        if (index < toggleButtons.size()) {
            toggleButtons.get(index).setText(text);
        }
    }

    public void setTitle(String title) {

    }

    public String getButtonText(int index) {
        if (index < toggleButtons.size() &&
                toggleButtons.get(index).getText() != null) {
            return toggleButtons.get(index).getText().toString();
        }
        // Empty string when the index is out of range or the button has no text.
        return "";
    }

    /**
     * 设置Items
     *
     * @param titleList
     * @param viewList
     * @param buttonType
     */
    public void setItems(ArrayList<String> titleList, ArrayList<View> viewList, String buttonType) {
        // A null context passed at construction makes this a no-op.
        if (context == null) {
            return;
        }
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // titleList must hold at least as many entries as viewList, or titles.get(i) throws; extra
        // titles are ignored.
        titles = titleList;
        for (int i = 0; i < viewList.size(); i++) {
            //设置弹出框内容
            RelativeLayout layout = new RelativeLayout(context);
            // Half the screen height. On a 1920-pixel screen each item is 960 pixels tall with a
            // 480-pixel top margin, plus 50-pixel side and bottom margins.
            itemHeight = (int) (screenHeight * 0.5);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.FILL_PARENT, itemHeight);
            params.setMargins(50, (int) (itemHeight * 0.5), 50, 50);
            layout.addView(viewList.get(i), params);
            contentLayouts.add(layout);
            layout.setTag(0);
            //设置toggleButton
            ToggleButton toggleButton = (ToggleButton) inflater.inflate(
                    R.layout.area_toggle_button, this, false);
            addView(toggleButton);
            //设置toggleButton分隔线
            TextView tv = new TextView(context);
            tv.setBackgroundColor(getResources().getColor(R.color.view_line));
            // Separators go only between buttons, so three views give two 2-pixel separators.
            if (i < viewList.size() - 1) {
                addView(tv, new LayoutParams(2, LayoutParams.WRAP_CONTENT));
            }
            //toggleButton点击事件
            toggleButton.setTag(i);
            toggleButton.setText(titles.get(i));
            toggleButtons.add(toggleButton);

            //弹出框点击事件
            layout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the popup's backdrop closes it and unchecks the selected button.
                    closePopup();
                }
            });
            layout.setBackgroundColor(context.getResources().getColor(R.color.popup_main_background));
            //toggleButton点击事件
            toggleButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ToggleButton flips its checked state before onClick runs, so isChecked below
                    // is the state after this tap. The listener is notified only when the tap
                    // checked the button.
                    ToggleButton currentButton = ((ToggleButton) v);
                    if (selectedButton != null && selectedButton != currentButton) {
                        selectedButton.setChecked(false);
                    }
                    selectedButton = currentButton;
                    selectedIndex = (Integer) selectedButton.getTag();
                    updatePopup();
                    if (buttonClickListener != null && currentButton.isChecked()) {
                        buttonClickListener.onItemSelected(selectedIndex);
                    }
                }
            });
        }
    }

    /**
     * 弹出框
     */
    private void updatePopup() {
        if (popupWindow == null) {
            // The first use builds the popup from the selected content, sized to the whole screen.
            popupWindow = new PopupWindow(contentLayouts.get(selectedIndex), screenWidth, screenHeight);
            popupWindow.setFocusable(false);
            popupWindow.setOutsideTouchable(true);//可外部
        }
        // A checked button whose own content is already open closes it and unchecks the button;
        // another tab's open content is switched for its own in the third branch.
        if (selectedButton.isChecked()) {
            if (popupWindow.isShowing() && popupWindow.getContentView() == contentLayouts.get(selectedIndex)) {
                popupWindow.dismiss();
                onPopupHidden();
                if (selectedButton != null) {
                    selectedButton.setChecked(false);
                }
            } else if (!popupWindow.isShowing()) {
                showPopup(selectedIndex);
            } else {
                // Another tab's content is showing. Registering this view as dismiss listener
                // makes onDismiss reopen the popup with the newly selected content.
                popupWindow.setOnDismissListener(this);
                popupWindow.dismiss();
                onPopupHidden();
            }
        } else {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
                onPopupHidden();
            }
        }

    }

    private void showPopup(int index) {
        // Callers always pass selectedIndex, so the view notified here and the content shown
        // belong to the same tab.
        View curView = contentLayouts.get(selectedIndex).getChildAt(0);
        if (curView instanceof PullDownView) {
            ((PullDownView) curView).onShow();
        }
        if (popupWindow.getContentView() != contentLayouts.get(index)) {
            popupWindow.setContentView(contentLayouts.get(index));
        }
        // Centred in the window with no offset, rather than anchored under the button row.
        popupWindow.showAtLocation(ExpandAreaView.this, Gravity.CENTER, 0, 0);
    }

    public boolean closePopup() {
        boolean closed = false;
        // Returns true only when an open popup was dismissed, and false if it was never created or
        // is already hidden.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            onPopupHidden();
            if (selectedButton != null) {
                selectedButton.setChecked(false);
            }
            closed = true;
        }
        return closed;
    }

    private void onPopupHidden() {
        // Only a PullDownView child gets the onHide call; other content views are left alone.
        View curView = contentLayouts.get(selectedIndex).getChildAt(0);
        if (curView instanceof PullDownView) {
            ((PullDownView) curView).onHide();
        }
    }

    private void init(Context context) {
        this.context = context;
        // The context must be an Activity, or this cast throws ClassCastException. Screen sizes
        // come from the default display at construction and are not refreshed later.
        screenWidth = ((Activity) this.context).getWindowManager().getDefaultDisplay().getWidth();
        screenHeight = ((Activity) this.context).getWindowManager().getDefaultDisplay().getHeight();
        this.setOrientation(HORIZONTAL);
    }

    @Override
    public void onDismiss() {
        // Runs only after the switch branch of updatePopup set this listener. Clearing it
        // afterwards keeps closePopup and plain dismissals from reopening the popup.
        showPopup(selectedIndex);
        popupWindow.setOnDismissListener(null);
    }

    public void setOnButtonClickListener(OnButtonClickListener l) {
        buttonClickListener = l;
    }

    /**
     * 选項卡点击事件接口
     */
    public interface OnButtonClickListener {
        public void onItemSelected(int index);
    }

    /**
     * 事件处理
     *
     * @param type
     * @param args
     */
    @Override
    public void onEvent(String type, String[] args) {
        // Only the close_Pull_down_Menu event is handled, and its args are ignored.
        if (type.equals("close_Pull_down_Menu")) {
            closePopup();
        }
    }
}
