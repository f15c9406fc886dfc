/*
 * Keeps a key-to-file cache under the ACache folder of the app cache directory: strings are stored
 * as UTF-8 bytes and Serializable values through Java serialization, and writing a key overwrites
 * its file. The folder sits in a static field set by get(Context). Every static method resolves
 * its file through file(), which falls back to the application context when get was never called.
 * Reads return null when the file is missing or unreadable; write failures are only printed.
 */
package com.elretec.cn.utils;

import android.content.Context;

import com.elretec.cn.application.ElretecApplication;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;

/**
 * 文件缓存：每个 key 一个文件，放在应用缓存目录的 ACache 下；字符串存文本，对象序列化保存
 */
public class CacheUtils {
    private static final CacheUtils cacheUtils = new CacheUtils();
    private static File cacheDir;

    public static CacheUtils get(Context context) {
        cacheDir = new File(context.getApplicationContext().getCacheDir(), "ACache");
        cacheDir.mkdirs();
        return cacheUtils;
    }

    /**
     * The key becomes the file name as is, so it must be a valid single file name; mkdirs runs on
     * each access in case the folder was cleared meanwhile.
     */
    private static File file(String key) {
        if (cacheDir == null) {
            get(ElretecApplication.getApplicationContext);
        }
        cacheDir.mkdirs();
        return new File(cacheDir, key);
    }

    public static void put(String key, String value) {
        try (FileOutputStream out = new FileOutputStream(file(key))) {
            out.write(value.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void put(String key, Serializable value) {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(key)))) {
            out.writeObject(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 没有缓存时返回 null
     */
    public static String getAsString(String key) {
        File file = file(key);
        if (!file.exists()) {
            return null;
        }
        // The buffer is sized from the file length, so readFully reads the whole file or throws,
        // and a throw ends as null.
        byte[] data = new byte[(int) file.length()];
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            in.readFully(data);
            return new String(data, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 没有缓存或读不出时返回 null
     */
    public static Object getAsObject(String key) {
        File file = file(key);
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            // A stored class that no longer deserializes also lands in the catch and gives null.
            return in.readObject();
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean remove(String key) {
        return file(key).delete();
    }
}
