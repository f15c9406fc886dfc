/*
 * Serializable node for the innermost level of a nested spec tree: GoodsDetailSpecThree holds a
 * list of these, and this class has no child list of its own, so the nesting ends here. Each node
 * carries a GoodDetailSpecEntity plus icon, name, a string list and stock.
 */
package com.elretec.cn.entity.googds.filter;

import com.elretec.cn.entity.googds.gooddetail.GoodDetailSpecEntity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 规格第四层
 */
public class GoodsDetailSpecFour implements Serializable{
    private static final long serialVersionUID = -7836791838033226166L;
    private GoodDetailSpecEntity goodDetailSpecEntity;

    private String icon;

    private String name;

    /**
     * Typed as ArrayList rather than List, so callers must pass an ArrayList to the setter.
     */
    private ArrayList<String> lebas;

    /**
     * Stock is kept as text; nothing here parses it.
     */
    private String stock;

    public GoodDetailSpecEntity getGoodDetailSpecEntity() {
        return goodDetailSpecEntity;
    }

    public void setGoodDetailSpecEntity(GoodDetailSpecEntity goodDetailSpecEntity) {
        this.goodDetailSpecEntity = goodDetailSpecEntity;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<String> getLebas() {
        return lebas;
    }

    public void setLebas(ArrayList<String> lebas) {
        this.lebas = lebas;
    }

    public String getStock() {
        return stock;
    }

    public void setStock(String stock) {
        this.stock = stock;
    }

}
