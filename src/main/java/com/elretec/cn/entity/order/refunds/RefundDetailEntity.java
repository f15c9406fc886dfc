package com.elretec.cn.entity.order.refunds;

import com.elretec.cn.entity.order.orderDetail.OrderDetailMetaReundGoodsEntity;

/**
 * 退款详情，字段与订单详情里的退款记录相同
 */
public class RefundDetailEntity extends OrderDetailMetaReundGoodsEntity {
}
