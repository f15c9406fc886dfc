/*
 * Adds a goods subtitle to a recommended goods item, read-only like its parent.
 */
package com.elretec.cn.entity.home.homeRecommend;

/**
 * 新品、热卖推荐的商品：推荐商品加上推荐理由
 */
public class HomeRecommendNewGoodEntity extends HomeRecommendGoodEntity {
    private String goods_subname;

    public String getGoods_subname() {
        return goods_subname;
    }
}
