/*
 * Checks a phone number against an 11-digit pattern.
 */
package com.elretec.cn.utils;

import java.util.regex.Pattern;

/**
 * 输入校验
 */
public class VerificationUtils {

    /**
     * 手机号：1 开头，第二位 3-9，共 11 位
     */
    public static boolean matcherPhoneNum(String phone) {
        // 13800138000 passes; 12345678901 fails on its second digit; null gives false.
        return phone != null && Pattern.matches("^1[3-9]\\d{9}$", phone);
    }
}
