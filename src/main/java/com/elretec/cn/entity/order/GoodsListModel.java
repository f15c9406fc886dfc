/*
 * Write-only holder of one goods id, kept as a string rather than an int.
 */
package com.elretec.cn.entity.order;

/** 计算运费的商品 */
public class GoodsListModel {
    private String goods_id;

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }
}
