/*
 * Shows a horizontal row of toggle buttons, one per supplied view, and drops the chosen view down
 * in a popup directly under the row. setItems builds the buttons and wrapped content. A click sets
 * selectedButton and selectedIndex, then updatePopup creates the popup lazily and shows or hides
 * it, or swaps it by dismissing and reopening from onDismiss. Views inflated from XML register in
 * ListenerRegistry. A close event that finds nothing open can be passed on to the listener
 * registered as MainActivity.
 */
package isz.io.horse.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import isz.io.horse.R;
import isz.io.horse.data.EventListener;
import isz.io.horse.data.ListenerRegistry;

import java.util.ArrayList;

public class ExpandTabView extends LinearLayout implements
        PopupWindow.OnDismissListener,EventListener {

    private Context context;
    private ArrayList<RelativeLayout> contentLayouts = new ArrayList<RelativeLayout>();
    private ArrayList<String> titles = new ArrayList<String>();
    private ArrayList<ToggleButton> toggleButtons = new ArrayList<ToggleButton>();
    private OnButtonClickListener buttonClickListener;
    private ToggleButton selectedButton;
    private PopupWindow popupWindow;
    /**
     * Set together on each click that opens content and read by every popup helper; 0 until the
     * first such click.
     */
    private int selectedIndex;
    final private int initialIndex = 0;
    private int screenWidth;
    private int screenHeight;

    /**
     * 用javacode编写该组件时调用此构造器
     */
    public ExpandTabView(Context context) {
        super(context);
        init(context);
    }

    /**
     * 当将该组件写在xml中，那么将调用此构造器
     *
     * @param context
     * @param attrs
     */
    public ExpandTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        // Registration comes after init here, and only the XML constructor registers, so views
        // created in code receive no events.
        ListenerRegistry.getInstance().register("ExpandTabView",this);
    }


    /**
     * 设置button的显示文字
     *
     * @param text
     * @param index
     */
    public void setButtonText(String text, int index) {
        // Indexes past the last button are ignored; negative ones throw.
        if (index < toggleButtons.size()) {
            toggleButtons.get(index).setText(text);
        }
    }

    public void setTitle(String title) {

    }

    public String getButtonText(int index) {
        if (index < toggleButtons.size() &&
                toggleButtons.get(index).getText() != null ) {
            return toggleButtons.get(index).getText().toString();
        }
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
        if (context == null) {
            return;
        }
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        titles = titleList;
        for (int i = 0; i < viewList.size(); i++) {
            //设置弹出框内容
            RelativeLayout layout = new RelativeLayout(context);
            // 70% of screen height with no margins, so a 1920-pixel screen gives 1344-pixel items.
            int itemHeight = (int) (screenHeight * 0.7);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.FILL_PARENT, itemHeight);
            layout.addView(viewList.get(i), params);
            contentLayouts.add(layout);
            layout.setTag(0);
            //设置toggleButton
            ToggleButton toggleButton = null;
            if(buttonType == "mainButton"){
                toggleButton = (ToggleButton)inflater.inflate(
                        R.layout.main_button, this, false);
            }else{
                toggleButton = (ToggleButton) inflater.inflate(
                        R.layout.toggle_button, this, false);
            }
            addView(toggleButton);
            //设置toggleButton分隔线
            TextView tv = new TextView(context);
            tv.setBackgroundColor(getResources().getColor(R.color.view_line));
            if (i < viewList.size() - 1) {
                // 2-pixel, full-height separators go only between buttons, so four views give
                // three.
                addView(tv, new LayoutParams(2, LayoutParams.MATCH_PARENT));
            }
            //toggleButton点击事件
            toggleButton.setTag(i);
            // titleList needs at least viewList.size() entries, or titles.get(i) throws.
            toggleButton.setText(titles.get(i));
            toggleButtons.add(toggleButton);
            //弹出框点击事件
            layout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    closePopup();
                }
            });
            layout.setBackgroundColor(context.getResources().getColor(R.color.popup_main_background));
            //toggleButton点击事件
            toggleButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ToggleButton has already flipped its checked state when onClick runs, so
                    // isChecked reflects this tap.
                    ToggleButton currentButton = ((ToggleButton) v);
                    if (selectedButton != null && selectedButton != currentButton) {
                        selectedButton.setChecked(false);
                    }

                    // This button opens no popup and does not become selected; the previously
                    // selected button has already been unchecked above, and its popup closes here.
                    if( currentButton.getText().equals("更多")){
                        closePopup();
                        currentButton.setChecked(false);
                        Toast.makeText(context, "更多功能暂未开通", Toast.LENGTH_LONG).show();
                    }else{
                        selectedButton = currentButton;
                        selectedIndex = (Integer) selectedButton.getTag();
                        updatePopup();
                        // The listener fires only when the tap left the button checked, never when
                        // the tap closed the tab.
                        if (buttonClickListener != null && currentButton.isChecked()) {
                            buttonClickListener.onItemSelected(selectedIndex);
                        }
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
            // Built once from the first selected content at full screen width and height; later
            // tabs swap their content in through showPopup.
            popupWindow = new PopupWindow(contentLayouts.get(selectedIndex), screenWidth, screenHeight);
            // An empty background drawable lets outside touches dismiss the popup on older
            // platform versions, where outside-touchable alone is not enough.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setFocusable(false);                    //false
            popupWindow.setOutsideTouchable(true);              //true
        }
        // Example: tab 0 is open and tab 1 is tapped. Tab 0 is unchecked and tab 1 is checked
        // while the popup shows. The popup is dismissed with this view as listener, and onDismiss
        // drops it down again with tab 1's content.
        if (selectedButton.isChecked()) {
            if (!popupWindow.isShowing()) {
                showPopup(selectedIndex);
            } else {
                popupWindow.setOnDismissListener(this);
                popupWindow.dismiss();
                onPopupHidden();
            }
        } else {
            // An unchecked selected button means the tap closed its own tab.
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
                onPopupHidden();
            }
        }
    }

    private void showPopup(int index) {
        // Callers always pass selectedIndex, so onShow reaches the tab being shown.
        View curView = contentLayouts.get(selectedIndex).getChildAt(0);
        if (curView instanceof PullDownView) {
            ((PullDownView) curView).onShow();
        }
        if (popupWindow.getContentView() != contentLayouts.get(index)) {
            popupWindow.setContentView(contentLayouts.get(index));
        }
        // Anchored to this view's bottom-left corner with zero offset, so the popup hangs just
        // below the button row.
        popupWindow.showAsDropDown(ExpandTabView.this, 0, 0);
    }

    public boolean closePopup() {
        boolean closed = false;
        // True only when an open popup was dismissed; onEvent uses false to decide whether to
        // forward the close event.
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
        View curView = contentLayouts.get(selectedIndex).getChildAt(0);
        if (curView instanceof PullDownView) {
            ((PullDownView) curView).onHide();
        }
    }  

    private void init(Context context) {
        this.context = context;
        // The context must be an Activity or the cast throws; screen sizes are read once here.
        screenWidth = ((Activity) this.context).getWindowManager().getDefaultDisplay().getWidth();
        screenHeight = ((Activity) this.context).getWindowManager().getDefaultDisplay().getHeight();
        this.setOrientation(HORIZONTAL);
    }

    @Override
    public void onDismiss() {
        // Reached only after the switch branch of updatePopup; unregistering keeps later
        // dismissals from reopening the popup.
        showPopup(selectedIndex);
        popupWindow.setOnDismissListener(null);
    }

    public void setOnButtonClickListener(OnButtonClickListener l) {
        buttonClickListener = l;
    }

    public interface OnButtonClickListener {
        public void onItemSelected(int index);
    }

    @Override
    public void onEvent(String type, String[] args) {
        if(type.equals("close_Pull_down_Menu")){
            // closed is true when this view consumed the event. Otherwise, when args[0] is
            // MainActivity, the event goes to the listener registered as MainActivity with args
            // {"false"}, since closed is false there. args must hold an element whenever nothing
            // was closed, or args[0] throws.
            boolean closed = closePopup();
            if(!closed && args[0].equals("MainActivity")){
                EventListener listener = ListenerRegistry.getInstance().getListener("MainActivity");
                if(listener != null){
                    listener.onEvent("close_Pull_down_Menu",new String[]{""+closed});
                }
            }
        }
    }
}
