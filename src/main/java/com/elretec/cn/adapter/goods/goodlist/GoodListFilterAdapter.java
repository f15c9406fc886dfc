/*
 * Pages one fragment per entry of fragmentList and labels each tab with the string at the same
 * index in titles.
 */
package com.elretec.cn.adapter.goods.goodlist;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 商品列表页：每个分类一页，标题为分类名
 */
public class GoodListFilterAdapter extends FragmentPagerAdapter {
    private List<? extends Fragment> fragmentList;
    private List<String> titles;

    public GoodListFilterAdapter(FragmentManager fm, List<? extends Fragment> fragmentList, List<String> titles) {
        super(fm);
        this.fragmentList = fragmentList;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Page count comes only from fragmentList, so titles must be at least as long. Otherwise
        // this lookup throws IndexOutOfBoundsException for the last pages.
        return titles.get(position);
    }
}
