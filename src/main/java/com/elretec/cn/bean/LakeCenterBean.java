/*
 * Response model for the lake center summary: lakeId, userName, total and withdrawable commission,
 * and today's counts and commission.
 */
package com.elretec.cn.bean;

import java.io.Serializable;

/** 辣客中心的数据 */
public class LakeCenterBean implements Serializable {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private int lakeId;
        private String userName;
        /** 累计佣金 */
        private double commission;
        /** 可结算金额 */
        private double canDrawAmount;
        /**
         * todayLake and todayOrder are whole counts, while todayCommission is an amount.
         */
        private int todayLake;
        private int todayOrder;
        private double todayCommission;

        public int getLakeId() {
            return lakeId;
        }

        public String getUserName() {
            return userName;
        }

        public double getCommission() {
            return commission;
        }

        public double getCanDrawAmount() {
            return canDrawAmount;
        }

        public int getTodayLake() {
            return todayLake;
        }

        public int getTodayOrder() {
            return todayOrder;
        }

        public double getTodayCommission() {
            return todayCommission;
        }
    }
}
