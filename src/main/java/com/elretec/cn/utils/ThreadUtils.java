/*
 * Runs a task either on the main thread, through a Handler bound to the main Looper, or on a new
 * unpooled Thread created for each call.
 */
package com.elretec.cn.utils;

import android.os.Handler;
import android.os.Looper;

public class ThreadUtils {
    private static Handler handler = new Handler(Looper.getMainLooper());

    public static void runMainThread(Runnable runnable) {
        handler.post(runnable);
    }

    public static void runSubThread(Runnable runnable) {
        new Thread(runnable).start();
    }
}
