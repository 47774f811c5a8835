/*
 * Wraps share text and an optional image for Shareable. A local path is used as the image as it
 * stands. A remote address is loaded at reduced size and written into a share_tmp cache folder,
 * and a given bitmap is written there directly. The remote case finishes asynchronously, so its
 * image path is set only after the load completes, some time after the constructor returns.
 */
package com.selvivel.game.share;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.selvivel.game.base.Core;
import com.selvivel.game.image.ImageUtil;

import java.io.File;
import java.util.Arrays;

public class CommonShareable extends Shareable {

    private static final long serialVersionUID = -855791981860695211L;
    /**
     * Subfolder under the external app folder; setShareData empties it before each write.
     */
    private String CACHE_FILE = "share_tmp";
    /**
     * QQ空间有特殊处理
     * qq空间中的分享内容与图片路径存放分离
     */
    public String qqZoneRealSharePath = null;
    private static final int MAX_IMAGE_SIZE = 745472;

    public CommonShareable(String content) {
        setContent(content);
    }

    /**
     * @param content
     * @param sharedPath 本地图片路径或网络图片地址，网络图片会先下载并缓存到临时文件夹
     */
    public CommonShareable(final String content, String sharedPath) {
        super();
        setContent(content);
        if (!TextUtils.isEmpty(sharedPath)) {
            // Keeps the path as passed, even when a remote address later becomes a cached file in
            // the image paths.
            qqZoneRealSharePath = sharedPath;
            // Any address starting with http, https included, counts as remote.
            if (sharedPath.startsWith("http")) {
                String smallImageUrl = ImageUtil.getSmallImageUrl(sharedPath);
                // Only a completed load sets the image; the text is already set above.
                ImageLoader.getInstance().loadImage(smallImageUrl, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                        setShareData(content, loadedImage);
                    }
                });
            } else {
                setImagePaths(Arrays.asList(sharedPath));
            }
        }
    }

    public CommonShareable(String content, Bitmap bitmap) {
        super();
        setShareData(content, bitmap);
    }

    private void setShareData(String content, Bitmap bitmap) {
        String dirPath = IoUtils.getQuanQuanDirPath();
        if (dirPath != null) {
            // Files from earlier shares are deleted even when bitmap is null, so only the newest
            // cached image stays on disk.
            File cacheDir = new File(dirPath + "/" + CACHE_FILE);
            if (cacheDir.exists()) {
                File[] files = cacheDir.listFiles();
                for (File file : files) {
                    file.delete();
                }
            }
        }


        if (bitmap != null) {
            // The path is relative to the external folder. cacheBitmap creates share_tmp if needed
            // and skips the gallery scan, and the empty message suppresses the toast.
            String tempName = CACHE_FILE + "/" + System.currentTimeMillis() + ".png";
            // If the write fails, no image path is set, but the text still is.
            if (IoUtils.cacheBitmap(Core.getInstance(), bitmap, tempName, "")) {
                setImagePaths(Arrays.asList(IoUtils.getQuanQuanDirPath() + "/" + tempName));
            }
        }
        setContent(content);
    }
}
