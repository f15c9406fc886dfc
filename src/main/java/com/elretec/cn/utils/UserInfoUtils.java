/*
 * Singleton that reads the login state, the lake flag and the lake id from SharedPreferenceUtil
 * storage on each call. Nothing is cached here, so the values reflect the store at call time. The
 * context from the first getUserInfoUtils call is kept, and later context arguments are ignored.
 */
package com.elretec.cn.utils;

import android.content.Context;

public class UserInfoUtils {
    private static UserInfoUtils userInfoUtils;
    private Context context;

    private UserInfoUtils(Context context) {
        this.context = context;
    }

    public static synchronized UserInfoUtils getUserInfoUtils(Context context) {
        if (userInfoUtils == null) {
            userInfoUtils = new UserInfoUtils(context);
        }
        return userInfoUtils;
    }

    public boolean isLogin() {

        return SharedPreferenceUtil.getUserInfoUtils(context).getBoolean("login_state");
    }

    public boolean isLake(){
        return SharedPreferenceUtil.getUserInfoUtils(context).getBoolean("isLake");
    }
    public String lakeId(){
        return SharedPreferenceUtil.getUserInfoUtils(context).getString("lakeId");
    }

}
