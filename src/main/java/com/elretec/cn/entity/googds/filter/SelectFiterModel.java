/*
 * Serializable record of one chosen filter: a String specId, an int fiterId and its display name
 * fiterName.
 */
package com.elretec.cn.entity.googds.filter;

import java.io.Serializable;

public class SelectFiterModel implements Serializable {

    private static final long serialVersionUID = -795523593416880086L;

    /**
     * specId is text while fiterId is an int, so the two ids cannot be compared without
     * conversion.
     */
    private String specId;

    /**
     * Defaults to zero when never set.
     */
    private int fiterId;

    private String fiterName;

    public String getSpecId()
    {
        return specId;
    }

    public void setSpecId(String specId)
    {
        this.specId = specId;
    }

    public int getFiterId() {
        return fiterId;
    }

    public void setFiterId(int fiterId) {
        this.fiterId = fiterId;
    }

    public String getFiterName() {
        return fiterName;
    }

    public void setFiterName(String fiterName) {
        this.fiterName = fiterName;
    }
}
