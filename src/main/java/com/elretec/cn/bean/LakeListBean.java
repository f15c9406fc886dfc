/*
 * Response model for the team: sumLake lists all member ids and subLake holds one id list per
 * level.
 */
package com.elretec.cn.bean;

import java.io.Serializable;
import java.util.List;

/** 我的团队：全部成员和各级成员的ID */
public class LakeListBean implements Serializable {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private List<Integer> sumLake;
        /** 第一至第八级 */
        private List<List<Integer>> subLake;

        public List<Integer> getSumLake() {
            return sumLake;
        }

        public List<List<Integer>> getSubLake() {
            return subLake;
        }
    }
}
