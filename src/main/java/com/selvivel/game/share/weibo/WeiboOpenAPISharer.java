/*
 * Posts shares to Weibo through its web API with a stored OAuth token instead of the Weibo app.
 * The constructor loads the saved token. auth launches WeiboAuthActivity with a wrapping listener
 * that, on success, rereads the token and rebuilds StatusesAPI before telling the caller. onShare
 * chooses a text-only, local-bitmap or image-URL post, and OpenAPIListener maps the server reply
 * to share success or failure.
 */
package com.selvivel.game.share.weibo;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.selvivel.game.R;
import com.selvivel.game.share.BitmapLoader;
import com.selvivel.game.share.core.IAuthListener;
import com.selvivel.game.share.core.IShareable;
import com.selvivel.game.share.core.ShareResult;
import com.selvivel.game.share.core.Sharer;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

public class WeiboOpenAPISharer extends Sharer {
	private StatusesAPI statusesAPI = null;	
	private Oauth2AccessToken accessToken;

	public WeiboOpenAPISharer(Context context) {
		super(context, "新浪微博", context.getResources().getDrawable(R.drawable.share_weibo_icon));
		
		accessToken = AccessTokenKeeper.readAccessToken(context);
		statusesAPI = new StatusesAPI(accessToken);
	}

	@Override
	public void auth(final IAuthListener listener) {
		// The wrapper is needed because WeiboAuthActivity writes the new token to storage; the
		// in-memory token and StatusesAPI here stay stale until reread.
		IAuthListener authListener = new IAuthListener() {			
			@Override
			public void onAuthSuccess() {
				accessToken = AccessTokenKeeper.readAccessToken(context);
				statusesAPI = new StatusesAPI(accessToken);
				
				listener.onAuthSuccess();
			}
			
			@Override
			public void onAuthFailure(String message) {
				listener.onAuthFailure(message);
			}
			
			@Override
			public void onAuthCancel() {
				listener.onAuthCancel();
			}
		};
		
		WeiboAuthActivity.setAuthListener(authListener);
		
		Intent i = new Intent(context.getApplicationContext(), WeiboAuthActivity.class);
		context.startActivity(i);
	}

	@Override
	public boolean isAuthorized() {
		// Reflects the token loaded at construction or after the last successful auth.
		return accessToken.isSessionValid();
	}
	
	@Override
	protected void onShare(final IShareable shareable) {
		// A fixed play URL is appended to the content with no separator; the shareable's own link
		// is not included.
		String content = shareable.getContent() + "http://game.example/play/weixin.html";
		// A null or empty image list selects a plain status update.
		if (shareable.getImagePaths() == null || shareable.getImagePaths().size() <= 0) {
			statusesAPI.update(content, "0.0", "0.0", new OpenAPIListener(shareable));
		} else {
			String path = shareable.getImagePaths().get(0);
			// absolute paths are local files, anything else is treated as an image URL
			if (path.startsWith("/")) {
				// The image path is loaded into a bitmap and uploaded with the text.
				statusesAPI.upload(content, BitmapLoader.loadBitmap(shareable.getImagePaths().get(0)), "0.0", "0.0", new OpenAPIListener(shareable));	
			} else {
				// The path is passed to the server as an image URL.
				statusesAPI.uploadUrlText(content, path, null, "0.0", "0.0", new OpenAPIListener(shareable));
			}
		}
	}

	class OpenAPIListener implements RequestListener{
		IShareable shareable = null;
		
		public OpenAPIListener(IShareable shareable){
			this.shareable = shareable;
		}

		@Override
		public void onComplete(String response) {
			// A null or empty response triggers no callback at all.
			if (!TextUtils.isEmpty(response)) {	         
	            if (response.startsWith("{\"statuses\"")) {
	                // 调用 StatusList#parse 解析字符串成微博列表对象
	            	StatusList statuses = StatusList.parse(response);
	                if (statuses != null && statuses.total_number > 0) {
						notifyShareFailure(shareable, new ShareResult(ShareResult.FAILURE, "unkown"));
	                }
	            } else if (response.startsWith("{\"created_at\"")) {
	            	notifyShareSuccess(shareable);
	            } else {
					notifyShareFailure(shareable, new ShareResult(ShareResult.FAILURE, "unkown"));
	            }
	        }
		}
		
		@Override
		public void onWeiboException(WeiboException e) {  
			e.printStackTrace();
			// The exception message is parsed as an ErrorInfo, and its string form becomes the
			// failure message.
			ErrorInfo info = ErrorInfo.parse(e.getMessage());
			notifyShareFailure(shareable, new ShareResult(ShareResult.FAILURE, info.toString()));
		}
	}
}
