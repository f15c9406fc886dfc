/*
 * Holds the cart lines and a delete_info string, both read-only and null when absent.
 */
package com.elretec.cn.entity.shopcar;

import java.io.Serializable;
import java.util.List;

/** 购物车列表 */
public class ShopCarDataModel implements Serializable {
    private List<ShopCarDataEntity> data;
    private String delete_info;

    public List<ShopCarDataEntity> getData() {
        return data;
    }

    public String getDelete_info() {
        return delete_info;
    }
}
