/*
 * Builds one review for submission: the rec_id it refers to, the rating, the text and the image
 * field, all set through setters only.
 */
package com.elretec.cn.entity.comment;

import java.io.Serializable;

/** 提交的一条评论 */
public class CommentRequestEntity implements Serializable {
    private String rec_id;
    private String evaluation;
    private String comment;
    private String comment_img;

    public void setRec_id(String rec_id) {
        this.rec_id = rec_id;
    }

    public void setEvaluation(String evaluation) {
        this.evaluation = evaluation;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setComment_img(String comment_img) {
        this.comment_img = comment_img;
    }
}
