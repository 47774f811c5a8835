/*
 * Stand-in for the Weibo SDK, a sign-in service that no registry serves: what a sign-in asks for.
 */
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class WeiboAuth {
    public final String appKey;
    public final String redirectUrl;
    public final String scope;

    public WeiboAuth(Context context, String appKey, String redirectUrl, String scope) {
        this.appKey = appKey;
        this.redirectUrl = redirectUrl;
        this.scope = scope;
    }
}
