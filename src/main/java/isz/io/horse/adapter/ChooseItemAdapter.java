/*
 * Turns a list of menu entries into single-line text rows and tracks one selected entry. getView
 * fills each row with the entry's toString text, tags the row with its position and attaches one
 * shared click handler. A click records that position through select, which refreshes the list,
 * and then passes the row and position to any registered ItemClickListener. A row is highlighted
 * when its full text equals the remembered selectedText, not by position, so rows with equal text
 * are highlighted together.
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

public class ChooseItemAdapter extends ArrayAdapter<MenuItemBean>{
	private List<MenuItemBean> beanList;
	private Context context;
	private String[] stringItems;
	private View.OnClickListener clickListener;
	private float textSize;
	private ItemClickListener itemClickListener;
	private int normalBackgroundRes;
	private Drawable selectedBackground;
	/**
	 * -1 marks that no entry has been chosen yet.
	 */
	private int selectedPosition = -1;
	private String selectedText = "";
	public ChooseItemAdapter(Context context, List<MenuItemBean> beanList, int selectedBackgroundRes, int normalBackgroundRes) {
		super(context, android.R.layout.simple_expandable_list_item_1, beanList);
		this.context = context;
		this.beanList = beanList;
		// The selected drawable is resolved once and shared by every highlighted row, whereas the
		// normal background is fetched anew for each row in getView.
		selectedBackground = this.context.getResources().getDrawable(selectedBackgroundRes);
		this.normalBackgroundRes = normalBackgroundRes;
		initClickListener();
	}
	
	private void initClickListener() {
		clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				selectedPosition = (int)view.getTag();
				select(selectedPosition);
				if (itemClickListener != null) {
					itemClickListener.onItemClick(view, selectedPosition);
				}
			}
		};
	}
	
	/**
	 * Only the upper bound is checked, so callers must pass a non-negative position; an index past
	 * the end leaves the state unchanged and skips the refresh.
	 */
	public void select(int position) {
		if (beanList != null && position < beanList.size()) {
			selectedPosition = position;
			selectedText = beanList.get(position).toString();
			notifyDataSetChanged();
		} else if (stringItems != null && position < stringItems.length){
			this.selectedPosition = position;
			selectedText = stringItems[position];
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Unlike select, this does not call notifyDataSetChanged, so the highlight shows only on the
	 * next redraw the caller triggers; selectedPosition is stored even when the position is out of
	 * range.
	 */
	public void updateSelection(int position) {
		selectedPosition = position;
		if (beanList != null && position < beanList.size()) {
			selectedText = beanList.get(position).toString();
		} else if (stringItems != null && position < stringItems.length){
			selectedText = stringItems[position];
		}
	}
	
	/**
	 * textSize starts at 0 and is applied as sp to every row, so it should be set before the list
	 * is shown.
	 */
	public void setTextSize(float size) {
		textSize = size;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView textView = null;
		if(convertView == null) { 
			textView = (TextView)LayoutInflater.from(context).inflate(R.layout.choose_item, parent, false);
		} else {
			textView = (TextView) convertView;
		}
		// The tag is rewritten on every bind because a recycled row would otherwise report its old
		// position when clicked.
		textView.setTag(position);
		String text = "";
		if (beanList != null) {
			if (position < beanList.size()) {
				text = beanList.get(position).toString();
			} 
		} else if (stringItems != null && position < stringItems.length){
			text = stringItems[position];
		}
		// items containing one of these words show only that word
		if (text.contains("自定义")) {
			textView.setText("自定义");
		} else if (text.contains("不限")) {
			textView.setText("不限");
		} else {
			textView.setText(text);
		}
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		// The match uses the full item text, not the shortened label shown for the two keywords;
		// for example, with selectedText "Area A", every row whose text is exactly "Area A" gets
		// the selected background.
		if (selectedText != null && selectedText.equals(text)) {
			textView.setBackgroundDrawable(selectedBackground);	
		} else {
			// Both branches set a background because a recycled row may still carry the selected
			// drawable from an earlier position.
			textView.setBackgroundDrawable(context.getResources().getDrawable(normalBackgroundRes));
		}
		// setPadding takes pixels, so this 20 px left inset looks different at different screen
		// densities.
		textView.setPadding(20, 0, 0, 0);
		textView.setOnClickListener(clickListener);
		return textView;
	}
	
	public interface ItemClickListener {
		void onItemClick(View view, int position);
	}
	
	public void setItemClickListener(ItemClickListener clickListener) {
		itemClickListener = clickListener;
	}
}
