/*
 * Holds app-settings helpers. It reads the version name, and keeps the market refresh interval in
 * the "setting" preferences file. It also shows a yes/no dialog whose positive button either
 * clears the image caches or closes the app.
 */
package com.sylarix.mobile.sanban.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sylarix.mobile.sanban.activity.SettingActivity;

/**
 * 设置: 版本, 行情刷新频率, 清除缓存与退出应用的确认框
 */
public class SetUtil {

    /** buildDialog的动作: 清除缓存 */
    public static final int ACTION_CLEAN_CACHE = 2000;
    /** buildDialog的动作: 退出应用 */
    public static final int ACTION_EXIT = 3000;

    private static final String SETTING_SP_NAME = "setting";
    private static final String K_REFRESH_RATE = "refresh_rate";
    /**
     * Used when no rate has been saved yet: 5000 ms, that is, 5 seconds.
     */
    private static final int DEFAULT_REFRESH_RATE = 5000;

    public static String getVersion(Context context) {
        try {
            // A missing package or a null versionName both give "".
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }

    /** 刷新频率(毫秒) */
    public static int getRefreshRate(Context context) {
        return context.getSharedPreferences(SETTING_SP_NAME, Context.MODE_PRIVATE).getInt(K_REFRESH_RATE, DEFAULT_REFRESH_RATE);
    }

    public static void writeRefreshRate(Context context, int rate) {
        // commit writes synchronously, so a read right after this call sees the new rate.
        context.getSharedPreferences(SETTING_SP_NAME, Context.MODE_PRIVATE).edit().putInt(K_REFRESH_RATE, rate).commit();
    }

    /** 确认框, 选"是"时执行action(ACTION_CLEAN_CACHE或ACTION_EXIT) */
    public static void buildDialog(final Activity activity, String title, String message, String positive,
                                   String negative, final int action) {
        // The negative button has no listener, so it only dismisses the dialog. An action other
        // than the two constants also does nothing.
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (action == ACTION_CLEAN_CACHE) {
                            // Both the memory cache and the disk cache of the image loader are
                            // cleared.
                            ImageLoader.getInstance().clearMemoryCache();
                            ImageLoader.getInstance().clearDiskCache();
                            // Only SettingActivity gets its displayed cache size refreshed.
                            if (activity instanceof SettingActivity) {
                                ((SettingActivity) activity).setCacheSize();
                            }
                            Toast.makeText(activity, "缓存已清除", Toast.LENGTH_SHORT).show();
                        } else if (action == ACTION_EXIT) {
                            // Finishes this activity and all activities below it in the task that
                            // share its affinity.
                            activity.finishAffinity();
                        }
                    }
                })
                .setNegativeButton(negative, null)
                .create()
                .show();
    }
}
