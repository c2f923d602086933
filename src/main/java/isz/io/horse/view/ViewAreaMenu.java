/*
 * Builds a two-column picker from the fixed AREAS and DISTRICTS tables. Tapping an area in the
 * left list refills districtNames, the list behind the right list's adapter, and tapping a
 * district sends the chosen area and district to the registered listener. Each constructor calls
 * setupViews once, which fills districtsByArea before either adapter exists. The area handler
 * changes districtNames in place and calls notifyDataSetChanged instead of building a new adapter.
 * getShowText returns showText, which starts as the default district entry and then follows each
 * district tap.
 */
package isz.io.horse.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ListView;

import isz.io.horse.R;
import isz.io.horse.adapter.StringChoiceAdapter;

import java.util.ArrayList;
import java.util.LinkedList;

public class ViewAreaMenu extends LinearLayout implements MenuView{
	/**
	 * Starts as the first entry of AREAS to match defaultAreaIndex 0, so a district tap made
	 * before any area tap still reports a valid area.
	 */
	private String selectedArea="福田区";
	private ListView districtListView;
	private ListView areaListView;
	private OnAreaSelectListener selectListener;
	private StringChoiceAdapter areaAdapter;
	private StringChoiceAdapter districtAdapter;
	private ArrayList<String> areaNames = new ArrayList<>();
	private LinkedList<String> districtNames = new LinkedList<>();
	/**
	 * Keyed by area position: entry i holds a copy of DISTRICTS[i], so AREAS and DISTRICTS must
	 * keep the same length and order.
	 */
	private SparseArray<LinkedList<String>> districtsByArea = new SparseArray<>();
	private String showText;
	private int defaultAreaIndex = 0;
	/**
	 * Position 0 is the "不限" entry in every DISTRICTS row.
	 */
	private int defaultDistrictIndex = 0; // 不限 index
	private int selectedAreaIndex;
	private int selectedDistrictIndex;
	/**
	 * Receives the area name, plus the district name or, for the "不限" entry, the area name again.
	 */
	public interface OnAreaSelectListener {
		public void onSelect(String area, String district);
	}
	private final String[] AREAS = {"福田区", "罗湖区", "南山区", "盐田区", "宝安区", "龙岗区"};
	private final String[][] DISTRICTS = {
		        {"不限", "园岭", "南园", "华富", "莲花", "福田", "沙头", "香蜜湖", "梅林"},
		        {"不限", "黄贝", "东门", "南湖", "桂圆", "笋岗", "清水河", "翠竹", "东湖", "东晓", "莲塘"},
		        {"不限", "南头", "南山", "招商", "蛇口", "粤海", "沙河", "西丽", "桃园"},
		        {"不限", "沙头角", "梅沙", "盐田", "海山"},
		        {"不限","新安","西乡","福永","沙井","松岗","石岩","观澜","龙华","大浪","民治"},
		        {"不限","布吉","坂田","沙湾","平湖","横岗","龙岗","龙城","坪地","坑梓","坪山","葵涌","大鹏","南澳"}
		    };
	public ViewAreaMenu(Context context) {
		super(context);
		setupViews(context);
	}
	
	public ViewAreaMenu(Context context, AttributeSet attrs) {
		super(context,attrs);
		setupViews(context);
		
	}

	private void setupViews(Context context){
	    LayoutInflater mInflater = (LayoutInflater) context
	    		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    mInflater.inflate(R.layout.view_area, this,true);
	    areaListView = (ListView) findViewById(R.id.listView);
	    districtListView = (ListView) findViewById(R.id.listView2);
	    // 初始化区域数据
	    for (int i = 0; i < AREAS.length; i++) {
	        areaNames.add(AREAS[i]);
	        LinkedList<String> districts = new LinkedList<>();
	        for (int j = 0; j < DISTRICTS[i].length; j++) {
	            districts.add(DISTRICTS[i][j]);
	        }
	        districtsByArea.put(i, districts);
	    }
	    
	    // 区域选择适配器
	    // 区域选择
	    areaAdapter = new StringChoiceAdapter(context, areaNames,
	        R.drawable.choose_item_selected, 
	        R.drawable.choose_eara_item_selector);
	    areaAdapter.setTextSize(14);
	    // Marks the default area before the selection listener is attached below.
	    areaAdapter.setSelectedPositionSilently(defaultAreaIndex);
	    areaListView.setAdapter(areaAdapter);
	    
	    areaAdapter.setSelectionListener((view, position) -> {
	        // With six areas and six district lists, every tapped position passes this check.
	        if (position < districtsByArea.size()) {
	            districtNames.clear();
	            selectedArea = areaNames.get(position); // 记录选择的区域
	            selectedAreaIndex = position; // 记录索引
	            // Clearing and refilling keeps the same list object that districtAdapter wraps, so
	            // the adapter sees the new rows after notifyDataSetChanged.
	            districtNames.addAll(districtsByArea.get(position));
	            // districtAdapter is assigned further down, but this handler runs only on a tap,
	            // after setupViews has finished.
	            districtAdapter.notifyDataSetChanged();
	        }
	    });
	    // 初始化地区数据
	    if (defaultAreaIndex < districtsByArea.size()) {
	        // Fills the district list for area 0 before the district adapter is built around it.
	        districtNames.addAll(districtsByArea.get(defaultAreaIndex));
	    }
	    // 地区选择
	    districtAdapter = new StringChoiceAdapter(context, districtNames,
	        R.drawable.choose_item_right, 
	        R.drawable.choose_plate_item_selector);
	    districtAdapter.setTextSize(14);
	    districtAdapter.setSelectedPositionSilently(defaultDistrictIndex);
	    districtListView.setAdapter(districtAdapter);
	    districtAdapter.setSelectionListener((view, position) -> {
	        // Example: tapping position 0 under 南山区 gives "不限", which becomes "南山区", so the
	        // listener gets onSelect("南山区", "南山区").
	        showText = districtNames.get(position);
	        if(showText.equals("不限")) {
	        	showText = selectedArea;
	        }
	        if (selectListener != null) {
	            // The index is recorded only when a listener is set. showText is updated on every
	            // tap.
	            selectedDistrictIndex = position ; // 记录索引
	            selectListener.onSelect(selectedArea, showText);
	        }
	    });
	    // 初始化显示文本
	    if (defaultDistrictIndex < districtNames.size()) {
	        showText = districtNames.get(defaultDistrictIndex);
	    }
	    // Removes any "地区" text from the initial label.
	    if(showText.contains("地区")) {
	    	showText = showText.replace("地区", "");
	    }
	    // 初始化选择状态
	    restoreSelection();
}

	/**
	 * Scrolls both lists back to the default positions (0 and 0). The marked item in each adapter
	 * is left unchanged.
	 */
	public void restoreSelection() {
	    // 恢复区域选择
	    areaListView.setSelection(defaultAreaIndex);
	    // 恢复地区选择
	    districtListView.setSelection(defaultDistrictIndex);
	}


	public String getShowText(){
		return showText;
	}
	
	@Override
	public void onAttach() {
		
	}
	
	@Override
	public void onDetach() {
		
	}
	
	public void setOnSelectListener(OnAreaSelectListener listener){
		selectListener = listener;
				
	}

	
}
