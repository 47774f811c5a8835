/*
 * Stand-in for the WeChat SDK, a share service that no registry serves. A request is handed to
 * the WeChat app as an Intent carrying what the app built, and is accepted when the Intent could
 * be started; WeChat's answer comes back as an Intent carrying the transaction and its result.
 * "Installed" asks the package manager for WeChat's package.
 */
package com.tencent.mm.sdk.openapi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class WXAPIFactory {
    public static final String WECHAT_PACKAGE = "com.tencent.mm";
    public static final String EXTRA_TRANSACTION = "wx_transaction";
    public static final String EXTRA_ERR_CODE = "wx_err_code";
    public static final String EXTRA_ERR_STR = "wx_err_str";

    /**
     * checkSignature is ignored, unlike the WeChat SDK, which uses it to check WeChat's signature;
     * appId only rides along in each Intent.
     */
    public static IWXAPI createWXAPI(final Context context, final String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                // The id is ignored and nothing is registered; the result only tells whether
                // WeChat is installed.
                return isWXAppInstalled();
            }

            @Override
            public boolean isWXAppInstalled() {
                return getWXAppSupportAPI() > 0;
            }

            /** WeChat's version code; 0 when it is not installed. */
            @Override
            public int getWXAppSupportAPI() {
                try {
                    return context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0).versionCode;
                } catch (PackageManager.NameNotFoundException e) {
                    return 0;
                }
            }

            @Override
            public boolean sendReq(BaseReq req) {
                Intent intent = new Intent(Intent.ACTION_SEND).setPackage(WECHAT_PACKAGE)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra("appId", appId).putExtra(EXTRA_TRANSACTION, req.transaction);
                if (req instanceof SendMessageToWX.Req) {
                    SendMessageToWX.Req message = (SendMessageToWX.Req) req;
                    intent.putExtra("scene", message.scene).putExtra("title", message.message.title)
                            .putExtra("description", message.message.description);
                    WXMediaMessage.IMediaObject media = message.message.mediaObject;
                    if (media instanceof WXWebpageObject) {
                        intent.putExtra("webpageUrl", ((WXWebpageObject) media).webpageUrl);
                    } else if (media instanceof WXImageObject) {
                        intent.putExtra("imagePath", ((WXImageObject) media).imagePath);
                    } else if (media instanceof WXTextObject) {
                        intent.putExtra("text", ((WXTextObject) media).text);
                    }
                }
                try {
                    context.startActivity(intent);
                    return true;
                } catch (ActivityNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra(EXTRA_TRANSACTION)) {
                    return false;
                }
                // Every answer reaches onResp as a SendMessageToWX.Resp; the SDK also passes
                // WeChat's own requests to onReq.
                SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
                resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
                resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
                resp.errStr = intent.getStringExtra(EXTRA_ERR_STR);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
