/*
 * Holds the prepay fields needed to start a WeChat app payment, with a getter and setter for each.
 * The field for the package value has another name because a Java field cannot be called package,
 * which is a keyword.
 */
package com.elretec.cn.entity.pay;

import java.io.Serializable;

/** 微信支付的预支付单 */
public class WxPayWorkOrderModel implements Serializable {
    private String appid;
    private String partnerid;
    private String prepayid;
    private String noncestr;
    /**
     * Seconds stored in an int, which tops out at 2147483647.
     */
    private int timestamp;
    /** 应答里的 package */
    private String packageValue;
    /**
     * The signature is stored as received; nothing here computes or checks it.
     */
    private String sign;

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public void setPrepayid(String prepayid) {
        this.prepayid = prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public void setNoncestr(String noncestr) {
        this.noncestr = noncestr;
    }

    public int getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public void setPackageValue(String packageValue) {
        this.packageValue = packageValue;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
