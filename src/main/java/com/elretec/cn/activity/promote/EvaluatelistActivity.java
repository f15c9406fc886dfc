/*
 * Shows the same order-goods list as a GET request result, but split across BaseActivity's hooks:
 * initView binds the views, initData creates an empty list and attaches the adapter once, and
 * loadData shows a progress dialog and requests the data. On a 200 response the list contents are
 * replaced in place and the adapter is notified; an empty result reveals a placeholder layout, and
 * other codes show a translated error toast. loadData uses dialogUtils, data and myEvulateAdapter
 * from initData, so those must exist before it runs. Tapping a row opens CommentEvaluateActivity
 * with the item read from the last parsed response.
 */
package com.elretec.cn.activity.promote;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.elretec.cn.R;
import com.elretec.cn.activity.BaseActivity;
import com.elretec.cn.activity.comment.CommentEvaluateActivity;
import com.elretec.cn.bean.EvalulistBean;
import com.elretec.cn.model.MyNetWorkCallback;
import com.elretec.cn.model.OkHttpUtils;
import com.elretec.cn.myadapter.MyEvulateAdapter;
import com.elretec.cn.utils.CustomToast;
import com.elretec.cn.utils.DialogUtils;
import com.elretec.cn.utils.ErrorCodeUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EvaluatelistActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout title_back_btn, promotenull_data_layout;//返回
    private ListView evaluate_lv;
    private TextView titleName;//titlename
    /**
     * Last successfully parsed response; the row click handler indexes into it, so it is null
     * until a response arrives.
     */
    private EvalulistBean entity;
    /**
     * Owned by this activity and shared with the adapter, so it is mutated in place rather than
     * replaced; a new list would not reach the adapter.
     */
    private List<EvalulistBean.DataBean> data;
    private MyEvulateAdapter myEvulateAdapter;
    private DialogUtils dialogUtils;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_evaluatelist;
    }

    @Override
    protected void initView() {
        promotenull_data_layout = (LinearLayout) findViewById(R.id.promotenull_data_layout);
        title_back_btn = (LinearLayout) findViewById(R.id.title_back_btn);
        title_back_btn.setOnClickListener(this);
        evaluate_lv = (ListView) findViewById(R.id.evaluate_lv);
        titleName = (TextView) findViewById(R.id.title_name);
        titleName.setText(getResources().getText(R.string.shaidan));//晒单
    }

    @Override
    protected void initData() {
        dialogUtils = new DialogUtils();
        data = new ArrayList<>();
        // The adapter is attached with an empty list up front so later refreshes only need
        // notifyDataSetChanged.
        myEvulateAdapter = new MyEvulateAdapter(data, EvaluatelistActivity.this);
        evaluate_lv.setAdapter(myEvulateAdapter);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void loadData() {
        // Both the success and the error callback dismiss this dialog.
        dialogUtils.showDialog(this);
        Map<String, String> params = new HashMap<>();
        params.put("st", "0");
        OkHttpUtils.getInstance(this).get("http://api.shop.example//app/member/order/order_goods/evaluation/0", params, new MyNetWorkCallback() {

            @Override
            public void onSuccess(String json) {
                Log.e("TAG", "请求到了数"+json);
                dialogUtils.dismissDialog();
                Gson gson = new Gson();
                entity = gson.fromJson(json, EvalulistBean.class);
                // A null entity (for example, Gson given an empty body) skips both branches,
                // leaving only the dialog dismissal.
                if (entity != null && entity.getStatus_code() == 200) {
                    Log.e("TAG", "判断已完成");
                    // Clearing before addAll makes a repeated load replace the rows instead of
                    // appending duplicates.
                    data.clear();
                    data.addAll(entity.getData());
                    myEvulateAdapter.notifyDataSetChanged();
                    // Zero items reveal the placeholder layout; the ListView itself just shows no
                    // rows.
                    if (data.size() == 0) {
                        promotenull_data_layout.setVisibility(View.VISIBLE);
                        Log.e("TAG", "判断已完成显示");
                    }

                } else if (entity != null) {
                    // The server's code is mapped to a message by ErrorCodeUtils and shown as a
                    // short toast.
                    ErrorCodeUtils codeUtils = ErrorCodeUtils.getInstence(EvaluatelistActivity.this);
                    CustomToast.makeText(EvaluatelistActivity.this, codeUtils.errorCode(entity.getCode()), Toast.LENGTH_SHORT).show();
                }

            }


            @Override
            public void onError(int errorCode, String errorMsg) {
                // On network failure only the dialog is dismissed; rows from any earlier load stay
                // visible.
                dialogUtils.dismissDialog();
            }
        });



        // Reads from entity.getData(), which holds the same items copied into data on the last
        // success, so position i matches the tapped row.
        myEvulateAdapter.setOnClilckEvalue(new MyEvulateAdapter.OnClickEvalue() {
            @Override
            public void onClickEvalue(View view, int i) {
                Intent intent = new Intent(EvaluatelistActivity.this, CommentEvaluateActivity.class);
                Bundle bundle = new Bundle();

                // DataBean must be Serializable for this cast to succeed.
                bundle.putSerializable("goodEntity", (Serializable) entity.getData().get(i));
                intent.putExtra("orderId", entity.getData().get(i).getOrder_id());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });


    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled; other ids fall through to default.
        switch (v.getId()) {
            case R.id.title_back_btn:
                finish();
                break;

            default:
                break;
        }

    }
}
