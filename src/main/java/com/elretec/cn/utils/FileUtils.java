/*
 * Gives the path of the app cache's apk folder, creating it if needed, and deletes a file by path,
 * returning whether the delete succeeded.
 */
package com.elretec.cn.utils;

import android.content.Context;

import java.io.File;

/**
 * 文件操作
 */
public class FileUtils {

    /**
     * apk 下载目录，以分隔符结尾
     */
    public static String getCacheAPKPath(Context context) {
        File dir = new File(context.getCacheDir(), "apk");
        dir.mkdirs();
        // The trailing separator lets callers append a file name directly.
        return dir.getAbsolutePath() + File.separator;
    }

    public static boolean deleteFile(String path) {
        return new File(path).delete();
    }
}
