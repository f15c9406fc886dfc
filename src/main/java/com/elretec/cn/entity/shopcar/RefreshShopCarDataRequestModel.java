/*
 * Write-only request body that names a cart item by goods id and spec id and gives its new
 * quantity.
 */
package com.elretec.cn.entity.shopcar;

/** 修改购物车商品数量的请求 */
public class RefreshShopCarDataRequestModel {
    private int goods_id;
    private int spec_id;
    private int quantity;

    public void setGoods_id(int goods_id) {
        this.goods_id = goods_id;
    }

    public void setSpec_id(int spec_id) {
        this.spec_id = spec_id;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }
}
