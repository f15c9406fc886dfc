/*
 * Serializable wrapper that holds one ExpressDetaiDatalModel under data, null until setData is
 * called.
 */
package com.elretec.cn.entity.express;

import java.io.Serializable;

public class ExpressDetailModel implements Serializable
{

    private static final long serialVersionUID = -8246311500661133835L;
    /**
     * data
     */
    private ExpressDetaiDatalModel data;

    public ExpressDetaiDatalModel getData()
    {
        return data;
    }

    public void setData(ExpressDetaiDatalModel data)
    {
        this.data = data;
    }
}
