/*
 * Serializable holder for three int order counters, exposed through plain accessors with no
 * checks.
 */
package com.elretec.cn.entity.order;

import java.io.Serializable;

/**
 * 订单集体
 */
public class OrderStatisticsEntity implements Serializable {


    /**
     * Java serialization checks this id on read, and it also records fields by name, so renaming a
     * counter breaks reading instances stored earlier.
     */
    private static final long serialVersionUID = -1982342650022402925L;
    /**
     * Unset counters read as 0, and the setters also accept negative values.
     */
    private int wait_pay_count;         // 待支付
    private int wait_receipt_count;     // 待收货
    private int wait_commentary_count;  // 待评论

    public int getWait_pay_count() {
        return wait_pay_count;
    }

    public void setWait_pay_count(int wait_pay_count) {
        this.wait_pay_count = wait_pay_count;
    }

    public int getWait_receipt_count() {
        return wait_receipt_count;
    }

    public void setWait_receipt_count(int wait_receipt_count) {
        this.wait_receipt_count = wait_receipt_count;
    }

    public int getWait_commentary_count() {
        return wait_commentary_count;
    }

    public void setWait_commentary_count(int wait_commentary_count) {
        this.wait_commentary_count = wait_commentary_count;
    }
}
