/*
 * The first overload decodes at full size; the second reads the file's size first and picks the
 * sample from it.
 */
package com.selvivel.game.share;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes local image files, scaled down by powers of two to fit a size when one is given.
 */
public class BitmapLoader {

    public static Bitmap loadBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }

    public static Bitmap loadBitmap(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // Doubles the sample while halving once more still leaves both sides at or above the
        // target. A 1600x1200 file asked for at 400x300 goes 1, 2, 4 and stops at 4, since 1600/8
        // is 200, below 400; it is then decoded at 400x300.
        while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }
}
