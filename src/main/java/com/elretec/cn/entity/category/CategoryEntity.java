/*
 * Root of the category tree: a Serializable list of TopCategoryModel entries, each nesting deeper
 * levels through getSubs.
 */
package com.elretec.cn.entity.category;

import java.io.Serializable;
import java.util.List;

public class CategoryEntity implements Serializable {
	private static final long serialVersionUID = 6582494314584241355L;
	
	private List<TopCategoryModel> data;

	public List<TopCategoryModel> getData() {
		return data;
	}

	public void setData(List<TopCategoryModel> data) {
		this.data = data;
	}

	
	
}
