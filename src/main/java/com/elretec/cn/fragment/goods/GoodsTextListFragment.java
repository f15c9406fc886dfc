/*
 * Lists one category's goods in a two-column grid and loads them page by page with a POST that
 * sends the order, direction, filter string and page number. Loading starts in initData, and again
 * on each visibility-hint change once the views exist; when the fragment is visible it also
 * fetches the category's filter properties and passes them to an optional FilterDataLoadListener.
 * The sort, filter and pageIndex fields are shared state: updateData and upFilterData reset to
 * page 1 and reload, and reaching the bottom of the NestedScrollView requests the next page until
 * the last_page from the latest response. A first-page response replaces the list and later pages
 * are appended, with the same list object backing the adapter.
 */
package com.elretec.cn.fragment.goods;

import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.elretec.cn.R;
import com.elretec.cn.adapter.goods.goodlist.GoodsListItemAdapter;
import com.elretec.cn.entity.googds.filter.GoodListFilterModel;
import com.elretec.cn.entity.googds.goodlist.GoodListModel;
import com.elretec.cn.entity.googds.goodlist.GoodsModel;
import com.elretec.cn.fragment.BaseFragment;
import com.elretec.cn.model.MyNetWorkCallback;
import com.elretec.cn.model.OkHttpUtils;
import com.elretec.cn.utils.CustomToast;
import com.elretec.cn.utils.DensityUtil;
import com.elretec.cn.utils.DialogUtils;
import com.elretec.cn.utils.LogManager;
import com.elretec.cn.utils.SpaceItemDecoration;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsTextListFragment extends BaseFragment {

    private RecyclerView recGoodsList;
    private TextView tv_goods, tvNull;
    private ImageView ivNull;
    private DialogUtils dialogUtils;
    /**
     * One-based page counter, reset to 1 before each fresh load and increased only by the scroll
     * listener.
     */
    private int pageIndex = 1;
    private int categoryID;
    /**
     * By default results are ordered by "sales", descending, with an empty filter string sent as
     * the "pvs" parameter.
     */
    private String cateName, sequenceType = "sales", sortBy = "desc", filter = "";
    private NestedScrollView scroll;
    private List<GoodsModel> goodsModels = new ArrayList<>();
    private GoodsListItemAdapter adapter;
    private LinearLayout nullDataLayout;
    /**
     * The most recent successful page response; until the first one arrives it is null and
     * scrolling to the bottom requests nothing.
     */
    private GoodListModel goodListModel;
    private FilterDataLoadListener filterDataLoadListener;
    /**
     * isInit is true from initData until onDestroyView; isLoad records that a visible load has
     * happened.
     */
    protected boolean isInit=false;
    protected boolean isLoad = false;


    @Override
    protected int setContentView() {
        return R.layout.fragment_text_list;
    }

    @Override
    protected void initView(View view) {
        recGoodsList = (RecyclerView) view.findViewById(R.id.rec_goods_list);
        tv_goods = (TextView) view.findViewById(R.id.tv_goods);
        tvNull = (TextView) view.findViewById(R.id.null_data_title);
        ivNull = (ImageView) view.findViewById(R.id.null_data_image);
        nullDataLayout = (LinearLayout) view.findViewById(R.id.null_data_layout);
        dialogUtils = new DialogUtils();
        scroll = (NestedScrollView) view.findViewById(R.id.scroll);
        // A missing argument gives -1, which isCanLoadData treats as a category with no goods and
        // does not request.
        categoryID = getArguments().getInt("categoryID", -1);
        cateName=getArguments().getString("categoryName");
        GridLayoutManager newsManager = new GridLayoutManager(getContext(), 2);
        newsManager.setSmoothScrollbarEnabled(true);
        newsManager.setAutoMeasureEnabled(true);
        recGoodsList.setLayoutManager(newsManager);
        recGoodsList.setHasFixedSize(true);// 如果可以确定每个item的高度是固定的，设置这个选项可以提高性能
        // The outer NestedScrollView does all the scrolling, which is where reaching the bottom is
        // detected.
        recGoodsList.setNestedScrollingEnabled(false);
        // Item spacing of 3 dp, converted to pixels for this screen.
        recGoodsList.addItemDecoration(new SpaceItemDecoration(DensityUtil.dip2px(getContext(), 3.0F)));

        scroll.setOnScrollChangeListener(new OnScrollListener());
        // The adapter shares goodsModels, so every change to that list is followed by
        // notifyDataSetChanged.
        adapter = new GoodsListItemAdapter(getContext(), goodsModels);
        recGoodsList.setAdapter(adapter);


    }

    @Override
    protected void initData() {
        isInit=true;
       isCanLoadData();

    }

    /**
     * Each call reloads page 1 with the current sort, even when the fragment is hidden, but filter
     * properties are fetched only while it is visible to the user.
     */
    private void isCanLoadData() {
        if (categoryID < 0) {
            CustomToast.makeText(getContext(), "该分类暂无商品", Toast.LENGTH_SHORT).show();
        } else {
            pageIndex = 1;
            getData(sequenceType, sortBy);
            if (isInit) {
                //如果对用户可见
                if (getUserVisibleHint()) {
                    getFilterData();
                    isLoad = true;
                } else {
                    if (isLoad) {
                        stopLoad();
                    }
                }
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // dialogUtils is set in initView, so this skips hint changes that arrive before the views
        // exist.
        if (dialogUtils != null) {
            isCanLoadData();
        }
    }

    @Override
    protected void loadData() {

    }

    /**
     * Keeps the current filter string and changes only the sort; the loading dialog shown here is
     * dismissed by either getData callback.
     */
    public void updateData(String sort, String dir) {
        nullDataLayout.setVisibility(View.GONE);
        ivNull.setVisibility(View.GONE);
        dialogUtils.showDialog(getContext());
        goodsModels.clear();
        adapter.notifyDataSetChanged();
        Log.e("TAG", "排序");
        sequenceType = sort;
        sortBy = dir;
        pageIndex = 1;
        getData(sort, dir);
    }

    /**
     * Like updateData, but also replaces the filter string, so later pages use the new filter.
     */
    public void upFilterData(String sort, String dir, String filterStr) {
        nullDataLayout.setVisibility(View.GONE);
        ivNull.setVisibility(View.GONE);
        dialogUtils.showDialog(getContext());
        goodsModels.clear();
        adapter.notifyDataSetChanged();
        Log.e("TAG", "排序和筛选");
        sequenceType = sort;
        sortBy = dir;
        filter = filterStr;
        pageIndex = 1;
        getData(sort, dir);
    }

    public void getFilterData() {
        Map<String, String> params = new HashMap<>();
        // A GET with no parameters to the category's property endpoint; the loading dialog is
        // dismissed whether the request succeeds or fails.
        OkHttpUtils.getInstance(getContext()).get("http://api.mall.example//app/category/" + categoryID + "/property", params,
                new MyNetWorkCallback() {

                    @Override
                    public void onSuccess(String t) {
                        LogManager.e("TAG", "获取分类筛选的数据："+t);
                        dialogUtils.dismissDialog();
                        try {
                            JSONObject filter = new JSONObject(t);
                            // Any status_code other than 200 is ignored without a message, and the
                            // parsed model is passed on only if a listener is set.
                            if (filter.getInt("status_code") == 200) {
                                GoodListFilterModel goodListFilterModel = new Gson().fromJson(t, GoodListFilterModel.class);
                                if (filterDataLoadListener != null) {
                                    filterDataLoadListener.loadFilterDataSuccess(goodListFilterModel);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        dialogUtils.dismissDialog();

                    }
                });
    }

    public class OnScrollListener implements NestedScrollView.OnScrollChangeListener {


        @Override
        public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

            // Bottom is detected by exact equality: for 2400 px of content in a 1600 px viewport
            // it fires only at scrollY 800.
            if (goodListModel != null && scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())) {
                // With pageIndex 2 and last_page 3, page 3 is requested; at page 3 only the end
                // hint is shown.
                if (pageIndex < goodListModel.getPaginate().getLast_page()) {
                    pageIndex++;
                    getData(sequenceType, sortBy);
                    tv_goods.setVisibility(View.VISIBLE);
                    tv_goods.setText("正在加载...");
                } else {
                    tv_goods.setVisibility(View.VISIBLE);
                    tv_goods.setText("横向滑动切换其他分类");
                }

            }
        }
    }


    public interface FilterDataLoadListener {
         void loadFilterDataSuccess(GoodListFilterModel goodListFilterModels);
    }

    public void setFilterDataLoadListener(FilterDataLoadListener filterDataLoadListener) {
        this.filterDataLoadListener = filterDataLoadListener;
    }


    public void getData(String order, String direction) {
        Map<String, String> params = new HashMap<>();
        // The filter string goes as "pvs", together with the sort order, direction and the current
        // pageIndex as text.
        params.put("pvs", filter);
        params.put("direction", direction);
        params.put("order", order);
        params.put("page", pageIndex + "");
        OkHttpUtils.getInstance(getContext()).post("http://api.mall.example/app/category/" + categoryID +
                        "/goods/filter", params,
                new MyNetWorkCallback() {

                    @Override
                    public void onSuccess(String t) {
                        dialogUtils.dismissDialog();
                        try {
                            JSONObject filter = new JSONObject(t);
                            if (filter.getInt("status_code") == 200) {
                                // Overwritten on every successful page, so the scroll listener
                                // always compares against the latest pagination.
                                goodListModel = new Gson().fromJson(t, GoodListModel.class);
                                if (goodListModel != null && goodListModel.getData() != null && goodListModel.getData().size() > 0) {
                                    // Page 1 replaces any items already shown, for example those
                                    // from an earlier sort, and later pages append.
                                    if (pageIndex == 1) {
                                        goodsModels.clear();
                                        goodsModels.addAll(goodListModel.getData());
                                    } else {
                                        goodsModels.addAll(goodListModel.getData());
                                    }
                                    // After appending a later page, the grid scrolls to the last
                                    // item so the new page is in view.
                                    if (pageIndex > 1)
                                        recGoodsList.smoothScrollToPosition(adapter.getItemCount() - 1);

                                    adapter.notifyDataSetChanged();
                                    nullDataLayout.setVisibility(View.GONE);
                                    ivNull.setVisibility(View.GONE);
                                    // A page with fewer than 6 items is treated as the end of the
                                    // list and gets the end hint text.
                                    if (goodListModel.getData().size() < 6)
                                        tv_goods.setText("横向滑动切换其他分类");

                                } else {
                                    // An empty page shows the placeholder only when nothing is
                                    // listed yet, so an empty later page keeps the items already
                                    // loaded.
                                    if (goodsModels.size() == 0) {
                                        nullDataLayout.setVisibility(View.VISIBLE);
                                        ivNull.setVisibility(View.VISIBLE);
                                        ivNull.setImageResource(R.mipmap.null_data_icon);
                                        tvNull.setText("暂时没有商品");
                                        tv_goods.setVisibility(View.GONE);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        dialogUtils.dismissDialog();

                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both flags are cleared so that, after the view is recreated, initData sets isInit again
        // before any load.
        isInit=false;
        isLoad=false;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Analytics page timing is opened here and closed in onPause, with the category name in
        // the page label.
        TCAgent.onPageStart(getContext(), "商品列表页_" + cateName);

    }

    @Override
    public void onPause() {
        super.onPause();
        TCAgent.onPageEnd(getContext(), "商品列表页_" + cateName);
    }
}
