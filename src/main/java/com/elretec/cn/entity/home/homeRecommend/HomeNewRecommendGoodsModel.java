/*
 * Serializable holder that wraps one HomeRecommendNewGoodModel under the newRecommend property. It
 * holds the same type as HomeHotRecommendDataModel, and only the property name tells the two
 * apart.
 */
package com.elretec.cn.entity.home.homeRecommend;

import java.io.Serializable;

public class HomeNewRecommendGoodsModel implements Serializable {


    private static final long serialVersionUID = 7335049405345260741L;

    private HomeRecommendNewGoodModel newRecommend;

    public HomeRecommendNewGoodModel getNewRecommend() {
        return newRecommend;
    }

    public void setNewRecommend(HomeRecommendNewGoodModel newRecommend) {
        this.newRecommend = newRecommend;
    }

}
