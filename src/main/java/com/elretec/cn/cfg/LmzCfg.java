package com.elretec.cn.cfg;

import android.content.Context;

/**
 * 应用配置
 */
public class LmzCfg {
    //渠道名，随请求头 channel_name / X-Channel 发出
    public static final String CHANNEL_NAME = "official";
    //最近一次打开页面的宿主
    public static Context mContext;
}
