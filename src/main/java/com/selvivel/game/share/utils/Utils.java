/*
 * Turns a Uri into a local path according to its scheme, asking the content resolver for the media
 * data column when the Uri is a content one.
 */
package com.selvivel.game.share.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Static helpers only; nothing here keeps state.
 */
public class Utils {

    /**
     * The file path of a file or media content Uri; any other Uri is returned as text.
     */
    public static String uri2path(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            // Only the first row of the result is read.
            Cursor cursor = context.getContentResolver().query(uri, new String[] {MediaStore.Images.Media.DATA},
                    null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        return cursor.getString(0);
                    }
                } finally {
                    // Runs on every path, the early return included, so the cursor is never left
                    // open.
                    cursor.close();
                }
            }
        }
        // Reached for other schemes and for content Uris whose query gave no cursor or no row, so
        // the result is then not a file path.
        return uri.toString();
    }
}
