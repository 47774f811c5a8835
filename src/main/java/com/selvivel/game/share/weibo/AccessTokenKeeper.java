/*
 * The writer stores the token's three fields under fixed keys and the reader rebuilds a token from
 * the same keys, so a key renamed in one must be renamed in the other.
 */
package com.selvivel.game.share.weibo;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * Keeps the Weibo access token in the "weibo_token" preferences.
 */
public class AccessTokenKeeper {
    private static final String PREFERENCES_NAME = "weibo_token";

    public static void writeAccessToken(Context context, Oauth2AccessToken token) {
        // commit writes before returning; its success flag is not checked.
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
                .putString("uid", token.uid)
                .putString("access_token", token.token)
                .putLong("expires_time", token.expiresTime)
                .commit();
    }

    public static Oauth2AccessToken readAccessToken(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        // A token is returned even when nothing was ever written, with the defaults below in its
        // fields, so callers must test those fields, not null.
        Oauth2AccessToken token = new Oauth2AccessToken();
        token.uid = pref.getString("uid", "");
        token.token = pref.getString("access_token", "");
        token.expiresTime = pref.getLong("expires_time", 0);
        return token;
    }
}
