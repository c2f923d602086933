/*
 * Shows the contact details of a landlord whose id arrives as the "id" Intent extra. onCreate
 * registers the activity with ListenerRegistry and asks RoomDataManager to load the contacts. The
 * result arrives later through onEvent, which takes the list from RoomDataManager and only then
 * attaches ContactAdapter to the ListView. Each row shows the name, a title chosen by gender,
 * WeChat, QQ and the first email, plus one dialable row for each non-empty phone number.
 */
package isz.io.horse.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.analytics.agent.Analytics;

import isz.io.horse.R;
import isz.io.horse.data.EventListener;
import isz.io.horse.data.ListenerRegistry;
import isz.io.horse.data.RoomDataManager;
import isz.io.horse.models.Contacts;

import java.util.List;

public class LandlordInfoActivity extends AppCompatActivity implements EventListener {

    private final String TAG = LandlordInfoActivity.class.getSimpleName();

    /**
     * Stays null until the success event; ContactAdapter reads it on every call, so the adapter is
     * attached only after it is set.
     */
    private List<Contacts> contacts;
    private ContactAdapter adapter;
    private ListView listView;
    /**
     * Set in bindList; getView inflates rows with it.
     */
    private LayoutInflater inflater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_landlord_lnfo_layout);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("房东信息");

        ListenerRegistry.getInstance().register("LandlordInfoActivity", this);
        loadContacts();
    }

    @Override
    public void onResume() {//统计时长
        super.onResume();
        Analytics.onPageStart(TAG);
        Analytics.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        Analytics.onPageEnd(TAG);
        Analytics.onPause(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //点击了ActionBar上的返回箭头
        if (item.getItemId() == android.R.id.home) {
            this.finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The adapter is created here but not attached; bindList attaches it once the data has
     * arrived.
     */
    private void loadContacts() {

        String contactsId = getIntent().getStringExtra("id");
        RoomDataManager.getInstance().loadContacts(contactsId, this);
        adapter = new ContactAdapter();
    }

    /**
     * Sets inflater before setAdapter, since the ListView then asks getView for rows.
     */
    private void bindList(){
        inflater = LayoutInflater.from(this);
        listView = (ListView)findViewById(R.id.listView_landlord);
        listView.setAdapter(adapter);

    }


    /**
     * Success takes the contact list from RoomDataManager and binds it; failure shows keys[0] as
     * the message and leaves the list empty.
     */
    @Override
    public void onEvent(String name, String[] keys) {
        if (name.equals("type_contacts_succeed")){
            contacts = RoomDataManager.getInstance().getContacts();
            bindList();
        }
        if (name.equals("type_contacts_failure")){
            Toast.makeText(this, keys[0], Toast.LENGTH_LONG).show();


        }
    }

    /**
     * Stored as the row's tag so a recycled row can skip the findViewById lookups.
     */
    class ContactHolder{
        TextView nameText;
        TextView genderText;
        TextView phoneText;
        TextView wechatText;
        TextView qqText;
        TextView emailText;
        LinearLayout addPhoneLayout;
    }
    private class ContactAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            return contacts.size();
        }

        @Override
        public Object getItem(int position) {
            return contacts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Recycles rows through ContactHolder. The phone rows in addPhoneLayout are built again on
         * every bind.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ContactHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.listview_landlord_info_item, null);
                holder = new ContactHolder();
                holder.nameText = (TextView) convertView.findViewById(R.id.tv_landlord_name);
                holder.genderText = (TextView) convertView.findViewById(R.id.tv_landlord_gender);
                holder.phoneText = (TextView) convertView.findViewById(R.id.tv_landlord_phone);
                holder.wechatText = (TextView) convertView.findViewById(R.id.tv_landlord_wechat);
                holder.qqText = (TextView) convertView.findViewById(R.id.tv_landlord_qq);
                holder.emailText = (TextView) convertView.findViewById(R.id.tv_landlord_email);
                holder.addPhoneLayout = (LinearLayout) convertView.findViewById(R.id.v_add_phone);
                convertView.setTag(holder);
            } else {
                holder = (ContactHolder) convertView.getTag();
            }

            holder.nameText.setText(contacts.get(position).getName().getGivenName());
            // Gender 1 shows 先生; any other value shows 女士.
            if (contacts.get(position).getGender() == 1){
                holder.genderText.setText("先生");
            }else{
                holder.genderText.setText("女士");
            }
            // A recycled row drops the phone rows of the contact it showed before.
            holder.addPhoneLayout.removeAllViews();
            // Adds one row for each phone with a non-empty value, each followed by a divider 2
            // pixels high; empty values add nothing.
            for (int i =0; i< contacts.get(position).getPhones().size(); i++){
                if (!contacts.get(position).getPhones().get(i).getValue().equals("")){
                    LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                    );
                    LinearLayout phoneRow = new LinearLayout(LandlordInfoActivity.this);
                    phoneRow.setLayoutParams(rowParams);
                    phoneRow.setOrientation(LinearLayout.HORIZONTAL);

                    ViewGroup.LayoutParams textParams = new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                    );
                    ViewGroup.LayoutParams lineParams = new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            2
                    );

                    final TextView phoneName = new TextView(LandlordInfoActivity.this);
                    phoneName.setText("号码:");
                    phoneName.setTextSize(14);
                    phoneName.setLayoutParams(textParams);
                    phoneName.setPadding(20, 12, 0, 12);

                    final TextView phoneText = new TextView(LandlordInfoActivity.this);
                    phoneText.setText(contacts.get(position).getPhones().get(i).getValue());
                    phoneText.setLayoutParams(textParams);
                    phoneText.setPadding(36, 12, 0, 12);
                    phoneText.setTextSize(18);
                    phoneText.setTextColor(getResources().getColor(R.color.resource_menu));
                    // setFlags replaces all paint flags, so antialiasing is turned back on in the
                    // next line.
                    phoneText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                    phoneText.getPaint().setAntiAlias(true);

                    View line  = new View(LandlordInfoActivity.this);
                    line.setBackgroundResource(R.color.view_line);
                    line.setLayoutParams(lineParams);

                    // Tapping the number logs an analytics event and opens the dialer with the
                    // number filled in; ACTION_DIAL does not place the call itself.
                    phoneText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Analytics.onEvent(LandlordInfoActivity.this, "onClick_landlord_phone");
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_DIAL);
                            intent.setData(Uri.parse("tel:" + phoneText.getText()));
                            startActivity(intent);
                        }
                    });

                    phoneRow.addView(phoneName);
                    phoneRow.addView(phoneText);

                    holder.addPhoneLayout.addView(phoneRow);
                    holder.addPhoneLayout.addView(line);
                }
            }
            // WeChat and QQ are set on every bind, so a recycled row never shows the previous
            // contact's values.
            holder.wechatText.setText(contacts.get(position).getWechat());
            holder.qqText.setText(contacts.get(position).getQq());
            // Only the first email is shown; with no emails the field is blank.
            if (contacts.get(position).getEmails() != null && contacts.get(position).getEmails().size() > 0){
                holder.emailText.setText(contacts.get(position).getEmails().get(0).getValue());
            } else {
                holder.emailText.setText("");
            }



            return convertView;
        }
    }
}
