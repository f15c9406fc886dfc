/*
 * Serializable bean for one selectable filter value: an int vid, its display text prop_value, and
 * a selection flag. The flag is stored on the value itself, and toString prints all three fields.
 */
package com.elretec.cn.entity.googds.filter;

import java.io.Serializable;

public class GoodFilterValues implements Serializable {
    private static final long serialVersionUID = 723684366572540262L;
    /**
     * vid
     */
    private int vid;
    /**
     * prop_value
     */
    private String prop_value;

    /**
     * Not derived from the other fields; it starts false and changes only through setSelect.
     */
    private boolean isSelect;

    /**
     * Because the field is named isSelect, the bean accessors are isSelect and setSelect rather
     * than getIsSelect.
     */
    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public int getVid() {
        return vid;
    }

    public void setVid(int vid) {
        this.vid = vid;
    }

    public String getProp_value() {
        return prop_value;
    }

    public void setProp_value(String prop_value) {
        this.prop_value = prop_value;
    }

    @Override
    public String toString() {
        return "GoodFilterValues{" +
                "vid=" + vid +
                ", prop_value='" + prop_value + '\'' +
                ", isSelect=" + isSelect +
                '}';
    }
}
