/*
 * Stand-in for the QQ SDK, a sign-in and share service that no registry serves: the signed-in
 * user, known once QQ answers a sign-in.
 */
package com.tencent.connect.auth;

public class QQToken {
    final String appId;
    String openId;

    QQToken(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    public String getOpenId() {
        return openId;
    }
}
