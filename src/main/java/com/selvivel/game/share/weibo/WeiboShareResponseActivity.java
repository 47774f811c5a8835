/*
 * Receives the Weibo app's reply to a client-side share and routes it to the IShareable that
 * started it. Callers register the shareable and sharer under the request's transaction id with
 * put. onCreate or onNewIntent hands the incoming intent to the SDK, which calls onResponse, and
 * the activity then finishes.
 */
package com.selvivel.game.share.weibo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.selvivel.game.share.core.IShareable;
import com.selvivel.game.share.core.ShareResult;
import com.selvivel.game.share.core.Sharer;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;

import java.util.HashMap;

@Deprecated
public class WeiboShareResponseActivity extends Activity implements IWeiboHandler.Response {
	private IWeiboShareAPI weiboShareAPI;
	/**
	 * Static maps keyed by transaction id; an entry stays until a response with that id removes
	 * it.
	 */
	private static HashMap<String, IShareable> shareables = new HashMap<String, IShareable>();
	private static HashMap<String, Sharer> sharers = new HashMap<String, Sharer>();
	
	public static void put(String transation, IShareable shareable, Sharer sharer){
		shareables.put(transation, shareable);
		sharers.put(transation, sharer);
	}
	
	@Override
	public void onResponse(BaseResponse baseResponse) {	
		// Both entries are removed, so a repeated response for the same transaction is ignored.
		IShareable shareable = shareables.remove(baseResponse.transaction);
		Sharer sharer = sharers.remove(baseResponse.transaction);
		// An unknown or already handled transaction is dropped without a callback.
		if(shareable == null){
			return;
		}else{
			// 0: ok, 1: cancelled, 2: failed
			switch (baseResponse.errCode) {
				case 0:
					shareable.onShareSuccess(sharer);
					
					break;
				case 1:
					shareable.onShareFailure(sharer, new ShareResult(ShareResult.CANCEL, "取消分享"));
					
					break;
				// Any errCode other than 0, 1 or 2 matches no case and notifies nobody.
				case 2:
					shareable.onShareFailure(sharer, new ShareResult(ShareResult.FAILURE, baseResponse.errMsg));
					
					break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		weiboShareAPI = WeiboShareSDK.createWeiboAPI(this, Constant.APP_KEY);
		weiboShareAPI.handleWeiboResponse(this.getIntent(), this);
		
		finish();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		// Handles a reply delivered to an already running instance instead of a new one.
		weiboShareAPI.handleWeiboResponse(intent, this);
		
		finish();
	}

}
