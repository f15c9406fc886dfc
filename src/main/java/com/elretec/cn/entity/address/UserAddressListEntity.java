/*
 * Holds one saved delivery address: contact details, a display region name, and a RegionBean with
 * separate province, city and district ids. region_name is the only field with a setter, so it is
 * the only one callers can rewrite after the object is built.
 */
package com.elretec.cn.entity.address;

import java.io.Serializable;

/** 收货地址 */
public class UserAddressListEntity implements Serializable {
    private int addr_id;
    private String consignee;
    private String phone_mob;
    private String phone_tel;
    /**
     * A string here, while RegionBean holds the numeric id for each level.
     */
    private String region_id;
    private String region_name;
    private String address;
    private String zipcode;
    /** "1" 为默认地址 */
    private String default_type;
    /**
     * Lets callers find the province, city and district separately without parsing region_name.
     */
    private RegionBean region;

    public int getAddr_id() {
        return addr_id;
    }

    public String getConsignee() {
        return consignee;
    }

    public String getPhone_mob() {
        return phone_mob;
    }

    public String getPhone_tel() {
        return phone_tel;
    }

    public String getRegion_id() {
        return region_id;
    }

    public String getRegion_name() {
        return region_name;
    }

    public void setRegion_name(String region_name) {
        this.region_name = region_name;
    }

    public String getAddress() {
        return address;
    }

    public String getZipcode() {
        return zipcode;
    }

    public String getDefault_type() {
        return default_type;
    }

    public RegionBean getRegion() {
        return region;
    }

    /** 省、市、区的地区ID */
    public static class RegionBean implements Serializable {
        private int province;
        private int city;
        private int area;

        public int getProvince() {
            return province;
        }

        public int getCity() {
            return city;
        }

        public int getArea() {
            return area;
        }
    }
}
