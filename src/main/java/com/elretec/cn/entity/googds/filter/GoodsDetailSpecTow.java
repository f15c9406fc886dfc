package com.elretec.cn.entity.googds.filter;

import java.io.Serializable;

/** 规格第二层 */
public class GoodsDetailSpecTow implements Serializable {
}
