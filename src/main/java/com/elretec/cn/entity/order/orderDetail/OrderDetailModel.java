/*
 * Serializable top-level order detail object that pairs an OrderDetailData under data with an
 * OrderDetailMateModel under meta. Both stay null until set.
 */
package com.elretec.cn.entity.order.orderDetail;

import java.io.Serializable;

/**
 * 订单详情内容
 */
public class OrderDetailModel implements Serializable {


    private static final long serialVersionUID = 8160507577837113745L;

    private OrderDetailData data;
    private OrderDetailMateModel meta;

    public OrderDetailData getData() {
        return data;
    }

    public void setData(OrderDetailData data) {
        this.data = data;
    }

    public OrderDetailMateModel getMeta() {
        return meta;
    }

    public void setMeta(OrderDetailMateModel meta) {
        this.meta = meta;
    }

    /**
     * Nests the toString output of both parts, and meta prints its whole refund list, so the
     * output grows with the number of refund records.
     */
    @Override
    public String toString() {
        return "OrderDetailModel{" +
                "data=" + data +
                ", meta=" + meta +
                '}';
    }
}
