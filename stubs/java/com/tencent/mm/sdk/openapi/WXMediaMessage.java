/*
 * Stand-in for the WeChat SDK, a share service that no registry serves: what a share carries.
 */
package com.tencent.mm.sdk.openapi;

import android.graphics.Bitmap;

public class WXMediaMessage {
    public String title;
    public String description;
    public IMediaObject mediaObject;
    public Bitmap thumb;

    public interface IMediaObject {
    }

    /**
     * Keeps the Bitmap as given; the SDK compresses it into thumbData bytes.
     */
    public void setThumbImage(Bitmap thumb) {
        this.thumb = thumb;
    }
}
