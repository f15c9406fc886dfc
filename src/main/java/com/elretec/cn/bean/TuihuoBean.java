/*
 * Models a refund list. Each entry pairs refund and order identifiers with two amounts, a status
 * string and one nested record of the refunded goods. Identifiers are ints, amounts are strings,
 * and all three levels are Serializable with getters only.
 */
package com.elretec.cn.bean;

import java.io.Serializable;
import java.util.List;

/** 退款列表 */
public class TuihuoBean implements Serializable {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private int refund_id;
        private String refund_sn;
        private int order_id;
        private String order_sn;
        /**
         * Both this amount and total_fee are strings; parse them before comparing or summing.
         */
        private String goods_price;
        private String total_fee;
        /** SUCCESS、WAIT_SELLER_AGREE、SELLER_AGREE_AFTER、CLOSED 等 */
        private String status;
        /**
         * A single goods record, not a list, so each refund entry covers exactly one item.
         */
        private OrderGoodsBean orderGoods;

        public int getRefund_id() {
            return refund_id;
        }

        public String getRefund_sn() {
            return refund_sn;
        }

        public int getOrder_id() {
            return order_id;
        }

        public String getOrder_sn() {
            return order_sn;
        }

        public String getGoods_price() {
            return goods_price;
        }

        public String getTotal_fee() {
            return total_fee;
        }

        /**
         * The status is a plain string that stays null if never filled, so compare with the listed
         * names as "SUCCESS".equals(getStatus()).
         */
        public String getStatus() {
            return status;
        }

        public OrderGoodsBean getOrderGoods() {
            return orderGoods;
        }

        /** 退款的商品 */
        public static class OrderGoodsBean implements Serializable {
            /**
             * The only numeric field in the nested goods record.
             */
            private int rec_id;
            private String goods_name;
            private String goods_image;
            private String specification;
            /**
             * Quantity is a String here, unlike the int quantity in WaitCommentBean and
             * ToCreateOrderBean.
             */
            private String quantity;

            public int getRec_id() {
                return rec_id;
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

            public String getQuantity() {
                return quantity;
            }
        }
    }
}
