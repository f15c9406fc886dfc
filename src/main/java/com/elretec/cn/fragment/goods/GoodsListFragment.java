/*
 * Shows one category's goods in a grid that supports pull-to-refresh and loads the next page when
 * scrolled to the bottom. Requests go through GoodsApi with MyHandler. Replies return as Messages
 * tagged with "status" and "op", and list replies are merged by refreshData. pageIndex and
 * isRefresh decide whether a reply replaces the list or is appended to it. A non-null fiterdata
 * sends every load through the filtered request instead. Filter options that come back alongside
 * unfiltered loads are handed to FilterDataLoadListener, and they are delivered again on each
 * onResume.
 */
package com.elretec.cn.fragment.goods;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.andview.refreshview.XRefreshView;
import com.andview.refreshview.listener.OnTopRefreshTime;
import com.elretec.cn.R;
import com.elretec.cn.activity.goods.GoodsDetailsActivity;
import com.elretec.cn.adapter.goods.goodlist.GoodsListAdapter;
import com.elretec.cn.api.GoodsApi;
import com.elretec.cn.cfg.LmzCfg;
import com.elretec.cn.entity.googds.filter.GoodFilterEntity;
import com.elretec.cn.entity.googds.filter.GoodListFilterModel;
import com.elretec.cn.entity.googds.goodlist.GoodListModel;
import com.elretec.cn.entity.googds.goodlist.GoodsModel;
import com.elretec.cn.entity.pageModel.Paginate;
import com.elretec.cn.utils.CustomToast;

import java.util.ArrayList;
import java.util.List;

public class GoodsListFragment extends Fragment implements AdapterView.OnItemClickListener {

    private View superView;
    private GridView goodsListView;
    private View nullDataLayout;

    private GoodsListAdapter goodsListAdapter;
    /**
     * Starts empty and accumulates pages. The adapter is built over this object's data list.
     */
    private GoodListModel goodListModel = new GoodListModel();
    private GoodListFilterModel goodListFilterModel;
    private XRefreshView xRefreshView;
    private int categoryID;
    private MyHandler myHandler = new MyHandler();
    /**
     * True means the next list reply replaces the shown data; false means it is appended.
     */
    private boolean isRefresh = false;
    private int pageIndex = 1;
    private String sequenceType = "sales";
    private String sortBy = "desc";
    private FilterDataLoadListener filterDataLoadListener;
    private List<GoodFilterEntity> fiterdata;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        superView = inflater.inflate(R.layout.fragment_goods_list, container, false);
        // Falls back to -1 when no ID was passed; a negative ID makes every load show the no-goods
        // toast instead of requesting.
        categoryID = getArguments().getInt("categoryID", -1);
        initView();
        // isRefresh is still false here, so the first reply goes through the append branch into
        // the empty model.
        loadData(String.valueOf(categoryID), pageIndex);
        return superView;
    }

    private void initView(){

        nullDataLayout = superView.findViewById(R.id.null_data_layout);

        xRefreshView = (XRefreshView) superView.findViewById(R.id.goods_list_xscrollview);
        xRefreshView.setPullLoadEnable(true);
        xRefreshView.setPinnedContent(false);
        xRefreshView.setSilenceLoadMore(true);
        xRefreshView.setMoveForHorizontal(true);
        xRefreshView.setPinnedTime(1500);
        xRefreshView.setHideFooterWhenComplete(false);
        xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {

            @Override
            public void onRefresh(boolean isPullDown){

                pageIndex = 1;
                isRefresh = true;
                loadData(String.valueOf(categoryID), pageIndex);
            }
        });

        goodsListView = (GridView) superView.findViewById(R.id.goods_list_listview);
        goodsListView.setOnItemClickListener(this);
        xRefreshView.setOnAbsListViewScrollListener(new OnScrollStateChanged());
        // Pull-to-refresh only triggers while the first grid item is visible.
        xRefreshView.setOnTopRefreshTime(new OnTopRefreshTime() {
            @Override
            public boolean isTop(){


                return goodsListView.getFirstVisiblePosition() == 0;
            }
        });
    }

    private void loadData(String categoryID, int page){
        // categoryID is passed as a string and parsed back, so it must be a valid integer.
        if(Integer.parseInt(categoryID) < 0){
            CustomToast.makeText(getContext(), "该分类暂无商品", Toast.LENGTH_SHORT).show();
            xRefreshView.stopRefresh();
        }else{
            // While a filter is set, every load, including paging, goes through the filtered
            // request, with the page number.
            if(fiterdata != null){
                fiterUpdatethis(fiterdata);
            }
            else {
                LmzCfg.mContext=this.getActivity().getParent();
                GoodsApi.getGoodsApi(getContext()).getGoodList(categoryID, String.valueOf(page), sequenceType, sortBy, myHandler, getContext());
                // The filter options are requested on every unfiltered load, including page loads,
                // and each reply re-notifies the listener.
                GoodsApi.getGoodsApi(this.getContext()).getGoodsCategoryFilterList(String.valueOf(categoryID), myHandler);
            }
        }
    }

    /**
     * Switching sort order drops any active filter and reloads page 1 in replace mode.
     */
    public void updateData(String sequenceType, String sortBy) {

        //将筛选字段清空

            fiterdata=null;

        xRefreshView.startRefresh();
        this.sequenceType = sequenceType;
        this.sortBy = sortBy;
        isRefresh = true;
        pageIndex = 1;
        loadData(String.valueOf(categoryID), pageIndex);
    }

    /**
     * Starts a filtered search from page 1 in replace mode. Later pages go through fiterUpdatethis
     * via loadData.
     */
    public void fiterUpdate(List<GoodFilterEntity> data) {
        isRefresh = true;
        pageIndex = 1;
        fiterdata=data;
        if(categoryID < 0){
            CustomToast.makeText(getContext(), "该分类暂无商品", Toast.LENGTH_SHORT).show();
            xRefreshView.stopRefresh();
        }else{
            GoodsApi.getGoodsApi(getContext()).loadFiterGoodList(String.valueOf(categoryID), String.valueOf(pageIndex), data, myHandler, getContext());
        }

    }
    /**
     * Same request as fiterUpdate but keeps the current pageIndex and isRefresh, so it serves
     * paging.
     */
    public void fiterUpdatethis(List<GoodFilterEntity> data) {
        if(categoryID < 0){
            CustomToast.makeText(getContext(), "该分类暂无商品", Toast.LENGTH_SHORT).show();
            xRefreshView.stopRefresh();
        }else{
            GoodsApi.getGoodsApi(getContext()).loadFiterGoodList(String.valueOf(categoryID), String.valueOf(pageIndex), data, myHandler, getContext());
        }

    }

    private void refreshData(GoodListModel goodListModel){

        xRefreshView.setVisibility(View.VISIBLE);
        nullDataLayout.setVisibility(View.GONE);
    // Replace mode: a non-empty reply becomes the model, and the adapter is dropped so a new one
    // is built over the new list. An empty reply shows the empty placeholder.
    if(isRefresh) {
            if (goodListModel != null && goodListModel.getData() != null && goodListModel.getData().size() > 0) {

                this.goodListModel = goodListModel;
                goodsListAdapter = null;
            } else {
                xRefreshView.setVisibility(View.GONE);
                nullDataLayout.setVisibility(View.VISIBLE);
                ((ImageView)nullDataLayout.findViewById(R.id.null_data_image)).setImageResource(R.mipmap.null_data_icon);
                ((TextView)nullDataLayout.findViewById(R.id.null_data_title)).setText("暂时没有商品");
            }
        }else{

            // Append mode: make sure the target list and paginate exist before copying this page's
            // items onto the end.
            if(this.goodListModel.getData() == null) {

                List<GoodsModel> data = new ArrayList<>();
                this.goodListModel.setData(data);
            }

            if(this.goodListModel.getPaginate() == null){
                this.goodListModel.setPaginate(new Paginate());
            }

            for(int i = 0; i < goodListModel.getData().size(); i ++){

                this.goodListModel.getData().add(goodListModel.getData().get(i));
            }
            // Keeps the newest paginate so the last_page check at the bottom of the grid uses the
            // latest reply.
            this.goodListModel.setPaginate(goodListModel.getPaginate());
        }
        // A new adapter also stops the refresh indicator; an existing adapter is only told its
        // list changed.
        if(goodsListAdapter == null){
            xRefreshView.stopRefresh();
            goodsListAdapter = new GoodsListAdapter(getActivity(), this.goodListModel.getData());
            goodsListView.setAdapter(goodsListAdapter);
        }else{
            goodsListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-delivers filter options fetched earlier, for a listener that was set after they
        // arrived.
        if(filterDataLoadListener != null && goodListFilterModel != null){
            filterDataLoadListener.loadFilterDataSuccess(goodListFilterModel);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        Intent intent = new Intent(getActivity(), GoodsDetailsActivity.class);
        Bundle bundle = new Bundle();
        // position indexes the same list the adapter displays, so the clicked cell maps directly
        // to its goods_id.
        bundle.putString("goodId", String.valueOf(goodListModel.getData().get(position).getGoods_id()));
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private class OnScrollStateChanged implements AbsListView.OnScrollListener{

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

            switch (scrollState){

                case SCROLL_STATE_IDLE:
                    // Paging starts only when the grid comes to rest with its last item visible.
                    if(view.getLastVisiblePosition() == (view.getCount() - 1) && goodListModel.getPaginate() != null){

                        // getPaginate() is null until a page has been merged in, so nothing is
                        // loaded if the user reaches the bottom before any list reply.
                        if(pageIndex < goodListModel.getPaginate().getLast_page()){
                            // For example, with pageIndex 2 and last_page 3, page 3 is requested
                            // in append mode; at 3 the "no more data" toast shows instead.
                            pageIndex ++;
                            isRefresh = false;
                            loadData(String.valueOf(categoryID), pageIndex);
                        }else {
                            CustomToast.makeText(getActivity(), "没有更多数据了", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                case SCROLL_STATE_FLING:
                    break;
                case SCROLL_STATE_TOUCH_SCROLL:
                    break;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    }

    private class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            // Replies that arrive after the fragment is detached are dropped, since the code below
            // needs its context and views.
            if (!isAdded()) { return; }

            String status = msg.getData().getString("status");
            String op = msg.getData().getString("op");
            if(status.equals("SUCCESS")){

                if(op.equals("getGoodList")){
                    GoodListModel goodListModel = (GoodListModel) msg.getData().getSerializable("goodListModel");
                    refreshData(goodListModel);
                }else if(op.equals("getGoodsCategoryFilterList")){

                    goodListFilterModel = (GoodListFilterModel) msg.getData().getSerializable("goodsFilterListModel");

                    if(filterDataLoadListener != null){

                        filterDataLoadListener.loadFilterDataSuccess(goodListFilterModel);
                    }
                }
            }else if(op.equals("getGoodList")){

                CustomToast.makeText(getContext(), getResources().getString(R.string.load_data_fail), Toast.LENGTH_LONG).show();
                xRefreshView.stopRefresh();
                xRefreshView.setVisibility(View.GONE);
                nullDataLayout.setVisibility(View.VISIBLE);
                ((ImageView)nullDataLayout.findViewById(R.id.null_data_image)).setImageResource(R.mipmap.load_data_fail_icon);
                ((TextView)nullDataLayout.findViewById(R.id.null_data_title)).setText("加载失败");
            }
        }

    }

    public void setFilterDataLoadListener(FilterDataLoadListener filterDataLoadListener){

        this.filterDataLoadListener = filterDataLoadListener;
    }

    /**
     * Receives filter options for this category each time they load and again on resume.
     */
    public interface FilterDataLoadListener{

        public void loadFilterDataSuccess(GoodListFilterModel goodListFilterModel);
    }

}
