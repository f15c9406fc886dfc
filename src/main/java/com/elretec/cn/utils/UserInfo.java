/*
 * Declares no fields or methods, so instances carry no data.
 */
package com.elretec.cn.utils;

public class UserInfo {
}
