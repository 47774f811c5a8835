/*
 * Stand-in for the WeChat SDK, a share service that no registry serves: a shared text.
 */
package com.tencent.mm.sdk.openapi;

public class WXTextObject implements WXMediaMessage.IMediaObject {
    public String text;
}
