/*
 * One page of the product list: the products on it and a Paginate object for that page. Both have
 * getters and setters, so callers can replace either one.
 */
package com.elretec.cn.entity.googds.goodlist;

import com.elretec.cn.entity.pageModel.Paginate;

import java.io.Serializable;
import java.util.List;

/** 商品列表的一页 */
public class GoodListModel implements Serializable {
    private List<GoodsModel> data;
    private Paginate paginate;

    public List<GoodsModel> getData() {
        return data;
    }

    public void setData(List<GoodsModel> data) {
        this.data = data;
    }

    public Paginate getPaginate() {
        return paginate;
    }

    public void setPaginate(Paginate paginate) {
        this.paginate = paginate;
    }
}
