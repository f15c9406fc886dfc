/*
 * Serializable envelope pairing a CommentMeta, a Paginate and a list of CommentEntity items,
 * shaped like CommentListDataModel but with different element and meta types. No field is
 * initialised, so getData returns null rather than an empty list until setData is called.
 */
package com.elretec.cn.entity.comment;

import com.elretec.cn.entity.pageModel.Paginate;

import java.io.Serializable;
import java.util.List;

public class CommentModel implements Serializable
{

    private static final long serialVersionUID = -3111201600891690336L;
    private CommentMeta meta;
    private Paginate paginate;
    private List<CommentEntity> data;

    public CommentMeta getMeta()
    {
        return meta;
    }

    public void setMeta(CommentMeta meta)
    {
        this.meta = meta;
    }

    public Paginate getPaginate()
    {
        return paginate;
    }

    public void setPaginate(Paginate paginate)
    {
        this.paginate = paginate;
    }

    public List<CommentEntity> getData()
    {
        return data;
    }

    public void setData(List<CommentEntity> data)
    {
        this.data = data;
    }
}
