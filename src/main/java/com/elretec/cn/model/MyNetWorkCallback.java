/*
 * Receives a request's result: response text, or an error code and message.
 */
package com.elretec.cn.model;

/**
 *  @note    网络请求结果回调
 */
public interface MyNetWorkCallback {

    void onSuccess( String date);

    void onError(int onError, String error);




}
