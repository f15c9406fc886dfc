/*
 * Serializable holder that wraps one HomeRecommendNewGoodModel under the hotRecommend property.
 * HomeRecommendGoodDataModel keeps this wrapper in its own hotRecommend field, so callers reach
 * the model with a second getHotRecommend call.
 */
package com.elretec.cn.entity.home.homeRecommend;

import java.io.Serializable;

public class HomeHotRecommendDataModel implements Serializable {


    private static final long serialVersionUID = 4369959885516322120L;

    private HomeRecommendNewGoodModel hotRecommend;

    public HomeRecommendNewGoodModel getHotRecommend() {
        return hotRecommend;
    }

    public void setHotRecommend(HomeRecommendNewGoodModel hotRecommend) {
        this.hotRecommend = hotRecommend;
    }

}
