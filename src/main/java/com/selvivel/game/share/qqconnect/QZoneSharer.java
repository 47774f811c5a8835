/*
 * Shares an image-and-text post to QZone through a Tencent instance created for each sharer.
 * onShare sends the content and title with a fixed target URL, copies the image paths into a new
 * list, and for a CommonShareable replaces them with its qqZoneRealSharePath. QZoneShareListener
 * reports completion and errors back through the sharer.
 */
package com.selvivel.game.share.qqconnect;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.selvivel.game.R;
import com.selvivel.game.share.CommonShareable;
import com.selvivel.game.share.core.IShareable;
import com.selvivel.game.share.core.ShareResult;
import com.selvivel.game.share.core.Sharer;
import com.tencent.connect.share.QzoneShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.List;

public class QZoneSharer extends Sharer {

	private Tencent tencent;
	private static final String DEFAULT_LINK = "http://www.sample-site.example/";
	public QZoneSharer(Context context) {
		super(context, "QQ空间", context.getResources().getDrawable(
				R.drawable.share_qzone_icon));
		tencent = Tencent.createInstance(Constant.APP_ID, context);
	}

	@Override
	public boolean isValid() {
		// onShare casts the context to Activity, so only an Activity context lets a share reach
		// it.
		return context instanceof Activity;
	}

	@Override
	public void onShare(IShareable shareable) {
		Bundle params = new Bundle();
		params.putInt(QzoneShare.SHARE_TO_QZONE_KEY_TYPE,
				QzoneShare.SHARE_TO_QZONE_TYPE_IMAGE_TEXT);
		params.putString(QzoneShare.SHARE_TO_QQ_SUMMARY, shareable.getContent());
		params.putString(QzoneShare.SHARE_TO_QQ_TITLE, shareable.getTitle());
		// The target URL is constant here; the shareable's own link is not sent.
		params.putString(QzoneShare.SHARE_TO_QQ_TARGET_URL, "http://play.sample-site.example/play/weixin.html");
		List<String> imageUrls = shareable.getImagePaths();
		// A fresh ArrayList is needed because putStringArrayList takes an ArrayList and the list
		// may be cleared below.
		ArrayList<String> images = new ArrayList<String>();
		if (imageUrls != null&&imageUrls.size() > 0) {
			for(String image : imageUrls){
				images.add(image);
			}
		}
		// A CommonShareable always ends up with exactly one entry, whatever its getImagePaths
		// returned.
		if(shareable instanceof CommonShareable){
			images.clear();
			images.add(((CommonShareable) shareable).qqZoneRealSharePath);
		}
		params.putStringArrayList(QzoneShare.SHARE_TO_QQ_IMAGE_URL, images);
		
		tencent.shareToQzone((Activity) context, params,
				new QZoneShareListener(this, shareable));
	}

	class QZoneShareListener implements IUiListener {

		QZoneSharer sharer;

		IShareable shareable;

		public QZoneShareListener(QZoneSharer sharer, IShareable shareable) {
			this.sharer = sharer;
			this.shareable = shareable;
		}

		/**
		 * Cancel calls neither notify method, so onShareFailure and onFinish do not run.
		 */
		@Override
		public void onCancel() {
		}

		@Override
		public void onComplete(Object arg0) {
			sharer.notifyShareSuccess(shareable);
		}

		@Override
		public void onError(UiError arg0) {
			sharer.notifyShareFailure(shareable,
					new ShareResult(ShareResult.FAILURE, arg0.errorMessage));
		}

	}
}
