/*
 * Read-only user profile with a numeric id, a name, a mobile number and an avatar string.
 */
package com.elretec.cn.entity.user;

import java.io.Serializable;

/** 用户信息 */
public class UserInfoEntity implements Serializable {
    private int user_id;
    private String user_name;
    private String phone_mob;
    private String avatar;

    public int getUser_id() {
        return user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getPhone_mob() {
        return phone_mob;
    }

    public String getAvatar() {
        return avatar;
    }
}
