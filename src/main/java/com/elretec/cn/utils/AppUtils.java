/*
 * Looks up a package through PackageManager, giving its version name or whether it is installed,
 * with NameNotFoundException as the answer for a missing package.
 */
package com.elretec.cn.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 应用信息
 */
public class AppUtils {

    /**
     * 版本名，取不到时为 ""
     */
    public static String getAppVersionName(Context context, String packageName) {
        try {
            // versionName itself may be null when the package declares none; only a missing
            // package maps to the empty string.
            return context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * 手机上是否安装了该应用
     */
    public static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
