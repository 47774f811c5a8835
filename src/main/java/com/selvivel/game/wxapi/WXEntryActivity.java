/*
 * Receives WeChat callbacks and reports each share's outcome to the sharer that registered it.
 * Callers first register a shareable and sharer under a transaction id via put; WeChat then
 * launches this activity, which passes the intent to the SDK and closes at once. The SDK delivers
 * the response to onResp, which removes both entries and reports the result.
 */
package com.selvivel.game.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.selvivel.game.share.core.IShareable;
import com.selvivel.game.share.core.ShareResult;
import com.selvivel.game.share.core.Sharer;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	// Pending shares keyed by transaction id, resolved when WeChat responds
	private static HashMap<String, IShareable> shareables = new HashMap<String, IShareable>();
	private static HashMap<String, Sharer> sharers = new HashMap<String, Sharer>();

	private IWXAPI api = null;

	/**
	 * Both maps share one key, so reusing a transaction id replaces the earlier pending pair.
	 */
	public static void put(String transaction, IShareable shareable, Sharer sharer) {
		shareables.put(transaction, shareable);
		sharers.put(transaction, sharer);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		IShareable shareable = shareables.remove(resp.transaction);
		// Removing from both maps keeps them in step and frees the entries after a single
		// response.
		Sharer sharer = sharers.remove( resp.transaction );
		// Responses whose transaction was never registered, or was already handled, are ignored.
		if (shareable != null) {
			if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
				sharer.notifyShareSuccess(shareable);
			} else {
				// Non-OK responses are reported as FAILURE with "errCode:errStr", e.g. "-2:text".
				sharer.notifyShareFailure(shareable, new ShareResult(ShareResult.FAILURE, resp.errCode + ":" + resp.errStr));
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// api is created here, and onNewIntent depends on it being set.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
		api.handleIntent(getIntent(), this);
		// The activity only relays the callback, so it closes immediately.
		finish();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		api.handleIntent(intent, this);
		finish();
	}

}
