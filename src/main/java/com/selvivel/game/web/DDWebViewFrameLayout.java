/*
 * Hosts a web view in a FrameLayout together with a progress bar and a loading view inflated from
 * a layout. It uses DDOldWebView below API 14 and DDWebView otherwise, and both are held as
 * DDWebInterface. setUpWebView sets the view up with the activity and makes this layout its
 * resource listener, so progress reports drive the indicators and index URLs open the index tab.
 * Detaching from the window clears the web view's cache.
 */
package com.selvivel.game.web;

import android.content.Context;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.selvivel.game.R;
import com.selvivel.game.common.CommonUtils;
import com.selvivel.game.main.version2.index.IndexActivity;

public class DDWebViewFrameLayout extends FrameLayout implements DDResourceListener {
    
    DDWebInterface webView;
    
    ViewGroup root;
    
    FragmentActivity activity;

    ProgressBar progressbar;
    View loading;

    public DDWebViewFrameLayout(Context context) {
        super(context);
    }
    
    public DDWebViewFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public DDWebViewFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    public void setUpWebView(FragmentActivity activity) {
    	this.activity = activity;
    	
    	Context context = getContext();
        
        View child = null;
        Log.e("", "版本号:" + Build.VERSION.SDK_INT);
        if (Build.VERSION.SDK_INT < 14) {
        	DDOldWebView old = new DDOldWebView(getContext());
        	child = old;
        	webView = old;
		}else {
			DDWebView ddWebView = new DDWebView(getContext(), activity); 
			child = ddWebView;
			webView = ddWebView;
		}
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 
                ViewGroup.LayoutParams.MATCH_PARENT);
        child.setLayoutParams(params);
        
        // Inflating with attachToRoot true adds the layout's views to this FrameLayout and returns
        // this layout, so root is this view; index 0 puts the web view beneath the progress bar
        // and loading view.
        root = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.dd_webview_frame, this, true);
        root.addView(child, 0);

        progressbar = (ProgressBar) root.findViewById(R.id.progressbar);
        loading = root.findViewById(R.id.loading);
        
        webView.setUpWebView(activity);
        webView.setResourceListener(this);
    }
    
    @Override
    protected void onDetachedFromWindow() {
        finish();
        super.onDetachedFromWindow();
    }
    
    public DDWebInterface getWebView() {
        return webView;
    }
    
    public void finish() {
        if (webView != null) {
            webView.webFinish();
        }
    }

	@Override
	public void onResLoadStart(View view, String url) {
	}

	@Override
	public void onResLoadFinished(View view, String url) {
		
	}

	@Override
	public void onResProgressChanged(View view, int progressInPercent) {

		// At 100 or above both indicators hide, and any lower value shows them again, so the next
		// page load brings them back.
		progressbar.setProgress(progressInPercent);
		if (progressInPercent >= 100) {
			progressbar.setVisibility(View.GONE);
			loading.setVisibility(View.GONE);
		}else if (progressInPercent < 100) {
			progressbar.setVisibility(View.VISIBLE);
			loading.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onResReceivedLoadError(View view, int errorCode,
			String description, String failingUrl) {
	}

	@Override
	public boolean openInApp(String url) {
		if (CommonUtils.isIndexUrl(url)) {
			IndexActivity.openIndexTab(getContext());
		    return true;
        }
		return false;
	}
}
