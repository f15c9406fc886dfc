/*
 * Tells whether the user allows this app's notifications, through NotificationManagerCompat.
 */
package com.elretec.cn.utils;

import android.content.Context;
import android.support.v4.app.NotificationManagerCompat;

/**
 * 通知栏权限
 */
public class NotificationsTool {

    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
