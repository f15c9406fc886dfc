/*
 * Wraps a single GoodDetailEntity under data; data stays null until setData is called, and
 * toString prints that entity's own toString or null.
 */
package com.elretec.cn.entity.googds.gooddetail;

import java.io.Serializable;

/**
 * 商品详情接口基类
 */
public class GoodDetailModel implements Serializable {
    private static final long serialVersionUID = 545141551066737381L;
    private GoodDetailEntity data;

    @Override
    public String toString() {
        return "GoodDetailModel{" +
                "data=" + data +
                '}';
    }

    public GoodDetailEntity getData() {
        return data;
    }

    public void setData(GoodDetailEntity data) {
        this.data = data;
    }
}
