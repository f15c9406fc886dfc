/*
 * Holds one store's display data as four strings: name, logo, phone number and evaluation_service.
 * Each has a getter and none has a setter.
 */
package com.elretec.cn.bean;

import java.io.Serializable;

/** 商家店铺 */
public class StoreBean implements Serializable {
    private String store_name;
    private String store_logo;
    private String tel;
    private String evaluation_service;

    public String getStore_name() {
        return store_name;
    }

    public String getStore_logo() {
        return store_logo;
    }

    public String getTel() {
        return tel;
    }

    public String getEvaluation_service() {
        return evaluation_service;
    }
}
