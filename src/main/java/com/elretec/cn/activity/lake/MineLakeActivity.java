/*
 * Shows a paged list of members whose ids arrive from LakeListActivity as a JSON array plus a
 * count. initView joins that array into a comma-separated string and sets up the RecyclerView,
 * footer, empty view and a load-more listener. loadData then requests page 1, or shows the empty
 * view when the count is not positive. getData posts lakeId, the joined ids, the page number and a
 * page size of 20. It replaces the list for the first page and appends for each later one.
 */
package com.elretec.cn.activity.lake;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.elretec.cn.R;
import com.elretec.cn.activity.BaseActivity;
import com.elretec.cn.adapter.lake.MineLakeAdapter;
import com.elretec.cn.bean.MineLakeBean;
import com.elretec.cn.model.MyNetWorkCallback;
import com.elretec.cn.model.OkHttpUtils;
import com.elretec.cn.utils.DialogUtils;
import com.elretec.cn.utils.JsonUtils;
import com.elretec.cn.utils.LogManager;
import com.elretec.cn.utils.WrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MineLakeActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = MineLakeActivity.class.getSimpleName();
    private String lakeId, lakeIds;
    private LinearLayout back;

    /**
     * index is the 1-based number of the last requested page. number is the total id count from
     * the intent, or -1 when the extra is missing, and it bounds the paging.
     */
    private int index = 1, number = -1;

    private TextView tvTitleName, tvMsg, tvNull;
    private RecyclerView lakeListView;

    private View footView, nullView;
    private MineLakeAdapter lakeAdapter;
    private List<MineLakeBean.DataBean> mineData;
    private DialogUtils dialogUtils;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lake_list;
    }

    @Override
    protected void initView() {

        lakeId = getIntent().getStringExtra("lakeId");
        // These keys equal LakeListActivity.LAKEID_ARRAY and LAKEID_NUMBER.
        lakeIds = getIntent().getStringExtra("lakeId_arr");
        number = getIntent().getIntExtra("lakeId_num", -1);

        // turn the JSON id array into a comma separated list
        if (number > 0) {
            List<String> list = JsonUtils.getList(JsonUtils.ToolType.GSON, lakeIds, String.class);
            StringBuilder lakeIdSb = new StringBuilder();
            for (int i = 0; i < list.size(); i++) {
                lakeIdSb.append(list.get(i) + ",");
            }

            // Cuts the trailing comma, so ["a","b"] becomes "a,b," and then "a,b". When number is
            // not positive, lakeIds keeps the raw extra.
            lakeIds = lakeIdSb.toString().substring(0, lakeIdSb.toString().length() - 1);
        }

        back = (LinearLayout) findViewById(R.id.title_back_btn);
        back.setOnClickListener(this);
        tvTitleName = (TextView) findViewById(R.id.title_name);
        tvTitleName.setText("我的会员");
        lakeListView = (RecyclerView) findViewById(R.id.lake_list);
        lakeListView.setLayoutManager(new WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mineData = new ArrayList<>();
        lakeAdapter = new MineLakeAdapter(this,mineData);
        lakeListView.setAdapter(lakeAdapter);

        // The footer stays hidden until paging ends or fails, and is only shown then for more than
        // 15 items.
        footView = LayoutInflater.from(this).inflate(R.layout.pull_up_load_layout, null);
        tvMsg = (TextView) footView.findViewById(R.id.loading_message_text);
        tvMsg.setPadding(0, 0, 0, 0);
        footView.setVisibility(View.GONE);
        lakeAdapter.setFooterView(footView);

        nullView = LayoutInflater.from(this).inflate(R.layout.layout_order_null, null);
        tvNull = (TextView) nullView.findViewById(R.id.null_data_title);
        tvNull.setText("您还未邀请辣客");
        nullView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        lakeAdapter.openLoadAnimation(546);
        lakeAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page limit uses integer division. For example, number 45 gives 45 / 20 + 1 =
                // 3, so load-more requests pages 2 and 3 and the next call disables loading.
                if (index < (number / 20) + 1) {
                    index++;
                    getData(true);
                    lakeAdapter.setEnableLoadMore(true);
                    footView.setVisibility(View.GONE);
                } else {
                    lakeAdapter.setEnableLoadMore(false);
                    // Short lists of 15 or fewer items end without the footer message.
                    if (number > 15) {
                        footView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }, lakeListView);
    }

    @Override
    protected void initData() {
        // getData uses this to show and dismiss the progress dialog, so it must exist before
        // loadData requests the first page.
        dialogUtils = new DialogUtils();
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void loadData() {
        // A count that is not positive skips the network and shows the empty view straight away.
        if (number > 0) {
            getData(false);
        } else {
            lakeAdapter.setEmptyView(nullView);
        }
    }

    /**
     * A flg of false is the first load, with a progress dialog, and replaces the list. A flg of
     * true is a load-more call, with no dialog, and appends to it.
     */
    private void getData(final boolean flg) {
        if (!flg) {
            dialogUtils.showDialog(this);
        }
        Map<String, String> params = new HashMap<>();
        params.put("lakeId", lakeId);
        params.put("subLakeIds", lakeIds);
        params.put("pageNum", String.valueOf(index));
        // The page size of 20 must match the divisor in onLoadMoreRequested, or the page limit
        // will be wrong.
        params.put("limit", String.valueOf(20));
        OkHttpUtils.getInstance(this).post("https://lake.service.example/shop-lake/lake/user/getMySubLake", params, new MyNetWorkCallback() {

            @Override
            public void onSuccess(String t) {
                dialogUtils.dismissDialog();
                LogManager.e(TAG, t);
                try {
                    JSONObject jobj = new JSONObject(t);
                    String rtnCode = jobj.getString("rtnCode");
                    if ("0".equals(rtnCode)) {
                        MineLakeBean mineLakeBean = new Gson().fromJson(t, MineLakeBean.class);
                        // A null data field is treated as the end of the list: load-more is turned
                        // off.
                        if (mineLakeBean.getData() != null) {
                            if (flg) {
                                mineData.addAll(mineLakeBean.getData());
                                lakeAdapter.loadMoreComplete();
                            } else {
                                // Clearing before adding keeps a repeated first load from
                                // duplicating rows.
                                mineData.clear();
                                mineData.addAll(mineLakeBean.getData());
                                if (mineData.size() <= 0) {
                                    lakeAdapter.setEmptyView(nullView);
                                }
                            }
                            // Runs after both the append path and the replace path, so the adapter
                            // redraws either way.
                            lakeAdapter.notifyDataSetChanged();
                        } else {
                            lakeAdapter.setEnableLoadMore(false);
                            if (number > 15) {
                                footView.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (flg) {
                        // Steps the page back so that the next load-more asks for the same page
                        // again.
                        index--;
                    }
                    lakeAdapter.loadMoreFail();
                    if (number > 15) {
                        footView.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                // The dialog is dismissed on error as well, so a failed first load does not leave
                // it on screen.
                dialogUtils.dismissDialog();
                if (flg) {
                    index--;
                }
                lakeAdapter.loadMoreFail();
                if (number > 15) {
                    footView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_btn:
                finish();
                break;
            default:
                break;
        }
    }
}
