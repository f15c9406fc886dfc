package com.elretec.cn.entity.home.homeRecommend;

/**
 * 首页活动、限时广告，字段与轮播广告相同
 */
public class HomeRecommendActivityEntity extends HomeRecommendBannerData {
}
