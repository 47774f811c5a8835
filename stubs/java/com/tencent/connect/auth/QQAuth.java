/*
 * Stand-in for the QQ SDK, a sign-in and share service that no registry serves: sign-in is handed
 * to the QQ app, which this stand-in never hears back from, so no session becomes valid.
 */
package com.tencent.connect.auth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

public class QQAuth {
    private final QQToken token;

    private QQAuth(String appId) {
        token = new QQToken(appId);
    }

    public static QQAuth createInstance(String appId, Context context) {
        return new QQAuth(appId);
    }

    public QQToken getQQToken() {
        return token;
    }

    public boolean isSessionValid() {
        return token.openId != null;
    }

    public void login(Activity activity, String scope, IUiListener listener) {
        Bundle params = new Bundle();
        params.putString("scope", scope);
        Tencent.handOver(activity, token.appId, "login", params, listener);
    }
}
