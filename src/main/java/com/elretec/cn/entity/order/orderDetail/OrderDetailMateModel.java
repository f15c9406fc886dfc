/*
 * Serializable holder for a list of OrderDetailMetaReundGoodsEntity refund records under
 * refund_goods. OrderDetailModel keeps it as its meta part.
 */
package com.elretec.cn.entity.order.orderDetail;

import java.io.Serializable;
import java.util.List;

public class OrderDetailMateModel implements Serializable {


    private static final long serialVersionUID = 9160045202155386833L;

    private List<OrderDetailMetaReundGoodsEntity> refund_goods;

    public List<OrderDetailMetaReundGoodsEntity> getRefund_goods() {
        return refund_goods;
    }

    public void setRefund_goods(List<OrderDetailMetaReundGoodsEntity> refund_goods) {
        this.refund_goods = refund_goods;
    }

    /**
     * The list prints each refund record through that record's own toString; an unset list prints
     * null.
     */
    @Override
    public String toString() {
        return "OrderDetailMateModel{" +
                "refund_goods=" + refund_goods +
                '}';
    }
}
