/*
 * Shows a paged list of goods fetched from a push-goods endpoint, ten per page, and lets the user
 * share any entry. initView reads userId and lakeId from the launching intent and binds the
 * adapter to dataList. initData fires the first request and adds a scroll listener that asks for
 * the next page once the NestedScrollView reaches its bottom. Each successful response is kept in
 * pushGoodsBean for the paging check, appends its rows to dataList, and switches the screen
 * between the list and the empty layout. The adapter's share callback opens a popup built from the
 * tapped row, with the lake and user ids added to its goods URL.
 */
package com.elretec.cn.activity.lake;

import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.elretec.cn.R;
import com.elretec.cn.activity.BaseActivity;
import com.elretec.cn.adapter.lake.PushGoodsAdapter;
import com.elretec.cn.bean.PushGoodsBean;
import com.elretec.cn.customviews.SharePopupWindow;
import com.elretec.cn.model.MyNetWorkCallback;
import com.elretec.cn.model.OkHttpUtils;
import com.elretec.cn.utils.DialogUtils;
import com.elretec.cn.utils.LogManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 必推商品界面
 */

public class PushGoodsActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout back;// 返回按钮
    private TextView titleName;// 顶部布局标题
    private RecyclerView pushGoodsList;// 商品列表
    /**
     * Last parsed response; the scroll listener reads its total to decide whether another page
     * exists.
     */
    private PushGoodsBean pushGoodsBean;// 商品数据
    private TextView tvGoods, tvNull;// 加载状态文本框，缺省页标题
    /**
     * The same list instance is handed to the adapter, so rows appended here show after
     * notifyDataSetChanged; nothing in this class clears it, so loaded pages accumulate.
     */
    private List<PushGoodsBean.DataBean.RowsBean> dataList;// 商品数据list
    private PushGoodsAdapter adapter;// 商品适配器
    private String user_id, lake_id;// 用户id，湖关系id
    /**
     * One-based index sent as pageIndex; it is raised before a next-page request and lowered again
     * if that request fails.
     */
    private int page = 1;// 页数，默认为1
    private DialogUtils dialogUtils;// 对话框
    private NestedScrollView scroll;// 滚动类
    private SharePopupWindow sharePopupWindow;// 分享对话框
    private LinearLayout nullDataLayout;// 缺省页面

    @Override
    protected int getLayoutId() {
        return R.layout.activity_necessarily;
    }

    @Override
    protected void initView() {
        titleName = (TextView) findViewById(R.id.title_name);
        titleName.setText("必推商品");

        back = (LinearLayout) findViewById(R.id.title_back_btn);
        back.setOnClickListener(this);

        pushGoodsList = (RecyclerView) findViewById(R.id.push_goods_list);
        scroll = (NestedScrollView) findViewById(R.id.scroll);
        tvGoods = (TextView) findViewById(R.id.tv_goods);
        tvNull = (TextView) findViewById(R.id.null_data_title);
        nullDataLayout = (LinearLayout) findViewById(R.id.null_data_layout);
        scroll = (NestedScrollView) findViewById(R.id.scroll);
        user_id = getIntent().getStringExtra("userId");
        lake_id = getIntent().getStringExtra("lakeId");

        LinearLayoutManager newsManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        newsManager.setSmoothScrollbarEnabled(true);
        newsManager.setAutoMeasureEnabled(true);
        pushGoodsList.setLayoutManager(newsManager);
        pushGoodsList.setHasFixedSize(true);
        // Nested scrolling is turned off so the outer NestedScrollView does all the scrolling,
        // which is what the bottom check in initData listens to.
        pushGoodsList.setNestedScrollingEnabled(false);
        dataList = new ArrayList<>();
        adapter = new PushGoodsAdapter(this, dataList);
        pushGoodsList.setAdapter(adapter);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        dialogUtils = new DialogUtils();
        requestData();

        scroll.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The bottom is reached when scrollY equals the child's height minus the viewport
                // height, the largest possible offset; with content 3000 px tall in an 1800 px
                // view, that is at 1200.
                if (scrollY == v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()) {
                    // 滑动到了底部
                    tvGoods.setVisibility(View.VISIBLE);
                    // Integer division gives the page limit; with a total of 25 the limit is
                    // 25/10+1 = 3, so pages 1 and 2 advance and page 3 shows the no-more text.
                    if (page < pushGoodsBean.getData().getTotal() / 10 + 1) {
                        page++;
                        tvGoods.setText("正在加载...");
                        requestData();
                    } else {
                        tvGoods.setText("没有更多必推商品了哦~~");
                    }
                }
            }
        });

        adapter.setOnClickShare(new PushGoodsAdapter.OnClickShare() {
            @Override
            public void onClickShare(View view, int pos) {
                showDialogP(pos);
            }
        });
    }

    private void showDialogP(int pos) {
        sharePopupWindow = new SharePopupWindow(this, this);
        sharePopupWindow.setShareContent(3);
        // The image address is the host prefix plus the row's image path, and the share link is
        // the goods URL with sharelkid and lkuser_id appended, each after a leading ampersand.
        sharePopupWindow.setBitmap("http://www.mall.example/" + dataList.get(pos).getGoodsImage(), dataList
                        .get(pos).getGoodsUrl() + "&sharelkid=" + lake_id + "&lkuser_id=" + user_id,
                dataList.get(pos).getGoodsName(), dataList.get(pos).getGoodsPrice(),
                dataList.get(pos).getMarketPrice(),
                dataList.get(pos).getSubName(), dataList.get(pos).getMultiPrice());
        sharePopupWindow.showAtLocation((View) findViewById(R.id.main_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private void requestData() {
        // A progress dialog is shown for each request and dismissed in both callbacks.
        dialogUtils.showDialog(this);

        Map<String, String> map = new HashMap<>();
        map.put("pageIndex", page + "");
        map.put("pageSize", 10 + "");
        OkHttpUtils.getInstance(this).get("http://203.0.113.10/lake/pushgoods/query/getPushGoodsList", map, new MyNetWorkCallback() {
            @Override
            public void onSuccess(String t) {
                LogManager.e("TAG", t);
                dialogUtils.dismissDialog();
                try {
                    JSONObject json = new JSONObject(t);

                    String status = json.getString("status");
                    if ("success".equals(status)) {
                        pushGoodsBean = new Gson().fromJson(t, PushGoodsBean.class);

                        // A total of 0 leaves dataList untouched, and the empty layout is shown
                        // only if no earlier page filled the list.
                        if (pushGoodsBean.getData().getTotal() != 0) {
                            dataList.addAll(pushGoodsBean.getData().getRows());
                            adapter.notifyDataSetChanged();
                            pushGoodsList.setVisibility(View.VISIBLE);
                            nullDataLayout.setVisibility(View.GONE);
                            tvNull.setVisibility(View.GONE);
                            tvGoods.setVisibility(View.VISIBLE);
                            // The footer label compares page with total/10 in integer division; a
                            // total of 25 gives 2, so only page 1 shows the loading text here.
                            if (page < pushGoodsBean.getData().getTotal() / 10) {
                                tvGoods.setText("正在加载...");
                            } else {
                                tvGoods.setText("没有更多必推商品了哦~~");
                            }
                        } else if (dataList.size() == 0) {
                            nullDataLayout.setVisibility(View.VISIBLE);
                            tvNull.setVisibility(View.VISIBLE);
                            tvGoods.setVisibility(View.GONE);
                            pushGoodsList.setVisibility(View.GONE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                dialogUtils.dismissDialog();
                // Rolling page back lets the next bottom scroll request the same page again; the
                // guard keeps page at 1 or more.
                if (page > 1) {
                    page--;
                }
                LogManager.e("TAG", "失败：" + errorMsg);
            }
        });


    }

    @Override
    protected void loadData() {

    }

    @Override
    public void onClick(View view) {
        // Only the title back button is handled; it closes the screen.
        switch (view.getId()) {
            case R.id.title_back_btn:
                finish();
                break;
        }
    }
}
