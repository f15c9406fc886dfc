/*
 * One feedback type from the server: a numeric id paired with its display text.
 */
package com.elretec.cn.bean;

import java.io.Serializable;

/** 意见类型 */
public class FankuiBean implements Serializable {
    private int id;
    private String value;

    public int getId() {
        return id;
    }

    public String getValue() {
        return value;
    }
}
