package com.elretec.cn.bean;

import com.elretec.cn.model.entity.LoginEntity;

/**
 * 微信登录的应答，与账号登录的 LoginEntity 相同
 */
public class WxUserBean extends LoginEntity {
}
