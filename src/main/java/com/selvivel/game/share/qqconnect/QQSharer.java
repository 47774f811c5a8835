/*
 * Shares to QQ through the Tencent QQShare API, reusing one static QQAuth and QQShare. With a
 * link, onShare sends a default link card with title, summary, target URL and an optional image;
 * without a link it sends an image-only share that accepts only a local path. QQShareListener maps
 * the SDK result onto notifyShareSuccess or notifyShareFailure.
 */
package com.selvivel.game.share.qqconnect;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.selvivel.game.R;
import com.selvivel.game.share.core.IShareable;
import com.selvivel.game.share.core.ShareResult;
import com.selvivel.game.share.core.Sharer;
import com.tencent.connect.auth.QQAuth;
import com.tencent.connect.share.QQShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.util.List;

public class QQSharer extends Sharer {

	/**
	 * Static: created by the first instance, then reused, and bound to the application context,
	 * which outlives every activity.
	 */
	private static QQShare qqShare = null;
    private static QQAuth auth = null;
	
	public QQSharer(Context context) {
		super(context, "QQ好友", context.getResources().getDrawable(
				R.drawable.share_qq_icon));
		// auth has to exist before qqShare, which is built from its token.
		if(auth == null){
	        auth= QQAuth.createInstance(Constant.APP_ID, context.getApplicationContext());
	    }
        if(qqShare == null){
            qqShare = new QQShare(context.getApplicationContext(), auth.getQQToken());
        }
	}

	@Override
	public boolean isValid() {
		// onShare casts the context to Activity, so other contexts are filtered out here and
		// Sharer.share reports INVAILED.
		return context instanceof Activity;
	}
	
	@Override
	public void onShare(IShareable shareable) {
		Bundle params = new Bundle();
		if(shareable.getLink() != null){
			params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE,
					QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
			params.putString(QQShare.SHARE_TO_QQ_TITLE, shareable.getTitle());
			params.putString(QQShare.SHARE_TO_QQ_SUMMARY, shareable.getContent());
			params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, shareable.getLink());
			List<String> images = shareable.getImagePaths();
			if(images!=null&&images.size()>0){
			    String image = images.get(0);
	            // A path starting with "/" goes as a local file, anything else as a remote URL;
	            // only the first image is used.
	            if(image.startsWith("/")){
	                params.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, image);
	            }else{
	                params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, image);
	            }
	        }
		}else {
			// With no link and no images, the Bundle carries only the type, app name and extra
			// flag.
			params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE,
					QQShare.SHARE_TO_QQ_TYPE_IMAGE);
			List<String> images = shareable.getImagePaths();
            if(images!=null&&images.size()>0){
                String image = images.get(0);
                if(image.startsWith("/")){
                    params.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, image);
                }else{
                    notifyShareFailure(shareable, new ShareResult(ShareResult.FAILURE, "纯图片分享仅支持本地图片"));
                    return;
                }
            }
		}
		params.putString(QQShare.SHARE_TO_QQ_APP_NAME, Constant.APP_NAME);
		params.putInt(QQShare.SHARE_TO_QQ_EXT_INT, QQShare.SHARE_TO_QQ_FLAG_QZONE_ITEM_HIDE);
		qqShare.shareToQQ((Activity)context, params,
				new QQShareListener(this, shareable));
	}

	/**
	 * Keeps the sharer and shareable so the asynchronous SDK callback reports against the right
	 * shareable; cancel maps to CANCEL and errors to FAILURE with the SDK message.
	 */
	class QQShareListener implements IUiListener {
		QQSharer qqSharer;

		IShareable shareable;

		public QQShareListener(QQSharer qqSharer, IShareable shareable) {
			this.qqSharer = qqSharer;
			this.shareable = shareable;
		}

		@Override
		public void onCancel() {
			qqSharer.notifyShareFailure(shareable, new ShareResult(ShareResult.CANCEL, "取消操作"));
		}

		@Override
		public void onComplete(Object arg0) {
			qqSharer.notifyShareSuccess(shareable);
		}

		@Override
		public void onError(UiError arg0) {
			qqSharer.notifyShareFailure(shareable, new ShareResult(ShareResult.FAILURE, arg0.errorMessage));
		}

	}
}
