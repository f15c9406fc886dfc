/*
 * Wraps the FankuiBean list under a single data field, with a getter and no setter.
 */
package com.elretec.cn.bean;

import java.io.Serializable;
import java.util.List;

/** 意见类型列表 */
public class SuggestBwan implements Serializable {
    private List<FankuiBean> data;

    public List<FankuiBean> getData() {
        return data;
    }
}
