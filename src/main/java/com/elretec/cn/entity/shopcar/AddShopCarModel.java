/*
 * Write-only request body for adding goods to the cart. Alongside the spec id, it also carries the
 * spec text itself.
 */
package com.elretec.cn.entity.shopcar;

/** 加入购物车的请求 */
public class AddShopCarModel {
    private int goods_id;
    private int spec_id;
    private int quantity;
    private String specification;

    public void setGoods_id(int goods_id) {
        this.goods_id = goods_id;
    }

    public void setSpec_id(int spec_id) {
        this.spec_id = spec_id;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setSpecification(String specification) {
        this.specification = specification;
    }
}
