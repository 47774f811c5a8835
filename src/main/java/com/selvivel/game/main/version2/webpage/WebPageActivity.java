/*
 * Shows a web page in its own screen. Callers launch it through start with an optional address and
 * title. onCreate loads the page, falling back to the home address and a fixed title, and puts the
 * title in the header fragment. The back key walks the web history first, and lifecycle events and
 * activity results are passed on to the web view.
 */
package com.selvivel.game.main.version2.webpage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.selvivel.game.R;
import com.selvivel.game.base.BaseWebActivity;
import com.selvivel.game.common.Const;
import com.selvivel.game.main.version2.PageHeaderFragment;
import com.selvivel.game.web.DDWebInterface;
import com.selvivel.game.web.DDWebViewFrameLayout;

public class WebPageActivity extends BaseWebActivity {
	DDWebViewFrameLayout webViewLayout;
	DDWebInterface webView;
	
	/**
	 * Extra keys, written by getIntent and read back in onCreate.
	 */
	private static String URL = "url";
	private static String TITLE = "title";	
	boolean hasPress = false;
	
	/**
	 * Only non-empty values are stored, so null or "" leave the extra absent and onCreate applies
	 * its defaults.
	 */
	private static Intent getIntent(Context context, String url, String title) {
		Intent intent = new Intent(context, WebPageActivity.class);
		if (!TextUtils.isEmpty(url)) {
			intent.putExtra(URL, url);
		}
		if (!TextUtils.isEmpty(title)) {
			intent.putExtra(TITLE, title);
		}
		return intent;
	}

	public static void start(Context context, String url, String title) {
		context.startActivity(getIntent(context, url, title));
	}	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMainView(R.layout.common_webpage_activity);
		webViewLayout = (DDWebViewFrameLayout) getViewById(R.id.webview_layout);
		webViewLayout.setUpWebView(this);
		webView = webViewLayout.getWebView();
		Intent intent = getIntent();
		String url = intent.getStringExtra(URL);
		if (TextUtils.isEmpty(url)) {
			url = Const.HOME_URL;
		}
		String title = intent.getStringExtra(TITLE);
		if (TextUtils.isEmpty(title)) {
			title = "活动";
		}
		PageHeaderFragment pageHeaderFragment = (PageHeaderFragment) getSupportFragmentManager().findFragmentById(
				R.id.fragment_pageheader);
		
		pageHeaderFragment.setTitle(title);
		webView.loadUrl(url);
	}
	
	@Override
	public void onBackPressed() {
		// Only when historyGoBack reports false does the default back handling close the activity.
		if(!webView.historyGoBack()){
			super.onBackPressed();
		}
	}

	public void finish() {
		// The web layout is released before the activity finishes.
		webViewLayout.finish();
		super.finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (webView != null) {
			webView.webOnPause();
		}
	}

 
	@Override
	protected void onResume() {
		if (webView != null) {
			webView.webOnResume();
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (webView != null) {
			webView.webOnDestroy();
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (webView != null)
			webView.webOnActivityResult(requestCode, resultCode, intent);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		if (webView != null)
			webView.webOnNewIntentt(intent);
		// Storing the new intent makes later getIntent calls return the newest launch instead of
		// the first.
		super.setIntent(intent);
		super.onNewIntent(intent);
	}

}
