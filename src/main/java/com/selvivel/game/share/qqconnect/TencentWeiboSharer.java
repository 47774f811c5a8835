/*
 * Posts to Tencent Weibo and needs a login. Sharer.share checks isAuthorized against the shared
 * static QQAuth session; when that fails, auth runs QQAuth.login and success continues into
 * onShare. onShare builds a Weibo client from the current token and sends text alone or text with
 * the first image, routing callbacks to the notify methods through BaseUIListener.
 */
package com.selvivel.game.share.qqconnect;

import android.app.Activity;
import android.content.Context;

import com.selvivel.game.R;
import com.selvivel.game.share.core.IAuthListener;
import com.selvivel.game.share.core.IShareable;
import com.selvivel.game.share.core.ShareResult;
import com.selvivel.game.share.core.Sharer;
import com.tencent.connect.auth.QQAuth;
import com.tencent.t.Weibo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.util.List;

import org.json.JSONObject;

public class TencentWeiboSharer extends Sharer {

	/**
	 * Shared by all instances and created once, with the application context.
	 */
	private static QQAuth qqAuth = null;
	private static final String APP_ID = "YOUR_WEIBO_APP_ID";
	private Weibo weibo = null;

	public TencentWeiboSharer(Context context) {
		super(context, "腾讯微博", context.getResources().getDrawable(
				R.drawable.share_tencentweibo_icon));
		if (qqAuth == null) {
			qqAuth = QQAuth.createInstance(APP_ID, context.getApplicationContext());
		}
	}

	@Override
	public boolean isAuthorized() {
		// Both a valid session and an open id on the token are required.
		return qqAuth.isSessionValid() && qqAuth.getQQToken().getOpenId()!=null;
	}

	@Override
	public boolean isValid() {
		return context instanceof Activity;
	}

	@Override
	public void auth(final IAuthListener listener) {
		// BaseUIListener forwards onComplete to doComplete, so success is handled by overriding
		// doComplete.
		IUiListener authListener = new BaseUIListener() {
			protected void doComplete(JSONObject values) {
				listener.onAuthSuccess();
			};

			@Override
			public void onError(UiError e) {
				listener.onAuthFailure(e.errorMessage);
			}

			@Override
			public void onCancel() {
				listener.onAuthCancel();
			}
		};
		// login needs an Activity context; Sharer.share checks isValid before calling auth.
		qqAuth.login((Activity) context, "all", authListener);
	}

	@Override
	public void onShare(final IShareable shareable) {
		// A new Weibo client per share uses the token current at share time, such as one just
		// obtained by auth.
		weibo = new Weibo(context, qqAuth.getQQToken());
		IUiListener shareListener = new BaseUIListener() {
			protected void doComplete(JSONObject values) {
				notifyShareSuccess(shareable);
			};

			@Override
			public void onError(UiError e) {
				notifyShareFailure(shareable, new ShareResult(
						ShareResult.FAILURE, e.errorMessage));
			}

			@Override
			public void onCancel() {
				notifyShareFailure(shareable, new ShareResult(ShareResult.CANCEL, null));
			}
		};
		List<String> imageUrls = shareable.getImagePaths();
		// The link is appended directly: content "Hi" with link "a.b" sends "Hia.b".
		String content = shareable.getLink() == null ? shareable.getContent()
				: shareable.getContent() + shareable.getLink();
		if (imageUrls != null && imageUrls.size() > 0) {
			weibo.sendPicText(content, shareable.getImagePaths().get(0),
					shareListener);
		} else {
			weibo.sendText(content, shareListener);
		}
	}

	/**
	 * onComplete casts the response to JSONObject and hands it to doComplete; the other callbacks
	 * do nothing unless overridden.
	 */
	private class BaseUIListener implements IUiListener {

		@Override
		public void onComplete(Object response) {
			doComplete((JSONObject) response);
		}

		protected void doComplete(JSONObject values) {

		}

		@Override
		public void onError(UiError e) {

		}

		@Override
		public void onCancel() {

		}
	}
}
