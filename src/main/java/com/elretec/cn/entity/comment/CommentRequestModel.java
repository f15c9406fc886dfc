/*
 * Serializable wrapper holding a list of CommentRequestEntity under comments; the setter keeps the
 * given list reference as is, and the field stays null until set.
 */
package com.elretec.cn.entity.comment;

import java.io.Serializable;
import java.util.List;

public class CommentRequestModel implements Serializable
{
    private static final long serialVersionUID = -4270168324013562974L;

    private List<CommentRequestEntity> comments;

    public List<CommentRequestEntity> getComments()
    {
        return comments;
    }

    public void setComments(List<CommentRequestEntity> comments)
    {
        this.comments = comments;
    }
}
