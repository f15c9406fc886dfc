/*
 * One group of product filter options: the group id pid, its display name and the list of values
 * under it, read only through getters.
 */
package com.elretec.cn.entity.googds.filter;

import java.io.Serializable;
import java.util.List;

/** 一组筛选属性 */
public class GoodFilterEntity implements Serializable {
    private int pid;
    private String name;
    private List<GoodFilterValues> values;

    public int getPid() {
        return pid;
    }

    public String getName() {
        return name;
    }

    public List<GoodFilterValues> getValues() {
        return values;
    }
}
