/*
 * Stand-in for the WeChat SDK, a share service that no registry serves: hears what WeChat sends
 * back to the app.
 */
package com.tencent.mm.sdk.openapi;

public interface IWXAPIEventHandler {

    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
