/*
 * Stand-in for the Weibo SDK, a share service that no registry serves: hears the Weibo app's
 * answers.
 */
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {

    interface Response {
        void onResponse(BaseResponse baseResponse);
    }
}
