/*
 * Serializable holder that wraps a single CommentListDataMetaEntity under the field count, adding
 * one nesting level to the comment-list meta.
 */
package com.elretec.cn.entity.comment;

import java.io.Serializable;

public class CommentDataListmeta implements Serializable
{

    private static final long serialVersionUID = 8014037920920039628L;
    private CommentListDataMetaEntity count;

    public CommentListDataMetaEntity getCount()
    {
        return count;
    }

    public void setCount(CommentListDataMetaEntity count)
    {
        this.count = count;
    }
}
