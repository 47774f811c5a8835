/*
 * Stand-in for the WeChat SDK, a share service that no registry serves: WeChat's answer to a
 * request.
 */
package com.tencent.mm.sdk.openapi;

public abstract class BaseResp {
    public int errCode;
    public String errStr;
    public String transaction;

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
    }
}
