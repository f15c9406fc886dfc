/*
 * Checks and requests runtime permissions through the support library, and reads the device
 * language.
 */
package com.elretec.cn.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.Locale;

/**
 * 系统相关：权限、语言
 */
public class SystemUtils {

    /**
     * 是否已有该权限
     */
    public static boolean checkPerissions(Context context, String permission) {
        // Anything other than PERMISSION_GRANTED, such as a denied permission, gives false.
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 申请权限，结果回到 activity 的 onRequestPermissionsResult
     */
    public static void startRequestPermission(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /**
     * 系统语言，如 zh
     */
    public static String getLanguage(Context context) {
        // The context is not used; the language comes from the JVM default locale as a lowercase
        // code.
        return Locale.getDefault().getLanguage();
    }
}
