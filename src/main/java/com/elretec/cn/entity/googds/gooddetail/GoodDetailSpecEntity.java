/*
 * Describes one variant of a product: its spec id, up to four spec values, the current and market
 * price as strings, and the stock count. select is local state and has only a getter here.
 */
package com.elretec.cn.entity.googds.gooddetail;

import java.io.Serializable;

/** 一个规格（spec_1 为图片，spec_2-4 为文字） */
public class GoodDetailSpecEntity implements Serializable {
    private int spec_id;
    private String spec_1;
    private String spec_2;
    private String spec_3;
    private String spec_4;
    /**
     * Both prices are strings, so any arithmetic needs parsing first.
     */
    private String price;
    private String market_price;
    /**
     * The only numeric field apart from spec_id.
     */
    private int stock;
    /** 本地选中状态 */
    private boolean select;

    public int getSpec_id() {
        return spec_id;
    }

    public String getSpec_1() {
        return spec_1;
    }

    public String getSpec_2() {
        return spec_2;
    }

    public String getSpec_3() {
        return spec_3;
    }

    public String getSpec_4() {
        return spec_4;
    }

    public String getPrice() {
        return price;
    }

    public String getMarket_price() {
        return market_price;
    }

    public int getStock() {
        return stock;
    }

    public boolean isSelect() {
        return select;
    }
}
