/*
 * Serializable wrapper holding one CheckAppVersionEntity under data, with a toString that embeds
 * the entity's own string form.
 */
package com.elretec.cn.entity.system;

import java.io.Serializable;

/**
 * 检测本机版本Model
 *
 */
public class CheckAppVersionModel implements Serializable{

	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 1974231248225153243L;
	
	private CheckAppVersionEntity data;

	/**
	 * 获取data
	 * 
	 * @return 返回 data
	 */
	public CheckAppVersionEntity getData() {
		return data;
	}

	/**
	 * 设置data
	 * 
	 * @param data
	 */
	public void setData(CheckAppVersionEntity data) {
		this.data = data;
	}

	/**
	 * Joins data by string concatenation, so a null entity prints as data=null.
	 */
	@Override
	public String toString() {
		return "CheckAppVersionModel{" +
				"data=" + data +
				'}';
	}
}
