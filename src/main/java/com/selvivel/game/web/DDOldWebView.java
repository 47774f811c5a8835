/*
 * A platform WebView that hosts the app's pages. setUpWebView must run first: it stores the
 * activity, applies settings, exposes a DDOldInnerJS bridge, installs the chrome and view clients,
 * gets the AudioManager and subscribes to float-button events through Core. Bridge requests come
 * back through the DDInnerJsInterface methods, and page progress, start, finish and errors go to
 * the DDResourceListener. The host activity passes on its result and destroy callbacks through
 * DDWebInterface, which completes file-chooser uploads, unsubscribes the events and gives up audio
 * focus.
 */
package com.selvivel.game.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selvivel.game.base.Core;
import com.selvivel.game.common.Const;
import com.selvivel.game.dstatic.STATIC;

/**
 * Web操作类
 */
public class DDOldWebView extends WebView implements DDWebInterface, DDInnerJsInterface {

    /**
     * Stays null unless setUpWebView received a non-null activity; webOnActivityResult checks this
     * before completing an upload.
     */
    DDWebChromeClient mChromeClient;

    /**
     * Set only by setUpWebView. Event handlers, link handling and downloads all use it, so it must
     * be assigned before pages load.
     */
    private FragmentActivity activity = null;
    DDResourceListener resourceListener;
    /**
     * Created in setupNormalConfig. The event handlers skip their work while it is null, so events
     * that arrive before setup are ignored.
     */
    DDOldInnerJS ddInnerJS;
    /**
     * Assigned in setUpWebView and used by webOnDestroy and onWindowFocusChanged, so those depend
     * on setup having run.
     */
    private AudioManager audioManager;
    // 同一个监听只占一个音频焦点请求, 销毁时释放
    private AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {

        @Override
        public void onAudioFocusChange(int focusChange) {

        }
    };

    /**
     * Core hands events to every subscriber. The first argument names the activity the event is
     * meant for, so only the web view of that activity opens the share dialog, and the event must
     * carry at least one argument.
     */
    private Core.EventHandler shareEventHandler = new Core.EventHandler() {
        @Override
        public void onReceiveEvent(String event, Object... obj) {
            if (obj[0] != activity) {
                return;
            }
            if (ddInnerJS != null) {
                ddInnerJS.share();
            }
        }
    };

    /**
     * Steps back one history entry when it can; on the first page it finishes the activity
     * instead.
     */
    private Core.EventHandler goBackEventHandler = new Core.EventHandler() {
        @Override
        public void onReceiveEvent(String event, Object... obj) {
            if (obj[0] != activity) {
                return;
            }
            if (ddInnerJS != null) {
                boolean canGoBack = historyGoBack();
                if (!canGoBack) {
                    activity.finish();
                }
            }
        }
    };

    /**
     * None of the constructors configure anything; settings, clients and the bridge only exist
     * after setUpWebView.
     */
    public DDOldWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public DDOldWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DDOldWebView(Context context) {
        super(context);
    }

    // 启动重新加载URL的方法,调用WebView的reload()方法
    @Override
    public void innerJsRealod() {
        // Reached from a runnable that the bridge posts to its handler.
        reload();
    }

    // 启动加载URL的方法,调用WebView的loadUrl()方法,传入的是Url
    @Override
    public void innerJsLoadURL(String url) {
        loadUrl(url);
    }

    // 启动使用history后退的方法
    @Override
    public void innerJsGoBack() {
        // Follows the same rule as the exit event: go back in history if possible, otherwise close
        // the activity.
        boolean canGoBack = canGoBack();
        if (canGoBack) {
            goBack();
        } else {
            activity.finish();
        }
    }

    @Override
    public void setResourceListener(DDResourceListener resourceListener) {
        this.resourceListener = resourceListener;
    }

    @Override
    public void webFinish() {
        // 在此处删除MyWebView的缓存文件
        clearCache(true);
    }

    @Override
    public void webOnPause() {

    }

    @Override
    public void webOnResume() {

    }

    @Override
    public void webOnDestroy() {
        // Unsubscribing keeps Core from calling back into a destroyed view; the focus release
        // pairs with the requests made in onWindowFocusChanged.
        removeFloatButtonEvent();
        audioManager.abandonAudioFocus(audioFocusListener);
    }

    @Override
    public void webOnActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results carrying the chooser's request code are handled. A cancel or a missing
        // intent sends null to the page. The callback is then cleared so it is answered once only.
        if (requestCode == DDWebChromeClient.FILE_CHOOSER_RQUEST_CODE) {
            if (null != mChromeClient && null != mChromeClient.uploadMessage) {
                Uri uri = null;
                if (data != null && resultCode == Activity.RESULT_OK) {
                    uri = data.getData();
                }
                mChromeClient.uploadMessage.onReceiveValue(uri);
                mChromeClient.uploadMessage = null;
            }
        }
    }

    @Override
    public void webOnNewIntentt(Intent intent) {

    }

    @Override
    public boolean historyGoBack() {
        // Reports whether a history step was taken, so the exit event handler can close the
        // activity when it returns false.
        final boolean canGoBack = canGoBack();
        if (canGoBack) {
            goBack();
        }
        return canGoBack;
    }

    @Override
    public void webReload() {
        reload();
    }

    // 设置WebChromeClient,设置WebViewClient,设置WebView的具体参数,设置Js接口
    @Override
    public void setUpWebView(FragmentActivity activity) {
        // The activity must be set before setupNormalConfig, because the bridge constructor reads
        // its window. It must also be set before setupWebChromeClient, whose client copies the
        // field when it is created.
        this.activity = activity;
        setupNormalConfig();
        setupWebChromeClient();
        setupWebViewClient();
        audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        addFloatButtonEvent();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupNormalConfig() {
        WebSettings webSetting = getSettings();

        // 取消滚动条白边效果
        this.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        // 是否允许使用JavaScript
        webSetting.setJavaScriptEnabled(true);

        // 暴露JS接口
        Handler handler = new Handler();
        // The Handler binds to the looper of the thread running setUpWebView, and bridge tasks are
        // later posted there.
        ddInnerJS = new DDOldInnerJS(activity, handler);
        ddInnerJS.setWebOperationListener(this);

        // 添加一个对象, 让JS可以访问该对象的方法, 该对象中可以调用JS中的方法
        addJavascriptInterface(ddInnerJS, "DDInnerJS");

        // 启用本地存储
        webSetting.setDomStorageEnabled(true);
        // 布局算法
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        // These two settings lay the page out at its viewport width and zoom out to fit the screen
        // width.
        webSetting.setUseWideViewPort(true);
        webSetting.setLoadWithOverviewMode(true);

        // 开启Cache
        if (null != activity) {
            // Cache, database and geolocation storage are set up only when an activity is present,
            // under the app's private directories.
            webSetting.setAppCacheEnabled(true);
            String appCachePath = activity.getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();
            webSetting.setAppCachePath(appCachePath);
            // 缓存模式LOAD_DEFAULT:根据cache-control决定是否从网络中获取数据
            webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
            // 20 * 1024 * 1024 = 20,971,520 bytes.
            webSetting.setAppCacheMaxSize(20 * 1024 * 1024); //设置缓冲大小，20M
            webSetting.setAllowFileAccess(true); // 允许访问文件

            webSetting.setDatabaseEnabled(true);
            String dir = activity.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
            // The database and geolocation data share one private directory.
            webSetting.setDatabasePath(dir);
            webSetting.setGeolocationEnabled(true);
            webSetting.setGeolocationDatabasePath(dir);
        }
        // 提高渲染优先级
        webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // 允许JS自动打开窗口
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
    }

    private void addFloatButtonEvent() {
        // Subscribed here and removed in removeFloatButtonEvent from webOnDestroy; the same
        // handler instances must be used for both.
        Core.getInstance().addEvent(STATIC.FLOAT_SHARE, shareEventHandler);
        Core.getInstance().addEvent(STATIC.FLOAT_EXIT, goBackEventHandler);
    }

    private void removeFloatButtonEvent() {
        Core.getInstance().removeEvent(STATIC.FLOAT_SHARE, shareEventHandler);
        Core.getInstance().removeEvent(STATIC.FLOAT_EXIT, goBackEventHandler);
    }

    // 创建WebChromeClient
    private void setupWebChromeClient() {
        // Without an activity no chrome client is installed, so file choosers, location prompts
        // and fullscreen video get no handling here.
        if (null != activity) {
            mChromeClient = new DDWebChromeClient();
            setWebChromeClient(mChromeClient);
        }
    }

    public DDWebChromeClient getDDWebChromeClient() {
        return mChromeClient;
    }

    private void setupWebViewClient() {

        WebViewClient mWebViewClient = new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 站外的链接用系统浏览器打开, 只有本站的网页能调用DDInnerJS
                if (!url.startsWith(Const.HOME_URL)) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } else if (resourceListener == null || !resourceListener.openInApp(url)) {
                    // If openInApp returns true, the listener has taken the URL and this view does
                    // not load it; with no listener, site URLs always load here.
                    view.loadUrl(url);
                }
                //一定要返回true, 不然会调起系统浏览器
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Each page event is passed to the listener before the default handling runs.
                if (resourceListener != null) {
                    resourceListener.onResLoadFinished(view, url);
                }
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (resourceListener != null) {
                    resourceListener.onResLoadStart(view, url);
                }
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if (resourceListener != null) {
                    resourceListener.onResReceivedLoadError(view, errorCode, description, failingUrl);
                }
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        };
        setWebViewClient(mWebViewClient);

        // Downloads are sent to the system as a view intent rather than fetched by this view.
        if (null != activity) {
            // 创建DownloadListener
            setDownloadListener(new DownloadListener() {
                @Override
                public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                    // 使用系统浏览器打开下载链接
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    activity.startActivity(intent);
                }
            });
        }
    }

    public class DDWebChromeClient extends WebChromeClient {
        /**
         * Must match the request code checked in webOnActivityResult, which routes the picked file
         * back to uploadMessage.
         */
        public static final int FILE_CHOOSER_RQUEST_CODE = 2014;    // 调用文件选择器请求码
        /**
         * Holds a single pending upload callback; a new chooser request replaces it, and
         * webOnActivityResult clears it after answering.
         */
        public ValueCallback<Uri> uploadMessage = null;

        private View myView = null;

        private CustomViewCallback myCallback = null;

        /**
         * Copied when the client is created, so setUpWebView must have set the outer activity
         * first.
         */
        private FragmentActivity activity = DDOldWebView.this.activity;

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (resourceListener != null) {
                resourceListener.onResProgressChanged(view, newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }

        /**
         * These openFileChooser overloads are not annotated as overrides. Each stores the callback
         * and starts a chooser, and the result comes back through the host's onActivityResult into
         * webOnActivityResult.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            uploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            activity.startActivityForResult(
                    Intent.createChooser(i, "请选择图片"),
                    FILE_CHOOSER_RQUEST_CODE);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                    String acceptType) {
            // The acceptType argument is ignored here, and any file type is offered.
            uploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("*/*");
            activity.startActivityForResult(
                    Intent.createChooser(i, "文件浏览器"),
                    FILE_CHOOSER_RQUEST_CODE);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                    String acceptType, String capture) {
            // Both acceptType and capture are ignored, and only images are offered.
            uploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            activity.startActivityForResult(
                    Intent.createChooser(i, "请选择图片"),
                    FILE_CHOOSER_RQUEST_CODE);
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            // 由用户决定是否允许该网页获取位置
            new AlertDialog.Builder(activity)
                    .setMessage(origin + " 请求获取您的位置")
                    .setCancelable(false)
                    .setPositiveButton("允许", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Grants location to this origin only, because the third argument
                            // false means the choice is not remembered.
                            callback.invoke(origin, true, false);
                        }
                    })
                    .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callback.invoke(origin, false, false);
                        }
                    }).show();
            // The dialog can't be cancelled, so the callback is answered only when the user taps
            // one of its buttons.
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        /**
         * 数据库配额不足时扩大为预估大小的两倍
         */
        @Override
        public void onExceededDatabaseQuota(String url, String databaseIdentifier, long quota, long estimatedDatabaseSize,
                                            long totalQuota, WebStorage.QuotaUpdater quotaUpdater) {
            // For example, an estimated 5 MB database gets a 10 MB quota.
            quotaUpdater.updateQuota(estimatedDatabaseSize * 2);
        }

        @Override
        public void onReachedMaxAppCacheSize(long requiredStorage, long quota, WebStorage.QuotaUpdater quotaUpdater) {
            // For example, a required 3 MB app cache gets a 6 MB quota.
            quotaUpdater.updateQuota(requiredStorage * 2);
        }

        // 播放HTML5 video时显示和隐藏自定义视图
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // 已有自定义视图时结束之前的视图, 不保存新的视图
            if (myCallback != null) {
                myCallback.onCustomViewHidden();
                myCallback = null;
                return;
            }
            // The view and its callback are kept so that onHideCustomView can remove the view and
            // notify the callback.
            myView = view;
            myCallback = callback;
            // 全屏视频盖在页面上, onHideCustomView时移除
            activity.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        }

        @Override
        public void onHideCustomView() {
            // Nothing is shown, so there is nothing to hide.
            if (myView == null) {
                return;
            }

            // Hide the custom view.
            if (myCallback != null) {
                myCallback.onCustomViewHidden();
                myCallback = null;
            }

            // Remove the custom view from its container.
            ViewGroup parent = (ViewGroup) myView.getParent();
            // The parent is checked because the view may already have been detached.
            if (parent != null) {
                parent.removeView(myView);
            }
            myView = null;
        }

        /**
         * A callback set here makes the next onShowCustomView end it instead of showing a new
         * view.
         */
        public void setCustomViewCallBack(CustomViewCallback callback) {
            myCallback = callback;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only when there is history to go back to; otherwise the default key
        // handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && canGoBack()) {
            goBack(); // goBack()表示返回webView的上一页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (!hasWindowFocus) {
            // Transient focus is requested each time the window loses focus. The listener ignores
            // focus changes, and webOnDestroy abandons the focus.
            audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        }
    }

}
