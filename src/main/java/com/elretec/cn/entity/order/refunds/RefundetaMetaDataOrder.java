/*
 * Holds, as read-only text, the amount of the order a refund belongs to.
 */
package com.elretec.cn.entity.order.refunds;

import java.io.Serializable;

/** 退款所属的订单 */
public class RefundetaMetaDataOrder implements Serializable {
    private String order_amount;

    public String getOrder_amount() {
        return order_amount;
    }
}
