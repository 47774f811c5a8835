/*
 * Runs Weibo single-sign-on authorization in a short-lived activity and reports the outcome
 * through a static IAuthListener. onCreate starts authorization at once. The SDK's reply arrives
 * in onActivityResult and is forwarded to the SsoHandler, which then calls the inner listener. A
 * valid token is persisted with AccessTokenKeeper before success is reported, and every outcome
 * finishes the activity. The listener must be set before the activity is started, because it is
 * read from a static field rather than from the intent.
 */
package com.selvivel.game.share.weibo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.selvivel.game.share.core.IAuthListener;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;

public class WeiboAuthActivity extends Activity {
	private WeiboAuth weiboAuth;
	private SsoHandler ssoHandler;
	
	/**
	 * Static so a caller can hand it over without intent extras; it stays set until replaced, and
	 * a null value makes every outcome silent.
	 */
	private static IAuthListener authListener = null;

	public static void setAuthListener(IAuthListener authListener) {
		WeiboAuthActivity.authListener = authListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		
		weiboAuth = new WeiboAuth(this, Constant.APP_KEY, Constant.REDIRECT_URL, Constant.SCOPE);

		ssoHandler = new SsoHandler(this, weiboAuth);
		ssoHandler.authorize(new AuthListener());
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Guards against a result arriving when onCreate has not created the handler.
		if(ssoHandler != null){
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	class AuthListener implements WeiboAuthListener {
		@Override
        public void onComplete(Bundle values) {
            Oauth2AccessToken accessToken = Oauth2AccessToken.parseAccessToken(values);
            if (accessToken.isSessionValid()) {
                AccessTokenKeeper.writeAccessToken(WeiboAuthActivity.this, accessToken);
                
                if(authListener != null){
                	authListener.onAuthSuccess();                	
                }            	
            } else {
                // On an invalid token the failure message is "CODE:" plus the bundle's "code"
                // value, or "CODE:null" if it is absent.
                String code = values.getString("code");
                
                if(authListener != null){
                	authListener.onAuthFailure("CODE:" + code);
                }            	
            }
            
            finish();
        }

		@Override
        public void onCancel() {
            if(authListener != null){
            	authListener.onAuthCancel();
            }
            
            finish();
        }

		@Override
        public void onWeiboException(WeiboException e) {  
            if(authListener != null){
            	authListener.onAuthFailure(e.getLocalizedMessage());
            }
            
            finish();
        }
	}
}
