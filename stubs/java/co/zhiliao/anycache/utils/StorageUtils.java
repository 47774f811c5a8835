/*
 * Stand-in for the anycache library, which no registry serves: where the app keeps its caches.
 */
package co.zhiliao.anycache.utils;

import android.content.Context;

import java.io.File;

public class StorageUtils {

    public static File getIndividualCacheDirectory(Context context) {
        File dir = new File(context.getCacheDir(), "anycache");
        dir.mkdirs();
        return dir;
    }
}
