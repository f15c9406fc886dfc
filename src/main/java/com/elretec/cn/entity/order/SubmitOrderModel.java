/*
 * Request body for submitting an order in which each store has its own shipping choice, where
 * CreateOrderModel has a single shipping id. All fields are write-only. The goods and shipping
 * lists are stored by reference, so changes made to them before serialization reach the request.
 */
package com.elretec.cn.entity.order;

import java.util.List;

/** 提交订单的请求 */
public class SubmitOrderModel {
    private String version;
    private String type;
    private int addr_id;
    private List<CreateOrderGoodsEntity> goods;
    /** 每个店铺选中的配送方式 */
    private List<ShoppingModel> shipping;
    /**
     * code, coupon_id and coupon_discount are plain strings with no checks here.
     */
    private String code;
    private String coupon_id;
    private String coupon_discount;

    public void setVersion(String version) {
        this.version = version;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setAddr_id(int addr_id) {
        this.addr_id = addr_id;
    }

    public void setGoods(List<CreateOrderGoodsEntity> goods) {
        this.goods = goods;
    }

    public void setShipping(List<ShoppingModel> shipping) {
        this.shipping = shipping;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCoupon_id(String coupon_id) {
        this.coupon_id = coupon_id;
    }

    public void setCoupon_discount(String coupon_discount) {
        this.coupon_discount = coupon_discount;
    }
}
