/*
 * Groups an address id with a list of GoodsListModel entries and a list of ShoppingModel entries
 * under shippings. The class is not Serializable and defines no toString.
 */
package com.elretec.cn.entity.order;

import java.util.List;

public class ExpressTypeModel {
    /**
     * Kept as a String, so any numeric handling of the id happens outside this class.
     */
    private String address_id;
    private List<GoodsListModel> goods;
    private List<ShoppingModel> shippings;

    public List<ShoppingModel> getShippings() {
        return shippings;
    }

    public void setShippings(List<ShoppingModel> shippings) {
        this.shippings = shippings;
    }

    public List<GoodsListModel> getGoods() {
        return goods;
    }

    public void setGoods(List<GoodsListModel> goods) {
        this.goods = goods;
    }

    public String getAddress_id() {
        return address_id;
    }

    public void setAddress_id(String address_id) {
        this.address_id = address_id;
    }
}
