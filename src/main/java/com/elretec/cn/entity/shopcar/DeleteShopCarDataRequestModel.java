/*
 * One string holds several ids, e.g. ids 3 and 7 as "3,7".
 */
package com.elretec.cn.entity.shopcar;

/** 删除购物车商品的请求，rec_id 以逗号分隔 */
public class DeleteShopCarDataRequestModel {
    private String rec_id;

    public void setRec_id(String rec_id) {
        this.rec_id = rec_id;
    }
}
