/*
 * Lists order items awaiting evaluation. Each entry carries order, record and goods ids as ints,
 * display strings, a price string, an int quantity and an evaluation flag string, all behind
 * getters in a Serializable tree.
 */
package com.elretec.cn.bean;

import java.io.Serializable;
import java.util.List;

/** 一个订单里待评价的商品 */
public class WaitCommentBean implements Serializable {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private int order_id;
        private int rec_id;
        private int goods_id;
        private String goods_name;
        private String goods_image;
        private String specification;
        /**
         * Price is text; parse it before doing any arithmetic.
         */
        private String price;
        private int quantity;
        /** "0" 为未评价 */
        private String evaluation;

        public int getOrder_id() {
            return order_id;
        }

        public int getRec_id() {
            return rec_id;
        }

        public int getGoods_id() {
            return goods_id;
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

        /**
         * Returns the flag as text, so test it with "0".equals(getEvaluation()) to tolerate a null
         * value.
         */
        public String getEvaluation() {
            return evaluation;
        }
    }
}
