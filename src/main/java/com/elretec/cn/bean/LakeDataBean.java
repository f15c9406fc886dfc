/*
 * Response model for a lake profile: the wechatAccount and alipayAccount strings and the parent
 * member's user name, read only through getters.
 */
package com.elretec.cn.bean;

import java.io.Serializable;

/** 辣客资料 */
public class LakeDataBean implements Serializable {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String wechatAccount;
        private String alipayAccount;
        private String parentLakeUserName;

        public String getWechatAccount() {
            return wechatAccount;
        }

        public String getAlipayAccount() {
            return alipayAccount;
        }

        public String getParentLakeUserName() {
            return parentLakeUserName;
        }
    }
}
