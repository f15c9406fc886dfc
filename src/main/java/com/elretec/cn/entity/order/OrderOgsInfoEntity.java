/*
 * Holds one goods line of an order from the order list as read-only fields, with a nested SpecBean
 * for the chosen spec.
 */
package com.elretec.cn.entity.order;

import com.elretec.cn.entity.order.orderDetail.SpecBean;

import java.io.Serializable;

/** 订单里的一件商品 */
public class OrderOgsInfoEntity implements Serializable {
    private int order_id;
    private int rec_id;
    private int goods_id;
    /**
     * spec_id is a string while goods_id and rec_id are ints, so any code that converts it must
     * parse the text.
     */
    private String spec_id;
    private String goods_name;
    private String goods_image;
    private String specification;
    /**
     * Price is text and quantity is an int, so a line total needs the price parsed first.
     */
    private String price;
    private int quantity;
    private SpecBean spec;

    public int getOrder_id() {
        return order_id;
    }

    public int getRec_id() {
        return rec_id;
    }

    public int getGoods_id() {
        return goods_id;
    }

    public String getSpec_id() {
        return spec_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public String getGoods_image() {
        return goods_image;
    }

    public String getSpecification() {
        return specification;
    }

    public String getPrice() {
        return price;
    }

    public int getQuantity() {
        return quantity;
    }

    public SpecBean getSpec() {
        return spec;
    }
}
