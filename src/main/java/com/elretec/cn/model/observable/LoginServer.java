/*
 * Declares an empty interface with no methods, usable only as a type.
 */
package com.elretec.cn.model.observable;

public interface LoginServer {
}
