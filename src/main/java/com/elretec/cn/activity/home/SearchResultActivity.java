/*
 * Shows a two-column grid of goods that match a search term taken from the launching intent,
 * loaded page by page from a search endpoint. Every fetch goes through getSearchData, which posts
 * the current order, direction, page and word and then appends the parsed items to searchData, the
 * list the adapter renders. Choosing a sort (general or price) or arriving with a new intent
 * clears searchData and sets page back to 0 before fetching. The scroll listener raises page and
 * fetches again when the scroll view reaches its bottom. searchModel keeps the last parsed
 * response, which both the success handler and the scroll listener read to decide whether another
 * page exists.
 */
package com.elretec.cn.activity.home;

import android.content.Intent;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.elretec.cn.R;
import com.elretec.cn.activity.BaseActivity;
import com.elretec.cn.adapter.home.search.SearchResultAdapter;
import com.elretec.cn.model.MyNetWorkCallback;
import com.elretec.cn.model.OkHttpUtils;
import com.elretec.cn.model.entity.SearchModel;
import com.elretec.cn.utils.DensityUtil;
import com.elretec.cn.utils.DialogUtils;
import com.elretec.cn.utils.LogManager;
import com.elretec.cn.utils.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchResultActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvCencelBtn;
    private TextView tvGeneral;
    private TextView tvSearch;
    private TextView tvPrice;
    private LinearLayout llSearchGeneralBtn;
    private LinearLayout llSearchPriceBtn;
    private LinearLayout llSearchBtn;
    /**
     * Backing list handed to SearchResultAdapter in initData. Results are appended to it, never
     * replaced, so every new query must clear it and notify the adapter before fetching, or old
     * and new items would mix.
     */
    private List<SearchModel.DataBean.ResultListBean.DocMetaBean> searchData = new ArrayList<>();
    private SearchResultAdapter adapter;
    private RecyclerView searchResultList;
    private String searchText;
    /**
     * Price sort state: 0 before the first price click, then alternating between 1 (ascending) and
     * 2 (descending). selectGeneral leaves it unchanged, so the next price click carries on from
     * the last direction.
     */
    private int priceType = 0;
    /**
     * Sent as the "order" parameter, and sortBy as "direction". The defaults sales/desc match the
     * general tab that loadData highlights.
     */
    private String sequenceType = "sales";
    private String sortBy = "desc";
    private DialogUtils dialogUtils;
    private LinearLayout nullDataLayout;
    private ImageView ivPriceIcon;
    private TextView tvGoods;
    private NestedScrollView scroll;
    private TextView tvNull;
    /**
     * Zero-based page index sent with each request. It is set back to 0 whenever the term or sort
     * changes, and only the scroll listener increments it.
     */
    private int page = 0;
    /**
     * Last parsed response, or null until the first successful parse. The scroll listener does
     * nothing while it is null.
     */
    private SearchModel searchModel;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_result;
    }

    @Override
    protected void initView() {
        tvCencelBtn = findViewById(R.id.tv_cencel_btn);
        tvGeneral = findViewById(R.id.tv_search_general);
        tvSearch = findViewById(R.id.tv_search);
        tvPrice = findViewById(R.id.tv_search_price);
        llSearchGeneralBtn = findViewById(R.id.ll_search_general_btn);
        llSearchPriceBtn = findViewById(R.id.ll_search_price_btn);
        llSearchBtn = findViewById(R.id.ll_search_btn);
        ivPriceIcon = findViewById(R.id.iv_search_price_icon);
        searchResultList = findViewById(R.id.search_result_list);
        tvGoods = findViewById(R.id.tv_goods);
        tvNull = findViewById(R.id.null_data_title);
        nullDataLayout = findViewById(R.id.null_data_layout);
        scroll = findViewById(R.id.scroll);
        tvCencelBtn.setOnClickListener(this);
        llSearchGeneralBtn.setOnClickListener(this);
        llSearchPriceBtn.setOnClickListener(this);
        llSearchBtn.setOnClickListener(this);
        // Two columns per row.
        final GridLayoutManager newsManager = new GridLayoutManager(this,2);
        newsManager.setSmoothScrollbarEnabled(true);
        newsManager.setAutoMeasureEnabled(true);
        searchResultList.setLayoutManager(newsManager);
        searchResultList.setHasFixedSize(true);
        SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(DensityUtil.dip2px(this, 3));
        searchResultList.addItemDecoration(spaceItemDecoration);
        // With nested scrolling off, the grid scrolls as part of the NestedScrollView, so the end
        // of the list is detected on the scroll view and not on the RecyclerView.
        searchResultList.setNestedScrollingEnabled(false);
        scroll.setOnScrollChangeListener(new OnScrollListener());
        // The term comes from the "search_text" extra. The footer text stays hidden until the
        // first results arrive.
        searchText = getIntent().getStringExtra("search_text");
        tvSearch.setText(searchText);
        tvGoods.setVisibility(View.GONE);


    }

    /**
     * 获取新的启动的Intent请求
     * @param intent
     */
    @Override
    protected void onNewIntent(Intent intent) {
        // Called with a new intent for this existing instance. It resets the paging and the sort
        // to sales/desc, restores the general-tab look, and clears the list before fetching for
        // the new term.
        super.onNewIntent(intent);
        searchText = intent.getStringExtra("search_text");
        //seach数据刷新
        tvSearch.setText(searchText);
        //清空显示数据
        nullDataLayout.setVisibility(View.GONE);
        tvNull.setVisibility(View.GONE);
        tvGoods.setVisibility(View.GONE);
        //初始化参数
        page = 0;
        sequenceType = "sales";
        sortBy = "desc";
        ivPriceIcon.setImageDrawable(getResources().getDrawable(R.mipmap.good_list_filter_no_select_icon));
        tvGeneral.setTextColor(getResources().getColor(R.color.red_btn_bg_color));
        tvPrice.setTextColor(getResources().getColor(R.color.text_color_000000));
        //清空数据，重新获取搜索结果
        searchData.clear();
        // Relies on adapter having been created in initData.
        adapter.notifyDataSetChanged();
        getSearchData(sequenceType, sortBy);
    }


    @Override
    protected void initData() {
        // The dialog helper and the adapter must exist before getSearchData runs or searchData is
        // cleared. The adapter is attached to searchResultList, so initView has to have run first.
        dialogUtils = new DialogUtils();
        searchData.clear();
        adapter = new SearchResultAdapter(this, searchData);
        searchResultList.setAdapter(adapter);
        getSearchData(sequenceType, sortBy);
    }

    /**
     * The parameters shadow the fields of the same name, and callers pass those fields. The
     * request is skipped while the activity is finishing. The progress dialog is dismissed on both
     * success and error.
     */
    private void getSearchData(String sequenceType, String sortBy) {
        if(!isFinishing()){
            dialogUtils.showDialog(this);
            Map<String, String> params = new HashMap<>();
            params.put("order",sequenceType);
            params.put("direction",sortBy);
            params.put("page",page+"");
            params.put("word",searchText);
            OkHttpUtils.getInstance(this).post("http://api.shop.example/app/category/goods/search", params, new MyNetWorkCallback() {
                @Override
                public void onSuccess(String t) {
                    LogManager.log("TAG", t);
                    dialogUtils.dismissDialog();
                    try {
                        JSONObject json = new JSONObject(t);
                        String code = json.getString("codeDesc");
                        // Any other codeDesc leaves the list and its views as they are.
                        if ("Success".equals(code)) {
                            searchModel = new Gson().fromJson(t, SearchModel.class);
                            if (searchModel != null) {
                                // A non-zero display_num means there are results: every entry of
                                // result_list is appended through its doc_meta, and the grid and
                                // footer are shown.
                                if(searchModel.getData().getDisplay_num() != 0){
                                    for (int i = 0; i < searchModel.getData().getResult_list().size();i++){
                                        Log.e("TAG",searchModel.getData().getResult_list().get(i).getDoc_meta().getGoodsName());
                                        searchData.add(searchModel.getData().getResult_list().get(i).getDoc_meta());
                                    }
                                    adapter.notifyDataSetChanged();
                                    searchResultList.setVisibility(View.VISIBLE);
                                    nullDataLayout.setVisibility(View.GONE);
                                    tvNull.setVisibility(View.GONE);
                                    tvGoods.setVisibility(View.VISIBLE);
                                    //根据数据加载数目判断文本显示
                                    if(page < searchModel.getData().getDisplay_num()/10 && searchModel.getData().getDisplay_num() > 10){
                                        tvGoods.setText("正在加载...");
                                    }else {
                                        tvGoods.setText("没有更多商品了哦~~");
                                    }

                                }else {
                                    //没有相关商品则显示
                                    if (searchData.size() == 0) {
                                        nullDataLayout.setVisibility(View.VISIBLE);
                                        tvNull.setVisibility(View.VISIBLE);
                                        tvGoods.setVisibility(View.GONE);
                                        searchResultList.setVisibility(View.GONE);
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    // On error only the dialog is dismissed. page keeps any increment the scroll
                    // listener made before the request.
                    dialogUtils.dismissDialog();
                }
            });
        }
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void loadData() {
        // Gives the header the general-sort look that matches the default sales/desc order.
        ivPriceIcon.setImageDrawable(getResources().getDrawable(R.mipmap.good_list_filter_no_select_icon));
        tvGeneral.setTextColor(getResources().getColor(R.color.red_btn_bg_color));
        tvPrice.setTextColor(getResources().getColor(R.color.text_color_000000));
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_search_btn:
                // Reopens the search screen with the current term under "search_content", which is
                // a different key from the "search_text" extra read here.
                Intent intent = new Intent(this, SearchActivity.class);
                intent.putExtra("search_content",searchText);
                startActivity(intent);
                break;
            case R.id.ll_search_general_btn:
                // page is reset before selectGeneral so that the new sort is fetched from its
                // first page.
                page = 0;
                selectGeneral();
                break;
            case R.id.ll_search_price_btn:
                page = 0;
                selectPrice();
                break;
            case R.id.tv_cencel_btn:
                finish();
                break;
        }
    }

    private void selectGeneral() {
        searchData.clear();
        adapter.notifyDataSetChanged();
        sequenceType = "sales";
        sortBy = "desc";
        ivPriceIcon.setImageDrawable(getResources().getDrawable(R.mipmap.good_list_filter_no_select_icon));
        tvGeneral.setTextColor(getResources().getColor(R.color.red_btn_bg_color));
        tvPrice.setTextColor(getResources().getColor(R.color.text_color_000000));
        getSearchData(sequenceType, sortBy);
    }

    /**
     * 按价格排序，每次点击在升序和降序之间切换
     */
    private void selectPrice() {
        // Cleared before fetching because getSearchData only appends.
        searchData.clear();
        adapter.notifyDataSetChanged();
        sequenceType = "price";
        //初始时；升序
        if (priceType == 0) {
            priceType = 1;
            ivPriceIcon.setImageDrawable(getResources().getDrawable(R.mipmap.good_list_filter_select_top_icon));
            sortBy = "asc";
            //升序；点击后降序
        } else if (priceType == 1) {
            priceType = 2;
            ivPriceIcon.setImageDrawable(getResources().getDrawable(R.mipmap.good_list_filter_select_bottm_icon));
            sortBy = "desc";
            //降序；点击后升序
        } else if (priceType == 2) {
            priceType = 1;
            ivPriceIcon.setImageDrawable(getResources().getDrawable(R.mipmap.good_list_filter_select_top_icon));
            sortBy = "asc";
        }
        // The general tab is dimmed and the price tab is highlighted for either price direction.
        tvGeneral.setTextColor(getResources().getColor(R.color.black));
        tvPrice.setTextColor(getResources().getColor(R.color.red_btn_bg_color));
        getSearchData(sequenceType,sortBy);
    }

    /**
     * scrollView的滑动监听
     * 列表页若小于一页，则没有加载，直接显示停止滑动固定
     * 若大于一页，则滑动显示文本加载状态
     */
    public class OnScrollListener implements NestedScrollView.OnScrollChangeListener {

        @Override
        public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
            // 滑动到底部时加载下一页
            if (searchModel != null && scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())) {
                tvGoods.setVisibility(View.VISIBLE);
                // Uses the same page test as the success handler. page is incremented before the
                // request, so the request asks for the next page.
                if(page < searchModel.getData().getDisplay_num()/10 && searchModel.getData().getDisplay_num() > 10){
                    page += 1;
                    tvGoods.setText("正在加载...");
                    getSearchData(sequenceType,sortBy);
                }else {
                    tvGoods.setText("没有更多商品了哦~~");
                }
            }
        }
    }

}
