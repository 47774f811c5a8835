/*
 * Stand-in for the QQ SDK, a sign-in and share service that no registry serves. Each request is
 * handed to the QQ app as an Intent carrying the parameters the app built; the listener hears
 * success when the Intent could be started and an error when it could not.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONObject;

public class Tencent {
    public static final String QQ_PACKAGE = "com.tencent.mobileqq";

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        handOver(activity, appId, "shareToQzone", params, listener);
    }

    public static void handOver(Activity activity, String appId, String action, Bundle params, IUiListener listener) {
        Intent intent = new Intent(Intent.ACTION_SEND).setPackage(QQ_PACKAGE).putExtras(params)
                .putExtra("appId", appId).putExtra("action", action);
        try {
            activity.startActivity(intent);
            // Success is reported as soon as QQ's activity starts, with an empty JSON object; the
            // QQ SDK reports QQ's own answer after QQ returns.
            listener.onComplete(new JSONObject());
        } catch (ActivityNotFoundException e) {
            listener.onError(new UiError(-1, e.getMessage(), action));
        }
    }
}
