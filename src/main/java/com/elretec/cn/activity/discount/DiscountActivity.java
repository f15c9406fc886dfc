/*
 * Lets the user pick a coupon for an order, or choose none, and returns the choice to the caller
 * as a result. initView takes the user id from the stored login info, and the items, quantity,
 * pickup flag and price type from the launching intent. initdata sends these to the
 * available-coupons endpoint, appends the parsed coupons to list, and then either shows the
 * empty-state layout or builds the list. Tapping an available coupon returns result code 1215 with
 * its details, and the no-coupon option returns 1216 with the launching intent.
 */
package com.elretec.cn.activity.discount;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.elretec.cn.R;
import com.elretec.cn.activity.BaseActivity;
import com.elretec.cn.adapter.discount.DiscountAdapter;
import com.elretec.cn.bean.DiscountEntity;
import com.elretec.cn.model.MyNetWorkCallback;
import com.elretec.cn.model.OkHttpUtils;
import com.elretec.cn.utils.DialogUtils;
import com.elretec.cn.utils.LogManager;
import com.elretec.cn.utils.SharedPreferenceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DiscountActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout back;
    private TextView name;
    private RecyclerView recy;
    private List<DiscountEntity.DataBean> list = new ArrayList<>();
    private Intent intent;
    private TextView no_user;
    private LinearLayout null_discount;
    public static final String TAG = DiscountActivity.class.getSimpleName();
    private String userId;
    private String specIds;
    private String quanlity;
    private int isSince;
    private String priceType;
    private DialogUtils dialogUtils;
    private LinearLayout limit;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_discount;
    }

    @Override
    protected void initView() {

        no_user = findViewById(R.id.no_use);
        no_user.setOnClickListener(this);
        intent = getIntent();
        // An empty stored login id is sent as "0"; any other value is sent as it is.
        if ("".equals(SharedPreferenceUtil.getUserInfoUtils(DiscountActivity.this).getString("loginuser_id"))) {
            userId = "0";
        } else {
            userId = SharedPreferenceUtil.getUserInfoUtils(DiscountActivity.this).getString("loginuser_id");
        }
        Log.e("user", "" + userId);
        specIds = intent.getStringExtra("specIds");
        quanlity = intent.getStringExtra("quantity");
        // 99 is used when the caller leaves out isSince, and it is later sent as its decimal text.
        isSince = intent.getIntExtra("isSince", 99);
        priceType = intent.getStringExtra("priceType");
        LogManager.e("parameter", userId + specIds + quanlity);
        name = (TextView) findViewById(R.id.title_name);
        name.setText("优惠券");
        null_discount = (LinearLayout) findViewById(R.id.null_data_layout_dis);
        back = (LinearLayout) findViewById(R.id.title_back_btn);
        back.setOnClickListener(this);
        recy = findViewById(R.id.discount_recy);
    }

    @Override
    protected void initData() {
        initdata();
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void loadData() {

    }

    private void initdata() {
        dialogUtils = new DialogUtils();
        dialogUtils.showDialog(this);
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("specIds", specIds);
        params.put("quantity", quanlity);
        // The params map holds only strings, so concatenation turns isSince into text; for
        // example, 1 becomes "1".
        params.put("isSince", isSince + "");
        params.put("priceType", priceType);
        OkHttpUtils.getInstance(DiscountActivity.this).get("http://203.0.113.10/lake/coupons/check/getAvailableCoupons", params, new MyNetWorkCallback() {
            @Override
            public void onSuccess(String t) {
                dialogUtils.dismissDialog();
                try {
                    if ("success".equals(new JSONObject(t).getString("status"))) {
                        LogManager.e(TAG, t);
                        Gson gson = new Gson();
                        DiscountEntity discountEntity = gson.fromJson(t, DiscountEntity.class);
                        // Parsed coupons are appended to the field list, which both the adapter
                        // and the click handler in recyclerone read.
                        for (int i = 0; i < discountEntity.getData().size(); i++) {
                            list.add(discountEntity.getData().get(i));
                        }
                        // An empty result shows the empty-state layout and never builds the
                        // adapter.
                        if (list.size()==0) {
                            null_discount.setVisibility(View.VISIBLE);
                        } else {
                            null_discount.setVisibility(View.GONE);
                            recyclerone();
                        }
                    } else {

                        // Any status other than "success" also shows the empty state.
                        null_discount.setVisibility(View.VISIBLE);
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


    /**
     * Creates a new layout manager and adapter on each call and attaches the click handler that
     * returns the chosen coupon.
     */
    private void recyclerone() {
        LinearLayoutManager linearLayout = new LinearLayoutManager(this);
        recy.setLayoutManager(linearLayout);
        DiscountAdapter discountAdapter = new DiscountAdapter(this, list);
        recy.setAdapter(discountAdapter);
        discountAdapter.setOnItemClickListener(new DiscountAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                // Taps on coupons whose isAvailable is 0 are ignored; any other value, such as 1,
                // returns the coupon.
                if (list.get(position).getIsAvailable() != 0) {
                    Intent intent = new Intent();
                    intent.putExtra("discount", list.get(position).getUseMethod());
                    intent.putExtra("coupon_value", list.get(position).getCouponValue());
                    intent.putExtra("coupon_code_id", list.get(position).getCodeId());
                    intent.putExtra("coupon_type", list.get(position).getDeductible());
                    // Result code 1215 tells the caller that a coupon was picked; the extras carry
                    // its use method, value, code id and deductible type.
                    setResult(1215, intent);
                    finish();
                }
            }

            @Override
            public void onLongClick(int position) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back_btn:
                finish();
                break;
            case R.id.no_use:
                // Result code 1216 marks the no-coupon choice and hands back the intent this
                // activity was started with, extras included.
                setResult(1216, intent);
                finish();
                break;
        }
    }
}
