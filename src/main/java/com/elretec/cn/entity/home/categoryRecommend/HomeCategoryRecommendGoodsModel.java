/*
 * Wraps the list of top-level HomeCategoryRecommendGoodsData nodes that roots the three-level
 * category tree; data is null until set and is returned as the same list object.
 */
package com.elretec.cn.entity.home.categoryRecommend;

import java.io.Serializable;
import java.util.List;

public class HomeCategoryRecommendGoodsModel implements Serializable {
    private static final long serialVersionUID = 2520190734026749514L;

    private List<HomeCategoryRecommendGoodsData> data;

    public List<HomeCategoryRecommendGoodsData> getData() {
        return data;
    }

    public void setData(List<HomeCategoryRecommendGoodsData> data) {
        this.data = data;
    }
}
