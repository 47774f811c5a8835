/*
 * Sends an IShareable to a chat session, building the message as the timeline sharer does: the
 * link, else the first image path, else the text becomes the media, and the thumbnail comes from
 * the first image or the launcher icon. It differs in a 450 thumbnail size, a title taken from
 * getTitle, an install-only validity check, and an IWXAPI held in a static field.
 */
package com.selvivel.game.share.weixin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.selvivel.game.R;
import com.selvivel.game.share.BitmapLoader;
import com.selvivel.game.share.core.IShareable;
import com.selvivel.game.share.core.ShareResult;
import com.selvivel.game.share.core.Sharer;
import com.selvivel.game.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.util.List;

/**
 * @ClassName:     WeixinSharer.java
 * @Description:   微信好友分享
 */
public class WeixinSharer extends Sharer {

    private static final int THUMB_SIZE = 450;
    /**
     * Static, so every new WeixinSharer replaces the handle that all instances share; isValid and
     * onShare use whichever was constructed last.
     */
    private static IWXAPI api = null;


    public WeixinSharer(Context context) {
        super(context, "微信好友", context.getResources().getDrawable(R.drawable.share_weixin_icon));
        api = WXAPIFactory.createWXAPI(context, Constant.APP_ID, false);
        api.registerApp(Constant.APP_ID);
    }

    @Override
    public boolean isValid() {
        // Only installation is checked here, with no comparison against
        // TIMELINE_SUPPORTED_VERSION.
        return api.isWXAppInstalled();
    }

    @Override
    public void onShare(final IShareable shareable) {

        WXMediaMessage msg = new WXMediaMessage();

        List<String> images = shareable.getImagePaths();
        final WXMediaMessage.IMediaObject mediaObject;
        // A link wins over images, so the images then only supply the thumbnail.
        if (shareable.getLink() != null) {
            mediaObject = new WXWebpageObject(shareable.getLink());
        } else if (images != null && images.size() > 0) {
            String imagePath = images.get(0);
            WXImageObject imgObj = new WXImageObject();
            imgObj.setImagePath(imagePath);
            mediaObject = imgObj;
        } else {
            WXTextObject textObj = new WXTextObject();
            textObj.text = shareable.getContent();
            mediaObject = textObj;
        }

        msg.mediaObject = mediaObject;
        msg.description = shareable.getContent();

        if (images != null && images.size() > 0) {
            String imagePath = images.get(0);
            Bitmap thumb = BitmapLoader.loadBitmap(imagePath, THUMB_SIZE, THUMB_SIZE);
            msg.setThumbImage(thumb);
        } else {
            // Requires the launcher drawable to be a BitmapDrawable, or the cast throws
            // ClassCastException.
            Bitmap thumb = ((BitmapDrawable)context.getResources().getDrawable(R.drawable.ic_launcher)).getBitmap();
            msg.setThumbImage(thumb);
        }

        // Unlike the description, the title comes from getTitle rather than getContent.
        msg.title = shareable.getTitle();

        final SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Always prefixed webpage whatever the media type; at a clock of 1234567 the key is
        // webpage1234567.
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        // A refused request fails at once with FAILURE; an accepted one waits for its response
        // under its transaction key.
        boolean success = api.sendReq(req);
        if (!success) {
            notifyShareFailure(shareable, new ShareResult(ShareResult.FAILURE, "发送失败，请检查参数"));
        } else {
            WXEntryActivity.put(req.transaction, shareable, this);
        }
    }

    private String buildTransaction(final String type) {
        // With a null type the key would be just the millisecond value.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
}
