/*
 * Carries the reply to a withdrawal request as a status string and a message string, both
 * read-only.
 */
package com.elretec.cn.bean;

import java.io.Serializable;

/** 提现的应答 */
public class Withdraw implements Serializable {
    /** success 为成功 */
    private String status;
    private String msg;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }
}
