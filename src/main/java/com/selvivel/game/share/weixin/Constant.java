/*
 * App ID and minimum timeline API level read by the sharers.
 */
package com.selvivel.game.share.weixin;

public class Constant {

    public static final String APP_ID = "YOUR_WEIXIN_APP_ID";

    // 支持微信分享朋友圈API的最小版本号
    public static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;
}
