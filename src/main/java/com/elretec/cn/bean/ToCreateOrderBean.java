/*
 * Lists the items of an existing order, each with goods, spec and store ids, a name, an image, a
 * specification text, a price and a quantity. Both levels are Serializable with getters only.
 */
package com.elretec.cn.bean;

import java.io.Serializable;
import java.util.List;

/** 再次购买：订单里的商品 */
public class ToCreateOrderBean implements Serializable {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String goods_id;
        private String spec_id;
        private String store_id;
        private String goods_name;
        private String goods_image;
        private String specification;
        /**
         * Price stays a String, so callers must parse it before any arithmetic.
         */
        private String price;
        /**
         * Quantity is an int here, while TuihuoBean's refunded goods keep quantity as a String.
         */
        private int quantity;

        public String getGoods_id() {
            return goods_id;
        }

        public String getSpec_id() {
            return spec_id;
        }

        public String getStore_id() {
            return store_id;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public String getGoods_image() {
            return goods_image;
        }

        public String getSpecification() {
            return specification;
        }

        public String getPrice() {
            return price;
        }

        public int getQuantity() {
            return quantity;
        }
    }
}
