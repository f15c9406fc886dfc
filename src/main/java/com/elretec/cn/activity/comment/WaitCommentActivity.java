/*
 * Shows the items of one order that still await a review, and opens the review screen for the item
 * the user taps. initView reads the order id from the launching intent and binds the adapter to
 * the shared dataBeans list. setData fetches the order's pending items, refills that list in place
 * and notifies the adapter, keeping the parsed response in waitCommentBean so that clicks can read
 * fields by position. A tapped item is copied into an EvalulistBean.DataBean and sent with request
 * code 199, and a result of 200 from that screen triggers a reload.
 */
package com.elretec.cn.activity.comment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.elretec.cn.R;
import com.elretec.cn.activity.BaseActivity;
import com.elretec.cn.adapter.comment.WaitCommentAdapter;
import com.elretec.cn.bean.EvalulistBean;
import com.elretec.cn.bean.WaitCommentBean;
import com.elretec.cn.customviews.CustomDecoration;
import com.elretec.cn.model.MyNetWorkCallback;
import com.elretec.cn.model.OkHttpUtils;
import com.elretec.cn.utils.DensityUtil;
import com.elretec.cn.utils.DialogUtils;
import com.elretec.cn.utils.LogManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 待评价
 */
public class WaitCommentActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout backBtn;
    private TextView tvTitle;
    private RecyclerView recComment;
    private WaitCommentAdapter adapter;
    /**
     * The adapter holds this same list instance, so it is cleared and refilled rather than
     * replaced; that way the adapter keeps showing the current rows.
     */
    private List<WaitCommentBean.DataBean> dataBeans = new ArrayList<>();
    /**
     * Holds the last successful response and stays null until the first load succeeds, so taps
     * before then do nothing.
     */
    private WaitCommentBean waitCommentBean;
    private DialogUtils dialogUtils;

    private int orderId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wait_comment;
    }

    @Override
    protected void initView() {
        tvTitle = (TextView) findViewById(R.id.title_name);
        backBtn = (LinearLayout) findViewById(R.id.title_back_btn);
        backBtn.setOnClickListener(this);
        recComment = (RecyclerView) findViewById(R.id.rec_wait_comment_list);
        tvTitle.setText("评价晒单");

        // Defaults to -1 when the extra is missing, and the request is still built with that value
        // in its path.
        orderId = getIntent().getIntExtra("orderId", -1);

        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recComment.setLayoutManager(manager);
        recComment.addItemDecoration(new CustomDecoration(this, LinearLayoutManager.VERTICAL, R.drawable.decorationn, DensityUtil.dip2px(this, 0)));
        adapter = new WaitCommentAdapter(this, dataBeans);
        recComment.setAdapter(adapter);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        // When the activity is already finishing, no dialog helper is created and no request is
        // sent.
        if (!isFinishing()){
            dialogUtils = new DialogUtils();
            setData();
        }

        adapter.setOnClickItem(new WaitCommentAdapter.OnClickItem() {
            @Override
            public void onClickItem(View v, int pos) {
               // pos indexes waitCommentBean.getData(), which holds the same rows as dataBeans
               // after a successful load.
               if (waitCommentBean != null) {
                   Intent intent = new Intent(WaitCommentActivity.this, CommentEvaluateActivity.class);
                   Bundle bundle = new Bundle();
                   EvalulistBean.DataBean dataBean = new EvalulistBean.DataBean();
                   // String concatenation turns each value into text for the review bean; for
                   // example, an int goods id of 42 becomes "42".
                   dataBean.setGoods_id(waitCommentBean.getData().get(pos).getGoods_id()+"");
                   dataBean.setGoods_image(waitCommentBean.getData().get(pos).getGoods_image());
                   dataBean.setGoods_name(waitCommentBean.getData().get(pos).getGoods_name());
                   dataBean.setOrder_id(waitCommentBean.getData().get(pos).getOrder_id()+"");
                   dataBean.setPrice(waitCommentBean.getData().get(pos).getPrice()+"");
                   dataBean.setQuantity(waitCommentBean.getData().get(pos).getQuantity()+"");
                   dataBean.setRec_id(waitCommentBean.getData().get(pos).getRec_id()+"");
                   dataBean.setSpecification(waitCommentBean.getData().get(pos).getSpecification()+"");
                   bundle.putSerializable("goodEntity", dataBean);
                   intent.putExtra("orderId", orderId);
                   intent.putExtras(bundle);
                   // Request code 199 is matched in onActivityResult, which reloads only when the
                   // review screen returns result code 200.
                   WaitCommentActivity.this.startActivityForResult(intent, 199);
               }
            }
        });
    }

    @Override
    protected void loadData() {

    }

    private void setData(){
        dialogUtils.showDialog(this);
        Map<String, String> params = new HashMap<>();
        // The order id is placed in the URL path, and the query map is left empty.
        OkHttpUtils.getInstance(this).get("http://api.shop.example/app/member/order/" + orderId + "/evaluates", params, new MyNetWorkCallback() {
            @Override
            public void onSuccess(String t) {
                // The dialog is dismissed first, so it closes whether or not the body parses.
                dialogUtils.dismissDialog();
                LogManager.e("WaitCommentActivity", t);
                try {
                    JSONObject json = new JSONObject(t);
                    int code = json.getInt("code");
                    int status_code = json.getInt("status_code");
                    // Both code 0 and status_code 200 are required; any other pair leaves the list
                    // and waitCommentBean as they were.
                    if (code == 0 && status_code == 200) {
                        waitCommentBean = new Gson().fromJson(t, WaitCommentBean.class);
                        dataBeans.clear();
                        dataBeans.addAll(waitCommentBean.getData());
                        adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    // A body that is not JSON, or that lacks code or status_code, ends here with
                    // the list unchanged.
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
    public void onClick(View v) {
        switch (v.getId()){
            case  R.id.title_back_btn:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refetches the pending items so the list matches what the server now returns after a
        // review.
        if (requestCode == 199 && resultCode == 200){
          setData();
        }
    }
}
