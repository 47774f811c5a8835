/*
 * Stand-in for the Weibo SDK, a share service that no registry serves: what a share carries.
 */
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
}
