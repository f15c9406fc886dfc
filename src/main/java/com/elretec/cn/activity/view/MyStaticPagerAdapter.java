/*
 * StaticPagerAdapter whose page count is the value setLength last stored, 0 before any call;
 * subclasses supply the page views.
 */
package com.elretec.cn.activity.view;

import com.jude.rollviewpager.adapter.StaticPagerAdapter;

/**
 * 轮播图适配器：页数默认为setLength给出的图片数，子类可改为循环页数
 */
public abstract class MyStaticPagerAdapter extends StaticPagerAdapter {

    private int length;// 图片数

    public void setLength(int length) {
        this.length = length;
    }

    @Override
    public int getCount() {
        return length;
    }
}
