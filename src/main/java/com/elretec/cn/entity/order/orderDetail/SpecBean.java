/*
 * Holds an int spec_id and two price strings. The class is not Serializable and has no checks, so
 * prices are stored exactly as passed.
 */
package com.elretec.cn.entity.order.orderDetail;

public class SpecBean {
    private String goods_new_price;
    /**
     * An unset spec_id reads as 0.
     */
    private int  spec_id;
    private String goods_new_market_price;

    public String getGoods_new_market_price() {
        return goods_new_market_price;
    }

    public void setGoods_new_market_price(String goods_new_market_price) {
        this.goods_new_market_price = goods_new_market_price;
    }

    public String getGoods_new_price() {
        return goods_new_price;
    }

    public void setGoods_new_price(String goods_news_price) {
        this.goods_new_price = goods_news_price;
    }

    public int getSpec_id() {
        return spec_id;
    }

    public void setSpec_id(int spec_id) {
        this.spec_id = spec_id;
    }

    /**
     * The prices print single-quoted and spec_id unquoted, so a new price of "9.90" with id 3
     * shows as goods_new_price='9.90', spec_id=3.
     */
    @Override
    public String toString() {
        return "SpecBean{" +
                "goods_new_price='" + goods_new_price + '\'' +
                ", spec_id=" + spec_id +
                ", goods_new_marlet_price='" + goods_new_market_price + '\'' +
                '}';
    }
}
