/*
 * Caches the display metrics given to init and serves the screen size and dp-to-pixel conversion
 * from them; every getter reads the cached metrics, so they throw NullPointerException until init
 * has run.
 */
package com.sylarix.mobile.base.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * 屏幕尺寸工具类, 由Application调用init后使用
 */
public class UIUtils {

    private static DisplayMetrics sMetrics;

    public static void init(Context context) {
        sMetrics = context.getResources().getDisplayMetrics();
    }

    public static int getScreenWidth() {
        return sMetrics.widthPixels;
    }

    public static int getScreenHeight() {
        return sMetrics.heightPixels;
    }

    public static float dp2px(float dp) {
        // Uses the cached density, so at density 2.0 a value of 10dp gives 20px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, sMetrics);
    }
}
