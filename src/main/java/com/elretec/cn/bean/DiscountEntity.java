/*
 * Response model listing coupons for an order. Each entry carries an id, display texts, value,
 * validity strings and availability flags, all read through getters.
 */
package com.elretec.cn.bean;

import java.io.Serializable;
import java.util.List;

/** 可用于订单的优惠券 */
public class DiscountEntity implements Serializable {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /** 一张优惠券 */
    public static class DataBean implements Serializable {
        /** 券码ID */
        private int codeId;
        private String couponName;
        private String couponDesc;
        private String useMethod;
        private double couponValue;
        /** 0 抵运费，1 普通抵用券 */
        private int deductible;
        /** 0 不可用 */
        private int isAvailable;
        /** 不可用的原因 */
        private String mes;
        /**
         * Start and end times are kept as raw strings; nothing here parses them.
         */
        private String startTime;
        private String endTime;

        public int getCodeId() {
            return codeId;
        }

        public String getCouponName() {
            return couponName;
        }

        public String getCouponDesc() {
            return couponDesc;
        }

        public String getUseMethod() {
            return useMethod;
        }

        public double getCouponValue() {
            return couponValue;
        }

        public int getDeductible() {
            return deductible;
        }

        public int getIsAvailable() {
            return isAvailable;
        }

        public String getMes() {
            return mes;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getEndTime() {
            return endTime;
        }
    }
}
