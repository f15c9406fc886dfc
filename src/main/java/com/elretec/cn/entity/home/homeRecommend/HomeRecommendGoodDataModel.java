/*
 * Serializable aggregate that groups three recommendation sections: the new-goods wrapper, the hot
 * wrapper and the category list model. Each section is independent and stays null until it is set.
 * Reaching the inner model of the two wrappers takes a second call, for example
 * getHotRecommend().getHotRecommend().
 */
package com.elretec.cn.entity.home.homeRecommend;

import java.io.Serializable;

public class HomeRecommendGoodDataModel implements Serializable {


    private static final long serialVersionUID = -5502544181168871942L;

    private HomeNewRecommendGoodsModel newGoodModel;
    private HomeHotRecommendDataModel hotRecommend;
    private HomeRecommendGoodListModel goodListModel;

    public HomeNewRecommendGoodsModel getNewGoodModel() {
        return newGoodModel;
    }

    public void setNewGoodModel(HomeNewRecommendGoodsModel newGoodModel) {
        this.newGoodModel = newGoodModel;
    }

    public HomeHotRecommendDataModel getHotRecommend() {
        return hotRecommend;
    }

    public void setHotRecommend(HomeHotRecommendDataModel hotRecommend) {
        this.hotRecommend = hotRecommend;
    }

    public HomeRecommendGoodListModel getGoodListModel() {
        return goodListModel;
    }

    public void setGoodListModel(HomeRecommendGoodListModel goodListModel) {
        this.goodListModel = goodListModel;
    }

    /**
     * The two wrapper types do not override toString, so they print in the default Object form of
     * class name plus hash. goodListModel prints its full list contents.
     */
    @Override
    public String toString() {
        return "HomeRecommendGoodDataModel{" +
                "newGoodModel=" + newGoodModel +
                ", hotRecommend=" + hotRecommend +
                ", goodListModel=" + goodListModel +
                '}';
    }
}
