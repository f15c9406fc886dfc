/*
 * Holds nine rule values as Strings whose names match the keys in the sample comment, such as
 * low_money 10 and can_double_use 1. Every value, numeric or flag, stays text, so a caller parses
 * or compares strings itself, and nothing here checks that values are present or consistent.
 */
package com.elretec.cn.model.entity;

public class RuleModel {

    /**
     * low_money : 10
     * single_use_time : 3
     * one_time_use_time : 5
     * one_coupon_use_time : 1
     * can_double_use : 1
     * is_use_by_postage : 0
     * is_use_by_goods_id : 0
     * is_use_by_category_id : 0
     * is_all : 0
     */

    private String low_money;
    /**
     * The sample gives 0 or 1 for each is_ flag and for can_double_use, but the setters accept any
     * text, empty or null included.
     */
    private String single_use_time;
    private String one_time_use_time;
    private String one_coupon_use_time;
    private String can_double_use;
    private String is_use_by_postage;
    private String is_use_by_goods_id;
    private String is_use_by_category_id;
    private String is_all;

    /**
     * Returns null until setLow_money runs, and Integer.parseInt on null throws
     * NumberFormatException, so a null check comes first.
     */
    public String getLow_money() {
        return low_money;
    }

    public void setLow_money(String low_money) {
        this.low_money = low_money;
    }

    public String getSingle_use_time() {
        return single_use_time;
    }

    public void setSingle_use_time(String single_use_time) {
        this.single_use_time = single_use_time;
    }

    public String getOne_time_use_time() {
        return one_time_use_time;
    }

    public void setOne_time_use_time(String one_time_use_time) {
        this.one_time_use_time = one_time_use_time;
    }

    public String getOne_coupon_use_time() {
        return one_coupon_use_time;
    }

    public void setOne_coupon_use_time(String one_coupon_use_time) {
        this.one_coupon_use_time = one_coupon_use_time;
    }

    public String getCan_double_use() {
        return can_double_use;
    }

    public void setCan_double_use(String can_double_use) {
        this.can_double_use = can_double_use;
    }

    public String getIs_use_by_postage() {
        return is_use_by_postage;
    }

    public void setIs_use_by_postage(String is_use_by_postage) {
        this.is_use_by_postage = is_use_by_postage;
    }

    public String getIs_use_by_goods_id() {
        return is_use_by_goods_id;
    }

    public void setIs_use_by_goods_id(String is_use_by_goods_id) {
        this.is_use_by_goods_id = is_use_by_goods_id;
    }

    public String getIs_use_by_category_id() {
        return is_use_by_category_id;
    }

    public void setIs_use_by_category_id(String is_use_by_category_id) {
        this.is_use_by_category_id = is_use_by_category_id;
    }

    /**
     * is_all is independent of the three is_use_by flags; no code here makes them exclusive.
     */
    public String getIs_all() {
        return is_all;
    }

    public void setIs_all(String is_all) {
        this.is_all = is_all;
    }
}
