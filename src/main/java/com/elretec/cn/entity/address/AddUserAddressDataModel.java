/*
 * Holds the fields of a new delivery address to send as a request. It has only setters, and its
 * field names follow snake_case keys.
 */
package com.elretec.cn.entity.address;

/** 添加地址的请求 */
public class AddUserAddressDataModel {
    private String consignee;
    private String phone_mob;
    private String region_id;
    private String region_name;
    private String address;
    /**
     * Stored as an int here, while UpdateAddressRequestModel keeps is_default as a string.
     */
    private int is_default;

    public void setConsignee(String consignee) {
        this.consignee = consignee;
    }

    public void setPhone_mob(String phone_mob) {
        this.phone_mob = phone_mob;
    }

    public void setRegion_id(String region_id) {
        this.region_id = region_id;
    }

    public void setRegion_name(String region_name) {
        this.region_name = region_name;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setIs_default(int is_default) {
        this.is_default = is_default;
    }
}
