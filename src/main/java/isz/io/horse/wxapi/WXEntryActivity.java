/*
 * Receives WeChat's reply to a share. The intent is handed to the WeChat API with this activity as
 * its handler, and the screen closes at once. A reply with error code 0 is passed to the listener
 * registered as CustomerRecommendFragment, if one is still registered.
 */
package isz.io.horse.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import isz.io.horse.data.EventListener;
import isz.io.horse.data.ListenerRegistry;

/**
 * The screen WeChat answers a share to: a share that went through is told to
 * CustomerRecommendFragment as "type_wechat_share_succeed".
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false).handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onResp(SendMessageToWX.Resp resp) {
        EventListener listener = ListenerRegistry.getInstance().getListener("CustomerRecommendFragment");
        if (resp.errCode == 0 && listener != null) listener.onEvent("type_wechat_share_succeed", null);
    }
}
