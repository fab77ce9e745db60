/*
 * Stores one boolean, whether the detail screen opens its expanded layout, in the private
 * "xiangqing_default" prefs. It reads false until it is set.
 */
package com.sylarix.mobile.sanban.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class XiangQingDefault {
    final static private String SP_XQ_DEFAULT = "xiangqing_default";
    final static private String K_OPEN_EXPAND_LAYOUT = "open_expand_layout";

    public static boolean isOpenExpand(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences(SP_XQ_DEFAULT, Context.MODE_PRIVATE);
        return sp.getBoolean(K_OPEN_EXPAND_LAYOUT, false);
    }

    public static boolean setOpenExpand(Context ctx, boolean isOpen) {
        SharedPreferences sp = ctx.getSharedPreferences(SP_XQ_DEFAULT, Context.MODE_PRIVATE);
        // commit() writes synchronously and returns whether the write succeeded, and that result
        // goes back to the caller.
        return sp.edit().putBoolean(K_OPEN_EXPAND_LAYOUT, isOpen).commit();
    }
}
