/*
 * Holds the full detail of one order: status values, money amounts, delivery info in ExtmBean and
 * the goods lines. Everything is read-only, and most values, including status codes and amounts,
 * are strings that callers compare or parse as text.
 */
package com.elretec.cn.entity.order.orderDetail;

import java.io.Serializable;
import java.util.ArrayList;

/** 订单详情 */
public class OrderDetailData implements Serializable {
    private int order_id;
    private String order_sn;
    /** 订单状态：0 已取消，11 待付款，20 待发货，30 已发货，40 已完成，50 退款 */
    private String status;
    /**
     * odo_status is a string here but an int in OrderData.
     */
    private String odo_status;
    /** 0 未评价，1 已评价 */
    private String evaluation_status;
    /**
     * The four amount fields are all strings, and nothing here checks that they add up.
     */
    private String goods_amount;
    private String discount;
    private String shipping_discount;
    private String order_amount;
    /** 完成时间（秒） */
    private String finished_time;
    private ExtmBean extm;
    /**
     * Declared as ArrayList, and its items are Parcelable, so it can go straight into
     * Bundle.putParcelableArrayList.
     */
    private ArrayList<OrderDetailGoodEntity> ogs;

    public int getOrder_id() {
        return order_id;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public String getStatus() {
        return status;
    }

    public String getOdo_status() {
        return odo_status;
    }

    public String getEvaluation_status() {
        return evaluation_status;
    }

    public String getGoods_amount() {
        return goods_amount;
    }

    public String getDiscount() {
        return discount;
    }

    public String getShipping_discount() {
        return shipping_discount;
    }

    public String getOrder_amount() {
        return order_amount;
    }

    public String getFinished_time() {
        return finished_time;
    }

    public ExtmBean getExtm() {
        return extm;
    }

    public ArrayList<OrderDetailGoodEntity> getOgs() {
        return ogs;
    }

    /** 收货信息 */
    public static class ExtmBean implements Serializable {
        private String consignee;
        private String phone_mob;
        private String region_name;
        private String address;
        private String shipping_fee;

        public String getConsignee() {
            return consignee;
        }

        public String getPhone_mob() {
            return phone_mob;
        }

        public String getRegion_name() {
            return region_name;
        }

        public String getAddress() {
            return address;
        }

        public String getShipping_fee() {
            return shipping_fee;
        }
    }
}
