/*
 * Queries the default display's metrics once through Core's WINDOW_SERVICE and caches them in a
 * static field for later calls.
 */
package com.selvivel.game.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.selvivel.game.base.Core;

/**
 * @ClassName:     DisplayUtil
 * @Description:  屏幕尺寸
 */
public class DisplayUtil {
    private static DisplayMetrics displayMetrics;

    public static DisplayMetrics getScreenSize() {
        if (displayMetrics == null) {
            displayMetrics = new DisplayMetrics();
            WindowManager wm = (WindowManager) Core.getInstance().getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(displayMetrics);
        }
        // Callers share this one instance, so a change made by one is seen by all.
        return displayMetrics;
    }
}
