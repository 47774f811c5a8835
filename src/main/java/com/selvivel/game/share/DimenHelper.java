/*
 * Converts dp or sp to pixels, and pixels back to dp, using the screen's display metrics, with the
 * application context from Core as the default.
 */
package com.selvivel.game.share;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.selvivel.game.base.Core;

public class DimenHelper {

    public static int dp2Px(int dp) {
        return dp2Px(dp, Core.getInstance());
    }

    public static int dp2Px(int dp, Context context) {
        return convert(TypedValue.COMPLEX_UNIT_DIP, dp, context);
    }

    public static int sp2px(int spValue) {
        return sp2px(spValue, Core.getInstance());
    }

    public static int sp2px(int spValue, Context context) {
        return convert(TypedValue.COMPLEX_UNIT_SP, spValue, context);
    }

    private static int convert(int complexDip, int dp, Context context) {
        // The cast truncates: 10 dp gives 15 at density 1.5, while at 1.33 it gives 13.3, which
        // becomes 13.
        final float value = TypedValue.applyDimension(complexDip, dp, getDisplayMetrics(context));
        return (int)value;
    }

    private static DisplayMetrics getDisplayMetrics(Context context) {
        DisplayMetrics metrics;
        // A null context falls back to default metrics.
        if (context == null) {
            metrics = new DisplayMetrics();
            metrics.setToDefaults();
        } else {
            metrics = context.getResources().getDisplayMetrics();
        }
        return metrics;
    }

    public static int px2dp(int pxValue) {
       return px2dp(pxValue, Core.getInstance());
    }

    /**
     * Unlike convert, this needs a non-null context, and it rounds: 100 px at density 1.5 gives
     * 66.67 + 0.5, which becomes 67.
     */
    public static int px2dp(int pxValue, Context context) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }
}
