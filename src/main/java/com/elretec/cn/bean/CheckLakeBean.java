/*
 * Response model for the check whether the user is a lake member; data carries the status flag and
 * lakeId.
 */
package com.elretec.cn.bean;

import java.io.Serializable;

/** 是否为辣客 */
public class CheckLakeBean implements Serializable {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        /** 1 已绑定，0 未绑定 */
        private int lakeStatus;
        private int lakeId;

        public int getLakeStatus() {
            return lakeStatus;
        }

        public int getLakeId() {
            return lakeId;
        }
    }
}
