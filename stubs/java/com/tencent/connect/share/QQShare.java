/*
 * Stand-in for the QQ SDK, a sign-in and share service that no registry serves: a share to a QQ
 * friend, handed to the QQ app.
 */
package com.tencent.connect.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

/**
 * Keeps only the token's app id and hands each share bundle, keyed by these constants, to
 * Tencent.handOver with activity and listener.
 */
public class QQShare {
    public static final String SHARE_TO_QQ_KEY_TYPE = "req_type";
    public static final int SHARE_TO_QQ_TYPE_DEFAULT = 1;
    public static final int SHARE_TO_QQ_TYPE_IMAGE = 5;
    public static final String SHARE_TO_QQ_TITLE = "title";
    public static final String SHARE_TO_QQ_SUMMARY = "summary";
    public static final String SHARE_TO_QQ_TARGET_URL = "targetUrl";
    public static final String SHARE_TO_QQ_IMAGE_URL = "imageUrl";
    public static final String SHARE_TO_QQ_IMAGE_LOCAL_URL = "imageLocalUrl";
    public static final String SHARE_TO_QQ_APP_NAME = "appName";
    public static final String SHARE_TO_QQ_EXT_INT = "cflag";
    public static final int SHARE_TO_QQ_FLAG_QZONE_ITEM_HIDE = 2;

    private final String appId;

    public QQShare(Context context, QQToken token) {
        appId = token.getAppId();
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        Tencent.handOver(activity, appId, "shareToQQ", params, listener);
    }
}
