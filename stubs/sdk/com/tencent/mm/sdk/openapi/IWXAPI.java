/*
 * Stand-in for the WeChat SDK's API (a social service, not rebuilt).
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public interface IWXAPI {

    boolean registerApp(String appId);

    /** Sends a share; WeChat answers by starting the app's wxapi.WXEntryActivity. */
    boolean sendReq(SendMessageToWX.Req req);

    /** Reads WeChat's answer from the intent that started WXEntryActivity. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
