/*
 * Holds one headline article with a numeric id and a title, both exposed only through getters.
 */
package com.elretec.cn.entity.home.homeRecommend;

import java.io.Serializable;

/** 头条文章 */
public class HomeRecommendHeadlinesEntity implements Serializable {
    private int article_id;
    private String title;

    public int getArticle_id() {
        return article_id;
    }

    public String getTitle() {
        return title;
    }
}
