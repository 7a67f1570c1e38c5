/*
 * Static lookups of device and package data, read through MallApplication.getInstance().
 */
package com.welvedor.mall.utils;

import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import com.welvedor.mall.MallApplication;

/**
 * 设备与应用信息
 */
public class AppUtils {

    public static String getAndroidID() {
        return Settings.Secure.getString(MallApplication.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static int getVersonCode() {
        try {
            MallApplication app = MallApplication.getInstance();
            return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // 0 stands in as the version code when the package lookup fails.
            return 0;
        }
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getModel() {
        return Build.MODEL;
    }
}
