/*
 * Holds a static mobile-number check that returns false for null instead of throwing.
 */
package com.elretec.cn.contacts;

import java.util.regex.Pattern;

/**
 * 常量与校验
 */
public class Contacts {
    /**
     * 手机号校验：1 开头，第二位 3-9，共 11 位
     */
    public static boolean isMobileNO(String mobiles) {
        // Example: "13912345678" matches, while "12912345678" fails on its second digit.
        return mobiles != null && Pattern.matches("^1[3-9]\\d{9}$", mobiles);
    }
}
