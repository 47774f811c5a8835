/*
 * Carries out the actions that page scripts ask for through the DDInnerJS bridge. It holds the
 * activity, its window context and a Handler. Actions that touch views or the web view (share
 * dialog, reload, load, back, float button events) are posted to the handler. Web view operations
 * go to the DDInnerJsInterface listener given by setWebOperationListener. Orientation changes, new
 * activities and version lookups run directly on the calling thread. Version strings are read from
 * the package manager on first use and cached.
 */
package com.selvivel.game.web;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;

import com.selvivel.game.base.Core;
import com.selvivel.game.dstatic.STATIC;
import com.selvivel.game.main.MainActivity;
import com.selvivel.game.net.NetService;
import com.selvivel.game.share.ShareData;
import com.selvivel.game.share.ShareDialog;

public class DDInnerJSBase {

    FragmentActivity mActivity;
    Context mContext;
    Handler mHandler;
    /**
     * Null until setWebOperationListener is called. While it is null, reload, loadUrl(url) and
     * goback do nothing.
     */
    DDInnerJsInterface mInterface;

    /**
     * Null until a script calls setShare, so share() is a no-op before that. Each later setShare
     * replaces the previous content.
     */
    private ShareData shareData;
    private String versionCode;
    private String versionName;


    public DDInnerJSBase(FragmentActivity activity, Handler handler) {
        this.mActivity = activity;
        // The window context is the one given to the share dialog and to the intent for a new
        // MainActivity.
        this.mContext = activity.getWindow().getContext();
        this.mHandler = handler;
    }

    public void setWebOperationListener(DDInnerJsInterface listener) {
        this.mInterface = listener;
    }


    /**
     * Returns at once; the task runs later on the looper the handler was created on, so bridge
     * calls never touch views from the bridge's own thread.
     */
    private void runTask(Runnable task) {
        mHandler.post(task);
    }

    // 设置屏幕为横屏
    public void setScreenLandScape() {
        // Any exception from the orientation request is dropped here, so nothing is thrown back
        // into the page script.
        try {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } catch (Exception e) {
        }
    }

    // 设置屏幕为竖屏
    public void setScreenLandPortrait() {
        try {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (Exception e) {
        }
    }

    // 设置分享的内容
    public void setShare(String title, String content, String link, String path) {
        shareData = new ShareData(title, content, link, path);
    }

    // 开启分享
    public void share() {
        if (shareData != null) {
            runTask(new Runnable() {
                @Override
                public void run() {
                    ShareDialog.setContent(mContext, shareData).show();
                }
            });
        }
    }

    // 获取版本号,版本名称的信息
    private void initVersionMessage() {
        Context ctx = Core.getInstance();
        PackageManager manager = ctx.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(ctx.getPackageName(), 0);
            // The int code becomes text, so 12 gives "12". If the package lookup fails, both
            // fields stay null and the next getter call tries again.
            versionCode = info.versionCode + "";
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public String getVersionCode() {
        // An empty check rather than a null check means a missing value triggers the lookup again
        // on every call.
        if (TextUtils.isEmpty(versionCode)) {
            initVersionMessage();
        }
        return versionCode;
    }

    public String getVersionName() {
        if (TextUtils.isEmpty(versionName)) {
            initVersionMessage();
        }
        return versionName;
    }

    public String getUserAgent() {
        return NetService.generateUserAgent();
    }

    public void reload() {
        // Logged before the listener check, so this line appears even when no listener is set and
        // nothing reloads.
        Log.e("", "准备reload中...");
        if (mInterface != null) {
            // reload方法是webView的reload方法
            runTask(new Runnable() {
                @Override
                public void run() {
                    mInterface.innerJsRealod();
                }
            });
        }
    }


    // 在内嵌的webView里面继续访问URL
    public void loadUrl(String url) {
        if (mInterface != null) {
            runTask(new Runnable() {
                @Override
                public void run() {
                    // loadUrl是内嵌的webView的loadUrl方法
                    mInterface.innerJsLoadURL(url);
                }
            });
        }
    }

    /**
     * @param isOpenNewActivity 为true时在内嵌的webView里面继续访问URL, 否则打开新的Activity
     */
    public void loadUrl(String url, boolean isOpenNewActivity) {
        if (isOpenNewActivity) {
            // A true flag keeps the URL in the current web view through the listener, while false
            // starts a new MainActivity for it.
            loadUrl(url);
        } else {
            openNewActivity(url);
        }
    }

    public void openNewActivity(String url) {
        // This runs on the caller's thread without the handler, and it works even when no listener
        // is set.
        Intent intent = MainActivity.getIntent(mContext, url);
        mActivity.startActivity(intent);
    }

    // 返回的时候走webView的goBack()方法,如果返回失败,则关闭当前的activity
    public void goback() {
        if (mInterface != null) {
            runTask(new Runnable() {
                @Override
                public void run() {
                    mInterface.innerJsGoBack();
                }
            });
        }
    }


    public void showFloatButton() {
        runTask(new Runnable() {
            @Override
            public void run() {
                // The event goes through Core on the handler's thread; whatever shows the button
                // subscribes to it elsewhere.
                Core.getInstance().fireEvent(STATIC.SHOW_FLOAT_BUTTON);
            }
        });
    }

    public void hideFloatButton() {
        runTask(new Runnable() {
            @Override
            public void run() {
                Core.getInstance().fireEvent(STATIC.HIDE_FLOAT_BUTTON);
            }
        });
    }

    // 初始化页面
    public void initPage(int type) {
        // 游戏页面显示悬浮球
        if (type == InitPageType.GamePage.getType()) {
            // A type that matches neither InitPageType value leaves the float button as it is.
            showFloatButton();
        }
        // 普通页面隐藏悬浮球
        else if (type == InitPageType.NormalPage.getType()) {
            hideFloatButton();
        }
    }

    // 在外部浏览器打开网页
    public void loadUrlInBrowser(String url) {
        // The system resolves which app views the parsed URL, outside this app's web view.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        mActivity.startActivity(intent);
    }
}
