/*
 * Serializable container for four home-page lists: banner data, headlines, activities and
 * time-limited activities. All four start as null and stay null until their setter is called. Each
 * getter hands back the stored list reference itself, so changes a caller makes to that list also
 * show up in this object. The class adds no checks of its own.
 */
package com.elretec.cn.entity.home.homeRecommend;

import java.io.Serializable;
import java.util.List;

public class HomeRecommendDataModel implements Serializable {


    /**
     * Java serialization compares this id when it reads a stream, so changing it makes instances
     * written earlier fail to deserialize.
     */
    private static final long serialVersionUID = -1281321369506431079L;

    private List<HomeRecommendBannerData> bannerDataList;
    private List<HomeRecommendHeadlinesEntity> headlinesEntities;
    private List<HomeRecommendActivityEntity> activityEntities;
    /**
     * This field has the same element type as activityEntities, so the two activity lists are told
     * apart only by which field holds them.
     */
    private List<HomeRecommendActivityEntity> timeLimitActivity;

    /**
     * Each list is appended through its own toString, so an unset list prints as null and an empty
     * one prints as [].
     */
    @Override
    public String toString() {
        return "HomeRecommendDataModel{" +
                "bannerDataList=" + bannerDataList +
                ", headlinesEntities=" + headlinesEntities +
                ", activityEntities=" + activityEntities +
                ", timeLimitActivity=" + timeLimitActivity +
                '}';
    }

    /**
     * Returns the same list that was passed to setBannerDataList, or null if it was never set.
     */
    public List<HomeRecommendBannerData> getBannerDataList() {
        return bannerDataList;
    }

    public void setBannerDataList(List<HomeRecommendBannerData> bannerDataList) {
        this.bannerDataList = bannerDataList;
    }

    public List<HomeRecommendHeadlinesEntity> getHeadlinesEntities() {
        return headlinesEntities;
    }

    public void setHeadlinesEntities(List<HomeRecommendHeadlinesEntity> headlinesEntities) {
        this.headlinesEntities = headlinesEntities;
    }

    public List<HomeRecommendActivityEntity> getActivityEntities() {
        return activityEntities;
    }

    public void setActivityEntities(List<HomeRecommendActivityEntity> activityEntities) {
        this.activityEntities = activityEntities;
    }

    public List<HomeRecommendActivityEntity> getTimeLimitActivity() {
        return timeLimitActivity;
    }

    public void setTimeLimitActivity(List<HomeRecommendActivityEntity> timeLimitActivity) {
        this.timeLimitActivity = timeLimitActivity;
    }
}
