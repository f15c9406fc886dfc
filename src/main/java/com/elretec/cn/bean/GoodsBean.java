/*
 * Holds one chosen item's goods id, spec id and quantity, set through setters; the class has no
 * getters.
 */
package com.elretec.cn.bean;

/** 选中商品的ID和数量 */
public class GoodsBean {
    private String goods_id;
    private String spec_id;
    private int quantity;

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public void setSpec_id(String spec_id) {
        this.spec_id = spec_id;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }
}
