/*
 * Serializable bean of comment counts: a total plus three separate int tallies suffixed 3, 2 and
 * 1. Each is a plain int, so it reads as zero until its setter is called.
 */
package com.elretec.cn.entity.comment;

import java.io.Serializable;

public class CommentListDataMetaEntity implements Serializable
{

    private static final long serialVersionUID = -156624193572937143L;
    /**
     * Nothing here ties total to the three appraisal tallies; no setter checks that they add up or
     * stay non-negative.
     */
    private int total;
    private int appraisal_3;
    private int appraisal_2;
    private int appraisal_1;

    public int getTotal()
    {
        return total;
    }

    public void setTotal(int total)
    {
        this.total = total;
    }

    public int getAppraisal_3()
    {
        return appraisal_3;
    }

    public void setAppraisal_3(int appraisal_3)
    {
        this.appraisal_3 = appraisal_3;
    }

    public int getAppraisal_2()
    {
        return appraisal_2;
    }

    public void setAppraisal_2(int appraisal_2)
    {
        this.appraisal_2 = appraisal_2;
    }

    public int getAppraisal_1()
    {
        return appraisal_1;
    }

    public void setAppraisal_1(int appraisal_1)
    {
        this.appraisal_1 = appraisal_1;
    }
}
