/*
 * Stand-in for the Weibo SDK, a share service that no registry serves: the Weibo app's answer to
 * a share.
 */
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
    public String transaction;
    public int errCode;
    public String errMsg;
}
