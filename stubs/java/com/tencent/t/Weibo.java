/*
 * Stand-in for the QQ SDK's Tencent Weibo part, a share service that no registry serves: a post
 * handed to the QQ app.
 */
package com.tencent.t;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

public class Weibo {
    private final Activity activity;

    /**
     * The token is unused; a context that is not an Activity throws ClassCastException here.
     */
    public Weibo(Context context, QQToken token) {
        activity = (Activity) context;
    }

    public void sendText(String content, IUiListener listener) {
        sendPicText(content, null, listener);
    }

    public void sendPicText(String content, String picturePath, IUiListener listener) {
        Bundle params = new Bundle();
        params.putString("content", content);
        params.putString("pic", picturePath);
        Tencent.handOver(activity, null, "weibo", params, listener);
    }
}
