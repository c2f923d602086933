/*
 * Shows one list of MenuItemBean ranges and reports a tapped row's value, label and start and end
 * bounds to the listener. Rows are loaded after construction through setItems, which goes through
 * the adapter's clear and addAll. The reported value is taken from values by row position, so row
 * 0 reports "1" and row 7 reports "8".
 */
package isz.io.horse.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ListView;
import android.widget.RelativeLayout;

import isz.io.horse.R;
import isz.io.horse.adapter.ChooseItemAdapter;
import isz.io.horse.bean.MenuItemBean;

import java.util.ArrayList;
import java.util.List;

public class ViewMenuRange extends RelativeLayout implements MenuView {
	private ChooseItemAdapter adapter;
	private List<MenuItemBean> beans=new ArrayList<>();
	/**
	 * Values reported by row position, one per row for up to eight rows.
	 */
	private final String[] values = {"1","2","3","4","5","6","7","8"};
	private String showText;
	private OnRangeSelectListener selectListener;
	private ListView listView;
	private Context context;
	public interface OnRangeSelectListener {
		public void onSelect(String value, String name,Integer start,Integer end);
	}
	public ViewMenuRange(Context context) {
		super(context);
		setupViews(context);
	}
	
	public ViewMenuRange(Context context, AttributeSet attrs) {
		super(context,attrs);
		setupViews(context);
	}

	public ViewMenuRange(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setupViews(context);
	}
	
	public String getShowText(){
		return showText;
	}
	/**
	 * When non-null, setupViews marks the row whose values entry equals it. For example, "3" marks
	 * row 2 and sets showText from that bean.
	 */
	private String initialValue ;
	private void setupViews(Context context){
		this.context=context;
	    LayoutInflater mInflater = (LayoutInflater) context
	    		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    mInflater.inflate(R.layout.view_distance, this,true);
		listView = (ListView) findViewById(R.id.listView);
	    adapter = new ChooseItemAdapter(context, beans,R.drawable.choose_item_right,R.drawable.choose_eara_item_selector);
	    adapter.setTextSize(14);
	    // 设置初始选中项
	    if(initialValue != null) {
	    	for (int i = 0; i < values.length; i++) {
	            if (values[i].equals(initialValue)) {
	                adapter.updateSelection(i);
	                showText = beans.get(i).toString();
	                break;
	            }
	        }
	    }
	    listView.setAdapter(adapter);
	    // showText is updated only when a listener is set, just before the listener is called.
	    adapter.setItemClickListener((view, position) -> {
	        // 通知回调
	        if (selectListener != null) {
	        	showText = beans.get(position).toString();
	            selectListener.onSelect(values[position], beans.get(position).toString(),beans.get(position).getStart(),beans.get(position).getEnd());
	        }
	    });
	}
	
	/**
	 * Replaces every row through the adapter, so a later tap reads the new items.
	 */
	public void setItems(List<MenuItemBean> items) {
		adapter.clear();
		adapter.addAll(items);
	}

	public void setOnSelectListener(OnRangeSelectListener listener){
		selectListener = listener;
		
	}
	@Override
	public void onAttach() {
		
	}
	@Override
	public void onDetach() {
		
	}
	
}
