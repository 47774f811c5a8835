/*
 * An image decoder for Universal Image Loader that hands the logging flag and every decode
 * straight to BaseImageDecoder, adding no behaviour of its own.
 */
package com.selvivel.game.image;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.decode.ImageDecodingInfo;

import java.io.IOException;

/**
 * 自定义图片解码器
 *
 */
public class DouDouImageDecoder extends BaseImageDecoder {
    /**
     * @param loggingEnabled Indicates whether logs will be enabled for decoder
     */
    public DouDouImageDecoder(boolean loggingEnabled) {
        super(loggingEnabled);
    }

    @Override
    public Bitmap decode(ImageDecodingInfo decodingInfo) throws IOException {
        return super.decode(decodingInfo);
    }
}
