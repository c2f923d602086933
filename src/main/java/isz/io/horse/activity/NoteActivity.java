/*
 * Shows the follow-up notes of the customer held by UserManager and lets the user add one through
 * a popup at the bottom of the screen. On OK the note is appended to the customer's own list and
 * UserManager.queryNotes is called with that customer. The outcome comes back through onEvent,
 * since the activity is registered under "NoteActivity" in ListenerRegistry from onCreate until
 * onDestroy. Success re-reads the customer and refills the adapter's list; failure takes the last
 * note off again and shows a dialog. The adapter works on its own followUps list, so the screen
 * changes only when that list is rebuilt.
 */
package isz.io.horse.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.analytics.agent.Analytics;

import isz.io.horse.R;
import isz.io.horse.adapter.NoteAdapter;
import isz.io.horse.data.EventListener;
import isz.io.horse.data.ListenerRegistry;
import isz.io.horse.data.UserManager;
import isz.io.horse.models.bo.FollowUp;
import isz.io.horse.models.vo.CustomerVO;
import isz.io.horse.view.MessageDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NoteActivity extends AppCompatActivity implements View.OnClickListener, EventListener {

    /**
     * Used only as the analytics page name; registry registration uses the key "NoteActivity".
     */
    private final String tag = "FeedBackActivity";

    private String customerId;

    private LinearLayout noteButton;

    private RecyclerView noteList;

    private NoteAdapter noteAdapter;

    private PopupWindow inputPopup;
    private View inputView;
    private InputMethodManager inputMethodManager;

    private EditText noteEdit;

    private TextView dateView;
    private TextView okButton;
    private TextView closeButton;

    /**
     * Refers to the object UserManager returns, so notes added here change the shared customer.
     */
    private CustomerVO customer = new CustomerVO();

    /**
     * Backing list handed to NoteAdapter; it is refilled in place and never replaced, so the
     * adapter keeps a valid reference.
     */
    private List<FollowUp> followUps = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note_layout);

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ListenerRegistry.getInstance().register("NoteActivity", this);

        customerId = getIntent().getStringExtra("customerId");
        // The customer comes from the shared UserManager and is not loaded from customerId.
        // getCustomer must not return null here.
        customer = UserManager.getInstance().getCustomer();

        if (customer.getFollowUps() != null)
            followUps.addAll(customer.getFollowUps());

        initList();
        initInputPopup();
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.onPageStart(tag);
        Analytics.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        Analytics.onPageEnd(tag);
        Analytics.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ListenerRegistry.getInstance().unregister("NoteActivity", this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void initList() {

        setTitle("跟进笔记");

        noteButton = (LinearLayout) findViewById(R.id.btn_note);
        noteButton.setOnClickListener(this);

        noteList = (RecyclerView) findViewById(R.id.note_list_rv_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        noteList.setLayoutManager(linearLayoutManager);

        noteAdapter = new NoteAdapter(this, followUps);
        noteList.setAdapter(noteAdapter);
    }

    private void initInputPopup() {

        // Measured with unspecified specs before the popup is built, so the view has sizes before
        // it is first shown.
        inputView = LayoutInflater.from(this).inflate(R.layout.note_defined_input, null);
        inputView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        // The last argument makes the popup focusable so the EditText inside can take keyboard
        // input, and setOutsideTouchable lets outside touches dismiss it.
        inputPopup = new PopupWindow(inputView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        inputPopup.setBackgroundDrawable(getResources().getDrawable(R.color.white));
        inputPopup.setOutsideTouchable(true);

        dateView = (TextView) inputView.findViewById(R.id.tv_note_date);
        // Set once when the popup is built, so the date shown is the one from when the screen was
        // created.
        dateView.setText(getCurrentDate());

        noteEdit = (EditText) inputView.findViewById(R.id.edit_note);

        okButton = (TextView) inputView.findViewById(R.id.tv_note_ok);
        closeButton = (TextView) inputView.findViewById(R.id.tv_close);

        okButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    public void showInputPopup(){

        noteEdit.setFocusable(true);
        noteEdit.requestFocus();
        inputPopup.setFocusable(true);
        inputPopup.setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        // The popup keeps the last mode set, which is resizing for the keyboard.
        inputPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        inputPopup.showAtLocation((View) findViewById(R.id.note_list_rv_list), Gravity.BOTTOM, 0, 0);

        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard state, so the dismiss listener calls it again to hide
        // what was shown here.
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

        // A new dismiss listener is set on each show and replaces the previous one.
        inputPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override

            public void onDismiss() {
                inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

            }
        });
    }

    private String getCurrentDate(){
        // Uses the device's default locale and time zone.
        SimpleDateFormat sf=new SimpleDateFormat("yyyy年MM月dd日");
        return sf.format(new Date(System.currentTimeMillis()));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.btn_note:
                showInputPopup();
                break;

            case R.id.tv_note_ok:

                Analytics.onEvent(this, "tv_note_ok");

                String content = noteEdit.getText().toString().trim();

                // Blank or whitespace-only input is rejected with a toast, and nothing is sent.
                if (!content.equals("")) {

                    List<FollowUp> newFollowUps = new ArrayList<>();

                    FollowUp followUp = new FollowUp();

                    followUp.setContent(content);

                    // The new note is added straight to the shared customer before the request is
                    // sent. If the request fails, the note is taken off again.
                    if (customer.getFollowUps() == null) {
                        newFollowUps.add(followUp);
                        customer.setFollowUps(newFollowUps);
                    } else
                        customer.getFollowUps().add(followUp);

                    // The whole customer, new note included, is passed, and onEvent handles the
                    // outcome.
                    UserManager.getInstance().queryNotes(customer, NoteActivity.this);

                } else {
                    Toast.makeText(NoteActivity.this, "内容未填写", Toast.LENGTH_LONG).show();
                }

                break;

            case R.id.tv_close:

                inputPopup.dismiss();

                break;

            default:
                break;
        }
    }

    private void showMessageDialog(String message) {

        MessageDialog.Builder builder = new MessageDialog.Builder(NoteActivity.this);
        builder.setMessage(message);
        builder.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        MessageDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void onEvent(String type, String[] args) {

        if (type.equals("type_queryNotes_succeed")){

            // Clearing the input and closing the popup happen only on success, so a failed note
            // stays in the box for another try.
            noteEdit.setText(null);
            inputPopup.dismiss();

            // args[0] holds the message shown to the user.
            Toast.makeText(NoteActivity.this, args[0], Toast.LENGTH_LONG).show();

            // Re-reading the customer picks up whatever UserManager holds now, and the adapter's
            // list is then rebuilt from it.
            customer = UserManager.getInstance().getCustomer();

            if (followUps != null)
                followUps.clear();

            if (customer.getFollowUps() != null)
                followUps.addAll(customer.getFollowUps());
            noteAdapter.notifyDataSetChanged();
        }

        if (type.equals("type_queryNotes_failure")) {
            // Removes the last entry, which is the note appended on OK. This assumes the list is
            // not empty and that nothing else was appended since then.
            customer.getFollowUps().remove(customer.getFollowUps().size() - 1);

            showMessageDialog(args[0]);
        }
    }
}
