/*
 * Shows the lake user's commission and withdrawable balance, lists income details, and runs a
 * withdrawal to an Alipay account. initData starts getMoney and getData together. getMoney stores
 * the withdrawable amount in commissionMoney and then calls verAlipay, which asks the server for
 * the draw account; if it finds one, it clears aliFlg and fills the name, number and amount that
 * the confirm dialog shows. submit branches on commissionMoney and aliFlg. At 10 or more it opens
 * either a bind dialog, which starts InputAliPayActivity with request 334, or a confirmation
 * dialog that calls withdraw. A 456 result from that activity sets isAlipay so that the next
 * verAlipay response re-enters submit. A successful withdrawal reloads both requests and
 * broadcasts an EventBus message of type 999.
 */
package com.elretec.cn.activity.lake;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.elretec.cn.R;
import com.elretec.cn.activity.BaseActivity;
import com.elretec.cn.adapter.extension.SettlementAdapter;
import com.elretec.cn.bean.LakeCenterBean;
import com.elretec.cn.bean.LakeIncomeBean;
import com.elretec.cn.bean.TixinBean;
import com.elretec.cn.customviews.AutoPresenDialog;
import com.elretec.cn.customviews.LakeRuleDialog;
import com.elretec.cn.customviews.SettingAliDialog;
import com.elretec.cn.model.MyNetWorkCallback;
import com.elretec.cn.model.OkHttpUtils;
import com.elretec.cn.utils.CustomToast;
import com.elretec.cn.utils.DialogUtils;
import com.elretec.cn.utils.LogManager;
import com.elretec.cn.utils.MessageEvent;
import com.elretec.cn.utils.TimeUtils;
import com.tendcloud.tenddata.TCAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 结算界面
 */
public class SettlementActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout backBtn;//返回按钮
    private TextView titleName, tvRule;//顶部布局标题，规则按钮
    private TextView conbeMoney;//佣金文本框
    private TextView submitBtn;//提交按钮
    private DialogUtils dialogUtils;//对话框
    private String userId;// id
    private LakeIncomeBean lakeIncome;//收入对象类
    /**
     * Sent as lakeId to the home endpoint and as lakeUserId to the income and draw endpoints.
     */
    private String lakeid;
    private List<LakeIncomeBean.DataBean> data;// 收入数据
    private SettlementAdapter adapter;// 适配器
    private ListView settlementList;// 结算ListView
    private TextView kontMoney;// 可提现金额文本框
    private RelativeLayout conbeBtn, kontBtn;// 佣金按钮，可提现金额按钮
    private SettingAliDialog aliDialog;//设置支付宝对话框
    private LinearLayout nullDataLayout;//缺省页
    /**
     * Stays true until verAlipay gets rtnCode "0"; while it is true, submit offers to bind an
     * account instead of withdrawing.
     */
    private boolean aliFlg = true;//支付宝对话框flag
    private AutoPresenDialog presenDialog;//提现对话框
    /**
     * One-shot flag set after the bind screen returns; verAlipay clears it and calls submit again.
     */
    private boolean isAlipay = false;// 是不是绑定账号
    private String aliName = "";// 支付宝名称
    private String aliUserWord = "";// 支付宝账号
    /**
     * Server-supplied draw amount, formatted with two decimals and sent as drawAmount by withdraw.
     */
    private String aliMoney = "";// 支付宝提现金额
    /**
     * Holds canDrawAmount from getMoney, not the commission shown in conbeMoney; submit's
     * thresholds are tested against this value.
     */
    private double commissionMoney = 0;//可以结算

    public static final String TAG = SettlementActivity.class.getSimpleName();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_settlement;
    }

    @SuppressLint("WrongViewCast")
    @Override
    protected void initView() {
        dialogUtils = new DialogUtils();
        userId = getIntent().getStringExtra("userId");
        lakeid = getIntent().getStringExtra("lakeId");
        titleName = (TextView) findViewById(R.id.title_name);
        titleName.setText(getResources().getText(R.string.settlement_activity));
        tvRule = (TextView) findViewById(R.id.tv_rule);
        tvRule.setVisibility(View.VISIBLE);
        tvRule.setOnClickListener(this);
        backBtn = (LinearLayout) findViewById(R.id.title_back_btn);
        backBtn.setOnClickListener(this);
        kontMoney = (TextView) findViewById(R.id.settlement_kont_money);
        conbeMoney = (TextView) findViewById(R.id.settlement_conbe_money);
        kontBtn = (RelativeLayout) findViewById(R.id.kont_money_btn);
        kontBtn.setOnClickListener(this);
        conbeBtn = (RelativeLayout) findViewById(R.id.conbe_money_btn);
        conbeBtn.setOnClickListener(this);
        settlementList = (ListView) findViewById(R.id.settlement_list);
        submitBtn = (TextView) findViewById(R.id.settlement_submit_btn);
        submitBtn.setOnClickListener(this);
        nullDataLayout = (LinearLayout) findViewById(R.id.null_data_layout);
        dialogUtils = new DialogUtils();
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        data = new ArrayList<>();
        data.clear();
        adapter = new SettlementAdapter(this, data);
        settlementList.setAdapter(adapter);
        // Skips both requests when the activity is already finishing.
        if (!isFinishing()) {
            getMoney();
            getData();
        }

    }

    public void getMoney() {
        Map<String, String> map = new HashMap<>();
        map.put("lakeId", lakeid);
        OkHttpUtils.getInstance(this).get("http://api.example/app/lake/user/home", map, new MyNetWorkCallback() {
            @Override
            public void onSuccess(String t) {
                LogManager.e(TAG, t);
                dialogUtils.dismissDialog();
                try {
                    JSONObject json = new JSONObject(t);

                    String code = json.getString("rtnCode");
                    if ("0".equals(code)) {
                        Gson gson = new Gson();
                        LakeCenterBean lakeModel = gson.fromJson(t, LakeCenterBean.class);
                        if (null != lakeModel) {
                            lakeModel.getData().getLakeId();
                            //设置数据
                            DecimalFormat df = new DecimalFormat("0.00");//格式化小数，不足的补0
                            String money = df.format(lakeModel.getData().getCommission());//返回的是String类型的
                            conbeMoney.setText(money);
                            kontMoney.setText(df.format(lakeModel.getData().getCanDrawAmount()));

                            commissionMoney = lakeModel.getData().getCanDrawAmount();
                            // verAlipay runs only after commissionMoney is set, so the drawAmount
                            // it sends is the loaded balance and not the initial 0.
                            verAlipay();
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
    protected void loadData() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back_btn:
                // Leaving through the title button returns result code 9 to the caller, the same
                // as the back key in onKeyDown.
                setResult(9);
                finish();
                break;
            case R.id.settlement_submit_btn://提交
                submit();
                break;
            case R.id.tv_rule://规则
                // The rules button always opens type 1; submit uses types 3 and 4.
                showRule(1);
                break;
        }
    }

    private void showRule(int type) {
        if (!isFinishing()) {
            LakeRuleDialog dialog = new LakeRuleDialog(this);
            dialog.show();
            dialog.setType(type);
            // Whatever type is showing, the dialog's rule callback opens a new type 1 rule dialog.
            dialog.setOnClickRule(new LakeRuleDialog.OnClickRule() {
                @Override
                public void onClickRule() {
                    showRule(1);
                }
            });
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sets result 9 and finishes; false is returned for every key and super is not
        // called.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(9);
            finish();
        }
        return false;
    }


    public void getData() {
        dialogUtils.showDialog(this);
        Map<String, String> map = new HashMap<>();
        // The channel is fixed at "1", and lakeid is passed as the lake user id.
        map.put("channelId", "1");
        map.put("lakeUserId", lakeid);
        OkHttpUtils.getInstance(this).get("http://api.example/app/lake/income/getLakeDetail", map, new MyNetWorkCallback() {
            @Override
            public void onSuccess(String t) {
                LogManager.e(TAG, t);
                dialogUtils.dismissDialog();
                try {
                    JSONObject json = new JSONObject(t);

                    String status = json.getString("rtnCode");
                    if ("0".equals(status)) {
                        Gson gson = new Gson();
                        data.clear();
                        lakeIncome = gson.fromJson(t, LakeIncomeBean.class);
                        data.addAll(lakeIncome.getData());
                        // A new adapter is built over the same data list on every success, so the
                        // ListView shows the reloaded rows.
                        adapter = new SettlementAdapter(SettlementActivity.this, data);
                        settlementList.setAdapter(adapter);
                        if (data.size() == 0) {
                            nullDataLayout.setVisibility(View.VISIBLE);
                        } else {
                            nullDataLayout.setVisibility(View.GONE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                dialogUtils.dismissDialog();
                // The account lookup still runs when the income request fails, and the empty
                // layout reflects whatever rows were already loaded.
                verAlipay();
                if (data.size() == 0) {
                    nullDataLayout.setVisibility(View.VISIBLE);
                } else {
                    nullDataLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    private void submit() {

        // Only a balance of 10 or more can be withdrawn; for example 9.99 falls through to rule
        // type 4 and exactly 0 to type 3.
        if (commissionMoney >= 10) {
            // 判断是否绑定支付宝账号
            if (aliFlg) {
                aliDialog = new SettingAliDialog(this);
                aliDialog.show();
                aliDialog.setOnAliOnClick(new SettingAliDialog.OnAliOnClick() {
                    @Override
                    public void setOnAliClick(View v) {
                        aliDialog.dismiss();
                        // 跳转到添加支付宝界面
                        Intent intent = new Intent(SettlementActivity.this, InputAliPayActivity.class);
                        intent.putExtra("userId", userId);
                        intent.putExtra("lakeId", lakeid);
                        // Request code 334, together with result 456, is what onActivityResult
                        // checks before looking up the account again.
                        startActivityForResult(intent, 334);
                    }
                });

            } else {
                presenDialog = new AutoPresenDialog(this);
                presenDialog.show();
                // These values come from the last successful verAlipay; this branch is reached
                // only after that success has cleared aliFlg.
                presenDialog.setContent(aliUserWord, aliName, aliMoney);
                presenDialog.setOnItemClickListener(new AutoPresenDialog.OnItemClickListener() {
                    @Override
                    public void setOnItemClick(View v) {
                        switch (v.getId()) {
                            case R.id.tv_cencel_btn:
                                presenDialog.dismiss();
                                break;
                            case R.id.tv_yes_btn:
                                presenDialog.dismiss();
                                // Only the confirm button starts the withdrawal; cancel just
                                // closes the dialog.
                                withdraw();
                                break;
                        }
                    }
                });
            }

        } else if (commissionMoney == 0) {
            showRule(3);
        } else {
            // Any balance that is not 0 but is below 10, negative values included, shows rule type
            // 4.
            showRule(4);
        }

    }

    private void withdraw() {
        dialogUtils.showDialog(this);
        // The timestamp string and the millisecond business code come from two separate clock
        // reads.
        String time = TimeUtils.getyyyyMMddHHmmss(System.currentTimeMillis());
        Map<String, String> map = new HashMap<>();
        map.put("lakeUserId", lakeid);
        map.put("drawAccountName", aliName);
        map.put("drawAmount", aliMoney);
        map.put("drawAccountNum", aliUserWord);
        map.put("drawAccountType", "0");
        map.put("incomeBusinessCode", String.valueOf(System.currentTimeMillis()));
        map.put("incomeBusinessTime", time);
        OkHttpUtils.getInstance(this).post("http://api.example/app/lake/money/createDraw", map, new MyNetWorkCallback() {
            @Override
            public void onSuccess(String t) {
                LogManager.e(TAG, "提现：" + t);
                dialogUtils.dismissDialog();
                try {
                    JSONObject json = new JSONObject(t);
                    String code = json.getString("rtnCode");
                    if ("0".equals(code)) {
                        // After a successful draw both requests run again so the balances and list
                        // refresh; other screens are notified through EventBus with type 999 and
                        // an analytics event is logged.
                        getMoney();
                        getData();
                        MessageEvent msg = new MessageEvent();
                        msg.setType(999);
                        EventBus.getDefault().post(msg);
                        TCAgent.onEvent(SettlementActivity.this, "辣客中心-提现页-提现按钮");
                    } else {
                        // On a non-zero code the toast appends the server's rtnTip text to the
                        // failure message.
                        CustomToast.makeText(SettlementActivity.this, "提现失败" + json.getString("rtnTip"), Toast.LENGTH_SHORT)
                                .show();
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
    protected void onDestroy() {
        super.onDestroy();
    }

    private void verAlipay() {
        Map<String, String> map = new HashMap<>();
        map.put("lakeUserId", lakeid);
        // String.valueOf prints the raw double, so 12.5 is sent as "12.5", while the amount the
        // server returns is reformatted below.
        map.put("drawAmount", String.valueOf(commissionMoney));
        OkHttpUtils.getInstance(this).get("http://api.example/app/lake/money/getDrawMessage", map, new MyNetWorkCallback() {
            @Override
            public void onSuccess(String t) {
                LogManager.e(TAG, "提现信息：" + t);
                try {
                    JSONObject json = new JSONObject(t);
                    String status = json.getString("rtnCode");
                    if ("0".equals(status)) {
                        aliFlg = false;
                        TixinBean bean = new Gson().fromJson(t, TixinBean.class);
                        aliName = bean.getData().getDrawAccountName();
                        aliUserWord = bean.getData().getDrawAccountNum();
                        // At least one integer digit and exactly two decimals; 12.5 becomes
                        // "12.50".
                        DecimalFormat df = new DecimalFormat("#####0.00");//格式化小数，不足的补0
                        aliMoney = df.format(bean.getData().getCashWithDrawalAmount());
                    }
                    // This check runs whether or not the lookup succeeded, so after binding submit
                    // always runs again; if no account came back, aliFlg is still true and the
                    // bind dialog reappears.
                    if (isAlipay) {
                        isAlipay = false;
                        submit();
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a return from the bind screen with result 456 triggers the account lookup and the
        // automatic resubmit.
        if (requestCode == 334 && resultCode == 456) {
            isAlipay = true;
            verAlipay();
        }
    }
}
