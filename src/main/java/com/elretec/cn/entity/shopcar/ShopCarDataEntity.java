/*
 * Holds one cart line from the server plus a local selection flag. Unlike most entities here it
 * has setters, so a line can also be built by hand, as for buy-now; stock alone has no setter.
 * rec_id is an int, while the goods id, spec id, quantity and stock are strings.
 */
package com.elretec.cn.entity.shopcar;

import java.io.Serializable;

/** 购物车里的一件商品（也用于立即购买） */
public class ShopCarDataEntity implements Serializable {
    /**
     * Stays 0 for a line built by hand unless it is set explicitly.
     */
    private int rec_id;
    private String goods_id;
    private String goods_name;
    private String goods_image;
    private String spec_id;
    private String specification;
    private String price;
    private String market_price;
    /**
     * Quantity and stock are both text. Compare them only after parsing, because as strings "10"
     * sorts before "9".
     */
    private String quantity;
    private String stock;
    /** 本地选中状态 */
    private boolean select;

    public int getRec_id() {
        return rec_id;
    }

    public void setRec_id(int rec_id) {
        this.rec_id = rec_id;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getGoods_image() {
        return goods_image;
    }

    public void setGoods_image(String goods_image) {
        this.goods_image = goods_image;
    }

    public String getSpec_id() {
        return spec_id;
    }

    public void setSpec_id(String spec_id) {
        this.spec_id = spec_id;
    }

    public String getSpecification() {
        return specification;
    }

    public void setSpecification(String specification) {
        this.specification = specification;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getMarket_price() {
        return market_price;
    }

    public void setMarket_price(String market_price) {
        this.market_price = market_price;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getStock() {
        return stock;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
