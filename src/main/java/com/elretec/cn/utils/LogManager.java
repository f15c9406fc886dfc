/*
 * Writes error and info logs to Logcat only while the static isDebug switch is on.
 */
package com.elretec.cn.utils;

import android.util.Log;

/**
 * 日志输出，统一开关
 */
public class LogManager {
    public static boolean isDebug = true;

    public static void e(String tag, String msg) {
        if (isDebug) {
            // String.valueOf turns a null message into the text null.
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void log(String tag, String msg) {
        if (isDebug) {
            Log.i(tag, String.valueOf(msg));
        }
    }
}
