/*
 * Holds a middle node of the home category recommendation tree. Each node is found in the subs
 * list of a HomeCategoryRecommendGoodsData and holds HomeCategoryRecommendGoodCategory leaves in
 * its own subs list. The scalar fields repeat those of the other two levels, each behind a plain
 * getter and setter with no checks or copying. With no toString override, printing an instance
 * shows only its class name and hash.
 */
package com.elretec.cn.entity.home.categoryRecommend;

import java.io.Serializable;
import java.util.List;

public class HomeCategoryRecommendGoodsDataSubs implements Serializable{

    /**
     * Java serialization checks this id on read; changing it makes earlier serialized instances
     * fail to load.
     */
    private static final long serialVersionUID = 6355414741545458036L;

    //子分类的id
    private int id;
    //子分类的名称
    private String name;
    //子分类的等级
    private int cate_grade;
    //子分类的级别
    private int layer;
    //子分类的详细介绍
    private String manufactory;
    //子分类父类的id
    private int parent_id;
    //子分类列表的图片
    private String image;
    //子分类列表的图片对应的跳转链接
    private String link;
    //首页分类图片
    private String second_image;
    //首页分类图片对应的跳转链接
    private String second_link;
    //分类列表下面广告内容
    private String ad_content;
    //分类列表下面广告内容的排序
    private int display_order;
    //父类的id
    private String cate_id;
    //更新时间
    private int update_at;

    /**
     * Has no comment or checks; like the other ints it stays 0 until set.
     */
    private int if_show;

    /**
     * This subs list has a different element type from the one in HomeCategoryRecommendGoodsData,
     * which is what stops the tree at three levels. It is null until set, and the stored list
     * itself is returned.
     */
    private List<HomeCategoryRecommendGoodCategory> subs;

    public List<HomeCategoryRecommendGoodCategory> getSubs() {
        return subs;
    }

    public void setSubs(List<HomeCategoryRecommendGoodCategory> subs) {
        this.subs = subs;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCate_grade() {
        return cate_grade;
    }

    public void setCate_grade(int cate_grade) {
        this.cate_grade = cate_grade;
    }

    public int getLayer() {
        return layer;
    }

    public void setLayer(int layer) {
        this.layer = layer;
    }

    public String getManufactory() {
        return manufactory;
    }

    public void setManufactory(String manufactory) {
        this.manufactory = manufactory;
    }

    public int getParent_id() {
        return parent_id;
    }

    public void setParent_id(int parent_id) {
        this.parent_id = parent_id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getSecond_image() {
        return second_image;
    }

    public void setSecond_image(String second_image) {
        this.second_image = second_image;
    }

    public String getSecond_link() {
        return second_link;
    }

    public void setSecond_link(String second_link) {
        this.second_link = second_link;
    }

    public String getAd_content() {
        return ad_content;
    }

    public void setAd_content(String ad_content) {
        this.ad_content = ad_content;
    }

    public int getDisplay_order() {
        return display_order;
    }

    public void setDisplay_order(int display_order) {
        this.display_order = display_order;
    }

    /**
     * A String, though id and parent_id are ints, so comparing them needs a conversion that fails
     * on null or non-numeric text; nothing here keeps them consistent.
     */
    public String getCate_id() {
        return cate_id;
    }

    public void setCate_id(String cate_id) {
        this.cate_id = cate_id;
    }

    /**
     * A plain int stored as given, with no unit conversion or range check.
     */
    public int getUpdate_at() {
        return update_at;
    }

    public void setUpdate_at(int update_at) {
        this.update_at = update_at;
    }

    public int getIf_show() {
        return if_show;
    }

    public void setIf_show(int if_show) {
        this.if_show = if_show;
    }
}
