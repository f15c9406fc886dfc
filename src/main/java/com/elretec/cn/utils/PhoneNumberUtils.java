package com.elretec.cn.utils;

import android.text.TextUtils;

/**
 * 11 digits: a leading 1, then 3, 4, 5, 7 or 8, then nine more digits.
 * */
public class PhoneNumberUtils {
    /**
     * Empty or null input returns false; matches needs the whole string to fit, so spaces or +86
     * fail.
     */
    public static boolean checkThePhoneNumber(String phone) {
        String regex = "[1][35478]\\d{9}";
        if (TextUtils.isEmpty(phone)) return false;
        else return phone.matches(regex);
    }
}
