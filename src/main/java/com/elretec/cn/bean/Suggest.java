/*
 * Carries the reply to a submitted suggestion as two integer codes, each read through its own
 * getter.
 */
package com.elretec.cn.bean;

import java.io.Serializable;

/** 提交意见的应答 */
public class Suggest implements Serializable {
    private int code;
    private int status_code;

    public int getCode() {
        return code;
    }

    public int getStatus_code() {
        return status_code;
    }
}
