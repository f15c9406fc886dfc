package com.elretec.cn.bean;

import java.io.Serializable;

/** 一件商品的评论内容 */
public class ToCommentBean implements Serializable {
    private String comment;

    public String getComment() {
        return comment;
    }

    /**
     * The only setter among these beans, so this text can change after parsing.
     */
    public void setComment(String comment) {
        this.comment = comment;
    }
}
