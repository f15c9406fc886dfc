/*
 * Holds a String array under spceid, and the getter returns the same array, so writing to its
 * elements changes this object.
 */
package com.elretec.cn.entity.order;

public class SpceIdEntity {

    private String[] spceid;

    public String[] getSpceid() {
        return spceid;
    }

    public void setSpceid(String[] spceid) {
        this.spceid = spceid;
    }
}
