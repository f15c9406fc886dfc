/*
 * Parses a JSON array into a typed List with Gson.
 */
package com.elretec.cn.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * json 解析
 */
public class JsonUtils {
    //解析用的库
    public enum ToolType {
        GSON
    }

    /**
     * json 数组转 List
     */
    public static <T> List<T> getList(ToolType type, String json, Class<T> clazz) {
        // getParameterized builds List of clazz at run time, so elements come out as clazz objects
        // instead of Gson's generic maps.
        return new Gson().fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
    }
}
