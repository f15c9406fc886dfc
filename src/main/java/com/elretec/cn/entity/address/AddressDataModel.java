/*
 * Root of a three-level region tree: a list of provinces, each holding its cities, each holding
 * its districts. Every level has a numeric region_id and a name, and values are read only through
 * getters.
 */
package com.elretec.cn.entity.address;

import java.io.Serializable;
import java.util.List;

/** 地区数据：省 -> 市(CityEntity) -> 区(AreaEntity) */
public class AddressDataModel implements Serializable {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /** 省 */
    public static class DataBean implements Serializable {
        private int region_id;
        private String region_name;
        private List<CityEntity> children;

        public int getRegion_id() {
            return region_id;
        }

        public String getRegion_name() {
            return region_name;
        }

        public List<CityEntity> getChildren() {
            return children;
        }
    }
}
