/*
 * Holds two static globals: a device id string and the application Context, which is set once in
 * onCreate.
 */
package com.elretec.cn.application;

import android.app.Application;
import android.content.Context;

/**
 * 应用入口：保存全局 Context 与推送设备号
 */
public class ElretecApplication extends Application {

    /** 推送设备号，随请求头 X-DeviceId 发出（未接入推送时为空串） */
    public static String JPushId = "";

    /** 全局 Context */
    public static Context getApplicationContext;

    @Override
    public void onCreate() {
        super.onCreate();
        // The parentheses call the inherited method; the static field with the same name only
        // receives its result.
        getApplicationContext = getApplicationContext();
    }
}
