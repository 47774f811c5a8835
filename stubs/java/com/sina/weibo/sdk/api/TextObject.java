/*
 * Stand-in for the Weibo SDK, a share service that no registry serves: a shared text.
 */
package com.sina.weibo.sdk.api;

public class TextObject {
    public String text;
}
