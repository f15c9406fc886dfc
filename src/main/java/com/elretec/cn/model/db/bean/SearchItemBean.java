/*
 * ORMLite-mapped row of the search_item table holding one search term.
 */
package com.elretec.cn.model.db.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 一条搜索记录
 */
@DatabaseTable(tableName = "search_item")
public class SearchItemBean {
    /**
     * The database assigns the id on insert, so a new bean reads 0 until it is saved.
     */
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
