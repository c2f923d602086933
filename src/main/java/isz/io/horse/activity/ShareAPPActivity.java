/*
 * Share sheet for the app itself: a three-cell grid (chat, Moments, cancel) built from parallel
 * image and label arrays. Tapping cell 0 or 1 logs an analytics event, stores "app" under
 * "string_wechatShare" and sends a webpage message with title, description and thumbnail through
 * the WeChat SDK to a chat or the timeline. Any tap then closes the screen. Analytics page start
 * and end are paired in onResume and onPause under the constructor-set page name.
 */
package isz.io.horse.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import com.analytics.agent.Analytics;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import isz.io.horse.R;
import isz.io.horse.util.PreferenceStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareAPPActivity extends Activity implements AdapterView.OnItemClickListener {

    /**
     * Set once in the constructor; onPageStart and onPageEnd must get the same name so the page
     * timing pairs up.
     */
    private final String              pageName;
    private GridView gridView;
    private List<Map<String, Object>> dataList;
    private SimpleAdapter             adapter;
    private Intent                    intent;
    private IWXAPI                    wxApi;
    private PreferenceStore preferenceStore;

    public ShareAPPActivity() {
        pageName = "ShareAPPActivity";
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_share_app_layout);

        // The API is created and registered with the same app id before any share can be sent.
        wxApi = WXAPIFactory.createWXAPI(this,"YOUR_WECHAT_APP_ID",true);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        preferenceStore = new PreferenceStore(this,"category_customers");
        initViews();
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

    private void initViews() {
        gridView = (GridView) findViewById(R.id.share_app_gview);
        gridView.setOnItemClickListener(this);
        dataList = new ArrayList<Map<String, Object>>();
        getData();
        String[] from = { "image", "text" };
        adapter = new SimpleAdapter(this, dataList, R.layout.activity_share_dialog_item, from, new int[] { R.id.share_item_image, R.id.share_item_text });

        gridView.setAdapter(adapter);
    }


    /**
     * Appends to dataList instead of building a new list, so it must run after dataList exists and
     * only once, or the grid shows duplicates. Cell order must match the positions handled in
     * onItemClick.
     */
    public List<Map<String, Object>> getData() {

        int[] image = new int[] { R.drawable.btn_wechatlogin_n, R.drawable.ic_share_wx_group_default,
                R.drawable.forum_close_dialog };
        String[] text = new String[] { "微信", "朋友圈", "取消" };
        Map<String, Object> map;

        // image and text are parallel arrays; the loop is bounded by image.length, so text needs
        // at least as many entries.
        for (int i = 0; i < image.length; i++) {
            map = new HashMap<String, Object>();
            map.put("image", image[i]);
            map.put("text", text[i]);
            dataList.add(map);
        }
        return dataList;
    }







    private void shareToWeChat(int flag) {

        WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = "http://app.example/download";
        WXMediaMessage mediaMessage = new WXMediaMessage(webpageObject);
        mediaMessage.title = "简单中介";
        mediaMessage.description = "获取真实唯一有效房源!";
        mediaMessage.setThumbImage(BitmapFactory.decodeResource(getResources(),R.mipmap.app_s_lease_btn));
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = mediaMessage;
        // flag 0 sends to a single chat; any other value posts to the timeline.
        req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        wxApi.sendReq(req);
    }



    /**
     * Builds a request id by appending the current time in milliseconds to the type, so "webpage"
     * becomes "webpage" followed by those digits; a null type yields the digits alone.
     */
    private String buildTransaction(String type) {
        long currentTime = System.currentTimeMillis();
        if (type == null){
            type = String.valueOf(currentTime);
        }else{
            type = type + currentTime;
        }
        return type;
    }


    @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (position) {
            case 0:
                Analytics.onEvent(this, "app_wechat");
                preferenceStore.putString("string_wechatShare","app");
                shareToWeChat(0);
                break;
            case 1:
                Analytics.onEvent(this, "app_wechat_circle");
                preferenceStore.putString("string_wechatShare","app");
                shareToWeChat(1);
                break;
        }
        // Runs for every cell, so position 2 (cancel) only closes the sheet.
        finish();

    }
}
