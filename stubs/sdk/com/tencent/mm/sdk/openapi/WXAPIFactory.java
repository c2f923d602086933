/*
 * Stand-in for the WeChat SDK (a social service, not rebuilt): a well-formed share is accepted
 * and answered as WeChat answers after a share, by starting the app's wxapi.WXEntryActivity
 * with the result (errCode 0) and the request's transaction.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            private String registered;

            @Override
            public boolean registerApp(String id) {
                registered = id;
                return true;
            }

            @Override
            public boolean sendReq(SendMessageToWX.Req req) {
                if (registered == null || req.transaction == null || req.message == null
                        || req.message.mediaObject == null) {
                    return false;
                }
                Log.i("WeChat", "shared to " + (req.scene == SendMessageToWX.Req.WXSceneTimeline ? "timeline" : "session")
                        + ": " + req.message.title);
                Intent answer = new Intent();
                answer.setClassName(context, context.getPackageName() + ".wxapi.WXEntryActivity");
                answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                answer.putExtra("errCode", 0);
                answer.putExtra("transaction", req.transaction);
                context.startActivity(answer);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (!intent.hasExtra("errCode")) return false;
                SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
                resp.errCode = intent.getIntExtra("errCode", -1);
                resp.transaction = intent.getStringExtra("transaction");
                handler.onResp(resp);
                return true;
            }
        };
    }
}
