/*
 * Shows the details of one room. onCreate reads roomName and room_Id from the launching intent,
 * asks RoomDataManager to load that room, and queues a delayed message that may show a loading
 * dialog. All results arrive through onEvent. On type_roomData_succeed the room is taken from
 * RoomDataManager, initViews wires the click handlers and builds the image pager through
 * loadImages and setupImageViews, and bindRoomData fills the bound views using labels from the
 * RoomConfiguration. The state field links the delayed loading message to the load outcome, and
 * collectId decides whether a click on the collect layout adds or removes the collection.
 */
package isz.io.horse.activity;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.analytics.agent.Analytics;
import com.nostra13.universalimageloader.core.ImageLoader;

import isz.io.horse.R;
import isz.io.horse.data.EventListener;
import isz.io.horse.data.ListenerRegistry;
import isz.io.horse.data.RoomDataManager;
import isz.io.horse.databinding.ActivityHrDetailsLayoutBinding;
import isz.io.horse.models.Room;
import isz.io.horse.models.bo.RoomConfiguration;
import isz.io.horse.view.LoadingDialog;
import isz.io.horse.view.MyViewPager;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

//房间详情页面
public class HR_DetailsActivity extends AppCompatActivity implements View.OnClickListener, EventListener {

    /**
     * Created lazily by showLoading; onEvent dismisses it on every event it receives.
     */
    private LoadingDialog loadingDialog;
    //imageLoader
    private ImageLoader imageLoader = ImageLoader.getInstance();
    //启动本页面的意图
    private Intent detailIntent;
    //跳转页面的意图
    private Intent nextIntent;
    //房间名称
    private String roomName;
    //roomId
    private String roomId;
    private String houseName;
    private String roomAddress;

    //引入databinding(建立相应的xml名称+Binding）
    private ActivityHrDetailsLayoutBinding binding;
    //轮换图片
    private List<ImageView> imageViews;
    private ImageView currentImage;
    /**
     * Holds the size of imageUrls, with 0 meaning there are no images; it drives recycleImages,
     * the page indicator text and the guard in the image click handler.
     */
    private int imageCount = 0;
    private ArrayList<String> imageUrls;
    //页数
    private TextView pageIndicator;
    private MyViewPager imageViewPager;

    //房间类
    private Room room = new Room();

    private RoomConfiguration roomConfiguration = new RoomConfiguration();

    //输出字符
    private String usage;
    private String fitment;
    private String airConditioning;
    private ImageView collectIcon;
    /**
     * null means the room is not collected. It is set only from the collect events handled in
     * onEvent, and onClick reads it to choose between collectRoom and uncollectRoom.
     */
    private String collectId = null;

    //延迟显示Loading的Message标识
    private final int loadingState = 1;

    /**
     * 2 means the room load has not been answered yet; onEvent sets it to 3 on both success and
     * failure.
     */
    private int state = 2;

    /**
     * onCreate posts loadingState with a 2000 ms delay, and the dialog appears only if state is
     * still 2 when the message arrives. Example: if the response comes at 1.5 s, state is already
     * 3 and nothing is shown; if it comes at 3 s, the dialog shown at 2 s is dismissed by onEvent.
     */
    private Handler handler = new Handler() {

        @Override
        public void dispatchMessage(Message msg) {

            if (state == 2 && loadingState == msg.what) {
                showLoading("载入中");
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设定databinding
        binding = DataBindingUtil.setContentView(this, R.layout.activity_hr_details_layout);
        //向上按钮
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        //点击回退，可以返回到上层页面
        ListenerRegistry.getInstance().register("HR_DetailsActivity", this);
        //房间配置管理类获取信息
        roomConfiguration = RoomDataManager.getInstance().getRoomConfiguration();
        detailIntent = getIntent();
        //获取标题房间名称
        roomName = detailIntent.getStringExtra("roomName");
        //获取roomID
        roomId = detailIntent.getStringExtra("room_Id");


        //Message 延迟显示Loading
        handler.sendMessageDelayed(handler.obtainMessage(loadingState), 2000L);

        //载入房间信息
        RoomDataManager.getInstance().loadRoomDetail(roomId, "HR_DetailsActivity", null, null, this);


    }


    //对统计页面的统计OnResume（必须
    @Override
    public void onResume() {
        super.onResume();
        Analytics.onPageStart("roomDetailsActivity");
        Analytics.onResume(this);
    }


    //对统计页面的统计onPause（必须
    @Override
    public void onPause() {
        super.onPause();
        Analytics.onPageEnd("roomDetailsActivity");
        Analytics.onPause(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean r = false;
        // Returning true marks the Up button as consumed, and the page closes instead of
        // navigating to a parent.
        if (item.getItemId() == android.R.id.home) {
            finish();
            r = true;
        } else {
            r = super.onOptionsItemSelected(item);
        }
        return r;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //收藏
            case R.id.Layout_collect:
                // Neither the icon nor collectId is changed here; both are updated only when the
                // matching succeed event reaches onEvent.
                if (collectId == null) {
                    Analytics.onEvent(this, "add_collect");
                    RoomDataManager.getInstance().collectRoom(roomId, this);
                } else {
                    Analytics.onEvent(this, "delete_collect");
                    RoomDataManager.getInstance().uncollectRoom(roomId, this);
                }
                break;

            //点击查看房东信息
            case R.id.tv_hr_Contact:
                Analytics.onEvent(this, "tv_hr_Contact");
                // The landlord page receives the room id under the key "id".
                nextIntent = new Intent(this, LandlordInfoActivity.class);
                nextIntent.putExtra("id", roomId);
                startActivity(nextIntent);
                break;
            //点击查看地图
            case R.id.tv_hr_look_mapView:

                Analytics.onEvent(this, "tv_hr_look_mapView");
                nextIntent = new Intent(this, MapViewActivity.class);
                //把房屋名称传给建筑页面
                nextIntent.putExtra("roomName", roomName);
                // These click listeners are set in initViews, which runs in the same onEvent call
                // as bindRoomData, so houseName and roomAddress are filled before any click can
                // happen.
                nextIntent.putExtra("houseName", houseName);
                nextIntent.putExtra("roomSite", roomAddress);
                startActivity(nextIntent);
                break;
        }
    }

    @Override
    public void onEvent(String event, String[] params) {

        // The dismiss runs for every event, including collect results, and does nothing when the
        // dialog was never created.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }

        if (event.equals("type_roomData_succeed")) {
            //绑定UI数据
            state = 3;
            // state was already set to 3 above, so a pending loading message no longer shows the
            // dialog. initViews must run after room is assigned, because it reads the house name
            // and the image lists from it.
            room = RoomDataManager.getInstance().getCurrentRoom();
            //载入轮换图片
            initViews();
            bindRoomData();
        }

        if (event.equals("type_roomData_failure")) {
            state = 3;
            // When params[1] is "504" a fixed timeout message is shown; otherwise the server text
            // in params[0] is shown.
            Toast.makeText(HR_DetailsActivity.this, params[1] != null && params[1].equals("504") ? "请求超时,请稍候再试" : params[0], Toast.LENGTH_LONG).show();

        }

        // Reports the current collect status: "YES" brings the collect id in params[1] and fills
        // the star, while "NO" clears collectId and shows the empty star.
        if (event.equals("type_collect_yes")) {
            if (params[0].equals("YES")) {
                collectId = params[1];
                binding.vCollect.setImageResource(R.drawable.ic_star_yellow_32dp_opt);
            }

            if (params[0].equals("NO")) {
                collectId = null;
                binding.vCollect.setImageResource(R.drawable.ic_star_border_yellow_32dp);
            }
        }

        // A non-null collectId makes the next click on the collect layout remove the collection.
        if (event.equals("type_collect_succeed")) {
            collectId = params[0];
            binding.vCollect.setImageResource(R.drawable.ic_star_yellow_32dp_opt);
            Toast.makeText(HR_DetailsActivity.this, params[0], Toast.LENGTH_LONG).show();
        }

        if (event.equals("type_collect_failure")) {
            Toast.makeText(HR_DetailsActivity.this, params[0], Toast.LENGTH_LONG).show();

        }

        // Clearing collectId makes the next click add the room again.
        if (event.equals("type_delete_collect_succeed")) {
            collectId = null;
            binding.vCollect.setImageResource(R.drawable.ic_star_border_yellow_32dp);
            Toast.makeText(HR_DetailsActivity.this, params[0], Toast.LENGTH_LONG).show();
        }
        if (event.equals("type_delete_collect_failure")) {
            Toast.makeText(HR_DetailsActivity.this, params[0], Toast.LENGTH_LONG).show();
        }


    }


    private void showLoading(String message) {
        // The message is set only when the dialog is first created, so later calls reuse the first
        // message.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.create(this);
            loadingDialog.setMessage(message);
        }

        loadingDialog.show();
    }

    private void bindRoomData() {
        // The pattern always gives two decimals, for example 12.5 becomes "12.50".
        DecimalFormat df = new DecimalFormat("0.00");
        //绑定室名
        binding.tvHouseName.setText(room.getNo());
        //绑定时间
        DateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = timeFormat.format(room.getUpdated_at());
        binding.tvUpdateTime.setText("更新时间:" + time);
        //绑定房间面积
        binding.tvDetailsArea.setText(room.getArea() + "平米");
        //房间租金
        if (room.getLease().getType() == 0) {
            // Lease type 0 uses fee-type label 0, and any other type uses label 1. The fees below
            // follow a similar scheme: a zero fee shows empty text, the parking fee uses label 1,
            // and the management and maintenance fees use label 0.
            binding.tvUnivalence.setText(df.format(room.getLease().getFee()) + roomConfiguration.getFeeTypes().get(0));
        } else {
            binding.tvUnivalence.setText(df.format(room.getLease().getFee()) + roomConfiguration.getFeeTypes().get(1));
        }
        //绑定总价
        BigDecimal roomArea = new BigDecimal(room.getArea());
        BigDecimal roomLease = new BigDecimal(room.getLease().getFee());
        // The total is area times unit fee; for example, area 100 and fee 3.5 give 350.00, shown
        // as "350.00/元".
        BigDecimal pay = roomArea.multiply(roomLease);
        binding.tvTotal.setText(df.format(pay) + "/元");
        //绑定用途
        if (room.getUseage() == 0) {
            // Usage codes 0 to 2 index the usages list directly; any other code leaves usage at
            // its earlier value, which is null at first.
            usage = roomConfiguration.getUseages().get(0);
        }
        if (room.getUseage() == 1) {
            usage = roomConfiguration.getUseages().get(1);
        }
        if (room.getUseage() == 2) {
            usage = roomConfiguration.getUseages().get(2);
        }
        binding.tvUseage.setText(usage);
        //绑定装修情况
        switch (room.getFitment()) {
            // Fitment codes 0 to 5 map to the same index in the fitments list; other codes leave
            // fitment unchanged.
            case 0:
                fitment = roomConfiguration.getFitments().get(0);
                break;
            case 1:
                fitment = roomConfiguration.getFitments().get(1);
                break;
            case 2:
                fitment = roomConfiguration.getFitments().get(2);
                break;
            case 3:
                fitment = roomConfiguration.getFitments().get(3);
                break;
            case 4:
                fitment = roomConfiguration.getFitments().get(4);
                break;
            case 5:
                fitment = roomConfiguration.getFitments().get(5);
                break;
        }

        binding.tvFitment.setText(fitment);

        //绑定朝向
        binding.tvToward.setText(room.getToward());

        //停车费
        binding.tvParkingFee.setText(room.getParkingFee().getFee() == 0 ? "" : df.format(room.getParkingFee().getFee()) + roomConfiguration.getFeeTypes().get(1));
        //管理费
        binding.tvManageFee.setText(room.getManagefee().getFee() == 0 ? "" : df.format(room.getManagefee().getFee()) + roomConfiguration.getFeeTypes().get(0));
        //维护费
        binding.tvMaintenance.setText(room.getMaintenance().getFee() == 0 ? "" : df.format(room.getMaintenance().getFee()) + roomConfiguration.getFeeTypes().get(0));
        // The settled date is parsed and then formatted again with the same yyyy-MM-dd pattern
        // before it is shown; a missing date or one in another form is shown as it came.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = room.getSettledDate() == null ? null : dateFormat.parse(room.getSettledDate());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        //绑定入住时间
        binding.tvSettledDate.setText(date == null ? room.getSettledDate() : dateFormat.format(date));
        //绑定空调费信息
        switch (room.getAirConditioningFee().getType()) {
            // Type 0 shows the fee followed by label 0, type 2 shows only label 2, and any other
            // type leaves the view's text unchanged.
            case 0:
                airConditioning = roomConfiguration.getFeeTypes().get(0);
                binding.tvAirConditioningFee.setText(df.format(room.getAirConditioningFee().getFee()) + airConditioning);
                break;
            case 2:
                airConditioning = roomConfiguration.getFeeTypes().get(2);
                binding.tvAirConditioningFee.setText(airConditioning);
                break;
        }

        //绑定房屋概述
        binding.tvSubject.setText(room.getSubject());

        //绑定房间描述
        binding.tvDescription.setText(room.getDescription());

        //绑定返佣信息
        if (room.getCommission() != null && !room.getCommission().equals("")) {
            // An empty or null commission leaves the view with its layout text.
            binding.tvHorseAward.setText(room.getCommission());
        }

        //左侧栏目所在街道name
        houseName = room.getHouseName();
        //地址(行政区name + 街道详情)
        roomAddress = room.getDistrictName() + room.getAddress();
        // Both houseName and roomAddress are kept in fields because the map intent in onClick
        // reads them.
        binding.tvSite.setText(roomAddress);


    }

    //初始化视图
    private void initViews() {
        //设定标题
        setTitle(room.getHouseName());
        //收藏按钮
        LinearLayout collectLayout = (LinearLayout) findViewById(R.id.Layout_collect);
        collectIcon = (ImageView) findViewById(R.id.v_collect);
        // Clicks on the collect layout reach onClick, which branches on collectId.
        collectLayout.setOnClickListener(this);


        //当前页指示器
        pageIndicator = (TextView) findViewById(R.id.hr_pages_pos);
        //联系房东按钮
        binding.tvContact.setOnClickListener(this);
        //查看地图
        binding.tvLookMapView.setOnClickListener(this);

        //轮换图片的内容
        imageViews = new ArrayList<ImageView>();
        // imageViews is created just before this call because setupImageViews adds to it and skips
        // all work if it is already filled.
        loadImages();
    }


    //载入图片
    private void loadImages() {
        //图片地址数据
        ArrayList<String> shotImages = room.getShotImages();
        ArrayList<String> householdImages = room.getHouseholdImages();
        imageUrls = new ArrayList<>();
        //设定imageCOUNT的数量
        if ((shotImages == null || shotImages.size() == 0) && (householdImages == null || householdImages.size() == 0)) {
            // The default image is shown when neither list holds an image, and no pager is set up.
            imageCount = 0;
            //默认图片显示
            binding.hrImageDefault.setVisibility(View.VISIBLE);
        } else {
            //默认图片不显示了
            binding.hrImageDefault.setVisibility(View.GONE);
            // Shot images come first and household images follow, so pager positions and the list
            // passed to the photo page use this order.
            if (shotImages != null && householdImages == null) {
                imageUrls.addAll(shotImages);
            }
            if (shotImages == null && householdImages != null) {
                imageUrls.addAll(householdImages);
            }
            if (shotImages != null && householdImages != null) {
                imageUrls.addAll(shotImages);
                imageUrls.addAll(householdImages);
            }
            // Example: 3 shot images and 2 household images give imageCount 5.
            imageCount = imageUrls.size();

            //资源被下载且给imageviews赋值
            setupImageViews(this, imageUrls, imageCount);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeMessages(loadingState);
        // When the activity is destroyed, each page's drawable is detached from its ImageView.
        recycleImages();
    }

    //回收图片
    private void recycleImages() {
        // imageCount 0 means no pages were built, so the loop is skipped.
        if (imageCount != 0) {
            for (int i = 0; i < imageCount; i++) {
                //作用同bitmap.recycle()
                Drawable d = imageViews.get(i).getDrawable();
                // setCallback(null) unbinds the drawable from its view, so the drawable no longer
                // refers back to the ImageView.
                if (d != null)
                    //将Drawable与Callback解绑定
                    d.setCallback(null);
            }
        }
    }

    private void setupImageViews(final Context context, ArrayList<String> imageUrls, int count) {

        // An empty URL list builds no pager, and the indicator keeps its layout text.
        if (imageUrls == null || imageUrls.size() == 0) {
            return;
        }

        // If views already exist, repeated calls do nothing, so the pager is set up only once.
        if (imageViews.size() > 0) {
            return;
        }

        for (int i = 0; i < count; i++) {
            ImageView imageView = new ImageView(context);
            // The tag holds the full image URL, made from a fixed prefix plus the relative path;
            // instantiateItem reads it to load the image.
            imageView.setTag(System.getProperty("horse.image.url", "http://images.example/") + imageUrls.get(i));
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageViews.add(imageView);
        }

        //轮换部分（遍历所有的图片）
        imageViewPager = (MyViewPager) findViewById(R.id.hr_MyViewPager);

        //设置adapter
        imageViewPager.setFocusable(true);
        // The adapter reads imageViews directly, so the pages are exactly the views created in the
        // loop above. The indicator then starts at "1/count", for example "1/5".
        imageViewPager.setAdapter(new ImagePagerAdapter());

        //设置页面监听器（更新指示器POS）
        imageViewPager.setOnPageChangeListener(new PageChangeListener());

        //设置图片的指示器
        pageIndicator.setText(1 + "/" + count);

    }

    private class ImagePagerAdapter extends PagerAdapter {

        /**
         * One Intent is reused for every image click; its extras are overwritten each time.
         */
        Intent intent = new Intent();

        @Override
        //获取图片数量
        public int getCount() {
            return imageViews.size();
        }


        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is its own ImageView, so comparing by identity is enough.
            return view == object;
        }


        /**
         * The view is removed from the pager but kept in imageViews, so instantiateItem can add
         * the same object again later.
         */
        @Override
        //删除图片（imageViews不变）
        public void destroyItem(View view, int position, Object object) {
            ((ViewPager) view).removeView(imageViews.get(position));
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public void startUpdate(View container) {
        }

        @Override
        public void finishUpdate(View container) {
        }

        /**
         * currentImage is overwritten by every page the pager creates, including pages next to the
         * visible one, so it does not always match the page on screen.
         */
        @Override
        public Object instantiateItem(View view, final int p) {
            //获取当前imageview，同时载入当前图片
            currentImage = imageViews.get(p);
            //根据ImageView对象的Tag载入URL
            imageLoader.displayImage(currentImage.getTag() + "", currentImage);

            ((ViewPager) view).addView(imageViews.get(p));

            //设置图片监听器
            currentImage.setOnClickListener(new View.OnClickListener() {
                //重写方法
                @Override
                public void onClick(View v) {
                    //如果有图片
                    if (imageCount != 0) {
                        //图片点击后跳转至图片详情页面
                        Analytics.onEvent(HR_DetailsActivity.this, "onClick_photo_activity");
                        // The photo page receives the imageUrls field, which holds the relative
                        // paths without the prefix used in the tags.
                        intent.setClass(HR_DetailsActivity.this, MyPhotoViewActivity.class);
                        //将储存图片地址的数据传递给位置详情页面
                        intent.putExtra("imageUrls", imageUrls);
                        //将Index传递给位置页面
                        intent.putExtra("position", p + "");
                        // The position is sent as a string; for example, page p = 2 is sent as
                        // "2".
                        startActivity(intent);
                    }
                }
            });
            // The same ImageView that was added to the pager is returned, which lets
            // isViewFromObject match it by identity.
            return imageViews.get(p);

        }
    }

    //实现OnPageChangeListner
    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Turns the 0-based page index into a 1-based label; for example, position 2 of 5
            // images shows "3/5".
            pageIndicator.setText(position + 1 + "/" + imageCount);
        }
    }


}
