/*
 * Stand-in for the Weibo SDK, a share service that no registry serves. A share is handed to the
 * Weibo app as an Intent carrying its text and transaction, and is accepted when the Intent could
 * be started; the app's answer comes back as an Intent carrying the transaction and its result.
 * "Installed" asks the package manager for Weibo's package.
 */
package com.sina.weibo.sdk.api.share;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.sina.weibo.sdk.auth.sso.SsoHandler;

public class WeiboShareSDK {

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return createWeiboAPI(context, appKey, true);
    }

    /**
     * The checkSignature flag is ignored in this stub, while the Weibo SDK uses it to decide
     * whether to check the Weibo app's signature.
     */
    public static IWeiboShareAPI createWeiboAPI(final Context context, final String appKey,
            boolean checkSignature) {
        return new IWeiboShareAPI() {
            // Only reports whether the Weibo app is installed in this stub; the Weibo SDK's
            // registerApp also registers the app key with the Weibo app.
            @Override
            public boolean registerApp() {
                return isWeiboAppInstalled();
            }

            @Override
            public boolean isWeiboAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo(SsoHandler.WEIBO_PACKAGE, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean sendRequest(SendMultiMessageToWeiboRequest request) {
                Intent intent = new Intent(Intent.ACTION_SEND).setPackage(SsoHandler.WEIBO_PACKAGE)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("appKey", appKey)
                        .putExtra("transaction", request.transaction)
                        .putExtra("text", request.multiMessage.textObject.text);
                try {
                    context.startActivity(intent);
                    return true;
                } catch (ActivityNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
                if (intent == null || !intent.hasExtra("transaction")) {
                    return false;
                }
                BaseResponse response = new BaseResponse();
                response.transaction = intent.getStringExtra("transaction");
                response.errCode = intent.getIntExtra("errCode", 0);
                response.errMsg = intent.getStringExtra("errMsg");
                handler.onResponse(response);
                return true;
            }
        };
    }
}
