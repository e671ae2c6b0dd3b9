/*
 * Reads manifest meta-data and a few device properties. The key-based getters look meta-data up
 * through BaseApplication's context. getAppMetaData uses the context it is given to fetch the
 * CHANNEL entry.
 */
package com.belnorex.frame.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import com.belnorex.frame.base.BaseApplication;

/**
 * 系统信息和 AndroidManifest 中 meta-data 的读取
 */
public class SystemUtil {

    /**
     * Returns the meta-data Bundle for the calling package, or null after printing the stack trace
     * if the package lookup fails.
     */
    private static Bundle getMetaData(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getMetaDataString(String key) {
        return getMetaData(BaseApplication.getContext()).getString(key);
    }

    public static boolean getMetaDataBoolean(String key) {
        // Bundle.getBoolean gives false and getInt gives 0 for a missing key, so an absent entry
        // looks the same as an explicit false or zero.
        return getMetaData(BaseApplication.getContext()).getBoolean(key);
    }

    public static int getMetaDataInteger(String key) {
        return getMetaData(BaseApplication.getContext()).getInt(key);
    }

    /**
     * 渠道名（meta-data CHANNEL）
     */
    public static String getAppMetaData(Context context) {
        return getMetaData(context).getString("CHANNEL");
    }

    /**
     * 设备名称
     */
    public static String getDevice() {
        return Build.MODEL;
    }

    /**
     * 设备id
     */
    public static String getUDID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
