/*
 * Read-only payment method with a numeric id and a code string that names the payment channel.
 */
package com.elretec.cn.entity.pay;

import java.io.Serializable;

/** 支付方式 */
public class PayMethodEntity implements Serializable {
    private int payment_id;
    /** weixinpay-app 或 alipay-app */
    private String payment_code;

    public int getPayment_id() {
        return payment_id;
    }

    public String getPayment_code() {
        return payment_code;
    }
}
