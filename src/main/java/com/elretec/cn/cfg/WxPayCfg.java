/*
 * Holds WeChat Pay settings in statics. The listener is a single shared slot, so setting it
 * replaces any earlier one.
 */
package com.elretec.cn.cfg;

import com.elretec.cn.wxapi.WXPayEntryActivity;

/**
 * 微信支付配置
 */
public class WxPayCfg {
    public static final String APP_ID = "YOUR_WX_APP_ID";
    //发起支付的页面，WXPayEntryActivity 把支付结果交给它
    public static WXPayEntryActivity.WxPayResultListener wxPayResultListener;
}
