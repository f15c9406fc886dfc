/*
 * Holds account name, account number and an amount in one nested Serializable object, read through
 * getters only.
 */
package com.elretec.cn.bean;

import java.io.Serializable;

/** 提现账户 */
public class TixinBean implements Serializable {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String drawAccountName;
        private String drawAccountNum;
        /**
         * Kept as a double, unlike the string prices in beans such as ToCreateOrderBean, so
         * callers get a binary floating-point value.
         */
        private double cashWithDrawalAmount;

        public String getDrawAccountName() {
            return drawAccountName;
        }

        public String getDrawAccountNum() {
            return drawAccountNum;
        }

        public double getCashWithDrawalAmount() {
            return cashWithDrawalAmount;
        }
    }
}
