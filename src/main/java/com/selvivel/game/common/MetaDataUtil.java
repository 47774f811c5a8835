/*
 * Loads the application's manifest meta-data once into a static Bundle and reads typed values from
 * it. tryInit must run first and needs Core's instance; until then, or if the lookup fails, bundle
 * stays null.
 */
package com.selvivel.game.common;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.selvivel.game.base.Core;

public class MetaDataUtil {
    
    private static Bundle bundle;
    
    public static String getString(String key) {
        return bundle.getString(key);
    }
    
    public static boolean getBoolean(String key) {
        // An absent key gives false, as Bundle.getBoolean does.
        return bundle.getBoolean(key);
    }
    
    public static int getInt(String key, int defaultValue) {
        return bundle.getInt(key, defaultValue);
    }
    
    public static Object get(String key) {
        return bundle.get(key);
    }
    
    public static void tryInit() {
        if (null == bundle) {
            synchronized (MetaDataUtil.class) {
                // Checked again inside the lock so that concurrent first callers load the bundle
                // only once.
                if (null == bundle) {
                    init();
                }
            }
        }
    }
    
    private static void init() {
        try {
            PackageManager packages = Core.getInstance().getPackageManager();
            ApplicationInfo packageInfo = packages.getApplicationInfo(Core.getInstance().getPackageName(),
                    PackageManager.GET_META_DATA);
            bundle = packageInfo.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("MetaDataUtil", "初始化MetaDataUtil失败！", e);
        }
    }
}
