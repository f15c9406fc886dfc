/*
 * Serializable model of one category recommendation block. It holds three text fields, three int
 * fields and a list of HomeRecommendGoodEntity items. The class has only accessors and no
 * validation, so setters accept null strings, null lists and any int value.
 */
package com.elretec.cn.entity.home.homeRecommend;

import java.io.Serializable;
import java.util.List;

public class HomeRecommendGoodModel implements Serializable {


    private static final long serialVersionUID = -5502544181168871942L;

    private String title;
    private String manufactory;
    private String link;
    /**
     * The int fields cate_id, layer and design default to 0 when never set, so a stored 0 cannot
     * be told apart from a missing value.
     */
    private int cate_id;
    private int layer;
    private int design;
    /**
     * Stays null until setGoods is called, and getGoods returns this same list reference.
     */
    private List<HomeRecommendGoodEntity> goods;

    public List<HomeRecommendGoodEntity> getGoods() {
        return goods;
    }

    public void setGoods(List<HomeRecommendGoodEntity> goods) {
        this.goods = goods;
    }

    public String getTitle() {
        return title;
    }


    public void setTitle(String title) {
        this.title = title;
    }

    public String getManufactory() {
        return manufactory;
    }


    public void setManufactory(String manufactory) {
        this.manufactory = manufactory;
    }

    public String getLink() {
        return link;
    }


    public void setLink(String link) {
        this.link = link;
    }

    public int getCate_id() {
        return cate_id;
    }


    public void setCate_id(int cate_id) {
        this.cate_id = cate_id;
    }

    public int getLayer() {
        return layer;
    }


    public void setLayer(int layer) {
        this.layer = layer;
    }

    public int getDesign() {
        return design;
    }


    public void setDesign(int design) {
        this.design = design;
    }


    /**
     * String fields are wrapped in single quotes and the ints are not. For example, title "A" with
     * goods never set prints title='A' and goods=null, and a null title prints as 'null'.
     */
    @Override
    public String toString() {
        return "HomeRecommendGoodModel{" +
                "title='" + title + '\'' +
                ", manufactory='" + manufactory + '\'' +
                ", link='" + link + '\'' +
                ", cate_id=" + cate_id +
                ", layer=" + layer +
                ", design=" + design +
                ", goods=" + goods +
                '}';
    }
}
