package com.elretec.cn.bean;

import com.elretec.cn.entity.system.CheckAppVersionModel;

/**
 * /app/version 的应答，与 CheckAppVersionModel 相同
 */
public class UpDateAppBean extends CheckAppVersionModel {
}
