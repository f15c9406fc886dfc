package com.elretec.cn.model.entity;

/**
 * 辣客数据
 */
public class LakeModel {
}
