/*
 * Stand-in for the Weibo SDK, a share service that no registry serves: hears how an open API
 * request ended.
 */
package com.sina.weibo.sdk.net;

import com.sina.weibo.sdk.exception.WeiboException;

public interface RequestListener {

    void onComplete(String response);

    void onWeiboException(WeiboException e);
}
