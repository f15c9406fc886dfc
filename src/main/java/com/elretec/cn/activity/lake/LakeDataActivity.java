/*
 * Shows a member's profile and lets them bind payout and contact accounts. initView reads the
 * userId and lakeId extras through LakeCenterActivity's keys, and initData fetches the profile by
 * lakeId to fill in the WeChat account, the Alipay account and the superior's name. The fetch also
 * sets flg, which decides whether tapping the Alipay row opens the input screen or only shows a
 * toast. When either input screen returns its expected result code, the profile is fetched again,
 * which also updates flg.
 */
package com.elretec.cn.activity.lake;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.elretec.cn.R;
import com.elretec.cn.activity.BaseActivity;
import com.elretec.cn.bean.LakeDataBean;
import com.elretec.cn.model.MyNetWorkCallback;
import com.elretec.cn.model.OkHttpUtils;
import com.elretec.cn.utils.CustomToast;
import com.elretec.cn.utils.LogManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LakeDataActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = LakeDataActivity.class.getSimpleName();
    private String userid;
    private String lakeid;

    private LinearLayout back;
    private TextView name;
    private LinearLayout changge;
    private TextView binding;
    /**
     * True only after a fetch finds no bound Alipay account; it starts false, so taps on the
     * Alipay row before the first successful fetch only show the toast.
     */
    private boolean flg = false;
    private LinearLayout change_weixin;
    private TextView binding_wx;
    private TextView lake_superior;
    private TextView tv_lake_super;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_information;
    }

    @Override
    protected void initView() {
        Intent intent = getIntent();
        userid = intent.getStringExtra(LakeCenterActivity.TO_USERID);
        lakeid = intent.getStringExtra(LakeCenterActivity.To_LAKEID);
        name = (TextView) this.findViewById(R.id.title_name);
        name.setText("修改个人资料");
        back = (LinearLayout) findViewById(R.id.title_back_btn);
        back.setOnClickListener(this);
        binding = (TextView) findViewById(R.id.binding);
        changge = (LinearLayout) findViewById(R.id.change_zhifubao);
        change_weixin = (LinearLayout) findViewById(R.id.change_weixin);
        binding_wx = (TextView) findViewById(R.id.binding_wx);
        changge.setOnClickListener(this);
        change_weixin.setOnClickListener(this);
        lake_superior = (TextView) findViewById(R.id.lake_superior);

    }

    @Override
    protected void initData() {
        getData();
    }

    private void getData() {
        // lakeid is null if the screen was started without the extra; it is sent as-is.
        LogManager.e(TAG, lakeid);
        Map<String, String> params = new HashMap<String, String>();
        params.put("lakeId", lakeid);
        OkHttpUtils.getInstance(this).get("https://lake.service.example/elretec-lake/lake/user/getLakeProfile", params, new MyNetWorkCallback() {
            @Override
            public void onSuccess(String response) {
                LogManager.e(TAG, response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status_code = jsonObject.getString("rtnCode");
                    if ("0".equals(status_code)) {
                        Gson gson = new Gson();
                        LakeDataBean lakeDataBean = gson.fromJson(response, LakeDataBean.class);
                        // Fields change only when the response carries data; otherwise the layout
                        // text stays.
                        if (lakeDataBean.getData() != null) {
                            LakeDataBean.DataBean dataBean = lakeDataBean.getData();
                            // A null or empty WeChat account shows a prompt to bind one in place
                            // of the account.
                            if (dataBean.getWechatAccount() != null && !"".equals(dataBean.getWechatAccount())) {
                                binding_wx.setText(lakeDataBean.getData().getWechatAccount());
                            } else {
                                binding_wx.setText("绑定微信账号以便上下级联系到你");
                            }

                            // A bound Alipay account is shown and locks the row; without one, the
                            // layout's default text stays and flg opens the input screen.
                            if (dataBean.getAlipayAccount() != null && !"".equals(dataBean.getAlipayAccount())) {
                                binding.setText(dataBean.getAlipayAccount());
                                flg = false;
                            } else {
                                flg = true;
                            }

                            // The superior's name replaces the layout text only when it is
                            // non-empty.
                            if (dataBean.getParentLakeUserName() != null && !"".equals(dataBean.getParentLakeUserName())) {
                                lake_superior.setText(dataBean.getParentLakeUserName());
                            }

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(int errorCode, String errorMsg) {

            }
        });
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void loadData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_btn:
                finish();
                break;
            case R.id.change_zhifubao:
                change();
                break;
            case R.id.change_weixin:
                Intent intent = new Intent(this, InputWxActivity.class);
                intent.putExtra(LakeCenterActivity.To_LAKEID, lakeid);
                intent.putExtra(LakeCenterActivity.TO_USERID, userid);
                // Request code 122 is paired with result 600 in onActivityResult.
                startActivityForResult(intent, 122);
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void change() {
        // Opens the Alipay input screen only while no account is bound; request 333 is paired with
        // result 456.
        if (flg) {
            Intent intent = new Intent(this, InputAliPayActivity.class);
            intent.putExtra(LakeCenterActivity.To_LAKEID, lakeid);
            intent.putExtra(LakeCenterActivity.TO_USERID, userid);
            startActivityForResult(intent, 333);
        } else {
            CustomToast.makeText(this, "您已经绑定了支付宝账号哦", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refetching after a successful bind sets flg to false, so later taps only show the
        // already-bound toast.
        if (requestCode == 333 && resultCode == 456) {
            getData();
        } else if (requestCode == 122 && resultCode == 600) {
            getData();
        }
    }

}
