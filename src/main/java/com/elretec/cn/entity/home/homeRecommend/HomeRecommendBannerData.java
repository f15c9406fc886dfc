/*
 * Holds one home-page banner ad with a name, a logo and a link. It has getters only, so whatever
 * deserializes it fills the three fields.
 */
package com.elretec.cn.entity.home.homeRecommend;

import java.io.Serializable;

/** 首页轮播广告 */
public class HomeRecommendBannerData implements Serializable {
    private String ad_name;
    private String ad_logo;
    private String ad_link;

    public String getAd_name() {
        return ad_name;
    }

    public String getAd_logo() {
        return ad_logo;
    }

    public String getAd_link() {
        return ad_link;
    }
}
