/*
 * Holds one recommended goods item for the home page as read-only fields. Prices are kept as
 * strings, so callers must parse them before doing arithmetic.
 */
package com.elretec.cn.entity.home.homeRecommend;

import java.io.Serializable;

/** 首页推荐商品 */
public class HomeRecommendGoodEntity implements Serializable {
    private String goods_id;
    private String goods_name;
    private String default_image;
    /**
     * Price, market price and multi-price all arrive as text, and nothing here checks their
     * format.
     */
    private String price;
    private String market_price;
    private String multi_price;
    private String quality;

    public String getGoods_id() {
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
