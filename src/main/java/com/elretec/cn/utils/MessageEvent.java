/*
 * Plain mutable holder for an event: an integer type, a Bundle of parameters and a text message.
 * These stay zero or null until set, and the class gives no meaning to particular type values.
 */
package com.elretec.cn.utils;

import android.os.Bundle;

public class MessageEvent {
    private int type;
    private Bundle parmas;
    private String message;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Bundle getParmas() {
        return parmas;
    }

    public void setParmas(Bundle parmas) {
        this.parmas = parmas;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
