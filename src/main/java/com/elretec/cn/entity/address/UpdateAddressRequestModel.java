/*
 * Carries the fields of an existing address for an edit request, set one by one, with no getters.
 * Compared with the add request it also has a landline and a postal code. It keeps region_id as an
 * int and is_default as a string.
 */
package com.elretec.cn.entity.address;

/** 编辑地址的请求 */
public class UpdateAddressRequestModel {
    private String consignee;
    private String phone_mob;
    private String phone_tel;
    private int region_id;
    private String region_name;
    private String address;
    private String zipcode;
    private String is_default;

    public void setConsignee(String consignee) {
        this.consignee = consignee;
    }

    public void setPhone_mob(String phone_mob) {
        this.phone_mob = phone_mob;
    }

    public void setPhone_tel(String phone_tel) {
        this.phone_tel = phone_tel;
    }

    public void setRegion_id(int region_id) {
        this.region_id = region_id;
    }

    public void setRegion_name(String region_name) {
        this.region_name = region_name;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
    }

    public void setIs_default(String is_default) {
        this.is_default = is_default;
    }
}
