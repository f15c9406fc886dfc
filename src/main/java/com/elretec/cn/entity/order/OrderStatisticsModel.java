/*
 * Serializable wrapper that holds one OrderStatisticsEntity under data. getData returns null until
 * setData is called.
 */
package com.elretec.cn.entity.order;

import java.io.Serializable;

/**
 * 订单集合model
 */
public class OrderStatisticsModel implements Serializable {
    private static final long serialVersionUID = 5112669741589518794L;

    private OrderStatisticsEntity data;

    public OrderStatisticsEntity getData() {
        return data;
    }

    public void setData(OrderStatisticsEntity data) {
        this.data = data;
    }
}
