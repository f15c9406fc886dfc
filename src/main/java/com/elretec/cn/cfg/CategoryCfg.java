package com.elretec.cn.cfg;

/**
 * 分类配置
 */
public class CategoryCfg {
    //商品列表页顶部显示的一级分类名
    public static String good_list_top_category_title = "";
}
