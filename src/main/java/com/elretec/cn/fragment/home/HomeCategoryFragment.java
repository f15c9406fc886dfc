/*
 * Shows a recommended-goods list for one category, with a banner image as list header and a
 * loading footer. The data must be handed in through setHomeCategoryRecommendGoodsData before
 * initData runs; setData then flattens its nested groups into one list of categories that have
 * goods, builds the adapter and loads the banner. Pull-to-refresh reruns setData after a 1.5
 * second delay, and the scroll listener allows that gesture only when the first visible row is not
 * partly scrolled off. Tapping the banner opens goods details or a web page, depending on
 * second_link.
 */
package com.elretec.cn.fragment.home;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bumptech.glide.Glide;
import com.elretec.cn.R;
import com.elretec.cn.activity.goods.GoodsDetailsActivity;
import com.elretec.cn.activity.other.WebViewActivity;
import com.elretec.cn.adapter.home.recommendCategory.HomeRecommendCategoryGoodsAdapter;
import com.elretec.cn.entity.home.categoryRecommend.HomeCategoryRecommendGoodCategory;
import com.elretec.cn.entity.home.categoryRecommend.HomeCategoryRecommendGoodsData;
import com.elretec.cn.entity.home.categoryRecommend.HomeCategoryRecommendGoodsDataSubs;
import com.elretec.cn.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class HomeCategoryFragment extends BaseFragment {
    private View headView,footView;
    private ImageView headIcon;
    private ListView recommendGoodsList;
    private HomeRecommendCategoryGoodsAdapter categoryGoodsAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private HomeCategoryRecommendGoodsData homeCategoryRecommendGoodsData;
    /**
     * Flattened category list, built on the first setData call and then reused, so later refreshes
     * show the same categories even if new data is set.
     */
    private HomeCategoryRecommendGoodsDataSubs dataSubs;
    /**
     * True when the first item is at position 0 and its top sits exactly at 0; written by the
     * scroll listener.
     */
    private boolean isTop = false;


    public HomeCategoryFragment() {
    }


    /**
     * The two parameters are not stored; the fragment gets an empty argument bundle.
     */
    public static HomeCategoryFragment newInstance(String param1, String param2) {
        HomeCategoryFragment fragment = new HomeCategoryFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected int setContentView() {
        return R.layout.fragment_recommend_home;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    protected void initView(View view) {
        // A fresh header is inflated for each new view, so a recreated list never gets a header
        // attached to an old one.
        if(headView != null){
            headView = null;
        }
        headView = LayoutInflater.from(getContext()).inflate(R.layout.home_category_good_list_head_layout,null);
        footView  = LayoutInflater.from(getActivity()).inflate(R.layout.pull_up_load_layout,null);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.srl);
        headIcon = (ImageView) headView.findViewById(R.id.home_recommend_good_list_head_icon);
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
        //设置刷新圈的动画颜色
        swipeRefreshLayout.setColorSchemeResources(R.color.top_category_item_txt_select_color, R.color.colorAccent,R.color.green);
        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    public void onRefresh() {
                        swipeRefreshLayout.setRefreshing(true);
                        // The delayed task checks isAdded so setData does not run after the
                        // fragment has left its activity.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                if (!isAdded()) { return; }
                                setData();
                                swipeRefreshLayout.setRefreshing(false);
                            }
                        }, 1500);
                        System.out.println(Thread.currentThread().getName());
                    }

                });
        recommendGoodsList = (ListView) view.findViewById(R.id.home_recommend_goods_list);
        // Header and footer are added in initView because ListView on older API levels accepts
        // them only before an adapter is set.
        recommendGoodsList.addHeaderView(headView);
        recommendGoodsList.setOnScrollListener(new OnScrollStateChanged());
        DisplayMetrics metric = new DisplayMetrics();
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getRealMetrics(metric);
        LinearLayout.LayoutParams para = (LinearLayout.LayoutParams)headIcon.getLayoutParams();
        para.width = metric.widthPixels;
        // The banner spans the screen width at about half of it: on a 1080 px wide display it is
        // 1080 by 525 px.
        para.height = (metric.widthPixels-30)/2;
        headIcon.setLayoutParams(para);
        recommendGoodsList.addFooterView(footView);
    }

    @Override
    protected void initData() {
        setData();
    }

    @Override
    protected void loadData() {

    }

    public void setHomeCategoryRecommendGoodsData(HomeCategoryRecommendGoodsData homeCategoryRecommendGoodsData) {
        this.homeCategoryRecommendGoodsData = homeCategoryRecommendGoodsData;
    }

    private class OnScrollStateChanged implements AbsListView.OnScrollListener{

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Top of the first visible child, or 0 for an empty list; a negative value means it is
            // partly scrolled up, which disables refresh.
            int topRowVerticalPosition = (view == null || view.getChildCount() == 0) ? 0 : view.getChildAt(0).getTop();
            swipeRefreshLayout.setEnabled(topRowVerticalPosition >= 0);
            //记录列表是否已滑到顶部
            if (firstVisibleItem == 0 && getHeaderY() == 0) {
                isTop = true;
            } else {
                isTop = false;
            }
        }
    }

    /**
     * Returns -1 when the list has no children, so isTop stays false then.
     */
    private float getHeaderY() {
        View headerView = recommendGoodsList.getChildAt(0);
        if (headerView != null) {
            return headerView.getY();
        }
        return -1;
    }

    private void setData(){
        // Without data the method only stops the refresh spinner.
        if(homeCategoryRecommendGoodsData != null){
            if(dataSubs == null){
                dataSubs = new HomeCategoryRecommendGoodsDataSubs();
                List<HomeCategoryRecommendGoodCategory> subs = new ArrayList<>();
                // Example: groups [A with 3 goods, B with none] and [C with 2 goods] give the list
                // [A, C].
                for(HomeCategoryRecommendGoodsDataSubs set : homeCategoryRecommendGoodsData.getSubs()){
                    for(HomeCategoryRecommendGoodCategory d :  set.getSubs()){
                        if(d.getGoods() != null && d.getGoods().size()>0){
                            subs.add(d);
                        }
                    }
                }
                // When no category has goods the subs stay unset, the check below fails and
                // nothing is shown; dataSubs is not rebuilt later.
                if(subs.size()>0){
                    dataSubs.setSubs(subs);
                }
            }

            if(dataSubs != null && dataSubs.getSubs() != null && dataSubs.getSubs().size() != 0){
                if(categoryGoodsAdapter != null){
                    categoryGoodsAdapter = null;
                }
                // A new adapter is built from the same dataSubs on every call, including
                // refreshes.
                categoryGoodsAdapter = new HomeRecommendCategoryGoodsAdapter(getContext(), dataSubs);
                Glide.with(getContext()).load("http://www.shop.example/"+homeCategoryRecommendGoodsData.getSecond_image()).into(headIcon);
                recommendGoodsList.setAdapter(categoryGoodsAdapter);
                swipeRefreshLayout.setRefreshing(false);
                headIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //跳转到详情,判断是否是商品
                        if (homeCategoryRecommendGoodsData.getSecond_link().indexOf("app=goods&id=") != -1) {
                            String adLink = homeCategoryRecommendGoodsData.getSecond_link();
                            String id = homeCategoryRecommendGoodsData.getSecond_link().substring(adLink.indexOf("app=goods&id="), adLink.length());
                            String goodId = id.substring(id.indexOf("="), id.length());
                            Log.e("goodId", goodId + "    " + goodId);
                            Intent intent = new Intent(getContext(), GoodsDetailsActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("goodId", goodId.replace("=goods&id=", ""));
                            intent.putExtras(bundle);
                            getContext().startActivity(intent);
                        } else {
                            // Other links open in the web view together with the category name as
                            // title, the banner image address and a flag to show the title.
                            Intent intent = new Intent();
                            intent.setClass(getContext(), WebViewActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("goToUri", homeCategoryRecommendGoodsData.getSecond_link());
                            bundle.putString("title", homeCategoryRecommendGoodsData.getName());
                            bundle.putString("imageUrl", "http://www.shop.example/"+homeCategoryRecommendGoodsData.getSecond_image());
                            bundle.putString("ifTitle", "true");
                            intent.putExtras(bundle);
                            getContext().startActivity(intent);
                        }
                    }
                });
            }

        }else{
            swipeRefreshLayout.setRefreshing(false);
        }

    }


    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

}
