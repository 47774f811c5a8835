/*
 * Base for share targets, holding the name, icon and context a grid item shows. share checks
 * validity and authorization, then calls the subclass's onShare or reports a failure through
 * notifyShareFailure. Subclasses report their outcome, often later from an SDK callback, with
 * notifyShareSuccess or notifyShareFailure, and both end by calling onFinish on the shareable.
 */
package com.selvivel.game.share.core;

import android.content.Context;
import android.graphics.drawable.Drawable;

public abstract class Sharer {

	public final Drawable icon;

	public final String name;

	public final Context context;

	public Sharer(Context context, String name, Drawable icon) {
		this.name = name;
		this.icon = icon;
		this.context = context;
	}

	/**
	 * Tries authorization when the sharer is not yet authorized.
	 */
	public final void share(IShareable shareable) {
		share(shareable, true);
	}

	public final void share(final IShareable shareable, boolean autoAuth) {
		// Order of checks: invalid gives INVAILED; authorized goes straight to onShare; otherwise
		// auth runs if autoAuth is set, else the result is UNAUTHORIZED.
		if (isValid()) {
			if (isAuthorized()) {
				onShare(shareable);
			} else if (autoAuth) {
				IAuthListener authListener = new IAuthListener() {
					@Override
					public void onAuthSuccess() {
						onShare(shareable);
					}

					@Override
					public void onAuthFailure(String detail) {
						notifyShareFailure(shareable, new ShareResult(
								ShareResult.AUTHORIZE_FAIL, "authorize fail"));
					}

					@Override
					public void onAuthCancel() {
						// A cancelled authorization is reported as AUTHORIZE_FAIL, not CANCEL.
						notifyShareFailure(shareable, new ShareResult(
								ShareResult.AUTHORIZE_FAIL, "authorize fail"));
					}
				};
				auth(authListener);
			} else {
				notifyShareFailure(shareable, new ShareResult(ShareResult.UNAUTHORIZED,
						"unauthorize fail"));
			}
		} else {
			notifyShareFailure(shareable, new ShareResult(ShareResult.INVAILED,
					"the sharer is invalid"));
		}

	}

	/**
	 * The default fails at once, so a sharer whose isAuthorized can return false needs its own
	 * auth or every share ends in AUTHORIZE_FAIL.
	 */
	public void auth(IAuthListener listener) {
		if (listener != null) {
			listener.onAuthFailure("fail for default");
		}
	}

	protected abstract void onShare(IShareable ishareable);

	public boolean isAuthorized() {
		return true;
	}

	public boolean isValid() {
		return true;
	}

	public String getInvalidInfo() {
		return null;
	}

	public void notifyShareSuccess(IShareable ishareable) {
		ishareable.onShareSuccess(this);
		ishareable.onFinish(this);
	}

	public void notifyShareFailure(IShareable ishareable, ShareResult result) {
		ishareable.onShareFailure(this, result);
		ishareable.onFinish(this);
	}

}
