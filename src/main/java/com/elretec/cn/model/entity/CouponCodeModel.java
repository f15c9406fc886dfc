package com.elretec.cn.model.entity;

/**
 * 选择的优惠券数据
 */
public class CouponCodeModel {
}
