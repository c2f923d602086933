/*
 * Search screen: typing filters the suggestion list, and a search (from the button or a tapped
 * suggestion) hides the keyboard, records the term in a comma-joined history preference, clears
 * the suggestions and asks RoomDataManager to load houses for the query. The activity is
 * registered in ListenerRegistry as "SearchActivity" from onCreate until onDestroy. While
 * registered, onEvent reacts to "type_roomData_succeed" by opening HR_ListActivity for the first
 * house in the manager's shared houses data. The soft keyboard is forced open in onResume and
 * hidden in onPause.
 */
package isz.io.horse.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import isz.io.horse.R;
import isz.io.horse.adapter.AutoSearchAdapter;
import isz.io.horse.bean.SearchAutoData;
import isz.io.horse.data.EventListener;
import isz.io.horse.data.ListenerRegistry;
import isz.io.horse.data.RoomDataManager;
import isz.io.horse.models.bo.Houses;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述：搜索界面
 */
public class SearchActivity extends Activity implements View.OnClickListener, EventListener {

    private ListView                       autoListView;
    private TextView                       searchButton;
    private TextView                       cleanView;    //清除
    private TextView searchEdit;
    private View                           backView;    //返回
    private AutoSearchAdapter              adapter;
    /**
     * Preference file "search_history"; its "search_history" key holds recent terms, newest first,
     * each followed by a comma, e.g. "b,a,".
     */
    private SharedPreferences              preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_layout);
        // Pairs with the unregister in onDestroy under the same key; the same string is also
        // passed as the tag to loadHouses.
        ListenerRegistry.getInstance().register("SearchActivity",this);
        preferences = getSharedPreferences("search_history",0);
        initViews();
    }

    private void initViews() {
        cleanView = (TextView) findViewById(R.id.tv_clean);
        backView = findViewById(R.id.search_Back);
        backView.setOnClickListener(this);
        cleanView.setOnClickListener(this);

        adapter = new AutoSearchAdapter(this,-1,this);
        autoListView = (ListView) findViewById(R.id.auto_listview);
        autoListView.setAdapter(adapter);
        autoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // A tapped suggestion is copied into the field and then takes the same path as the
                // search button, including history saving; setText also fires the text watcher,
                // refiltering the list just before the click clears it.
                SearchAutoData item = (SearchAutoData) adapter.getItem(i);
                searchEdit.setText(item.getContent());
                searchButton.performClick();
            }
        });

        searchButton = (TextView) findViewById(R.id.search_button);
        searchButton.setOnClickListener(this);
        searchEdit = (TextView) findViewById(R.id.auto_edit );
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                // Filtering runs on every change with the full current text, not only the changed
                // range.
                adapter.filterItems(charSequence);
            }

            @Override public void afterTextChanged(Editable editable) {
            }
        });



    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.search_Back:
                finish();
                break;
            case R.id.search_button:
                // Calling onPause here reuses its keyboard-hiding code before the request is sent.
                onPause();
                // History is saved from the same trimmed text the query uses, so an empty query is
                // still sent but never recorded.
                saveHistory();
                adapter.clearItems();
                String query = searchEdit.getText().toString().trim();
                // The request carries the trimmed text under the single parameter "q"; results
                // arrive later, not as a return value.
                Map<String, Object>   para = new HashMap<String, Object>();
                para.put("q", query);
                RoomDataManager.getInstance().loadHouses(para,"SearchActivity","type_search_roomData",this);
                break;
            case R.id.tv_clean://清除
                clearHistory();
                break;
        }


    }

    /**
     * Wipes every entry in the preference file, not only the history key, then empties the field
     * and the suggestion list.
     */
    public void clearHistory() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.commit();
        searchEdit.setText(null);
        adapter.clearItems();
    }

    private void saveHistory(){
        String  text = searchEdit.getText().toString().trim();
        // Blank or whitespace-only input is never stored.
        if(text.length() >= 1){
            String string = preferences.getString("search_history","");
            // Example: stored "a,b," splits to [a, b], since split drops trailing empty strings;
            // searching "b" removes the old "b" and inserts it first, saving "b,a,".
            String[] split = string.split(",");
            ArrayList<String> searchTerms = new ArrayList<String>(Arrays.asList(split));


            if(searchTerms.size() > 0){
                for (int i = 0; i < searchTerms.size(); i++) {
                    // Only the first matching entry is removed before the term is reinserted at
                    // the front.
                    if(text.equals(searchTerms.get(i))){
                        searchTerms.remove(i);
                        break;
                    }
                }
                searchTerms.add(0,text);
            }


            //保存
            if(searchTerms.size() > 0){
                StringBuilder stringBuilder = new StringBuilder();
                for (int i = 0; i < searchTerms.size(); i++) {
                    stringBuilder.append(searchTerms.get(i) + ",");
                }
                preferences.edit().putString("search_history",stringBuilder.toString()).commit();
            }else{
                preferences.edit().putString("search_history",text+","  ).commit();
            }
        }


    }

    @Override protected void onResume() {
        super.onResume();
        if(searchEdit != null){
            InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // Forces the keyboard up each time the screen returns to the foreground.
            manager.showSoftInput(searchEdit,InputMethodManager.SHOW_FORCED);
            manager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    @Override protected void onPause() {
        super.onPause();
        if(searchEdit != null){
            InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hides the keyboard using the field's window token; flag 0 adds no extra conditions.
            manager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so the registry no longer holds this finished activity.
        ListenerRegistry.getInstance().unregister("SearchActivity", this);
    }

    /**
     * On success, opens HR_ListActivity for the first house found, with the tag "SearchActivity".
     */
    @Override public void onEvent(String eventType, String[] args) {
        if(eventType.equals("type_roomData_succeed")){
            // Results are read from RoomDataManager's shared state, not from args.
            List<Houses> found = RoomDataManager.getInstance().getHousesData().getData();
            // A search that finds no house opens no room list.
            if (found == null || found.isEmpty()) return;
            Intent intent = new Intent(this,HR_ListActivity.class);
            intent.putExtra("houses_name", found.get(0).getName());
            // The id is sent as a String, so the receiver must read it with getStringExtra.
            intent.putExtra("houses_id", found.get(0).getId() + "");
            intent.putExtra("tag","SearchActivity");
            startActivity(intent);
        }

    }
}
