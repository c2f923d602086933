/*
 * Share sheet for one room. It reads the "room_Id" and "position" extras, saves the room id to
 * preferences, and takes the room at that position from RoomDataManager's relevant-rooms list. It
 * then turns the room's name, address, area, non-zero fees and the stored contact mobile into text
 * lines. Sharing draws those lines onto a white bitmap and sends it as an image with a 100×100
 * thumbnail to a WeChat chat or the timeline. The third cell instead tells the
 * "CustomerRecommendFragment" listener that a share succeeded, and every tap closes the screen.
 */
package isz.io.horse.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import com.analytics.agent.Analytics;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import isz.io.horse.R;
import isz.io.horse.data.EventListener;
import isz.io.horse.data.ListenerRegistry;
import isz.io.horse.data.RoomDataManager;
import isz.io.horse.models.Room;
import isz.io.horse.models.bo.RoomConfiguration;
import isz.io.horse.util.PreferenceStore;
import isz.io.horse.wxapi.ThumbUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareDialogActivity extends Activity implements AdapterView.OnItemClickListener {

    private final String              pageName;
    private GridView gridView;
    private List<Map<String, Object>> dataList;
    private SimpleAdapter             adapter;
    private Intent                    intent;
    private IWXAPI                    wxApi;
    private PreferenceStore           preferenceStore;
    private String                    roomId;
    private String                    fitment;
    private String                    mobile;
    /**
     * Raw "position" extra, parsed to an int only in loadRoomInfo; it indexes the relevant-rooms
     * list, unlike the onItemClick parameter of the same name.
     */
    private String                    position;
    private PreferenceStore           tokenStore;
    private ImageLoader imageLoader;
    private RoomConfiguration         roomConfiguration;
    private Room                      room;
    /**
     * One entry per drawn line of the share image, in display order; filled by loadRoomInfo and
     * read by shareToWeChat.
     */
    private ArrayList<String>         shareLines;

    /**
     * onCreate replaces roomConfiguration with the manager's copy, and loadRoomInfo replaces room.
     */
    public ShareDialogActivity() {
        pageName = "ShareDialogActivity";
        imageLoader = ImageLoader.getInstance();
        roomConfiguration = new RoomConfiguration();
        room = new Room();
        shareLines = new ArrayList<String>();
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_share_dialog_layout);

        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        preferenceStore = new PreferenceStore(this, "category_customers");
        intent = getIntent();
        roomId = intent.getStringExtra("room_Id");
        position = intent.getStringExtra("position");
        // The room id is saved under "string_room_id" before the room is looked up, so it is
        // stored even if the screen then finishes.
        preferenceStore.putString("string_room_id", roomId);
        // Must be fetched before loadRoomInfo, which reads the fitment and fee-type lists from it.
        roomConfiguration = RoomDataManager.getInstance().getRoomConfiguration();
        // Views are set up first because loadRoomInfo may call finish and return early.
        initViews();
        loadRoomInfo();
    }

    @Override public void onResume() {
        super.onResume();
        Analytics.onPageStart(pageName);
        Analytics.onResume(this);
    }

    @Override public void onPause() {
        super.onPause();
        Analytics.onPageEnd(pageName);
        Analytics.onPause(this);
    }

    /**
     * Rebuilds shareLines from scratch. The "position" extra is parsed as an int index into the
     * relevant-rooms list. With no list or no position there is no room, and the screen closes.
     */
    private void loadRoomInfo() {
        room = null;
        if (shareLines != null) {
            shareLines.clear();
        }
        // parseInt throws NumberFormatException for a non-numeric extra, and get throws for an
        // index outside the list.
        if (RoomDataManager.getInstance().getRelevantRooms() != null && position != null) {
            room = RoomDataManager.getInstance().getRelevantRooms().get(Integer.parseInt(position));
        }
        if (room == null) {
            finish();
            return;
        }

        // Fitment codes 0 to 5 pick the label at the same index; any other code leaves fitment
        // unchanged.
        switch (room.getFitment()) {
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

        tokenStore = new PreferenceStore(this, "category_token");
        // The contact number comes from a separate "category_token" store under the key
        // "string_mobli".
        mobile = tokenStore.getString("string_mobli");

        // Name, address and contact lines are always added, so a loaded room yields at least three
        // lines.
        shareLines.add(room.getHouseName());
        shareLines.add("地址：" + room.getDistrictName()+room.getAddress());
        // A zero area is left out.
        if (room.getArea() != 0) {
            shareLines.add("面积：" + room.getArea() + "平米");
        }

        // Each fee line needs a non-null fee object and a non-zero amount; the suffix is the
        // fee-type label at that fee's type index, e.g. rent 3000 with type 1 reads "租金：3000"
        // followed by getFeeTypes().get(1).
        if (room.getLease() != null && room.getLease().getFee() != 0) {
            shareLines.add("租金：" + room.getLease().getFee() + roomConfiguration.getFeeTypes().get(room.getLease().getType()));
        }
        if (room.getManagefee() != null && room.getManagefee().getFee() != 0) {
            shareLines.add("物业：" + room.getManagefee().getFee() + roomConfiguration.getFeeTypes().get(room.getManagefee().getType()));
        }
        if (room.getMaintenance() != null && room.getMaintenance().getFee() != 0) {
            shareLines.add("维护：" + room.getMaintenance().getFee() + roomConfiguration.getFeeTypes().get(room.getMaintenance().getType()));
        }
        if (room.getAirConditioningFee() != null && room.getAirConditioningFee().getFee() != 0) {
            shareLines.add("空调：" + room.getAirConditioningFee().getFee()+roomConfiguration.getFeeTypes().get(room.getAirConditioningFee().getType()));
        }
        if (room.getParkingFee() != null && room.getParkingFee().getFee() != 0) {
            shareLines.add("停车：" + room.getParkingFee().getFee() + roomConfiguration.getFeeTypes().get(room.getParkingFee().getType()));
        }
        shareLines.add("联系人："+mobile);
    }


    private void initViews() {
        gridView = (GridView) findViewById(R.id.share_gview);
        gridView.setOnItemClickListener(this);
        dataList = new ArrayList<Map<String, Object>>();
        getData();
        String[] from = { "image", "text" };
        adapter = new SimpleAdapter(this, dataList, R.layout.activity_share_dialog_item, from, new int[] { R.id.share_item_image, R.id.share_item_text });

        gridView.setAdapter(adapter);
    }

    public List<Map<String, Object>> getData() {

        int[] image = new int[] { R.drawable.btn_wechatlogin_n, R.drawable.ic_share_wx_group_default,
                R.drawable.ic_visibility_gray_24dp };
        String[] text = new String[] { "微信", "朋友圈", "看房标记" };
        Map<String, Object> map;

        for (int i = 0; i < image.length; i++) {
            map = new HashMap<String, Object>();
            map.put("image", image[i]);
            map.put("text", text[i]);
            dataList.add(map);
        }
        return dataList;
    }

    private void shareToWeChat(int flag) {
        // 400 pixels wide and 33 pixels per line: three lines give a 99-pixel-tall image, six give
        // 198.
        Bitmap bitmap = Bitmap.createBitmap(400, shareLines.size() * 33, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint();
        paint.setAntiAlias(true);// 去掉锯齿
        paint.setColor(Color.BLACK);// 笔的颜色
        paint.setTextSize(22);// 字体大小
        // Baselines advance 30 pixels per line within the 33 allotted, so the last baseline sits 3
        // pixels per line above the bottom; with three lines it is 90 within 99.
        for (int i = 0; i < shareLines.size(); i++) {
            // 从坐标10, (i + 1) * 30处开始画字符串
            canvas.drawText(shareLines.get(i), 10, (i + 1) * 30, paint);
        }
        WXImageObject imageObject = new WXImageObject(bitmap);
        WXMediaMessage mediaMessage = new WXMediaMessage();
        mediaMessage.mediaObject = imageObject;
        // The thumbnail is scaled from the full image before that image is recycled, since a
        // recycled bitmap cannot be read again.
        Bitmap thumbBitmap = Bitmap.createScaledBitmap(bitmap, 100, 100, true);
        bitmap.recycle();
        mediaMessage.thumbData = ThumbUtil.bmpToByteArray(thumbBitmap, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = mediaMessage;
        // flag 0 targets one chat; any other value posts to the timeline.
        req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        wxApi.sendReq(req);
    }

    /**
     * Request id: the type plus the current milliseconds, e.g. "img" followed by those digits; a
     * null type yields the digits alone.
     */
    private String buildTransaction(String type) {
        long currentTime = System.currentTimeMillis();
        if (type == null) {
            type = String.valueOf(currentTime);
        } else {
            type = type + currentTime;
        }
        return type;
    }

    /**
     * position here is the grid cell index, not the field read from the intent.
     * "string_wechatShare" records the chosen cell as "wechat", "wechat_circle" or "look_at".
     */
    @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        switch (position) {
            case 0:
                Analytics.onEvent(this, "onClick_wechat");
                preferenceStore.putString("string_wechatShare", "wechat");
                shareToWeChat(0);
                break;
            case 1:
                Analytics.onEvent(this, "onClick_wechat_circle");
                preferenceStore.putString("string_wechatShare", "wechat_circle");
                shareToWeChat(1);
                break;
            case 2:
                Analytics.onEvent(this, "onClick_look_at");
                preferenceStore.putString("string_wechatShare", "look_at");
                // The viewing-mark cell sends nothing to WeChat; it raises
                // "type_wechat_share_succeed" with null args on the listener registered as
                // "CustomerRecommendFragment", and does nothing if none is registered.
                EventListener listener = ListenerRegistry.getInstance().getListener("CustomerRecommendFragment");
                if (listener != null) {
                    listener.onEvent("type_wechat_share_succeed", null);
                }
                break;
        }
        // Every cell closes the sheet after its action.
        finish();

    }
}
