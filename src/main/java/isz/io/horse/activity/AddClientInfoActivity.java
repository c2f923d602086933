/*
 * Runs a form screen for creating or editing a customer's record: contact details, gender, area,
 * rent and floor ranges, up to two districts, up to three houses, check-in date, level and status.
 * onCreate reads the intent extras, builds the views, fills them from UserManager's current
 * customer when a customerId extra is present, and then attaches the district listeners. Chosen
 * districts and houses live twice: as labels in the views and as ids in districtIds and houseIds,
 * which the select listeners, delete buttons and onActivityResult keep in the same order. On OK,
 * validateForm snapshots the fields into string fields, and submitForm turns them into a
 * CustomerVO for UserManager. onEvent then closes the loading dialog and shows the returned
 * message.
 */
package isz.io.horse.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.analytics.agent.Analytics;
import com.google.gson.Gson;

import isz.io.horse.R;
import isz.io.horse.data.EventListener;
import isz.io.horse.data.ListenerRegistry;
import isz.io.horse.data.UserManager;
import isz.io.horse.util.DatePickerHelper;
import isz.io.horse.util.PreferenceStore;
import isz.io.horse.models.CityMenu;
import isz.io.horse.models.bo.Districts;
import isz.io.horse.models.bo.DistrictsBO;
import isz.io.horse.models.bo.FollowUp;
import isz.io.horse.models.bo.Houses;
import isz.io.horse.models.vo.CustomerVO;
import isz.io.horse.view.ExpandAreaView;
import isz.io.horse.view.LoadingDialog;
import isz.io.horse.view.ViewIntentionHouses;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AddClientInfoActivity extends AppCompatActivity implements
        View.OnClickListener, RadioGroup.OnCheckedChangeListener, EventListener {

    /**
     * Used both as the key this activity registers under in ListenerRegistry and as the page name
     * reported to Analytics.
     */
    private final String tag = "AddClientInfoActivity";

    private TextView datePickerText;
    private EditText phoneEdit, nameEdit, remarkEdit,
            areaStartEdit, areaEndEdit, wechatEdit,
            rentalStartEdit, rentalEndEdit,
            floorStartEdit, floorEndEdit;
    /**
     * Trimmed snapshots of the inputs, written by readFormValues; validateForm checks them and
     * submitForm copies them into the CustomerVO. errorMessage holds the text of the first failed
     * check.
     */
    private String nameText, phoneText, wechatText,
            areaStartText, areaEndText, checkinDateText,
            remarkText, floorStartText, floorEndText,
            rentalStartText, rentalEndText, errorMessage;

    private RadioGroup genderGroup;
    private RadioButton manRadio, womanRadio;
    /**
     * 1 for man, 2 for woman, set by onCheckedChanged; stays 1 if no radio button is ever checked.
     */
    private int gender = 1;

    private ArrayList<String> area1Labels;
    private ArrayList<String> area2Labels;
    /**
     * currentDate uses the "yyyy年MM月dd日" pattern and seeds the date picker. district2Parent and
     * district2Name keep district 2's city and name so removeDistrict1 can move them into slot 1.
     */
    private String currentDate, type,
            defaultDistrictName,
            selectedDistrictParent = null,
            district2Parent = null,
            selectedDistrictName = null,
            district2Name = null;
    private ViewIntentionHouses area1Houses, area2Houses;
    private ExpandAreaView area1View, area2View;
    private ArrayList<View> area1Views = new ArrayList<>();
    private ArrayList<View> area2Views = new ArrayList<>();
    /**
     * Index i holds the house in slot i+1, matching request code i+2 in onActivityResult and the
     * remove(i) calls in onClick.
     */
    private ArrayList<Integer> houseIds = new ArrayList<>();
    /**
     * District 1's id sits first and district 2's id, when present, second; onClick's delete cases
     * remove by index 0 and 1 on that basis.
     */
    private ArrayList<Integer> districtIds = new ArrayList<>();
    private LinearLayout datePickerLayout;
    private String area1Text, area2Text;
    private RelativeLayout area1Layout,
            house1Layout, house2Layout, house3Layout;

    private PreferenceStore cityMenuCache;
    private List<FollowUp> followUps;
    private int creatorId;
    private Gson gson;

    private String house1Name, house2Name, house3Name;
    private TextView house1Text, house2Text, house3Text;
    private String customerId;
    private Intent intent, houseIntent;
    private LoadingDialog loadingDialog;
    /**
     * Together with area1Id, tells the area 1 listener whether to replace an existing id in
     * districtIds or append a new one; area1Id is -1 while nothing is chosen.
     */
    private Boolean area1Selected = false;
    private int area1Id = -1;

    /**
     * Same role as area1Selected and area1Id, for the second district.
     */
    private Boolean area2Selected = false;
    private int area2Id = -1;

    private View deleteArea1Button, deleteArea2Button,
            deleteHouse1Button, deleteHouse2Button, deleteHouse3Button;
    private Button okButton;
    private ImageView phoneButton;
    private Spinner statusSpinner;
    /**
     * Spinner position, mapped to status 0, 1 or 2 in submitForm.
     */
    private int statusIndex = 0;
    private ArrayAdapter<CharSequence> statusAdapter;
    private RatingBar levelBar;
    /**
     * Star rating from levelBar, cut to an int when submitted.
     */
    private float level = 0;
    private int status;
    /**
     * City used when district 1 is reset to "不限"; fillFromCustomer replaces it with the city of
     * the customer's first district.
     */
    private String otherDistrictName = "其它区";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_client_info_layout);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Registers this screen under tag so onEvent can receive UserManager's add or update
        // results.
        ListenerRegistry.getInstance().register(tag, this);
        intent = getIntent();
        customerId = intent.getStringExtra("customerId");
        // One intent is reused for all three house slots; putHouseNamesToIntent rewrites its name
        // extras before each launch.
        houseIntent = new Intent(this, NewSearchActivity.class);
        houseIntent.putExtra("title", "楼盘选择");
        cityMenuCache = new PreferenceStore(this, "category_city_menu");
        gson = new Gson();

        // Must run after cityMenuCache and gson are set, because initViews reads the cached city
        // menu through them.
        initViews();

        // 设置区域选择监听器
        setupAreaSelectListeners();
    }

    /**
     * Page start here and page end in onPause use the same tag, so every visible period is
     * reported as a pair.
     */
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
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up arrow just closes the form without saving.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void initViews() {
        // The type extra becomes the title and, in submitForm, decides between add and update.
        currentDate = currentDateText();
        type = intent.getStringExtra("type");
        setTitle(type);

        followUps = new ArrayList<>();

        // 取用户默认区域
        String cityMenuJson = cityMenuCache.getString("city_menu");
        CityMenu cityMenu = gson.fromJson(cityMenuJson, CityMenu.class);
        // Takes the first city of the cached menu as the default for resetting district 2. It
        // needs the cache to hold a menu with at least one entry, or this line throws.
        defaultDistrictName = cityMenu.getData().get(0).getName();

        datePickerText = (TextView) findViewById(R.id.datePickerBtn);
        datePickerLayout = (LinearLayout) findViewById(R.id.Layout_datePickerBtn);
        house1Text = (TextView) findViewById(R.id.tv_choice_houses_1);
        house2Text = (TextView) findViewById(R.id.tv_choice_houses_2);
        house3Text = (TextView) findViewById(R.id.tv_choice_houses_3);
        okButton = (Button) findViewById(R.id.btn_add_client_info_ok);
        phoneButton = (ImageView) findViewById(R.id.btn_demand_phone);

        deleteArea1Button = findViewById(R.id.v1_delete_area);
        deleteArea2Button = findViewById(R.id.v2_delete_area);
        deleteHouse1Button = findViewById(R.id.v1_delete_choice);
        deleteHouse2Button = findViewById(R.id.v2_delete_choice);
        deleteHouse3Button = findViewById(R.id.v3_delete_choice);

        phoneEdit = (EditText) findViewById(R.id.edit_add_phone);
        nameEdit = (EditText) findViewById(R.id.edit_add_name);
        wechatEdit = (EditText) findViewById(R.id.edit_WeChat);

        areaStartEdit = (EditText) findViewById(R.id.edit_areaStart);
        // Area and rent fields accept decimals trimmed to two places; the floor fields get no
        // watcher and are parsed as integers later.
        areaStartEdit.addTextChangedListener(new DecimalInputWatcher(areaStartEdit));
        areaEndEdit = (EditText) findViewById(R.id.edit_areaEnd);
        areaEndEdit.addTextChangedListener(new DecimalInputWatcher(areaEndEdit));

        rentalStartEdit = (EditText) findViewById(R.id.edit_rentalStart);
        rentalStartEdit.addTextChangedListener(new DecimalInputWatcher(rentalStartEdit));
        rentalEndEdit = (EditText) findViewById(R.id.edit_rentalEnd);
        rentalEndEdit.addTextChangedListener(new DecimalInputWatcher(rentalEndEdit));

        floorStartEdit = (EditText) findViewById(R.id.edit_add_floorStart);
        floorEndEdit = (EditText) findViewById(R.id.edit_add_floorEnd);

        remarkEdit = (EditText) findViewById(R.id.edit_add_remark);

        genderGroup = (RadioGroup) findViewById(R.id.radioGroup_gender);
        manRadio = (RadioButton) findViewById(R.id.radio_man);
        womanRadio = (RadioButton) findViewById(R.id.radio_woman);
        genderGroup.setOnCheckedChangeListener(this);

        area1Layout = (RelativeLayout) findViewById(R.id.v2_areaView);
        house1Layout = (RelativeLayout) findViewById(R.id.layout1_choice);
        house2Layout = (RelativeLayout) findViewById(R.id.layout2_choice);
        house3Layout = (RelativeLayout) findViewById(R.id.layout3_choice);

        area1View = (ExpandAreaView) findViewById(R.id.exp1_location);
        // Each ExpandAreaView gets a single panel, a ViewIntentionHouses, under a single label, so
        // its button index is always 0.
        area1Houses = new ViewIntentionHouses(this, "one");
        area1Views.add(area1Houses);
        area1Labels = new ArrayList<>();
        // This placeholder and area 2's are compared as literal text elsewhere (removeDistrict1
        // checks area 2's), so changing them means changing those checks too.
        area1Labels.add("请选择期望的客源区域");
        area1View.setItems(area1Labels, area1Views, null);
        area1View.setButtonText(area1Labels.get(0), 0);

        area2View = (ExpandAreaView) findViewById(R.id.exp2_location);
        area2Houses = new ViewIntentionHouses(this, "one");
        area2Views.add(area2Houses);
        area2Labels = new ArrayList<>();
        area2Labels.add("还可以登记一个区域");
        area2View.setItems(area2Labels, area2Views, null);
        area2View.setButtonText(area2Labels.get(0), 0);

        deleteArea1Button.setOnClickListener(this);
        deleteArea2Button.setOnClickListener(this);
        deleteHouse1Button.setOnClickListener(this);
        deleteHouse2Button.setOnClickListener(this);
        deleteHouse3Button.setOnClickListener(this);
        okButton.setOnClickListener(this);
        phoneButton.setOnClickListener(this);
        datePickerLayout.setOnClickListener(this);
        house1Layout.setOnClickListener(this);
        house2Layout.setOnClickListener(this);
        house3Layout.setOnClickListener(this);

        levelBar = (RatingBar) findViewById(R.id.add_bar_clientele);
        // Five stars with step 1 keep the rating a whole number from 0 to 5.
        levelBar.setNumStars(5);
        levelBar.setMax(100);
        levelBar.setRating(0);
        levelBar.setStepSize(1);
        levelBar.setOnRatingBarChangeListener(new RatingChangeListener());

        statusSpinner = (Spinner) findViewById(R.id.add_client_state);
        // The positions of the resource array's entries are what submitForm maps to status 0, 1
        // and 2.
        statusAdapter = ArrayAdapter.createFromResource(
                this, R.array.spingarr_client_info, R.layout.spinnerlayout);
        statusAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        statusSpinner.setAdapter(statusAdapter);
        statusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                statusIndex = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Runs last because it writes into every view found above.
        fillFromCustomer();
    }

    /**
     * The dialog is built once; the message is set only at that time, so later calls show the
     * first message again.
     */
    private void showLoading(String msg) {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.create(AddClientInfoActivity.this);
            loadingDialog.setMessage(msg);
        }

        loadingDialog.show();
    }

    private class RatingChangeListener implements RatingBar.OnRatingBarChangeListener {

        @Override
        public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
            level = rating;
        }
    }

    /**
     * Only reads; nothing is validated here. checkinDateText is the label's text, which may still
     * be a placeholder that submitForm filters out.
     */
    private void readFormValues() {
        nameText = nameEdit.getText().toString().trim();
        phoneText = phoneEdit.getText().toString().trim();
        wechatText = wechatEdit.getText().toString().trim();

        areaEndText = areaEndEdit.getText().toString().trim();
        areaStartText = areaStartEdit.getText().toString().trim();

        rentalEndText = rentalEndEdit.getText().toString().trim();
        rentalStartText = rentalStartEdit.getText().toString().trim();

        checkinDateText = datePickerText.getText().toString().trim();

        floorStartText = floorStartEdit.getText().toString().trim();
        floorEndText = floorEndEdit.getText().toString().trim();

        remarkText = remarkEdit.getText().toString().trim();
    }

    /**
     * Parses the cached menu again and scans every entry, keeping the name of the last id that
     * matches. It returns "" if none match, for example ids "1", "2", "3" searched for "9".
     */
    private String cityNameById(String cityId) {
        String jsonCache = cityMenuCache.getString("city_menu");
        CityMenu cityMenu = gson.fromJson(jsonCache, CityMenu.class);
        List<DistrictsBO> districtsList = cityMenu.getData();

        String cityName = "";
        for (int j = 0; j < districtsList.size(); j++) {
            cityName = (districtsList.get(j).getId().equals(cityId)) ?
                    districtsList.get(j).getName() : cityName;
        }
        return cityName;
    }

    /**
     * Leaves the form blank for a new customer, meaning a null or empty customerId.
     */
    private void fillFromCustomer() {
        if (customerId == null || customerId.equals(""))
            return;

        // Relies on UserManager already holding the customer being edited; creatorId and followUps
        // are kept only so submitForm can send them back unchanged on update.
        CustomerVO customer = UserManager.getInstance().getCustomer();
        creatorId = customer.getCreatorId();

        if (customer.getFollowUps() != null)
            followUps.addAll(customer.getFollowUps());

        // 区域
        if (customer.getDistrictIds() != null &&
                customer.getDistrictIds().size() != 0) {

            // Cleared before copying, so the ids in districtIds match the order of the customer's
            // list: index 0 is area 1, index 1 is area 2.
            districtIds.clear();
            districtIds.addAll(customer.getDistrictIds());
            area1Id = districtIds.get(0);

            if (districtIds.size() > 1) {
                area2Id = districtIds.get(1);
            }
        }

        // 楼盘
        if (customer.getHouseIds() != null &&
                customer.getHouseIds().size() != 0) {

            houseIds.clear();
            houseIds.addAll(customer.getHouseIds());
        }

        //区域1
        List<Districts> districtLists = customer.getDistricts();
        // Fills slot 1 as "city district" and marks it selected, so a later pick replaces area1Id
        // in place instead of appending.
        if (districtLists != null && !districtLists.isEmpty() && districtLists.get(0) != null) {

            String cityName = cityNameById(districtLists.get(0).getParentId());
            otherDistrictName = cityName;

            deleteArea1Button.setVisibility(View.VISIBLE);
            area1Houses.selectByName(cityName, districtLists.get(0).getName());
            area1Text = cityName + " " + districtLists.get(0).getName();
            area1View.setButtonText(area1Text, 0);
            area1Layout.setVisibility(View.VISIBLE);

            area1Selected = true;
        }

        // 区域2
        if (districtLists != null && districtLists.size() > 1) {
            String cityName = cityNameById(districtLists.get(1).getParentId());
            district2Parent = cityName;
            district2Name = districtLists.get(1).getName();
            deleteArea2Button.setVisibility(View.VISIBLE);
            area2Houses.selectByName(cityName, districtLists.get(1).getName());
            area2Text = cityName + " " + districtLists.get(1).getName();
            area2View.setButtonText(area2Text, 0);

            area2Selected = true;
        }

        // 楼盘
        if (customer.getHouses() != null) {
            if (customer.getHouses().size() > 0) {

                house1Text.setText(customer.getHouses().get(0).getName());
                deleteHouse1Button.setVisibility(View.VISIBLE);
                house1Layout.setVisibility(View.VISIBLE);
                house2Layout.setVisibility(View.VISIBLE);
            }

            if (customer.getHouses().size() > 1) {
                house2Text.setText(customer.getHouses().get(1).getName());
                deleteHouse2Button.setVisibility(View.VISIBLE);
                house2Layout.setVisibility(View.VISIBLE);
                house3Layout.setVisibility(View.VISIBLE);
            }
            if (customer.getHouses().size() > 2) {
                house3Text.setText(customer.getHouses().get(2).getName());
                deleteHouse3Button.setVisibility(View.VISIBLE);
            }
        }

        //正常值
        nameEdit.setText(customer.getName());
        phoneEdit.setText(customer.getMobile());

        if (customer.getWechat() != null) {
            wechatEdit.setText(customer.getWechat());
        }
        // RadioGroup.check fires onCheckedChanged, which updates the gender field too; any value
        // other than 1 or 2 leaves the default.
        if (customer.getGender() == 1) {
            genderGroup.check(manRadio.getId());
        } else if (customer.getGender() == 2) {
            genderGroup.check(womanRadio.getId());
        }

        // Zero means unset for every range bound, so it is left out and the field keeps its hint.
        if (customer.getAreaStart() != 0) {
            areaStartEdit.setText(customer.getAreaStart() + "");
        }
        if (customer.getAreaEnd() != 0) {
            areaEndEdit.setText(customer.getAreaEnd() + "");
        }
        if (customer.getRentalStart() != 0) {
            rentalStartEdit.setText(customer.getRentalStart() + "");
        }
        if (customer.getRentalEnd() != 0) {
            rentalEndEdit.setText(customer.getRentalEnd() + "");
        }
        if (customer.getFloorStart() != 0) {
            floorStartEdit.setText(customer.getFloorStart() + "");
        }
        if (customer.getFloorEnd() != 0) {
            floorEndEdit.setText(customer.getFloorEnd() + "");
        }

        // Status 0, 1 and 2 select the matching spinner position; any other value falls back to
        // position 0.
        statusSpinner.setSelection(
                (customer.getStatus() == 0) ? 0 : (customer.getStatus() == 1) ? 1 : (customer.getStatus() == 2) ? 2 : 0, true);

        // Expects the stored date as yyyy-MM-dd. If it is missing or cannot be parsed, the
        // exception is printed and the label is set to null, which shows empty.
        String checkinDate = null;
        try {
            checkinDate = formatDate(parseIsoDate(customer.getCheckinDate()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        datePickerText.setText(checkinDate);

        remarkEdit.setText(customer.getRemark());
        levelBar.setRating(customer.getLevel());
    }

    // 表单验证
    private boolean validateForm() {
        // Snapshots the fields first; submitForm then relies on the values read here.
        readFormValues();

        // 联系人名字
        if (nameText.equals("")) {
            errorMessage = "姓名未填写";
            return false;
        }

        // 联系人电话
        if (phoneText.equals("")) {
            errorMessage = "手机号未填写";
            return false;
        }

        // Only the length is checked: fewer than 11 characters fails, and longer input passes.
        if (phoneText.length() < 11) {
            errorMessage = "手机号有误";
            return false;
        }

        // 面积
        if (!areaStartText.equals("") || !areaEndText.equals("")) {
            if (!areaStartText.equals("") && areaEndText.equals("")) {
                errorMessage = "面积最大值未填写";
                return false;
            }

            if (areaStartText.equals("") && !areaEndText.equals("")) {
                errorMessage = "面积最小值未填写";
                return false;
            }

            if (Double.valueOf(areaStartText) >= Double.valueOf(areaEndText)) {
                errorMessage = "面积最小值不能大于或等于最大值";
                return false;
            }
        }

        // 租金
        if (!rentalStartText.equals("") || !rentalEndText.equals("")) {
            if (!rentalStartText.equals("") && rentalEndText.equals("")) {
                errorMessage = "租金最大值未填写";
                return false;
            }

            if (rentalStartText.equals("") && !rentalEndText.equals("")) {
                errorMessage = "租金最小值未填写";
                return false;
            }

            if (Double.valueOf(rentalStartText) >= Double.valueOf(rentalEndText)) {
                errorMessage = "租金最小值不能大于或等于最大值";
                return false;
            }
        }

        // 楼层
        if (!floorStartText.equals("") || !floorEndText.equals("")) {
            if (!floorStartText.equals("") && floorEndText.equals("")) {
                errorMessage = "楼层最大值未填写";
                return false;
            }

            if (floorStartText.equals("") && !floorEndText.equals("")) {
                errorMessage = "楼层最小值未填写";
                return false;
            }

            Integer floorEnd = Integer.parseInt(floorEndText);
            Integer floorStart = Integer.parseInt(floorStartText);
            if (floorStart > floorEnd) {
                errorMessage = "请输入合理的楼层数";
                return false;
            }
        }

        return true;
    }

    // 性别选择监听
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Maps the checked button to the numeric gender sent in submitForm.
        if (checkedId == manRadio.getId()) {
            gender = 1;
        }
        if (checkedId == womanRadio.getId()) {
            gender = 2;
        }
    }

    // 设置区域选择监听器
    private void setupAreaSelectListeners() {
        //区域1
        area1Houses.setOnSelectListener(new ViewIntentionHouses.OnHouseSelectListener() {
            @Override
            public void onSelect(String cityName, String districtName, String districtId) {

                // Duplicates are detected by comparing the combined "city district" text with the
                // other slot's label, not by id.
                String areaText = (cityName + " " + districtName);
                if (areaText.equals(area2Text)) {
                    Toast.makeText(AddClientInfoActivity.this, "已有相同板块,请重新选择", Toast.LENGTH_LONG).show();
                } else {

                    // When replacing, the id found equal to area1Id is overwritten at the same
                    // index. For example, [12, 30] with area1Id 12 becomes [15, 30] after choosing
                    // 15.
                    int selectedId = Integer.parseInt(districtId);

                    // On replacement the new id takes the old one's slot, so area 1 stays first.
                    if (area1Selected) {
                        for (int i = 0; i < districtIds.size(); i++) {

                            if (districtIds.get(i).equals(area1Id)) {
                                districtIds.set(i, selectedId);

                                area1Id = selectedId;
                            }
                        }
                    } else {
                        area1Id = selectedId;
                        districtIds.add(selectedId);
                        area1Selected = true;
                    }

                    area1View.closePopup();
                    area1View.setButtonText(cityName + " " + districtName, 0);
                    // area1Text is read back from the view so later duplicate checks compare the
                    // exact text shown.
                    area1Text = area1View.getButtonText(0);
                    selectedDistrictParent = cityName;
                    selectedDistrictName = cityName;
                    deleteArea1Button.setVisibility(View.VISIBLE);
                    area1Layout.setVisibility(View.VISIBLE);
                }
            }
        });

        //区域2
        area2Houses.setOnSelectListener(new ViewIntentionHouses.OnHouseSelectListener() {
            @Override
            public void onSelect(String cityName, String districtName, String districtId) {

                String areaText = (cityName + " " + districtName);
                if (areaText.equals(area1Text)) {
                    Toast.makeText(AddClientInfoActivity.this, "已有相同板块,请重新选择", Toast.LENGTH_LONG).show();
                } else {

                    // When replacing, the old id is removed and the new one appended. For example,
                    // [12, 30] with area2Id 30 becomes [12, 40], so district 2 stays second.
                    int selectedId = Integer.parseInt(districtId);

                    if (area2Selected) {
                        for (int i = 0; i < districtIds.size(); i++) {
                            if (districtIds.get(i).equals(area2Id)) {
                                districtIds.remove(i);
                                districtIds.add(selectedId);

                                area2Id = selectedId;
                            }
                        }
                    } else {
                        area2Id = selectedId;
                        districtIds.add(selectedId);
                        area2Selected = true;
                    }


                    area2View.closePopup();
                    // Kept so removeDistrict1 can promote this district into slot 1 when slot 1 is
                    // deleted.
                    district2Parent = cityName;
                    district2Name = districtName;

                    area2View.setButtonText(cityName + " " + districtName, 0);
                    area2Text = area2View.getButtonText(0);

                    deleteArea2Button.setVisibility(View.VISIBLE);
                }

            }
        });
    }

    // 读取联系人
    private String[] readContact(Cursor cursor) {
        String name = "";
        String phoneNum = "";

        if (cursor.getInt(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)) > 0) {
            String contactID = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
            Cursor phones = getContentResolver().query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "="
                            + contactID, null, null);
            if (phones.moveToFirst()) {
                for (; !phones.isAfterLast(); phones.moveToNext()) {
                    int index = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                    int name_index = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
                    name = cursor.getString(name_index);
                    phoneNum = phones.getString(index);
                }
                if (!phones.isClosed()) {
                    phones.close();
                }
            }
        }

        return new String[]{phoneNum, name};
    }

    /**
     * Code 1 is the contact pick. Any other result carrying data is treated as a house pick from
     * NewSearchActivity, with code 2, 3 or 4 naming slot 1, 2 or 3.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            Uri contactData = data.getData();
            // Assumes the returned contact URI yields at least one row; readContact reads from the
            // row that moveToFirst selects.
            Cursor cursor = this.managedQuery(contactData, null, null, null,
                    null);
            cursor.moveToFirst();

            // 读取联系人
            String[] contactInfo = readContact(cursor);
            phoneEdit.setText(removeSpaces(contactInfo[0]));
            nameEdit.setText(contactInfo[1]);
        } else {
            if (data != null) {

                // Slot index is requestCode - 2. With houseIds [7], picking slot 2 (code 3) gives
                // index 1, which equals the size, so 9 is appended to make [7, 9]. Picking slot 1
                // again (code 2) replaces 7 instead.
                String houseId = data.getStringExtra("houses_id");
                // A slot already filled gets the new house in place of the old one.
                if (requestCode - 2 < houseIds.size()) houseIds.set(requestCode - 2, Integer.parseInt(houseId));
                else houseIds.add(Integer.parseInt(houseId));

                String houseName = data.getStringExtra("houses_name");
                // Filling a slot reveals the next slot's layout; slot 3 has no next.
                switch (requestCode) {
                    case 2:
                        house1Text.setText(houseName);
                        deleteHouse1Button.setVisibility(View.VISIBLE);
                        house2Layout.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        house2Text.setText(houseName);
                        deleteHouse2Button.setVisibility(View.VISIBLE);
                        house3Layout.setVisibility(View.VISIBLE);
                        break;
                    case 4:
                        house3Text.setText(houseName);
                        deleteHouse3Button.setVisibility(View.VISIBLE);
                        break;
                }

            }
        }
    }

    /**
     * Removes plain spaces only, so a contact number written as "138 0000 0000" becomes eleven
     * digits.
     */
    private String removeSpaces(String srcS) {
        return srcS.replace(" ", "");//替换字符串中的空格
    }

    private String currentDateText() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
        return formatter.format(new Date(System.currentTimeMillis()));
    }

    /**
     * Called after districtIds.remove(0). When slot 2's button still shows its placeholder, slot 1
     * is cleared. Otherwise slot 2 moves up: with [12, 30], the removal leaves [30], and area1Id
     * becomes 30 so the next area 1 pick replaces it.
     */
    private void removeDistrict1() {

        if (area2View.getButtonText(0).equals("还可以登记一个区域")) {

            area1Layout.setVisibility(View.GONE);

            area1View.setButtonText(area1Labels.get(0), 0);
            // Resets the panel to "不限" under otherDistrictName, the customer's first city or its
            // initial value.
            area1Houses.selectByName(otherDistrictName, "不限");

            deleteArea1Button.setVisibility(View.GONE);
            selectedDistrictParent = null;
            selectedDistrictName = null;
            area1Selected = false;
            area2Selected = false;

        } else {

            // Promoting reuses district2Parent and district2Name; area2Text is cleared so it no
            // longer blocks duplicate picks in slot 1.
            area1View.setButtonText(district2Parent + " " + district2Name, 0);
            area1Text = district2Parent + " " + district2Name;
            area2Text = null;
            area1Id = area2Id;
            area2Selected = false;
            area1Houses.selectByName(district2Parent, district2Name);

            deleteArea1Button.setVisibility(View.VISIBLE);

            area2View.setButtonText(area2Labels.get(0), 0);
            deleteArea2Button.setVisibility(View.GONE);

            selectedDistrictParent = district2Parent;
            selectedDistrictName = district2Name;

            district2Parent = null;
            district2Name = null;
        }
    }

    private void readHouseNames() {
        house1Name = house1Text.getText().toString();
        house2Name = house2Text.getText().toString();
        house3Name = house3Text.getText().toString();
    }

    /**
     * Called after houseIds.remove(code - 1) and shifts the labels to match. For example, with
     * names A, B and C, deleting slot 1 leaves B, C and the slot 3 placeholder. An empty later
     * slot is recognised by its placeholder text.
     */
    private void refreshHouseLabels(int code) {
        readHouseNames();

        switch (code) {
            // If slot 2 is empty, slot 1 goes back to its placeholder and slot 2 is hidden;
            // otherwise each later name moves up by one.
            case 1:
                if (house2Name.equals("还可以登记2个楼盘")) {
                    house1Text.setText(R.string.add_info_select_hr);
                    deleteHouse1Button.setVisibility(View.GONE);
                    house2Layout.setVisibility(View.GONE);

                } else {
                    house1Text.setText(house2Name);
                    if (house3Name.equals("还可以登记1个楼盘")) {

                        house2Text.setText(R.string.add_info_two_hr);
                        deleteHouse2Button.setVisibility(View.GONE);
                        house3Layout.setVisibility(View.GONE);

                    } else {

                        house2Text.setText(house3Name);
                        house3Text.setText(R.string.add_info_one_hr);
                        deleteHouse3Button.setVisibility(View.GONE);
                    }
                }
                break;
            case 2:
                if (house3Name.equals("还可以登记1个楼盘")) {
                    house2Text.setText(R.string.add_info_two_hr);
                    deleteHouse2Button.setVisibility(View.GONE);
                    house3Layout.setVisibility(View.GONE);
                } else {
                    house2Text.setText(house3Name);
                    house3Text.setText(R.string.add_info_one_hr);
                    deleteHouse3Button.setVisibility(View.GONE);
                }
                break;
            // The last slot has nothing after it, so it is only reset.
            case 3:
                house3Text.setText(R.string.add_info_one_hr);
                deleteHouse3Button.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Sends all three labels, placeholders included, to the house picker before each launch.
     */
    private void putHouseNamesToIntent() {
        readHouseNames();

        houseIntent.putExtra("housesName_1", house1Name);
        houseIntent.putExtra("housesName_2", house2Name);
        houseIntent.putExtra("housesName_3", house3Name);
    }

    /**
     * Both date parsers throw on text that doesn't match their pattern; callers catch that and
     * keep a null result.
     */
    public String formatDate(Date date) {

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        return df.format(date);
    }

    public Date parseChineseDate(String dateString) throws Exception {

        SimpleDateFormat df = new SimpleDateFormat("yyyy年MM月dd日");
        return df.parse(dateString);
    }

    public Date parseIsoDate(String dateString) throws Exception {

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        return df.parse(dateString);
    }

    /**
     * Expects validateForm to have run just before, since it reads the snapshots that validateForm
     * filled.
     */
    private void submitForm() {
        // Position 0 maps to status 0, position 1 to status 1, and any other position to status 2.
        if (statusIndex == 0) {
            status = 0;
        } else if (statusIndex == 1) {
            status = 1;
        } else {
            status = 2;
        }

        CustomerVO customerVO = new CustomerVO();
        customerVO.setName(nameText);
        customerVO.setGender(gender);
        customerVO.setMobile(phoneText);
        customerVO.setStatus(status);
        customerVO.setLevel((int) level);

        // Optional values are sent only when filled; empty lists and blank ranges are left unset
        // on the CustomerVO.
        if (wechatText != null && !wechatText.equals(""))
            customerVO.setWechat(wechatText);

        if (districtIds != null && districtIds.size() != 0)
            customerVO.setDistrictIds(districtIds);

        if (houseIds != null && houseIds.size() != 0)
            customerVO.setHouseIds(houseIds);

        if (areaStartText != null && !areaStartText.equals("") &&
                !areaEndText.equals("") && areaEndText != null) {

            customerVO.setAreaStart(Double.valueOf(areaStartText));
            customerVO.setAreaEnd(Double.valueOf(areaEndText));
        }

        if (rentalStartText != null && !rentalStartText.equals("") &&
                !rentalEndText.equals("") && rentalEndText != null) {

            customerVO.setRentalStart(Double.valueOf(rentalStartText));
            customerVO.setRentalEnd(Double.valueOf(rentalEndText));
        }

        if (floorStartText != null && !floorStartText.equals("") &&
                !floorEndText.equals("") && floorEndText != null) {

            customerVO.setFloorStart(Integer.parseInt(floorStartText));
            customerVO.setFloorEnd(Integer.parseInt(floorEndText));
        }

        // The label may hold the picker's "yyyy年MM月dd日" form or the "yyyy-MM-dd" form from
        // fillFromCustomer, so both are tried in that order.
        if (checkinDateText != null && !checkinDateText.equals("") && !checkinDateText.equals("修改入住时间")) {

            String dateString = null;
            try {
                dateString = formatDate(parseChineseDate(checkinDateText));
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (dateString == null) {
                try {
                    dateString = formatDate(parseIsoDate(checkinDateText));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The day is parsed again as local midnight and written with a literal 'Z' and zero
            // time, for example "…T00:00:00Z".
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

            Date date = null;
            try {
                date = sdf.parse(dateString);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");

            customerVO.setCheckinDate(sdf.format(date));
        }

        if (!remarkText.equals("") && remarkText != null) {
            customerVO.setRemark(remarkText);
        }

        // The type extra chooses the call. Updates also carry the numeric customerId, the original
        // creator and the follow-ups loaded in fillFromCustomer.
        if (type.equals("新增客户")) {
            Analytics.onEvent(this, "onClick_add_client");
            UserManager.getInstance().addCustomer(customerVO, this);
        } else {
            Analytics.onEvent(this, "onClick_compile_client");
            customerVO.setId(Integer.parseInt(customerId));
            customerVO.setCreatorId(creatorId);
            customerVO.setFollowUps(followUps);
            UserManager.getInstance().updateCustomer(customerVO, this);
        }
    }

    @Override
    public void onClick(View v) {

        // House slots use request codes 2, 3 and 4, and contact picking uses 1; onActivityResult
        // depends on these values.
        switch (v.getId()) {
            case R.id.btn_demand_phone:
                /*
                 * PS:调用系统启动活动了，需要在android.provider.ContactsContract.Contacts
                 * 中查
                 */
                Intent intent = new Intent(Intent.ACTION_PICK,
                        ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(intent, 1);
                break;
            case R.id.v1_delete_area:
                // Index 0 is district 1's id; removeDistrict1 then moves district 2 up or clears
                // slot 1 to match.
                districtIds.remove(0);
                removeDistrict1();
                break;
            case R.id.v2_delete_area:
                // Index 1 is district 2's id, so this needs districtIds to hold two entries
                // whenever this button is visible.
                districtIds.remove(1);
                area2View.setButtonText(area2Labels.get(0), 0);
                area2Houses.selectByName(defaultDistrictName, "不限");
                deleteArea2Button.setVisibility(View.GONE);
                district2Parent = null;
                district2Name = null;
                area2Text = null;
                area2Selected = false;
                break;
            case R.id.layout1_choice:
                putHouseNamesToIntent();
                startActivityForResult(houseIntent, 2);
                break;
            case R.id.v1_delete_choice:
                // Each house delete removes the id at the slot's index before refreshHouseLabels
                // shifts the labels, keeping ids and labels in the same order.
                houseIds.remove(0);
                refreshHouseLabels(1);
                break;
            case R.id.layout2_choice:
                putHouseNamesToIntent();
                startActivityForResult(houseIntent, 3);
                break;
            case R.id.v2_delete_choice:
                houseIds.remove(1);
                refreshHouseLabels(2);
                break;
            case R.id.layout3_choice:
                putHouseNamesToIntent();
                startActivityForResult(houseIntent, 4);
                break;
            case R.id.v3_delete_choice:
                houseIds.remove(2);
                refreshHouseLabels(3);
                break;
            case R.id.Layout_datePickerBtn:
                // The picker starts from today's date and writes the chosen date into
                // datePickerText.
                new DatePickerHelper(this, currentDate).show(datePickerText);
                break;
            case R.id.btn_add_client_info_ok:
                // Loading is shown only for a valid form; onEvent dismisses it when UserManager
                // reports back.
                if (validateForm()) {
                    showLoading("保存中...");
                    submitForm();
                } else {
                    Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
                }
                break;

        }
    }

    @Override
    public void onEvent(String type, String[] data) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }

        if (type.equals("type_add_customer_succeed")) {
            Toast.makeText(AddClientInfoActivity.this, data[0], Toast.LENGTH_LONG).show();

        }

        if (type.equals("type_add_customer_failure")) {
            Toast.makeText(AddClientInfoActivity.this, data[0], Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Keeps decimal input tidy. Calling setText inside onTextChanged triggers this watcher again,
     * which stops because the rewritten text passes every check.
     */
    private class DecimalInputWatcher implements TextWatcher {

        private EditText editText;

        public DecimalInputWatcher(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

            // Keeps at most two digits after the point. For "12.345", indexOf(".") is 2 and 6 - 1
            // - 2 = 3 > 2, so the text becomes subSequence(0, 5), which is "12.34".
            if (s.toString().contains(".")) {
                if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                    s = s.toString().subSequence(0,
                            s.toString().indexOf(".") + 2 + 1);
                    editText.setText(s);
                    editText.setSelection(s.length());
                }
            }

            // A lone "." becomes "0.", with the cursor after the point.
            if (s.toString().trim().equals(".")) {
                s = "0" + s;
                editText.setText(s);
                editText.setSelection(2);
            }

            // A leading zero may only be followed by a point. For example, "05" is cut back to
            // "0", while "0.5" is kept.
            if (s.toString().startsWith("0")
                    && s.toString().trim().length() > 1) {

                if (!s.toString().substring(1, 2).equals(".")) {
                    editText.setText(s.subSequence(0, 1));
                    editText.setSelection(1);
                    return;
                }

            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

}
