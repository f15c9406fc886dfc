/*
 * Shows the member's refund and return requests in a vertical list and opens the detail screen for
 * a tapped row. initView binds the views and hands the dataBeans list to InfoAdapter. onResume
 * sends a GET request each time the screen becomes visible, and the success callback replaces the
 * list contents in place, then tells the adapter to redraw. The empty-state text changes only
 * after a successful response. initData, initListener and loadData are empty, so all loading
 * happens in onResume.
 */
package com.elretec.cn.activity.order;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.elretec.cn.R;
import com.elretec.cn.activity.BaseActivity;
import com.elretec.cn.adapter.shopcar.InfoAdapter;
import com.elretec.cn.bean.TuihuoBean;
import com.elretec.cn.model.MyNetWorkCallback;
import com.elretec.cn.model.OkHttpUtils;
import com.elretec.cn.utils.LogManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 退换货列表
 */
public class RefundListActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "RefundListActivity";
    private LinearLayout back;
    private TextView tvNull;
    private RecyclerView refundList;
    /**
     * infoAdapter was given this same list instance, so it is cleared and refilled, never
     * reassigned.
     */
    private List<TuihuoBean.DataBean> dataBeans = new ArrayList<>();
    private InfoAdapter infoAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_refund_list;
    }

    @Override
    protected void initView() {
        back = (LinearLayout) findViewById(R.id.title_back_btn);
        back.setOnClickListener(this);
        tvNull = (TextView) findViewById(R.id.null_data_title);
        refundList = (RecyclerView) findViewById(R.id.refund_list);
        refundList.setLayoutManager(new LinearLayoutManager(this));
        infoAdapter = new InfoAdapter(this, dataBeans);
        // 适配器只在绑定时挂点击事件，所以要在数据到来之前设置
        infoAdapter.setOnItemClickListener(new InfoAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                // position is used directly as an index into dataBeans.
                toRefundDetail(dataBeans.get(position));
            }

            @Override
            public void onLongClick(int position) {

            }
        });
        refundList.setAdapter(infoAdapter);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // 每次回到本页都重新获取（详情页可能取消或再次申请了退款）
        getRefundList();
    }

    //获取退款列表
    private void getRefundList() {
        OkHttpUtils.getInstance(this).get("https://api.shop.example/app/member/refund", new HashMap<String, String>(), new MyNetWorkCallback() {
            @Override
            public void onSuccess(String response) {
                LogManager.e(TAG, response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Both status_code 200 and business code 0 are required. Any other pair leaves
                    // the list and the empty-state text as they were, and nothing is shown to the
                    // user.
                    if (jsonObject.getInt("status_code") == 200 && jsonObject.getInt("code") == 0) {
                        TuihuoBean tuihuoBean = new Gson().fromJson(response, TuihuoBean.class);
                        // Cleared before refilling so repeated onResume calls do not append
                        // duplicate rows. A null data field leaves the list empty.
                        dataBeans.clear();
                        if (tuihuoBean.getData() != null) {
                            dataBeans.addAll(tuihuoBean.getData());
                        }
                        infoAdapter.notifyDataSetChanged();
                        // Example: a response whose data is empty or missing leaves size 0, so the
                        // empty-state text is shown; with 3 rows it is hidden.
                        tvNull.setVisibility(dataBeans.size() == 0 ? View.VISIBLE : View.GONE);
                    }
                } catch (JSONException e) {
                    // A missing or non-numeric status_code or code key makes getInt throw
                    // JSONException, so the screen stays unchanged.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int errorCode, String error) {
                // Failures are only logged, and the list keeps its previous rows.
                LogManager.e(TAG, "获取退款列表失败：" + error);
            }
        });
    }

    //退款详情，参数与订单详情进入时相同
    private void toRefundDetail(TuihuoBean.DataBean bean) {
        Intent intent = new Intent(this, RefundsDetailActivity.class);
        // Extra keys are case-sensitive strings, so "orderID" must match the reading side exactly.
        intent.putExtra("refundId", bean.getRefund_id());
        // Reads the rec id from the row's order goods, so each row needs a non-null
        // getOrderGoods().
        intent.putExtra("recId", bean.getOrderGoods().getRec_id());
        intent.putExtra("orderSn", bean.getOrder_sn());
        intent.putExtra("orderID", bean.getOrder_id());
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // The back button is the only view registered with this listener in initView.
        if (v.getId() == R.id.title_back_btn) {
            finish();
        }
    }
}
