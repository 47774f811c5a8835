/*
 * Shares text through the installed Weibo app's client SDK. The constructor creates the API and
 * registers the app only when Weibo is installed. onShare sends the content as a text message
 * under a time-based transaction id, after first storing the shareable and this sharer with
 * WeiboShareResponseActivity so the app's reply can be matched back.
 */
package com.selvivel.game.share.weibo;

import android.content.Context;

import com.selvivel.game.R;
import com.selvivel.game.share.core.IShareable;
import com.selvivel.game.share.core.Sharer;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;

/**
 * 使用客户端分享，转用WeiboOpenAPISharer来代替
 * @see WeiboOpenAPISharer
 */
@Deprecated
public class WeiboSharer extends Sharer{
	private IWeiboShareAPI API = null;
	
	public WeiboSharer(Context context){
		super(context, "新浪围脖", context.getResources().getDrawable(R.drawable.share_weibo_icon));
		
		API = WeiboShareSDK.createWeiboAPI(context, Constant.APP_KEY, false);
		
		if (this.isValid()) {
			API.registerApp();
		}
	}
	
	@Override
	public boolean isValid() {
		return API.isWeiboAppInstalled();
	}

	@Override
	public void onShare(IShareable shareable) {
        TextObject textObject = new TextObject();
		// Only the content text is sent; the link and images are not included.
		textObject.text = shareable.getContent();
		
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
		weiboMessage.textObject = textObject;
		
		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        request.transaction = String.valueOf(System.currentTimeMillis());
        
        // Registration must come before sendRequest so the reply finds its entry in
        // WeiboShareResponseActivity.
        WeiboShareResponseActivity.put(request.transaction, shareable, this);

        request.multiMessage = weiboMessage;
        API.sendRequest(request);
	} 
}
