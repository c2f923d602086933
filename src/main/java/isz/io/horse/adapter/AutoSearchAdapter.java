package isz.io.horse.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import isz.io.horse.R;
import isz.io.horse.bean.SearchAutoData;

import java.util.ArrayList;
import java.util.List;

/**
 * Search-history suggestions loaded from shared preferences and filtered by prefix.
 */
public class AutoSearchAdapter extends BaseAdapter {

    private View.OnClickListener clickListener;
    /**
     * The context in which the Adapter is currently operating.
     */
    private Context context;

    /**
     * All search history entries loaded by this adapter.
     */
    private ArrayList<SearchAutoData> allItems;

    /**
     * The set of entries matching the text in the edit control.
     */
    private List<SearchAutoData> displayedItems;

    /**
     * Used to synchronize access to the display set.
     */
    private final Object lock = new Object();


    /**
     * The maximum number of results we should return.
     */
    private int maxResults = 10;


    /**
     * Creates a new AutoSearchAdapter and loads the stored search history.
     */
    public AutoSearchAdapter(Context c, int results, View.OnClickListener clickListener) {
        context = c;
        maxResults = results;
        this.clickListener = clickListener;
        loadHistory();
        // Starts out showing the full history.
        displayedItems = allItems;
    }

    /**
     * Returns the number of entries currently displayed.
     */
    public int getCount() {
        return displayedItems == null ? 0 : displayedItems.size();
    }

    /**
     * Returns the entry at the specified position, or 0 if nothing is displayed.
     *
     * @param position position of the item whose data we want within the
     *                 adapter's data set.
     */
    public Object getItem(int position) {
        // Returns the Integer 0 and not an entry when nothing is displayed, so callers must check
        // the type.
        return displayedItems == null ? 0 : displayedItems.get(position);
    }

    /**
     * Always returns 0.
     *
     * @param position The position of the item within the adapter's data set.
     */
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Gets the view for a specific item in the list.
     *
     * @param position   The position of the item within the adapter's data set
     *                   of the item whose view we want.
     * @param itemView   The old view to reuse, if possible.
     * @param parent     The parent that this view will eventually be attached to.
     * @return A View corresponding to the data at the specified position.
     */
    public View getView(int position, View itemView, ViewGroup parent) {
        AutoSearchHolder holder;
        if (itemView == null) {
            itemView = LayoutInflater.from(context).inflate(R.layout.auto_seach_list_item, parent, false);
            holder = new AutoSearchHolder();
            holder.contentView = (TextView) itemView
                    .findViewById(R.id.auto_content);
            holder.addView = (TextView) itemView
                    .findViewById(R.id.auto_add);
            holder.imageView = (TextView) itemView
                    .findViewById(R.id.auto_image);
            itemView.setTag(holder);
        }else {
            holder = (AutoSearchHolder) itemView.getTag();
        }

        // Assumes displayedItems is non-null, which holds once loadHistory has run.
        SearchAutoData item = displayedItems.get(position);
        holder.contentView.setText(item.getContent());
        holder.addView.setTag(item);
        holder.addView.setOnClickListener(clickListener);

        return itemView;
    }

    /**
     * Loads the comma-separated search history stored in shared preferences.
     */
    public void loadHistory() {
        SharedPreferences prefs =
                context.getSharedPreferences("search_history", 0);
        String serialized = prefs.getString("search_history", "");
        String[] entries = serialized.split(",");
        allItems = new ArrayList<SearchAutoData>();
        // An empty history splits into one empty piece, which is skipped.
        if(!serialized.equals("")){
            for (int i = 0; i < entries.length; i++) {
                allItems.add(new SearchAutoData().setContent(entries[i]));

            }
        }

    }

    /**
     * Filters the history by the specified text: entries starting with it, or
     * containing a word starting with it, are displayed, up to maxResults.
     * An empty text shows the whole history.
     *
     * @param text The text that will be used to filter the entries.
     */
    public void filterItems(CharSequence text) {
        if (text != null && text.length() != 0) {
            String prefix = text.toString().toLowerCase();
            int count = allItems.size();
            ArrayList<SearchAutoData> filtered = new ArrayList<SearchAutoData>(count);
            for (int i = 0; i < count; i++) {
                String content = allItems.get(i).getContent();
                String contentLowerCase = content.toLowerCase();
                if (contentLowerCase.startsWith(prefix)) {
                    filtered.add(new SearchAutoData().setContent(content));
                }
                else {
                    String[] splits = contentLowerCase.split(" ");
                    for (String split : splits) {
                        if (split.startsWith(prefix)) {
                            filtered.add(new SearchAutoData().setContent(content));
                            break;
                        }
                    }
                }
                // Stops once maxResults entries are collected; zero or less means no limit.
                if (maxResults > 0 && filtered.size() > maxResults - 1) {
                    break;
                }
            }
            // Set without the lock, unlike the reset branch below.
            displayedItems = filtered;
        } else {
            // User clearing the text box causes this.
            synchronized (lock) {
                displayedItems = allItems;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Shows no entries, with the stored history read again for the next filtering.
     */
    public void clearItems() {
        loadHistory();
        synchronized (lock) {
            displayedItems = new ArrayList<SearchAutoData>();
        }
        notifyDataSetChanged();
    }

    private class AutoSearchHolder {

        private TextView contentView, addView, imageView;


    }


}
