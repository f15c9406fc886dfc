/*
 * Serializable wrapper around the list of HomeRecommendGoodModel blocks held under
 * categoryRecommend.
 */
package com.elretec.cn.entity.home.homeRecommend;

import java.io.Serializable;
import java.util.List;

public class HomeRecommendGoodListModel implements Serializable {


    private static final long serialVersionUID = -5502544181168871942L;
    private List<HomeRecommendGoodModel> categoryRecommend;

    public List<HomeRecommendGoodModel> getCategoryRecommend() {
        return categoryRecommend;
    }

    public void setCategoryRecommend(List<HomeRecommendGoodModel> categoryRecommend) {
        this.categoryRecommend = categoryRecommend;
    }

    /**
     * The list's toString calls each HomeRecommendGoodModel.toString, so the output nests every
     * block and its goods.
     */
    @Override
    public String toString() {
        return "HomeRecommendGoodListModel{" +
                "categoryRecommend=" + categoryRecommend +
                '}';
    }
}
