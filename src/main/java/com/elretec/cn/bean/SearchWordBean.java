/*
 * Holds a search-suggestion response: a data object whose result_list carries the suggested words.
 * Both levels are Serializable and offer getters only.
 */
package com.elretec.cn.bean;

import java.io.Serializable;
import java.util.List;

/** 搜索联想词 */
public class SearchWordBean implements Serializable {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private List<String> result_list;

        public List<String> getResult_list() {
            return result_list;
        }
    }
}
