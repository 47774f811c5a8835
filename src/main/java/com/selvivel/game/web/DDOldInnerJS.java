/*
 * Exposes DDInnerJSBase to page scripts in the platform WebView; DDOldWebView registers it under
 * the name "DDInnerJS". Each override only calls super so that it can carry android.webkit's
 * JavascriptInterface annotation. Newer WebViews let scripts call only annotated methods, so a
 * base method without an annotated override here stays hidden from the page.
 */
package com.selvivel.game.web;

import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.webkit.JavascriptInterface;

public class DDOldInnerJS extends DDInnerJSBase {
    public DDOldInnerJS(FragmentActivity activity, Handler handler) {
        // The handler comes from DDOldWebView's setup; the base class posts view work from bridge
        // calls to it.
        super(activity, handler);
    }

    @Override
    @JavascriptInterface
    public void setScreenLandScape() {
        super.setScreenLandScape();
    }

    @Override
    @JavascriptInterface
    public void setScreenLandPortrait() {
        super.setScreenLandPortrait();
    }

    @Override
    @JavascriptInterface
    public void setShare(String title, String content, String link, String path) {
        super.setShare(title, content, link, path);
    }

    @Override
    @JavascriptInterface
    public void share() {
        super.share();
    }

    @Override
    @JavascriptInterface
    public String getVersionCode() {
        // Returns the version code as a string, since the base class caches it as text.
        return super.getVersionCode();
    }

    @Override
    @JavascriptInterface
    public String getVersionName() {
        return super.getVersionName();
    }

    @Override
    @JavascriptInterface
    public String getUserAgent() {
        return super.getUserAgent();
    }

    @Override
    @JavascriptInterface
    public void reload() {
        super.reload();
    }

    @Override
    @JavascriptInterface
    public void loadUrl(String url) {
        super.loadUrl(url);
    }

    @Override
    @JavascriptInterface
    public void loadUrl(String url, boolean isOpenNewActivity) {
        // Both loadUrl overloads are exposed, and the number of arguments from the script decides
        // which one runs.
        super.loadUrl(url, isOpenNewActivity);
    }

    @Override
    @JavascriptInterface
    public void openNewActivity(String url) {
        super.openNewActivity(url);
    }

    @Override
    @JavascriptInterface
    public void goback() {
        super.goback();
    }

    @Override
    @JavascriptInterface
    public void showFloatButton() {
        super.showFloatButton();
    }

    @Override
    @JavascriptInterface
    public void hideFloatButton() {
        super.hideFloatButton();
    }

    @Override
    @JavascriptInterface
    public void initPage(int type) {
        // The int from the script is checked against the game and normal InitPageType values in
        // the base class.
        super.initPage(type);
    }

    @Override
    @JavascriptInterface
    public void loadUrlInBrowser(String url) {
        super.loadUrlInBrowser(url);
    }
}
