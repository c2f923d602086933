/*
 * Builds a two-column area and district picker from a city menu. The menu comes from JSON cached
 * in preferences or, when none is stored, from a UserManager load whose result arrives through
 * onEvent. The constructor registers this view under "ViewIntentionHouses", then either parses the
 * cache and builds the lists at once or waits for a "type_districts_succeed" event. districtBeans
 * holds the areas and districtGroups holds each area's district entries at the same index.
 * setupViews turns both into name lists, and the district tap handler maps the tapped position
 * back into districtGroups to find the id. selectByName pre-selects entries by name after setup.
 */
package isz.io.horse.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;

import isz.io.horse.R;
import isz.io.horse.adapter.StringChoiceAdapter;
import isz.io.horse.data.EventListener;
import isz.io.horse.data.ListenerRegistry;
import isz.io.horse.data.UserManager;
import isz.io.horse.util.PreferenceStore;
import isz.io.horse.models.CityMenu;
import isz.io.horse.models.bo.DistrictsBO;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ViewIntentionHouses extends LinearLayout implements EventListener,MenuView{
	private String selectedArea="其他区";
	private ListView districtListView;
	private ListView areaListView;
	private OnHouseSelectListener selectListener;
	private StringChoiceAdapter areaAdapter;
	private StringChoiceAdapter districtAdapter;
	private ArrayList<String> areaNames = new ArrayList<>();
	private ArrayList<String> areaIds = new ArrayList<>();
	private ArrayList<String> pendingNames = new ArrayList<>();
	private LinkedList<String> currentDistricts = new LinkedList<>();
	private SparseArray<LinkedList<String>> districtsByArea = new SparseArray<>();
	private String cityMenuJson;
	/**
	 * The default area is the second entry, so the menu data must hold at least two areas.
	 */
	private int defaultAreaIndex = 1;
	/**
	 * The district list starts on its second entry, not its first.
	 */
	private int defaultDistrictIndex = 1;
	/**
	 * Starts equal to defaultAreaIndex, so a district tap before any area tap looks up
	 * districtGroups.get(1), the same group shown at setup.
	 */
	private int selectedAreaIndex = defaultAreaIndex;
	private int selectedDistrictIndex;
	/**
	 * getShowText returns this placeholder until setupViews replaces it.
	 */
	private String selectedDistrict = "地区";
	private String selectedDistrictId;
	private List<List<DistrictsBO>> districtGroups;
	private List<DistrictsBO> districtBeans;
	private String type;
	/**
	 * An earlier instance still waiting for the menu. onEvent passes every event on to it, so
	 * waiting views form a chain.
	 */
	private EventListener waiting;
	private Context context;
	public interface OnHouseSelectListener {
		public void onSelect(String area, String district,String districtId);
	}
	public ViewIntentionHouses(Context context,String type) {
		super(context);
		this.context=context;
		this.type=type;
		// 使用时注册
		EventListener previous = ListenerRegistry.getInstance().getListener("ViewIntentionHouses");
		ListenerRegistry.getInstance().register("ViewIntentionHouses", this);
		PreferenceStore preferenceStore = new PreferenceStore(context, "category_city_menu");
		cityMenuJson = preferenceStore.getString("city_menu");
		// When the stored JSON is empty, building the lists waits for onEvent.
		if (cityMenuJson.equals("")) {
			// A view still waiting for the menu hears it from this one; only the first one asks.
			if (previous instanceof ViewIntentionHouses && ((ViewIntentionHouses) previous).districtBeans == null) waiting = previous;
			else UserManager.getInstance().loadDistricts("440300", "district", context);
		}else {
			Gson gson = new Gson();
			CityMenu cityMenu = gson.fromJson(cityMenuJson,CityMenu.class);
			districtBeans = cityMenu.getData();
			// Picks the area at defaultAreaIndex (1) so the reported area matches the district
			// list filled in setupViews.
			selectedArea =districtBeans.get(defaultAreaIndex).getName();
			districtGroups = cityMenu.getDistricts();
			setupViews(context,type);
		}
	}
	
	public ViewIntentionHouses(Context context, AttributeSet attrs) {
		super(context,attrs);
		setupViews(context,type);
	
	}
	/**
	 * Matches the area by exact name, refills currentDistricts and moves defaultAreaIndex. It then
	 * matches the district after removing "地区" from each entry and trimming the target, so "福田地区"
	 * matches " 福田". If no area matches, the district search runs over the list already shown.
	 */
	public void selectByName(String selectedAreaName,String selectedDistrictName) {
		if (selectedAreaName == null || selectedDistrictName == null) return;
		
        // 选中区域
        for (int i = 0; i < areaNames.size(); i++) {
            if (areaNames.get(i).equals(selectedAreaName)) {
                selectedAreaIndex=i;
                selectedArea=areaNames.get(i);
                areaAdapter.selectPosition(i);
                currentDistricts.clear();
                if(i <districtsByArea.size()) {
                	currentDistricts.addAll(districtsByArea.get(i));
                }
                // Stored so restoreSelection below scrolls to the matched area.
                defaultAreaIndex=i;
                break;
            }
        }
        
        // 选中地区
        for (int j = 0; j < currentDistricts.size(); j++) {
        	String districtName=currentDistricts.get(j).replace("地区", "");
            if (districtName.equals(selectedDistrictName.trim())) {
                districtAdapter.selectPosition(j);
                // Stored so restoreSelection below scrolls to the matched district.
                defaultDistrictIndex = j;
                break;
            }
        }
        restoreSelection();

	}
	
	private void setupViews(Context context,String type){
	    LayoutInflater mInflater = (LayoutInflater) context
	    		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    // "one" picks the view_area layout. Every other type picks view_area_two.
	    if (type.equals("one")) {
	    	mInflater.inflate(R.layout.view_area, this,true);
	    }else {
	    	mInflater.inflate(R.layout.view_area_two, this, true);
	    }
	    areaListView = (ListView) findViewById(R.id.listView);
	    districtListView = (ListView) findViewById(R.id.listView2);
	    
	    // 初始化区域数据
	    for (int i = 0; i < districtBeans.size(); i++) {
	        areaNames.add(districtBeans.get(i).getName());
	        areaIds.add(districtBeans.get(i).getId());
	        LinkedList<String> districts = new LinkedList<>();
	        for (int j = 0; j < districtGroups.get(i).size(); j++) {
	        	districts.add(districtGroups.get(i).get(j).getName());
	        }
	        districtsByArea.put(i, districts);
	    }
	    
	    // 区域选择适配器
	    // 区域选择
	    areaAdapter = new StringChoiceAdapter(context, areaNames,
	        R.drawable.choose_item_selected, 
	        R.drawable.choose_eara_item_selector);
	    areaAdapter.setTextSize(12);
	    // Marks the default area before the selection listener is attached below.
	    areaAdapter.setSelectedPositionSilently(defaultAreaIndex);
	    areaListView.setAdapter(areaAdapter);
	    
	    areaAdapter.setSelectionListener((view, position) -> {
	        if (position < districtsByArea.size()) {
	            currentDistricts.clear();
	            selectedArea = areaNames.get(position); // 记录选择的区域
	            selectedAreaIndex = position; // 记录索引
	            // Refilling in place keeps the list object that districtAdapter wraps, so
	            // notifyDataSetChanged shows the new rows.
	            currentDistricts.addAll(districtsByArea.get(position));
	            districtAdapter.notifyDataSetChanged();
	        }
	    });
	    // 初始化地区数据
	    if (defaultAreaIndex < districtsByArea.size()) {
	        currentDistricts.addAll(districtsByArea.get(defaultAreaIndex));
	    }
	    // 地区选择
	    districtAdapter = new StringChoiceAdapter(context, currentDistricts,
	        R.drawable.choose_item_right, 
	        R.drawable.choose_plate_item_selector);
	    districtAdapter.setTextSize(12);
	    districtAdapter.setSelectedPositionSilently(defaultDistrictIndex);
	    districtListView.setAdapter(districtAdapter);
	    districtAdapter.setSelectionListener((view, position) -> {
	    	selectedDistrict = currentDistricts.get(position);
	    	Log.d("DistrictsBO","position1="+selectedAreaIndex+" 数量："+ districtGroups.size()+" 点击位置："+position);
	    	// currentDistricts was built from districtGroups.get(selectedAreaIndex) in the same
	    	// order, so the tapped position picks the matching bean and its id.
	    	selectedDistrictId = districtGroups.get(selectedAreaIndex).get(position).getId();
	        // The "不限" entry reports the area name as the district. The id still comes from that
	        // entry's bean.
	        if(selectedDistrict.equals("不限")) {
	        	selectedDistrict = selectedArea;
	        }
	        if (selectListener != null) {
	        	// The index is recorded only when a listener is set.
	        	selectedDistrictIndex = position ; // 记录索引
	            selectListener.onSelect(selectedArea, selectedDistrict,selectedDistrictId);
	        }
	    });
	    // 初始化显示文本
	    if (defaultDistrictIndex < currentDistricts.size()) {
	    	selectedDistrict = currentDistricts.get(defaultDistrictIndex);
	    }
	    // Removes "地区" from the initial label, so getShowText returns it without that text.
	    if(selectedDistrict.contains("地区")) {
	    	selectedDistrict = selectedDistrict.replace("地区", "");
	    }
	    // 初始化选择状态
	    restoreSelection();
}

	/**
	 * Scrolls both lists to the default positions. selectByName moves those positions first.
	 */
	public void restoreSelection() {
	    // 恢复区域选择
	    areaListView.setSelection(defaultAreaIndex);
	    // 恢复地区选择
	    districtListView.setSelection(defaultDistrictIndex);
	}


	public String getShowText(){
		return selectedDistrict;
	}
	
	@Override
	public void onAttach() {
		
	}
	
	@Override
	public void onDetach() {
		
	}
	
	public void setOnSelectListener(OnHouseSelectListener listener){
		selectListener = listener;
				
	}

	@Override
	public void onEvent(String eventType, String[] data) {
		// Builds the lists from the menu held by UserManager, choosing the same default area as
		// the cached path.
		if(eventType.equals("type_districts_succeed")) {
			districtBeans = UserManager.getInstance().getCityMenu().getData();
			selectedArea =districtBeans.get(defaultAreaIndex).getName();
			districtGroups = UserManager.getInstance().getCityMenu().getDistricts();
			setupViews(context,type);
		}
		if(eventType.equals("type_districts_failure")) {
			// data[0] carries the message shown to the user.
			Toast.makeText(context, data[0], Toast.LENGTH_LONG).show();
		}
		// After handling the event itself, passes it to the instance that was waiting, so one load
		// builds every view in the chain.
		if (waiting != null) waiting.onEvent(eventType, data);
	}
	
	
}
