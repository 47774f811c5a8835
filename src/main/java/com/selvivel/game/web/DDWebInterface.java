/*
 * Operations a host activity uses to drive its web view. It passes in its activity result and
 * lifecycle calls, controls history, reload and loading, and must call setUpWebView before it uses
 * the others.
 */
package com.selvivel.game.web;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

public interface DDWebInterface {
    /**
     * 设置监控
     */
    public void setResourceListener(DDResourceListener resourceListener);

    /**
     * resource finish
     */
    public void webFinish();

    /**
     * other lifecycle
     */
    public void webOnPause();

    public void webOnResume();

    public void webOnDestroy();

    /**
     * other callback pass through
     */
    public void webOnActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * The view shown here does nothing with a new intent.
     */
    public void webOnNewIntentt(Intent intent);

    /**
     * WebView具体操作
     */

     // 控制后退的方法
    public boolean historyGoBack();

    // 重新加载的方法
    public void webReload();

    // 加载的方法
    public void loadUrl(String url);


   //  设置WebChromeClient,设置WebViewClient,设置WebView的具体参数,设置Js接口
    public void setUpWebView(FragmentActivity activity);
}
