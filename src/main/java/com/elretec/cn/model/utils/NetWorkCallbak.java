/*
 * Callback pair reporting a network call's outcome, either as a success result string or as an
 * error message.
 */
package com.elretec.cn.model.utils;

public interface NetWorkCallbak {
    void onSuccess(String result);//成功
    void onError(String message);//错误或者失败
}
