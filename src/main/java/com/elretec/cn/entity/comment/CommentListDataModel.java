/*
 * Serializable envelope for a page of comment results: a list of CommentDataEntity items, a
 * CommentDataListmeta whose count carries the tallies, and a Paginate object. Fields are read and
 * written only through plain accessors, and none is initialised, so each stays null until set.
 */
package com.elretec.cn.entity.comment;

import com.elretec.cn.entity.pageModel.Paginate;

import java.io.Serializable;
import java.util.List;

public class CommentListDataModel implements Serializable
{

    private static final long serialVersionUID = -1377701567576767752L;
    private List<CommentDataEntity> data;
    private CommentDataListmeta meta;
    private Paginate paginate;

    public Paginate getPaginate()
    {
        return paginate;
    }

    public void setPaginate(Paginate paginate)
    {
        this.paginate = paginate;
    }

    public CommentDataListmeta getMeta()
    {
        return meta;
    }

    public void setMeta(CommentDataListmeta meta)
    {
        this.meta = meta;
    }

    public List<CommentDataEntity> getData()
    {
        return data;
    }

    public void setData(List<CommentDataEntity> data)
    {
        this.data = data;
    }
}
