/*
 * Response model for one page of the order list. data holds each order with ids, amount, status
 * strings, items and refunded goods, and paginate carries the paging info.
 */
package com.elretec.cn.bean;

import com.elretec.cn.entity.order.orderDetail.OrderDetailMetaReundGoodsEntity;
import com.elretec.cn.entity.pageModel.Paginate;

import java.io.Serializable;
import java.util.List;

/** 订单列表的一页 */
public class OrderListBean implements Serializable {
    private List<DataBean> data;
    private Paginate paginate;

    public List<DataBean> getData() {
        return data;
    }

    public Paginate getPaginate() {
        return paginate;
    }

    /** 一个订单 */
    public static class DataBean implements Serializable {
        private int order_id;
        private String order_sn;
        private String order_amount;
        /**
         * status and evaluation_status are strings, as in OrderDetailBean, so a row and its detail
         * can be compared with equals.
         */
        private String status;
        private String evaluation_status;
        private List<OgsBean> ogs;
        private List<OrderDetailMetaReundGoodsEntity> refund_goods;

        public int getOrder_id() {
            return order_id;
        }

        public String getOrder_sn() {
            return order_sn;
        }

        public String getOrder_amount() {
            return order_amount;
        }

        public String getStatus() {
            return status;
        }

        public String getEvaluation_status() {
            return evaluation_status;
        }

        public List<OgsBean> getOgs() {
            return ogs;
        }

        public List<OrderDetailMetaReundGoodsEntity> getRefund_goods() {
            return refund_goods;
        }

        /** 订单里的一件商品，与订单详情的相同 */
        public static class OgsBean extends OrderDetailBean.DataBean.OgsBean {
        }
    }
}
