/*
 * Wraps the private userInfo preferences file in a lazily created singleton with typed put, get
 * and remove methods per key. The first context passed builds the instance from its application
 * context; later calls reuse it and ignore their argument. Each write uses commit, so it is
 * written to disk before the method returns, on the calling thread.
 */
package com.elretec.cn.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 用户信息的 SharedPreferences（登录状态、token、用户 id 等）
 */
public class SharedPreferenceUtil {
    private static SharedPreferenceUtil sharedPreferenceUtil;
    private SharedPreferences sp;

    private SharedPreferenceUtil(Context context) {
        sp = context.getApplicationContext().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
    }

    public static synchronized SharedPreferenceUtil getUserInfoUtils(Context context) {
        if (sharedPreferenceUtil == null) {
            sharedPreferenceUtil = new SharedPreferenceUtil(context);
        }
        return sharedPreferenceUtil;
    }

    public void putString(String key, String value) {
        sp.edit().putString(key, value).commit();
    }

    /**
     * 没有时返回 ""
     */
    public String getString(String key) {
        return sp.getString(key, "");
    }

    public void putBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).commit();
    }

    public boolean getBoolean(String key) {
        // Missing keys read as false here and as 0 in getLong.
        return sp.getBoolean(key, false);
    }

    public void putLong(String key, long value) {
        sp.edit().putLong(key, value).commit();
    }

    public long getLong(String key) {
        return sp.getLong(key, 0);
    }

    public void remove(String key) {
        sp.edit().remove(key).commit();
    }
}
