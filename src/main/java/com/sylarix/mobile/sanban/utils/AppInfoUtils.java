/*
 * Static getters for device and app details: phone model, OS release, device identifier, app
 * label, version name and the UMENG_CHANNEL manifest value. Every lookup goes through
 * GXApplication's shared context, and the three guarded lookups swallow any exception and fall
 * back to an empty string.
 */
package com.sylarix.mobile.sanban.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.sylarix.mobile.sanban.GXApplication;
import com.sylarix.mobile.sanban.R;

public class AppInfoUtils {

    public static String getDeviceInfo() {
        return android.os.Build.MODEL;
    }

    public static String getDeviceSystem() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceId() {
        // Stays empty when the telephony lookup throws, for instance when the caller lacks the
        // permission it needs.
        String deviceId = "";
        try {
            TelephonyManager tm = (TelephonyManager) GXApplication.getContext().getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = tm.getDeviceId();
        } catch (Exception e) {
        }
        return deviceId;
    }

    public static String getAppName(){
        return GXApplication.getContext().getResources().getString(R.string.app_name);
    }

    public static String getAppVersion() {
        String versionName = "";
        try {
            PackageManager pm = GXApplication.getContext().getPackageManager();
            PackageInfo pi = pm.getPackageInfo(GXApplication.getContext().getPackageName(), 0);
            versionName = pi.versionName;
            // A package with no version name yields "" instead of null, so callers can concatenate
            // the result directly.
            versionName = versionName == null ? "" : versionName;
        } catch (Exception e) {
        }
        return versionName;
    }

    public static String getChannelId(){
        String channelId = "";
        try{
            PackageManager pm = GXApplication.getContext().getPackageManager();
            ApplicationInfo appinfo = pm.getApplicationInfo(GXApplication.getContext().getPackageName(), android.content.pm.PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares no meta-data. The resulting exception is
            // caught and the empty default is returned.
            channelId = appinfo.metaData.getString("UMENG_CHANNEL");
            channelId = channelId == null ? "" : channelId;
        }catch (Exception e){

        }
        return channelId;
    }

}
