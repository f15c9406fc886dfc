/*
 * Response model for goods waiting for a review. status_code and code sit beside the data list,
 * and each entry describes one ordered item, with every field kept as a string.
 */
package com.elretec.cn.bean;

import java.io.Serializable;
import java.util.List;

/** 待评价商品列表 */
public class EvalulistBean implements Serializable {
    /**
     * Kept beside data so a caller can tell a failed request from an empty list.
     */
    private int status_code;
    private int code;
    private List<DataBean> data;

    public int getStatus_code() {
        return status_code;
    }

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    /** 待评价的一件商品，各字段都是字符串 */
    public static class DataBean implements Serializable {
        private String order_id;
        private String rec_id;
        private String goods_id;
        private String spec_id;
        private String goods_name;
        private String goods_image;
        private String specification;
        private String price;
        private String quantity;

        public String getOrder_id() {
            return order_id;
        }

        /**
         * Setters let a DataBean be filled in by hand as well as by parsing.
         */
        public void setOrder_id(String order_id) {
            this.order_id = order_id;
        }

        public String getRec_id() {
            return rec_id;
        }

        public void setRec_id(String rec_id) {
            this.rec_id = rec_id;
        }

        public void setGoods_id(String goods_id) {
            this.goods_id = goods_id;
        }

        public void setSpec_id(String spec_id) {
            this.spec_id = spec_id;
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

        public String getQuantity() {
            return quantity;
        }

        public void setQuantity(String quantity) {
            this.quantity = quantity;
        }
    }
}
