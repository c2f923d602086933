/*
 * Shows a list of menu items in a drop-down and reports the tapped row to one listener with its
 * value, label and start and end bounds. setItems swaps in a new item list and rebuilds the list
 * view's adapter. selectByValue then marks a row without firing the listener. getShowText returns
 * the label of the last pick that was reported.
 */
package isz.io.horse.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ListView;
import android.widget.RelativeLayout;

import isz.io.horse.R;
import isz.io.horse.adapter.MenuItemAdapter;
import isz.io.horse.bean.MenuItemBean;

import java.util.ArrayList;
import java.util.List;

public class ViewDistanceMenu extends RelativeLayout implements MenuView {
	private MenuItemAdapter adapter;
	private List<MenuItemBean> beans=new ArrayList<>();
	/**
	 * Row i reports values[i] along with that bean's own label and its start and end bounds.
	 */
	private final String[] values = { "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11"};
	private String showText;
	private OnDistanceSelectListener selectListener;
	private ListView listView;
	private Context context;
	public interface OnDistanceSelectListener {
		public void onSelect(String value, String name,Integer start,Integer end);
	}
	public ViewDistanceMenu(Context context) {
		super(context);
		setupViews(context);
	}
	
	public ViewDistanceMenu(Context context, AttributeSet attrs) {
		super(context,attrs);
	}

	public ViewDistanceMenu(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setupViews(context);
	}
	
	public String getShowText(){
		return showText;
	}
	

	private String initialValue ;
	/**
	 * Compares the value with each bean's label and silently selects the match, and the custom
	 * entry 自定义 is taken to be row 0. Null or empty input leaves the selection as it was. With
	 * duplicate labels the last match wins, since the loop does not stop.
	 */
	public void selectByValue(String value) {
		if (value == null || value.equals(""))return;
		if(value.equals("自定义")) {
			adapter.setSelectedPositionSilently(0);
		}else {
			for (int i = 0; i < beans.size(); i++) {
                if (beans.get(i).toString().equals(value)) {
                	adapter.setSelectedPositionSilently(i);
                }
            }
		}
	}
	private void setupViews(Context context){
		this.context=context;
	    LayoutInflater mInflater = (LayoutInflater) context
	    		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    // The layout is inflated only while listView is null, so a second setupViews call, as from
	    // setItems, does not add it twice. Later calls reuse it and only replace the adapter.
	    if (listView == null) mInflater.inflate(R.layout.view_distance, this,true);
		listView = (ListView) findViewById(R.id.listView);
	    adapter = new MenuItemAdapter(context, beans,R.drawable.choose_item_right,R.drawable.choose_eara_item_selector);
	    adapter.setTextSize(12);
	    // 设置初始选中项
	    if(initialValue != null) {
	    	for (int i = 0; i < values.length; i++) {
	            if (values[i].equals(initialValue)) {
	            	adapter.setSelectedPositionSilently(i);
	                showText = beans.get(i).toString();
	                break;
	            }
	        }
	    }
	    listView.setAdapter(adapter);
	    // showText is updated only when a listener is set, so without one a tap changes nothing
	    // that getShowText returns.
	    adapter.setSelectionListener((view, position) -> {
	        // 通知回调
	        if (selectListener != null) {
	        	showText = beans.get(position).toString();
	            selectListener.onSelect(values[position], beans.get(position).toString(),beans.get(position).getStart(),beans.get(position).getEnd());
	        }
	    });
	}
	
	public void setOnSelectListener(OnDistanceSelectListener listener){
		selectListener = listener;
		
	}
	@Override
	public void onAttach() {
		
	}
	@Override
	public void onDetach() {
		
	}
	public void setItems(List<MenuItemBean> beans2, Context context) {
		beans=beans2;
		setupViews(context);
	}
	
}
