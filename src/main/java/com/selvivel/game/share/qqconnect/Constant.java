/*
 * App name and app id read by the QQ and QZone sharers.
 */
package com.selvivel.game.share.qqconnect;

public class Constant {

    public static final String APP_NAME = "星星乐园";
    public static final String APP_ID = "YOUR_QQ_APP_ID";
}
