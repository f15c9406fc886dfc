/*
 * Middle level of the region tree: one city with its numeric id, its name and the list of
 * districts under it.
 */
package com.elretec.cn.entity.address;

import java.io.Serializable;
import java.util.List;

/** 市 */
public class CityEntity implements Serializable {
    private int region_id;
    private String region_name;
    private List<AreaEntity> children;

    public int getRegion_id() {
        return region_id;
    }

    public String getRegion_name() {
        return region_name;
    }

    public List<AreaEntity> getChildren() {
        return children;
    }
}
