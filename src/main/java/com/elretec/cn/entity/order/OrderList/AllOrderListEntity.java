/*
 * Pairs one page of orders with its paging info. Unlike most entities here it has setters, so
 * callers can replace the list or the paging after loading.
 */
package com.elretec.cn.entity.order.OrderList;

import com.elretec.cn.entity.order.OrderData;
import com.elretec.cn.entity.pageModel.Paginate;

import java.io.Serializable;
import java.util.List;

/** 订单列表的一页 */
public class AllOrderListEntity implements Serializable {
    private List<OrderData> data;
    private Paginate paginate;

    public List<OrderData> getData() {
        return data;
    }

    public void setData(List<OrderData> data) {
        this.data = data;
    }

    public Paginate getPaginate() {
        return paginate;
    }

    public void setPaginate(Paginate paginate) {
        this.paginate = paginate;
    }
}
