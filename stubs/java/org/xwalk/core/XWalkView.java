/*
 * Stand-in for the Crosswalk web engine, a renderer that no registry serves. It draws nothing:
 * it keeps the URLs it loads as its history, tells the resource client of each load on the main
 * thread, and keeps the JavaScript interfaces it is given so that a page's calls can be made on
 * them.
 */
package org.xwalk.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

public class XWalkView extends FrameLayout {
    public static final int RELOAD_NORMAL = 0;

    private final XWalkNavigationHistory history = new XWalkNavigationHistory(this);
    private final Map<String, Object> javascriptInterfaces = new HashMap<String, Object>();
    private XWalkResourceClient resourceClient = new XWalkResourceClient(this);
    private XWalkUIClient uiClient = new XWalkUIClient(this);

    public XWalkView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XWalkView(Context context, Activity activity) {
        super(context);
    }

    public void setResourceClient(XWalkResourceClient client) {
        resourceClient = client;
    }

    public void setUIClient(XWalkUIClient client) {
        uiClient = client;
    }

    public XWalkUIClient getUIClient() {
        return uiClient;
    }

    public void addJavascriptInterface(Object object, String name) {
        javascriptInterfaces.put(name, object);
    }

    /** The object a page reaches under the name, as a page's script would call it. */
    public Object getJavascriptInterface(String name) {
        return javascriptInterfaces.get(name);
    }

    /**
     * The content is ignored and only the URL is recorded; Crosswalk shows non-empty content as
     * the page, with the URL as its base.
     */
    public void load(String url, String content) {
        while (history.urls.size() > history.current + 1) {
            history.urls.remove(history.urls.size() - 1);
        }
        history.urls.add(url);
        history.current++;
        report(url);
    }

    public String getUrl() {
        return history.current < 0 ? null : history.urls.get(history.current);
    }

    /**
     * The mode is ignored; a reload only repeats the load callbacks for the current URL.
     */
    public void reload(int mode) {
        if (getUrl() != null) {
            report(getUrl());
        }
    }

    public XWalkNavigationHistory getNavigationHistory() {
        return history;
    }

    /** Tells the resource client of a load of the URL, as a page's load runs. */
    void report(final String url) {
        new Handler(Looper.getMainLooper()).post(() -> {
            resourceClient.shouldInterceptLoadRequest(this, url);
            resourceClient.onLoadStarted(this, url);
            resourceClient.onProgressChanged(this, 50);
            resourceClient.onProgressChanged(this, 100);
            resourceClient.onLoadFinished(this, url);
        });
    }

    /**
     * These calls do nothing here, where Crosswalk clears, pauses, resumes or tears down its
     * engine.
     */
    public void clearCache(boolean includeDiskFiles) {
    }

    public void pauseTimers() {
    }

    public void resumeTimers() {
    }

    public void onHide() {
    }

    public void onShow() {
    }

    public void onDestroy() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public boolean onNewIntent(Intent intent) {
        return false;
    }
}
