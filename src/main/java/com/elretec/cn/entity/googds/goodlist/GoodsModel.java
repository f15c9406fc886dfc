/*
 * Summarises one product for a list: its id, name and default image, plus price, market price,
 * multi_price and quality kept as strings. Values are read only through getters.
 */
package com.elretec.cn.entity.googds.goodlist;

import java.io.Serializable;

/** 商品列表里的一件商品 */
public class GoodsModel implements Serializable {
    private int goods_id;
    private String goods_name;
    private String default_image;
    /**
     * The prices are strings, so sorting or summing them needs parsing first.
     */
    private String price;
    private String market_price;
    private String multi_price;
    private String quality;

    public int getGoods_id() {
        return goods_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public String getDefault_image() {
        return default_image;
    }

    public String getPrice() {
        return price;
    }

    public String getMarket_price() {
        return market_price;
    }

    public String getMulti_price() {
        return multi_price;
    }

    public String getQuality() {
        return quality;
    }
}
