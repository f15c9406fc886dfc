/*
 * Declares an HTTP contract: get and post send string maps, postArray and deleteJson send a JSON
 * string, and these four report through MyNetWorkCallback.
 */
package com.elretec.cn.model;

import java.util.Map;

/**
 *  @note    http 的顶层接口
 */
public interface IHttp {
    void get(String url, Map<String, String> map, MyNetWorkCallback myNetWorkCallback);


    void post(String url, Map<String, String> map, MyNetWorkCallback myNetWorkCallback);

    void postArray(String url, String json, MyNetWorkCallback myNetWorkCallback);

    void deleteJson(String url, String json,MyNetWorkCallback myNetWorkCallback);
    void upload();
    void download();
    void loadImage();
}
