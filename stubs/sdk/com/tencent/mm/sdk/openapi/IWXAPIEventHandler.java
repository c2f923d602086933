/*
 * Stand-in for the WeChat SDK: hears WeChat's answer to a share.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public interface IWXAPIEventHandler {
    void onResp(SendMessageToWX.Resp resp);
}
