/*
 * Shows a two-level category browser: a left list of top categories and a right list with the
 * subcategories of one top category, topped by an optional banner image. Category data comes
 * either from the object cached under "category_list_data" or, when the cache is empty, from
 * getCategoryList, whose reply arrives through Myhandler; both paths end in updateData, which
 * fills the top list and shows the subcategories of the first entry. Clicking a top row recolors
 * the visible rows, rebuilds the banner header and swaps the subcategory adapter. When the
 * subcategory list comes to rest at its end or start, the top list scrolls one step forward or
 * back through topListSelectIndex. A banner tap opens goods details or a web page, depending on
 * headImageLink.
 */
package com.elretec.cn.fragment.home;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elretec.cn.R;
import com.elretec.cn.activity.goods.GoodsDetailsActivity;
import com.elretec.cn.activity.home.SearchActivity;
import com.elretec.cn.activity.other.WebViewActivity;
import com.elretec.cn.adapter.category.TopCategoryListAdapter;
import com.elretec.cn.adapter.category.TowCategoryListAdapter;
import com.elretec.cn.api.HomeApis;
import com.elretec.cn.entity.category.CategoryEntity;
import com.elretec.cn.entity.category.TopCategoryModel;
import com.elretec.cn.entity.category.TowCategoryModel;
import com.elretec.cn.fragment.BaseFragment;
import com.elretec.cn.utils.CacheUtils;

import java.util.List;

public class CategoryFragment extends BaseFragment implements View.OnClickListener{

    private ListView topCategoryListView,towList;
    private View towCategoryHeaderView;
    private CategoryEntity categoryEntity;
    /**
     * Created with the fragment so it exists before initData passes it to the network call;
     * replies come back through it and are routed into updateData.
     */
    private Myhandler myhandler = new Myhandler();
    private ImageView headIcon;
    /**
     * Link of the top category whose image is in the banner; null until a banner is shown, and
     * onClick ignores null or empty values.
     */
    private String headImageLink;
    private LinearLayout llSearchBtn;
    /**
     * Position the top list is scrolled to with setSelection; starts at 0 and is moved only by
     * towListScrollListener and read when the top adapter is set.
     */
    private int topListSelectIndex = 0;

    @Override
    protected int setContentView() {
        return R.layout.fragment_category;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    protected void initView(View view) {
        topCategoryListView = (ListView) view.findViewById(R.id.category_top_category_list);
        towList = (ListView) view.findViewById(R.id.category_tow_list);
        llSearchBtn = (LinearLayout) view.findViewById(R.id.ll_search_btn);
        // Inflated without a parent and kept in a field, so the same header view can be added to
        // and removed from towList many times.
        towCategoryHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.towcategory_list_header_layout,null);
        headIcon = (ImageView) towCategoryHeaderView.findViewById(R.id.category_top_category_head_img);
        DisplayMetrics metric = new DisplayMetrics();
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        // Real metrics include the system bars and need API 17, hence the target annotation; on a
        // 1920 px tall display the banner becomes 384 px high.
        wm.getDefaultDisplay().getRealMetrics(metric);
        // The cast assumes the image's parent in the header layout is a LinearLayout.
        LinearLayout.LayoutParams para = (LinearLayout.LayoutParams)headIcon.getLayoutParams();
        para.height = metric.heightPixels/5;
        headIcon.setLayoutParams(para);
        headIcon.setOnClickListener(this);
        llSearchBtn.setOnClickListener(this);
        towList.setOnScrollListener(new towListScrollListener());
    }

    @Override
    protected void initData() {
        CacheUtils.get(getActivity());
        //缓存逻辑
        categoryEntity = (CategoryEntity) CacheUtils.getAsObject("category_list_data");
        if(categoryEntity != null){
            updateData(categoryEntity);
            Log.e("TAG","读取缓存");
        }else{
            HomeApis.getHomeApis(getContext()).getCategoryList(myhandler);
            Log.e("TAG","请求网络");
        }
    }

    @Override
    protected void loadData() {

    }


    @Override
    public void onClick(View v) {
       if(v.getId() == R.id.category_top_category_head_img){
           //跳转
           if(headImageLink != null && !headImageLink.equals("")){
               // Example: for a link ending in "?app=goods&id=42" the first substring is
               // "app=goods&id=42", the second starts at its first '=' giving "=goods&id=42", and
               // the replace below leaves "42".
               if(headImageLink.indexOf("app=goods&id=") != -1){
                   String adLink = headImageLink;
                   String id = headImageLink.substring(adLink.indexOf("app=goods&id="),adLink.length());
                   String goodId = id.substring(id.indexOf("="),id.length());
                   Intent intent = new Intent(getContext(),GoodsDetailsActivity.class);
                   Bundle bundle = new Bundle();
                   bundle.putString("goodId",goodId.replace("=goods&id=",""));
                   intent.putExtras(bundle);
                   startActivity(intent);
               }else{
                   Intent intent = new Intent();
                   intent.setClass(getContext(),WebViewActivity.class);
                   Bundle bundle = new Bundle();
                   bundle.putString("goToUri",headImageLink);
                   intent.putExtras(bundle);
                   startActivity(intent);
               }
           }
       }else if(v.getId() == R.id.ll_search_btn){
           Intent intent = new Intent(getContext(), SearchActivity.class);
           startActivity(intent);
       }
    }

    private class Myhandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            // Only a SUCCESS reply for the getCategoryList operation updates the views; other
            // messages are ignored.
            if(msg.getData().getString("status").equals("SUCCESS") && msg.getData().getString("op").equals("getCategoryList")){
                updateData((CategoryEntity) msg.getData().getSerializable("categoryEntity"));
            }
        }
    }

    /**
     * The entity is stored even when it has no categories, but the views are only filled for a
     * non-empty list, so the data.get(0) calls below always have an element.
     */
    private void updateData(CategoryEntity categoryEntity) {
        this.categoryEntity = categoryEntity;
        if (this.categoryEntity != null && this.categoryEntity.getData() != null && this.categoryEntity.getData().size() > 0) {
            //一级分类
            setTopCategoryData(this.categoryEntity.getData());
        }
    }

    /**
     * Replaces the top adapter, scrolls back to topListSelectIndex and shows the subcategories of
     * the first top category, whatever row is scrolled to.
     */
    private void setTopCategoryData(final List<TopCategoryModel> data) {
        topCategoryListView.setAdapter(new TopCategoryListAdapter(getActivity(), data));
        topCategoryListView.setSelection(topListSelectIndex);
        topCategoryListView.setOnItemClickListener(new TopCategoryListViewOnItemClickListener());
        if (data != null && data.get(0) != null && data != null && data.get(0).getSubs() != null && data != null && data.get(0).getSubs().size() > 0) {
            // The banner is shown only when both second_link and second_image are non-empty, yet
            // the image and link used come from getImage and getLink.
            if(data.get(0).getSecond_link() != null && !data.get(0).getSecond_link().equals("") && data.get(0).getSecond_image() != null && !data.get(0).getSecond_image().equals("")){
                towCategoryHeaderView.setVisibility(View.VISIBLE);
                if(data.get(0).getImage() != null && !data.get(0).getImage().equals("")){
                    Glide.with(getContext()).load("http://www.shop.example/"+data.get(0).getImage()).into(headIcon);
                    headImageLink = data.get(0).getLink();
                    towList.addHeaderView(towCategoryHeaderView);
                }else{
                    topCategoryListView.removeHeaderView(towCategoryHeaderView);
                }
            }else{
                // Checking the header count avoids removing a header that was never added.
                if(towList.getHeaderViewsCount() > 0){
                    towCategoryHeaderView.setVisibility(View.GONE);
                    towList.removeHeaderView(towCategoryHeaderView);
                }
            }
            // The subcategory adapter gets the first category's subs and its name.
            setTowCategoryData(data.get(0).getSubs(),data.get(0).getName());
        }
    }

    /**
     * Handles taps on the top list: highlights the tapped row, restores the default colors of
     * other visible rows, then rebuilds the banner and subcategory list for that position.
     */
    private class TopCategoryListViewOnItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The clicked row itself is passed in as view, so it is always the visible row.
            View selectView = view;
            selectView.findViewById(R.id.home_top_category_list_item_line).setBackgroundColor(getResources().getColor(R.color.top_category_item_txt_select_color));
            ((TextView) selectView.findViewById(R.id.home_top_category_list_item_txt)).setTextColor(getResources().getColor(R.color.top_category_item_txt_select_color));
            // Loops over every adapter item; getChildAt indexes visible rows, so rows off screen
            // return null and are skipped.
            for (int i = 0; i < topCategoryListView.getAdapter().getCount(); i++) {
                View noSelectView = topCategoryListView.getChildAt(i - topCategoryListView.getFirstVisiblePosition());
                if (i != position && noSelectView != null) {
                    noSelectView.findViewById(R.id.home_top_category_list_item_line).setBackgroundColor(getResources().getColor(R.color.me_btn_press_color));
                    ((TextView) noSelectView.findViewById(R.id.home_top_category_list_item_txt)).setTextColor(getResources().getColor(R.color.goods_details_name_color));
                }
            }

            // Same banner rule as setTopCategoryData, applied to the tapped category.
            if(categoryEntity.getData().get(position).getSecond_link() != null && !categoryEntity.getData().get(position).getSecond_link().equals("") && categoryEntity.getData().get(position).getSecond_image() != null && !categoryEntity.getData().get(position).getSecond_image().equals("")){
                towCategoryHeaderView.setVisibility(View.VISIBLE);
                if(categoryEntity.getData().get(position).getImage() != null && !categoryEntity.getData().get(position).getImage().equals("")){
                    // The header is removed before being added again so towList never holds two
                    // copies of the same view.
                    if(towList.getHeaderViewsCount() >0){
                        towList.removeHeaderView(towCategoryHeaderView);
                    }
                    Glide.with(getContext()).load("http://www.shop.example/"+categoryEntity.getData().get(position).getImage()).into(headIcon);
                    headImageLink = categoryEntity.getData().get(position).getLink();
                    towCategoryHeaderView.setVisibility(View.VISIBLE);
                    towList.addHeaderView(towCategoryHeaderView);
                }else{
                    if(towList.getHeaderViewsCount() >0){
                        towList.removeHeaderView(towCategoryHeaderView);
                    }
                    topCategoryListView.removeHeaderView(towCategoryHeaderView);
                }
            }else{
                if(towList.getHeaderViewsCount() >0){
                    towCategoryHeaderView.setVisibility(View.GONE);
                    towList.removeHeaderView(towCategoryHeaderView);
                }
            }
            // A new subcategory adapter is set for every tap, even on the row already selected.
            setTowCategoryData(categoryEntity.getData().get(position).getSubs(),categoryEntity.getData().get(position).getName());
        }
    }

    /**
     * Builds a fresh adapter each call; the top category name is passed along with the subs.
     */
    private void setTowCategoryData(List<TowCategoryModel> subs,String topCategoryName) {
        towList.setAdapter(new TowCategoryListAdapter(getActivity(),subs,topCategoryName));
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }


    /**
     * Links the subcategory list to the top list: when scrolling stops at the end or start of the
     * subcategories, the top list is scrolled one row forward or back.
     */
    private class towListScrollListener implements AbsListView.OnScrollListener{

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // 0 is the idle state, so this runs once per finished scroll, not during it.
            if(scrollState == 0){
                // getCount includes header views; with 8 rows shown through position 7 the top
                // index goes from 0 to 1.
                if(towList.getLastVisiblePosition() == (towList.getCount() - 1)){
                    if(topListSelectIndex < topCategoryListView.getCount()){
                        topListSelectIndex = topListSelectIndex + 1;
                        // Only the top list's scroll position changes; its row colors and the
                        // subcategory content stay as they are.
                        topCategoryListView.setSelection(topListSelectIndex);
                    }
                }

                // Reaching the first row steps the index back one, never below 0.
                if(towList.getFirstVisiblePosition() == 0 && topListSelectIndex != 0){
                    topListSelectIndex = topListSelectIndex - 1;
                    topCategoryListView.setSelection(topListSelectIndex);
                }


            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    }
}
