/*
 * Serializable node one level above GoodsDetailSpecFour in a nested spec tree: it has the same
 * GoodDetailSpecEntity, icon, name, string list and stock fields, plus a list of
 * GoodsDetailSpecFour children. No field points back to a parent, so walking the tree goes only
 * downward from this level.
 */
package com.elretec.cn.entity.googds.filter;

import com.elretec.cn.entity.googds.gooddetail.GoodDetailSpecEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 规格第三层
 */
public class GoodsDetailSpecThree implements Serializable {
    private static final long serialVersionUID = -7836791838033226166L;

    /**
     * Null until set, so code iterating the children must check for null before looping.
     */
    private List<GoodsDetailSpecFour> goodsDetailSpecFours;
    private GoodDetailSpecEntity goodDetailSpecEntity;
    private String icon;
    private String name;
    /**
     * Declared as ArrayList, so its setter accepts only ArrayList instances, while the child list
     * above takes any List.
     */
    private ArrayList<String> lebas;
    private String stock;

    public List<GoodsDetailSpecFour> getGoodsDetailSpecFours() {
        return goodsDetailSpecFours;
    }

    public void setGoodsDetailSpecFours(List<GoodsDetailSpecFour> goodsDetailSpecFours) {
        this.goodsDetailSpecFours = goodsDetailSpecFours;
    }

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
