/*
 * Stand-in for the Weibo SDK, a sign-in service that no registry serves. The sign-in is handed to
 * the Weibo app as an Intent for a result; its answer's extras complete the sign-in, a cancel
 * cancels it, and an Intent that could not be started is an error.
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class SsoHandler {
    public static final String WEIBO_PACKAGE = "com.sina.weibo";
    private static final int REQUEST_CODE = 32973;

    private final Activity activity;
    private final WeiboAuth auth;
    private WeiboAuthListener listener;

    public SsoHandler(Activity activity, WeiboAuth auth) {
        this.activity = activity;
        this.auth = auth;
    }

    public void authorize(WeiboAuthListener listener) {
        this.listener = listener;
        Intent intent = new Intent(Intent.ACTION_VIEW).setPackage(WEIBO_PACKAGE).putExtra("appKey", auth.appKey)
                .putExtra("redirectUri", auth.redirectUrl).putExtra("scope", auth.scope);
        try {
            activity.startActivityForResult(intent, REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            // A missing Weibo app is reported as an error in this stub, whereas the Weibo SDK
            // falls back to signing in through a web page.
            listener.onWeiboException(new WeiboException(e.getMessage()));
        }
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || listener == null) {
            return;
        }
        if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
            listener.onComplete(data.getExtras());
        } else if (resultCode == Activity.RESULT_CANCELED) {
            listener.onCancel();
        } else {
            listener.onWeiboException(new WeiboException("sign-in failed: " + resultCode));
        }
    }
}
