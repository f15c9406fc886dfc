/*
 * Fetches a list of order-goods records in initData with a GET request, parses the JSON with Gson
 * into EvalulistBean, and only when the status code is 200 builds a MyEvulateAdapter over the
 * returned items and sets it on the ListView. Tapping a row's evaluate action opens
 * CommentEvaluateActivity carrying that row's item under "goodEntity" and its order id under
 * "orderId". The back button finishes the activity.
 */
package com.elretec.cn.activity.promote;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.elretec.cn.R;
import com.elretec.cn.activity.BaseActivity;
import com.elretec.cn.activity.comment.CommentEvaluateActivity;
import com.elretec.cn.bean.EvalulistBean;
import com.elretec.cn.model.MyNetWorkCallback;
import com.elretec.cn.model.OkHttpUtils;
import com.elretec.cn.myadapter.MyEvulateAdapter;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Evaluatelist extends BaseActivity implements View.OnClickListener {
    private LinearLayout title_back_btn;//返回
    private ListView evaluate_lv;
    private TextView titleName;//titlename
    private ImageView include_back;//返回

    @Override
    protected int getLayoutId() {
        return R.layout.activity_evaluatelist;
    }

    @Override
    protected void initView() {
        title_back_btn = (LinearLayout) findViewById(R.id.title_back_btn);
        title_back_btn.setOnClickListener(this);
        evaluate_lv = (ListView) findViewById(R.id.evaluate_lv);
        titleName = (TextView) findViewById(R.id.title_name);
        // The title comes from a string resource, so it follows the device locale.
        titleName.setText(getResources().getText(R.string.shaidan));//晒单

    }

    @Override
    protected void initData() {
        // Query parameters passed to OkHttpUtils alongside the URL.
        Map<String, String> params = new HashMap<String, String>();
        params.put("status", "0");
        OkHttpUtils.getInstance(Evaluatelist.this).get("http://api.shop.example//app/member/order/order_goods/evaluation/0", params, new MyNetWorkCallback() {
            @Override
            public void onSuccess(String json) {
                Log.e("Evaluatelist", json);
                Gson gson = new Gson();
                // Responses whose status code is not 200 change nothing on screen: the list stays
                // empty and no message is shown.
                EvalulistBean entity = gson.fromJson(json, EvalulistBean.class);
                if (entity.getStatus_code() == 200) {
                    // Final so the click listener can index the same list the adapter displays;
                    // the position i reported by the adapter is an index into this list.
                    final List<EvalulistBean.DataBean> data = entity.getData();
                    MyEvulateAdapter myEvulateAdapter = new MyEvulateAdapter(data, Evaluatelist.this);
                    evaluate_lv.setAdapter(myEvulateAdapter);
                    myEvulateAdapter.setOnClilckEvalue(new MyEvulateAdapter.OnClickEvalue() {
                        @Override
                        public void onClickEvalue(View view, int i) {
                            Intent intent = new Intent(Evaluatelist.this, CommentEvaluateActivity.class);
                            Bundle bundle = new Bundle();

                            // DataBean must implement Serializable or this cast throws
                            // ClassCastException when the row is tapped.
                            bundle.putSerializable("goodEntity", (Serializable) data.get(i));
                            intent.putExtra("orderId", data.get(i).getOrder_id());
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    });

                    saveUserToken(entity);

                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                // Network errors are only logged, so the list remains empty.
                Log.e("TAG", "错误码：" + errorCode + "错误原因：" + errorMsg);
            }
        });


    }

    private void saveUserToken(EvalulistBean entity) {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void loadData() {

    }

    @Override
    public void onClick(View v) {
        // Only the back button is routed here; any other view id is ignored.
        switch (v.getId()) {
            case R.id.title_back_btn:
                finish();
                break;
            default:
                break;
        }

    }
}
