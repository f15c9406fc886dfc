/*
 * Serializable wrapper around a list of ExpressDeliveryEntity entries held under data.
 */
package com.elretec.cn.entity.express;

import java.io.Serializable;
import java.util.List;

public class ExpressDeliveryModel implements Serializable
{

    private static final long serialVersionUID = -2392391660244863816L;
    private List<ExpressDeliveryEntity> data;

    public List<ExpressDeliveryEntity> getData()
    {
        return data;
    }

    public void setData(List<ExpressDeliveryEntity> data)
    {
        this.data = data;
    }

    @Override
    public String toString()
    {
        // Concatenating the list calls its toString, which for standard lists renders each
        // entity's own toString; a null list prints as data=null.
        return "ExpressDeliveryModel{" +
                "data=" + data +
                '}';
    }
}
