/*
 * Response model for income history. Each entry has a time string, type and status codes, an
 * amount and incomeFlag giving the direction.
 */
package com.elretec.cn.bean;

import java.io.Serializable;
import java.util.List;

/** 收入明细 */
public class LakeIncomeBean implements Serializable {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String time;
        private int incomeType;
        /** 1 收入，-1 支出 */
        private int incomeFlag;
        private int incomeStatus;
        /**
         * With the direction held in incomeFlag, amount 12.5 with flag -1 reads as 12.5 spent, and
         * amount times flag gives the signed value -12.5.
         */
        private double amount;

        public String getTime() {
            return time;
        }

        public int getIncomeType() {
            return incomeType;
        }

        public int getIncomeFlag() {
            return incomeFlag;
        }

        public int getIncomeStatus() {
            return incomeStatus;
        }

        public double getAmount() {
            return amount;
        }
    }
}
