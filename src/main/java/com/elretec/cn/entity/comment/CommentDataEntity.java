/*
 * Holds one product review: reviewer name, avatar, text, rating and time. All of them are strings
 * read through getters.
 */
package com.elretec.cn.entity.comment;

import java.io.Serializable;

/** 商品评论 */
public class CommentDataEntity implements Serializable {
    private String buyer_name;
    private String avatar;
    private String comment;
    /** 3 好评，2 中评，1 差评 */
    private String evaluation;
    private String evaluation_time;

    public String getBuyer_name() {
        return buyer_name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getComment() {
        return comment;
    }

    /**
     * The rating is a string, so comparisons must use the string codes given on the field.
     */
    public String getEvaluation() {
        return evaluation;
    }

    public String getEvaluation_time() {
        return evaluation_time;
    }
}
