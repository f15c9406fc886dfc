/*
 * Leaf level of the region tree: one district with its numeric id and its name, read only through
 * getters.
 */
package com.elretec.cn.entity.address;

import java.io.Serializable;

/** 区县 */
public class AreaEntity implements Serializable {
    private int region_id;
    private String region_name;

    public int getRegion_id() {
        return region_id;
    }

    public String getRegion_name() {
        return region_name;
    }
}
