/*
 * Response model for one page of the user's coupons: data holds the total count and the rows on
 * this page.
 */
package com.elretec.cn.bean;

import java.io.Serializable;
import java.util.List;

/** 我的优惠券（分页） */
public class CouponListBean implements Serializable {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private int total;
        private List<RowsBean> rows;

        public int getTotal() {
            return total;
        }

        public List<RowsBean> getRows() {
            return rows;
        }

        /** 一张优惠券，与 DiscountEntity.DataBean 相同 */
        public static class RowsBean extends DiscountEntity.DataBean {
        }
    }
}
