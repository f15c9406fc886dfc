/*
 * Pairs a store id with the shipping id chosen for it. It is write-only and fills
 * SubmitOrderModel's shipping list.
 */
package com.elretec.cn.entity.order;

/** 店铺和它的配送方式 */
public class ShoppingModel {
    private String store_id;
    private int shipping_id;

    public void setStore_id(String store_id) {
        this.store_id = store_id;
    }

    public void setShipping_id(int shipping_id) {
        this.shipping_id = shipping_id;
    }
}
