/*
 * Wraps one list of new or hot-selling items; getContent returns the field itself, which is null
 * if never filled.
 */
package com.elretec.cn.entity.home.homeRecommend;

import java.io.Serializable;
import java.util.List;

/** 新品或热卖推荐 */
public class HomeRecommendNewGoodModel implements Serializable {
    private List<HomeRecommendNewGoodEntity> content;

    public List<HomeRecommendNewGoodEntity> getContent() {
        return content;
    }
}
