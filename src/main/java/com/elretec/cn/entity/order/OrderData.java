/*
 * Holds one order in the order list: its identifiers, amount, status fields, goods lines and any
 * refund records. It is read-only. The goods lines use OrderOgsInfoEntity, and the refund records
 * reuse the order-detail refund type.
 */
package com.elretec.cn.entity.order;

import com.elretec.cn.entity.order.orderDetail.OrderDetailMetaReundGoodsEntity;

import java.io.Serializable;
import java.util.List;

/** 订单列表里的一个订单 */
public class OrderData implements Serializable {
    private int order_id;
    private String order_sn;
    private String order_amount;
    /**
     * Status, evaluation status and odo status are ints here, while OrderDetailData keeps the same
     * values as strings.
     */
    private int status;
    private int evaluation_status;
    private int odo_status;
    private List<OrderOgsInfoEntity> ogs;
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

    public int getStatus() {
        return status;
    }

    public int getEvaluation_status() {
        return evaluation_status;
    }

    public int getOdo_status() {
        return odo_status;
    }

    public List<OrderOgsInfoEntity> getOgs() {
        return ogs;
    }

    public List<OrderDetailMetaReundGoodsEntity> getRefund_goods() {
        return refund_goods;
    }
}
