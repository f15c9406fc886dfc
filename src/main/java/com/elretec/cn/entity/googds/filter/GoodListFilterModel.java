/*
 * Serializable wrapper holding a list of GoodFilterEntity under data; toString embeds the list's
 * own string form and prints data=null when no list was set.
 */
package com.elretec.cn.entity.googds.filter;

import java.io.Serializable;
import java.util.List;

public class GoodListFilterModel implements Serializable {

    private static final long serialVersionUID = -1505137364628002501L;

    private List<GoodFilterEntity> data;

    public List<GoodFilterEntity> getData() {
        return data;
    }

    public void setData(List<GoodFilterEntity> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "GoodListFilterModel{" +
                "data=" + data +
                '}';
    }
}
