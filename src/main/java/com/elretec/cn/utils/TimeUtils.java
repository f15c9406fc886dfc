/*
 * Formats millisecond timestamps as date-time text.
 */
package com.elretec.cn.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化
 */
public class TimeUtils {

    /**
     * 毫秒时间戳转 yyyy-MM-dd HH:mm:ss
     */
    public static String getyyyyMMddHHmmss(long time) {
        // The device's default time zone applies, so 0 gives 1970-01-01 08:00:00 in a UTC+8 zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(time));
    }
}
