/*
 * Describes one category at the deepest level of the tree, reached through
 * TowCategoryModel.getSubs, and has no child list of its own. It carries the same fields as the
 * two upper levels, as plain values with getters and setters and no validation. Unset ints read as
 * 0 and Strings as null.
 */
package com.elretec.cn.entity.category;

import java.io.Serializable;

public class ThreeCategoryModel implements Serializable {
	/**
	 * Changing this value makes instances serialized under the old value fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = -6356715112007065700L;
	/**
	 * The int id and the String cate_id are stored independently; neither is derived from the
	 * other.
	 */
	private int id;
	private String name;
	private int cate_grade;
	private int layer;
	private String manufactory;
	private int parent_id;
	private String image;
	private String link;
	private String second_image;// 图片地址二
	private String second_link;
	private String ad_content;// 广告语
	private int display_order;// 顺序
	private String cate_id;// 原始ID
	/**
	 * Held as an int, so values are limited to 2147483647.
	 */
	private int update_at;// 时间戳
	/**
	 * Stored as a raw int; no accessor here interprets it.
	 */
	private int if_show;// 是否显示
	
	
	
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getCate_grade() {
		return cate_grade;
	}
	public void setCate_grade(int cate_grade) {
		this.cate_grade = cate_grade;
	}
	public int getLayer() {
		return layer;
	}
	public void setLayer(int layer) {
		this.layer = layer;
	}
	public String getManufactory() {
		return manufactory;
	}
	public void setManufactory(String manufactory) {
		this.manufactory = manufactory;
	}
	public int getParent_id() {
		return parent_id;
	}
	public void setParent_id(int parent_id) {
		this.parent_id = parent_id;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public String getLink() {
		return link;
	}
	public void setLink(String link) {
		this.link = link;
	}
	public String getSecond_image() {
		return second_image;
	}
	public void setSecond_image(String second_image) {
		this.second_image = second_image;
	}
	public String getSecond_link() {
		return second_link;
	}
	public void setSecond_link(String second_link) {
		this.second_link = second_link;
	}
	public String getAd_content() {
		return ad_content;
	}
	public void setAd_content(String ad_content) {
		this.ad_content = ad_content;
	}
	public int getDisplay_order() {
		return display_order;
	}
	public void setDisplay_order(int display_order) {
		this.display_order = display_order;
	}
	public String getCate_id() {
		return cate_id;
	}
	public void setCate_id(String cate_id) {
		this.cate_id = cate_id;
	}
	public int getUpdate_at() {
		return update_at;
	}
	public void setUpdate_at(int update_at) {
		this.update_at = update_at;
	}
	public int getIf_show() {
		return if_show;
	}
	public void setIf_show(int if_show) {
		this.if_show = if_show;
	}
	
	
	
}
