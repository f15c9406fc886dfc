/*
 * Callback through which an implementer receives a name and value pair.
 */
package com.elretec.cn.utils;

public interface IListener {
    void notifyAllActivity(String name, String value);
}
