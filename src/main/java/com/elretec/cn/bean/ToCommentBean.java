/*
 * Holds one goods' review as a serializable bean: the text and a label position, passed through
 * plain getters and setters without checks.
 */
package com.elretec.cn.bean;

import java.io.Serializable;

/** 一件商品的评论内容 */
public class ToCommentBean implements Serializable {
    private String comment;
    /** 选中的评价标签位置，0 为好评，-1 为未选 */
    private int label;

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public int getLabel() {
        return label;
    }

    public void setLabel(int label) {
        this.label = label;
    }
}
