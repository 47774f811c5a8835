/*
 * Turns an IShareable into a WXMediaMessage and sends it to the timeline scene through the IWXAPI
 * registered in the constructor. The media is the link, else the first image path, else the text.
 * The thumbnail is chosen separately, from that first image or else the launcher icon. A refused
 * sendReq reports FAILURE, while an accepted request is stored in WXEntryActivity under its
 * transaction along with the shareable and this sharer.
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
 * @ClassName:     TimelineSharer.java
 * @Description:   微信朋友圈分享
 */
public class TimelineSharer extends Sharer {

    /**
     * Passed as both width and height to BitmapLoader.loadBitmap for the thumbnail; the friend
     * sharer passes 450 instead.
     */
    private static final int THUMB_SIZE = 150;
    /**
     * Per-instance handle assigned in the constructor; isValid and onShare both dereference it.
     */
    private IWXAPI api = null;

    public TimelineSharer(Context context) {
        super(context, "朋友圈", context.getResources().getDrawable(R.drawable.share_pengyouquan_icon));
        api = WXAPIFactory.createWXAPI(context, Constant.APP_ID, false);
        api.registerApp(Constant.APP_ID);
    }

    @Override
    public boolean isValid() {
        // Needs the app installed and a supported API level of at least the constant.
        return api.isWXAppInstalled() && api.getWXAppSupportAPI() >= Constant.TIMELINE_SUPPORTED_VERSION;
    }

    @Override
    public String getInvalidInfo() {
        return "你还没有安装微信或微信版本不支持朋友圈功能";
    }

    @Override
    public void onShare(final IShareable shareable) {

        WXMediaMessage msg = new WXMediaMessage();

        List<String> images = shareable.getImagePaths();
        final WXMediaMessage.IMediaObject mediaObject;
        // A link takes priority, so a shareable with both a link and images is sent as a webpage
        // and its images only feed the thumbnail.
        if (shareable.getLink() != null) {
            mediaObject = new WXWebpageObject(shareable.getLink());
        } else if (images != null && images.size() > 0) {
            // Only the first path is shared; later paths are ignored.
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
        // Description and title both take getContent here; this sharer never reads getTitle.
        msg.description = shareable.getContent();

        if (images != null && images.size() > 0) {
            String imagePath = images.get(0);
            Bitmap thumb = BitmapLoader.loadBitmap(imagePath, THUMB_SIZE, THUMB_SIZE);
            msg.setThumbImage(thumb);
        } else {
            // The launcher drawable must be a BitmapDrawable, otherwise this cast throws
            // ClassCastException.
            Bitmap thumb = ((BitmapDrawable)context.getResources().getDrawable(R.drawable.ic_launcher)).getBitmap();
            msg.setThumbImage(thumb);
        }

        msg.title = shareable.getContent();

        final SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The prefix is always webpage, even for image or text media; a clock of 1234567 yields
        // webpage1234567.
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        // Only accepted requests are recorded under their transaction for the later response; a
        // refused one is reported here as FAILURE.
        boolean success = api.sendReq(req);
        if (!success) {
            notifyShareFailure(shareable, new ShareResult(ShareResult.FAILURE, "发送失败，请检查参数"));
        } else {
            WXEntryActivity.put(req.transaction, shareable, this);
        }
    }

    private String buildTransaction(final String type) {
        // A null type would give the bare millisecond value; the only caller passes webpage.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
}
