/*
 * Shows a product list for one top category as a tab-linked pager with one list page per valid
 * sub-category taken from the launching intent, plus a sort bar and a slide-in filter panel.
 * initView reads the intent extras and makes the empty collections, and initData then builds one
 * list fragment per usable category and wires the pager and tabs. The current sort (sequenceType,
 * sortBy) and filter string (filterData) are shared by all pages. They are re-applied to a page
 * when it is selected or when a sort or filter button changes them. A page's filter options come
 * back through loadFilterDataSuccess, which builds a hidden filter fragment. That fragment returns
 * the chosen filter through getFilterData.
 */
package com.elretec.cn.activity.goods;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elretec.cn.R;
import com.elretec.cn.activity.BaseActivity;
import com.elretec.cn.adapter.goods.goodlist.GoodListFilterAdapter;
import com.elretec.cn.entity.category.ThreeCategoryModel;
import com.elretec.cn.entity.googds.filter.GoodListFilterModel;
import com.elretec.cn.fragment.goods.GoodsFilterFragment;
import com.elretec.cn.fragment.goods.GoodsTextListFragment;
import com.elretec.cn.utils.LogManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 产品列表数据
 */

public class GoodsListActivity extends BaseActivity implements View.OnClickListener, GoodsTextListFragment.FilterDataLoadListener, GoodsFilterFragment.FilterData {
    private TextView titleName;
    private TabLayout tab;
    private ViewPager vpGoods;
    /**
     * Kept in step with titles: the page at index n carries the tab label titles[n].
     */
    private List<GoodsTextListFragment> fragmentList;
    private List<ThreeCategoryModel> threeCategoryModels;
    private String topCategoryName;
    private List<String> titles;
    private RelativeLayout titleMain;
    private LinearLayout back;
    /**
     * Index into fragmentList, not into threeCategoryModels, so it can differ from the intent
     * index once entries are skipped.
     */
    private int selectPageIndex;
    private LinearLayout llGenerBtn;
    private LinearLayout llPriceBtn;
    private LinearLayout llFilterBtn;
    private TextView tvGener;
    private TextView tvPrice;
    private TextView tvFilter;
    private String sequenceType = "sales";//排序规则 price-按照价格排序 sales-按照销量排序
    private String sortBy = "desc";//排序位置 asc-升序 desc-降序
    private ImageView ivPrice;
    private FragmentManager fragmengManeger;
    private String filterData = "";//筛选参数
    private int priceType = 0;//0-未选择 1-升序 2-降序
    /**
     * Sized by the full category list, skipped entries included, and written only at the slot
     * equal to the current page index.
     */
    private GoodListFilterModel[] goodFilters;
    /**
     * Stays null until a page reports filter options, so the filter button and the back key treat
     * null as "no panel yet".
     */
    private GoodsFilterFragment filterFragment;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_goods_text_list;
    }

    @Override
    protected void initView() {
        titleName = (TextView) findViewById(R.id.title_name);
        titleMain = (RelativeLayout) findViewById(R.id.title_main);
        back = (LinearLayout) findViewById(R.id.title_back_btn);
        llGenerBtn = (LinearLayout) findViewById(R.id.ll_filter_general_btn);
        llPriceBtn = (LinearLayout) findViewById(R.id.ll_filter_price_btn);
        llFilterBtn = (LinearLayout) findViewById(R.id.ll_filter_btn);
        tvGener = (TextView) findViewById(R.id.tv_filter_general);
        tvPrice = (TextView) findViewById(R.id.tv_filter_price);
        tvFilter = (TextView) findViewById(R.id.tv_filter);
        ivPrice = (ImageView) findViewById(R.id.iv_filter_price_icon);
        tab = (TabLayout) findViewById(R.id.tab_goods_titles);
        vpGoods = (ViewPager) findViewById(R.id.vp_goods_list);
        //添加事件监听

        back.setOnClickListener(this);
        llGenerBtn.setOnClickListener(this);
        llPriceBtn.setOnClickListener(this);
        llFilterBtn.setOnClickListener(this);
        // A missing extra yields null, which is replaced with an empty list so later size and loop
        // calls still work.
        threeCategoryModels = (List<ThreeCategoryModel>) getIntent().getSerializableExtra("towCategoryModelList");
        if (threeCategoryModels == null) {
            threeCategoryModels = new ArrayList<>();
        }
        // Starting page as sent by the caller. For example, loadDateIndex 3 with entry 1 null ends
        // up as page 2 once initData skips that entry.
        selectPageIndex = getIntent().getIntExtra("loadDateIndex", 0);
        topCategoryName = getIntent().getStringExtra("topCategoryName");
        titleName.setText(topCategoryName);
        fragmentList = new ArrayList<>();
        titles = new ArrayList<>();
        // Needs threeCategoryModels to be non-null already, which the check above guarantees.
        goodFilters = new GoodListFilterModel[threeCategoryModels.size()];
        //fragment 管理器
        fragmengManeger = getSupportFragmentManager();
    }

    @Override
    protected void initData() {
        //为每个分类创建商品列表页
        for (int i = 0; i < threeCategoryModels.size(); i++) {
            GoodsTextListFragment fragment = new GoodsTextListFragment();
            Bundle bundle = new Bundle();
            // A null entry or an id of zero or less is skipped, so no page or tab is made for it;
            // one skipped before the chosen entry moves the chosen page index back by one.
            if (threeCategoryModels.get(i) != null && threeCategoryModels.get(i).getId() > 0) {
                bundle.putInt("categoryID", threeCategoryModels.get(i).getId());
                bundle.putString("categoryName", threeCategoryModels.get(i).getName());
            } else {
                if (i < getIntent().getIntExtra("loadDateIndex", 0)) {
                    selectPageIndex--;
                }
                continue;
            }
            fragment.setFilterDataLoadListener(this);
            fragment.setArguments(bundle);
            fragmentList.add(fragment);
            titles.add(threeCategoryModels.get(i).getName());
        }
        //创建适配器的实例
        GoodListFilterAdapter adapter = new GoodListFilterAdapter(getSupportFragmentManager(), fragmentList, titles);
        //viewpage加载商品适配器
        vpGoods.setAdapter(adapter);
        // Set before setupWithViewPager so the tabs open on the same page.
        vpGoods.setCurrentItem(selectPageIndex);
        //tabLayout加载viewpage
        tab.setupWithViewPager(vpGoods);
        // More than three pages, for example four, makes the tabs scroll. Three or fewer share the
        // width.
        if (fragmentList.size() > 3) {
            tab.setTabMode(tab.MODE_SCROLLABLE);
        } else {
            tab.setTabMode(tab.MODE_FIXED);
        }
        vpGoods.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Sort and filter clicks act on this page, so it is tracked on every change.
                selectPageIndex = position;
                // With no filter chosen the page reloads with only the current sort. Otherwise the
                // stored filter string goes with it, so a filter picked on one page carries over
                // to the next.
                if (filterData.length() == 0 || TextUtils.isEmpty(filterData)) {
                    //更新数据
                    fragmentList.get(position).updateData(sequenceType, sortBy);
                } else {
                    fragmentList.get(position).upFilterData(sequenceType, sortBy, filterData);
                }
                //加载筛选数据
                fragmentList.get(position).getFilterData();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void loadData() {
        // Marks "general" as active to match the default sales/desc sort.
        tvGener.setTextColor(getResources().getColor(R.color.red_btn_bg_color));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_btn:
                finish();
                break;
            case R.id.ll_filter_general_btn:
                //选择综合排序
                selectGeneral();
                break;
            case R.id.ll_filter_price_btn:
                //选择价钱排序
                selectPrice();
                break;
            case R.id.ll_filter_btn:
                //显示筛选界面
                switchFragment();
                break;
        }
    }

    //选择价钱排序
    private void selectPrice() {
        sequenceType = "price";
        // priceType cycles 0→1→2→1. The first tap sorts ascending, the second descending, the
        // third ascending again. selectGeneral does not reset it, so after price ascending,
        // general, then price, the page sorts descending.
        if (priceType == 0) {
            //升序
            priceType = 1;
            ivPrice.setImageDrawable(getResources().getDrawable(R.mipmap.good_list_filter_select_top_icon));
            sortBy = "asc";
            // Reloads only the current page. Other pages pick up the new sortBy when they are
            // selected.
            fragmentList.get(selectPageIndex).updateData("price", "asc");
        } else if (priceType == 1) {
            //降序
            priceType = 2;
            ivPrice.setImageDrawable(getResources().getDrawable(R.mipmap.good_list_filter_select_bottm_icon));
            sortBy = "desc";
            fragmentList.get(selectPageIndex).updateData("price", "desc");
        } else if (priceType == 2) {
            //升序
            priceType = 1;
            ivPrice.setImageDrawable(getResources().getDrawable(R.mipmap.good_list_filter_select_top_icon));
            sortBy = "asc";
            fragmentList.get(selectPageIndex).updateData("price", "asc");
        }
        tvGener.setTextColor(getResources().getColor(R.color.text_color_000000));
        tvPrice.setTextColor(getResources().getColor(R.color.red_btn_bg_color));
        tvFilter.setTextColor(getResources().getColor(R.color.text_color_000000));
    }

    //选择综合排序
    private void selectGeneral() {
        // Restores the default sales/desc sort and the neutral price icon.
        sequenceType = "sales";
        sortBy = "desc";
        ivPrice.setImageDrawable(getResources().getDrawable(R.mipmap.good_list_filter_no_select_icon));
        fragmentList.get(selectPageIndex).updateData("sales", "desc");
        tvGener.setTextColor(getResources().getColor(R.color.red_btn_bg_color));
        tvPrice.setTextColor(getResources().getColor(R.color.text_color_000000));
        tvFilter.setTextColor(getResources().getColor(R.color.text_color_000000));

    }

    private void switchFragment() {
        FragmentTransaction transaction = fragmengManeger.beginTransaction();
        // Does nothing until a filter fragment exists. The first time, the panel is added to its
        // container, and later calls just show it.
        if (filterFragment != null) {
            if (!filterFragment.isAdded()) {
                transaction.setCustomAnimations(R.anim.filter_popwindow_show_style,0);
                transaction.add(R.id.good_list_filater, filterFragment, "GoodsFilterFragment").show(filterFragment).commit();
                LogManager.e("TAG", "筛选加入");
            } else {
                transaction.setCustomAnimations(R.anim.filter_popwindow_show_style,0);
                transaction.show(filterFragment).commit();
                LogManager.e("TAG", "筛选显示");
            }
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the filter panel is visible, back hides it instead of closing the screen. With no
        // panel, or a hidden one, the activity finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (filterFragment == null) {
                finish();
            } else if (!filterFragment.isHidden()) {
                //筛选界面显示时，返回键先隐藏筛选界面
                FragmentTransaction transaction = fragmengManeger.beginTransaction();
                transaction.setCustomAnimations(R.anim.filter_popwindow_hidden_style,0,0,R.anim.filter_popwindow_hidden_style);
                transaction.hide(filterFragment).commit();
            } else {
                finish();
            }
        }
        // Returned for every key, back included, after the handling above.
        return false;
    }

    //筛选做完成
    private void filterOk() {
        // Applies the stored filter together with whatever sort is current to the visible page
        // only.
        fragmentList.get(selectPageIndex).upFilterData(sequenceType, sortBy, filterData);
        tvGener.setTextColor(getResources().getColor(R.color.text_color_000000));
        tvPrice.setTextColor(getResources().getColor(R.color.text_color_000000));
        tvFilter.setTextColor(getResources().getColor(R.color.red_btn_bg_color));
        // Resets the price arrow icon while leaving priceType as it was.
        ivPrice.setImageDrawable(getResources().getDrawable(R.mipmap.good_list_filter_no_select_icon));
    }

    @Override
    public void loadFilterDataSuccess(GoodListFilterModel goodListFilterModel) {
        // Drops any earlier panel, so each page's reported options produce a fresh filter
        // fragment.
        filterFragment = null;
        for(int i=0;i<goodFilters.length;i++){
            // The loop writes just the slot equal to the current page index. For example, with
            // three categories and page 1 selected, only goodFilters[1] changes.
            if(i==selectPageIndex){
                goodFilters[i] = goodListFilterModel;
                if (filterFragment == null) {
                    filterFragment = new GoodsFilterFragment((GoodListFilterModel) goodFilters[i]);
                    // Registers this activity so the panel's choice arrives in getFilterData.
                    filterFragment.setFilterData(this);
                    LogManager.e("TAG","筛选数据："+goodListFilterModel.toString());
                    FragmentTransaction transaction = fragmengManeger.beginTransaction();
                    transaction.setCustomAnimations(R.anim.filter_popwindow_hidden_style,0,0,R.anim.filter_popwindow_hidden_style);
                    // Created hidden so the filter button can later show it with the enter
                    // animation.
                    transaction.hide(filterFragment).commit();
                }
            }
        }
    }

    //回调函数，获取筛选的数据
    @Override
    public void getFilterData(String filter) {
        // Kept for later page switches, which then use upFilterData instead of updateData.
        filterData = filter;
        filterOk();
    }

}
