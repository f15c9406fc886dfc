package com.elretec.cn.entity.home.categoryRecommend;

import com.elretec.cn.entity.googds.goodlist.GoodsModel;

/**
 * 首页分类推荐的商品，字段与商品列表的 GoodsModel 相同
 */
public class HomeCategoryRecommendGoodEntity extends GoodsModel {
}
