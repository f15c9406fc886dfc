/*
 * Measures and empties the app's internal and external cache directories by walking them
 * recursively. The size is summed in bytes and formatted with two decimals and a unit.
 */
package com.elretec.cn.utils;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;

/**
 * 缓存大小与清除缓存（内部和外部缓存目录）
 */
public class DataCleanManager {

    public static String getTotalCacheSize(Context context) throws Exception {
        long size = getFolderSize(context.getCacheDir()) + getFolderSize(context.getExternalCacheDir());
        return getFormatSize(size);
    }

    public static void clearAllCache(Context context) {
        deleteDir(context.getCacheDir());
        deleteDir(context.getExternalCacheDir());
    }

    //删除目录里的内容（目录本身保留）
    private static void deleteDir(File dir) {
        // Plain files and missing or unreadable folders list as null and end the recursion; each
        // child is emptied before its delete, since a folder deletes only when empty.
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            deleteDir(file);
            file.delete();
        }
    }

    private static long getFolderSize(File file) {
        if (file == null) {
            return 0;
        }
        File[] files = file.listFiles();
        if (files == null) {
            // A regular file lists as null, so its own length is counted.
            return file.length();
        }
        long size = 0;
        for (File f : files) {
            size += getFolderSize(f);
        }
        return size;
    }

    /**
     * 如 0K、12.50KB、3.20MB
     */
    private static String getFormatSize(double size) {
        // Example: 12800 bytes is 12.5 KB, shown as 12.50KB; 3355443 bytes is 3276.8 KB, divided
        // once more to 3.20MB; under 1024 bytes shows 0K; units stop at TB.
        double kb = size / 1024;
        if (kb < 1) {
            return "0K";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        int i = 0;
        while (kb >= 1024 && i < units.length - 1) {
            kb /= 1024;
            i++;
        }
        return new BigDecimal(kb).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + units[i];
    }
}
