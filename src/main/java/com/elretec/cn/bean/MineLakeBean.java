/*
 * Response model for team members: each entry has a user name, an icon URL, a wechatAccount, an
 * order count and profit.
 */
package com.elretec.cn.bean;

import java.io.Serializable;
import java.util.List;

/** 团队成员 */
public class MineLakeBean implements Serializable {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String lakeUserName;
        private String iconUrl;
        private String wechatAccount;
        private int orderCount;
        /**
         * profit is a double while orderCount is an int; format profit before showing it.
         */
        private double profit;

        public String getLakeUserName() {
            return lakeUserName;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public String getWechatAccount() {
            return wechatAccount;
        }

        public int getOrderCount() {
            return orderCount;
        }

        public double getProfit() {
            return profit;
        }
    }
}
