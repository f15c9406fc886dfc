/*
 * Holds one spec name with its numeric id, read only through getters.
 */
package com.elretec.cn.entity.googds.gooddetail;

import java.io.Serializable;

/** 规格名称，id 1 为图片规格，2-4 为文字规格 */
public class GoodDetailSpecNameEntity implements Serializable {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
