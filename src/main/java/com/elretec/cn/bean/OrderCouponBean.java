/*
 * Response model for the coupons an order gets by default. Each entry reuses the DiscountEntity
 * coupon fields through an empty subclass.
 */
package com.elretec.cn.bean;

import java.io.Serializable;
import java.util.List;

/** 订单默认的优惠券 */
public class OrderCouponBean implements Serializable {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /** 与 DiscountEntity.DataBean 相同 */
    public static class DataBean extends DiscountEntity.DataBean {
    }
}
