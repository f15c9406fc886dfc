package com.elretec.cn.entity.system;

/**
 * 检测版本的请求
 */
public class CheckAppVersionRequestModel {
}
