/*
 * Lets the user pay one order with Alipay or WeChat Pay. initView reads the order from the intent
 * extras and makes Alipay the default choice. loadData asks PayApi for the order's payment
 * methods, and every reply comes back through MyHandler on the main thread, whether it is from
 * PayApi or from the Alipay worker thread. Confirming sends a work-order request for the checked
 * method, and its reply either starts the Alipay SDK or sends a WeChat PayReq. Both success paths
 * open PaySuccessActivity with orderId. The two checkboxes work as a radio pair kept in step by
 * PayCheckBoxCheckedChangeListener, and leaving goes through a confirm dialog to the order list.
 */
package com.elretec.cn.activity.pay;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.elretec.cn.R;
import com.elretec.cn.activity.BaseActivity;
import com.elretec.cn.activity.order.OrderMangerActivity;
import com.elretec.cn.api.PayApi;
import com.elretec.cn.cfg.WxPayCfg;
import com.elretec.cn.entity.pay.AliPayResult;
import com.elretec.cn.entity.pay.PayMethodEntity;
import com.elretec.cn.entity.pay.PayMethodModel;
import com.elretec.cn.entity.pay.WxPayWorkOrderModel;
import com.elretec.cn.utils.AppUtils;
import com.elretec.cn.utils.CustomToast;
import com.elretec.cn.utils.DialogUtils;
import com.elretec.cn.utils.MessageEvent;
import com.elretec.cn.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tendcloud.tenddata.TCAgent;

import java.text.DecimalFormat;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 支付页面
 */
public class PayActivity extends BaseActivity implements View.OnClickListener, WXPayEntryActivity.WxPayResultListener {
    //handle状态
    private static final int SDK_PAY_FLAG = 1;
    //返回按钮
    private View backBtn;
    //订单信息
    private View orderInfoView;
    //订单id
    public static int orderId;
    //订单编号
    private String orderSn;
    //支付方式列表
    private View payView;
    //微信支付按钮
    private View wxPayView;
    //支付宝支付按钮
    private View aliPayView;
    //支付方式实体
    private PayMethodModel payMethodModel;
    //微信支付checkbox
    private CheckBox wxPayCheckBox;
    //支付宝支付checkbox
    private CheckBox aliPayCheckBox;
    //本页面对话框工具类
    private DialogUtils dialogUtils;
    //处理handle
    private MyHandler myHandler = new MyHandler();
    //订单支付价格
    private TextView orderPrice;
    //确认支付按钮
    private TextView confirmPayBtn;
    //订单编号
    private TextView orderIdText;
    //选择的支付方式
    private PayMethodEntity selectPayMethod;
    //微信api
    private IWXAPI api;
    //价格格式化
    private DecimalFormat df = new DecimalFormat("¥##,####0.00");
    //实际支付的价格
    private double price = 0;
    //客服按钮
    private RelativeLayout kefu_btn;
    //退出页面对话框
    private NormalDialog backDialog;
    //客服电话对话框
    private NormalDialog cancelDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pay;
    }

    /**
     * Reads orderId, orderSn and price from the extras, so the starting intent must carry a
     * Bundle. price is parsed only when the string is non-null and non-empty, and otherwise stays
     * 0.
     */
    @Override
    protected void initView() {
        // orderId is static, so each new PayActivity overwrites the value that every instance and
        // every result path below reads.
        orderId = getIntent().getExtras().getInt("orderId");
        orderSn = getIntent().getExtras().getString("orderSn");
        if(getIntent().getExtras().getString("price") != null && !getIntent().getExtras().getString("price").equals("")){
            price = Double.parseDouble(getIntent().getExtras().getString("price"));
        }
        orderInfoView = findViewById(R.id.pay_activity_order_info_layout);
        orderPrice = findViewById(R.id.pay_order_info_order_price);
        orderIdText = findViewById(R.id.pay_order_info_order_id);
        payView = findViewById(R.id.pay_list_layout);
        confirmPayBtn = findViewById(R.id.confirm_pay_btn);
        confirmPayBtn.setOnClickListener(this);
        wxPayView = findViewById(R.id.wx_pay_btn_layout);
        wxPayCheckBox = findViewById(R.id.wx_pay_checkbox);
        // Both boxes get an instance of the same listener class, which keeps exactly one of them
        // checked.
        wxPayCheckBox.setOnCheckedChangeListener(new PayCheckBoxCheckedChangeListener());
        wxPayView.setOnClickListener(this);
        aliPayView = findViewById(R.id.ali_pay_btn_layout);
        aliPayCheckBox = findViewById(R.id.ali_pay_checkbox);
        aliPayCheckBox.setOnCheckedChangeListener(new PayCheckBoxCheckedChangeListener());
        // Checking Alipay after its listener is attached runs PayCheckBoxCheckedChangeListener,
        // which unchecks WeChat, so Alipay starts as the selected method.
        aliPayCheckBox.setChecked(true);
        aliPayView.setOnClickListener(this);
        backBtn = findViewById(R.id.back_btn);
        kefu_btn = findViewById(R.id.kefu_btn);
        backBtn.setOnClickListener(this);
        kefu_btn.setOnClickListener(this);
        orderIdText.setText("订单编号：" + orderSn);
        orderInfoView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void loadData() {
        // The reply arrives asynchronously in myHandler with op getPaymentMethod, which stores
        // payMethodModel and then calls updatePayView.
        PayApi.getPayApi(this).getPaymentMethod(myHandler, "order_id", orderId, this);
    }

    /**
     * 点击监听
     * @param v
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_btn) {
            // The back button and the hardware back key both end up in the same leave-page dialog.
            bakc();
        } else if (v.getId() == R.id.wx_pay_btn_layout) {
            //选择微信支付
            selectWxPay();
        } else if (v.getId() == R.id.ali_pay_btn_layout) {
            //选择支付宝支付
            selectAliPay();
        } else if (v.getId() == R.id.confirm_pay_btn) {
            //确认支付
            createPayWorkOrder();
        }else if (v.getId() == R.id.kefu_btn) {
            //联系客服
            showKefu();
        }
    }


    /**
     * 联系客服
     */
    private void showKefu() {
        // The dialog is built on the first tap and reused on later taps, so its button listeners
        // are set only once.
        if(cancelDialog == null){
            cancelDialog = new NormalDialog(this);
            cancelDialog.content("000-00000000");
            cancelDialog.isTitleShow(false);
            cancelDialog.cornerRadius(5);
            cancelDialog.contentGravity(Gravity.CENTER);
            cancelDialog.bgColor(getResources().getColor(R.color.lmz_bg));
            cancelDialog.dividerColor(getResources().getColor(R.color.line_color_2));
            cancelDialog.contentTextColor(getResources().getColor(R.color.goods_details_name_color));
            cancelDialog.btnTextSize(15.5f, 15.5f);
            cancelDialog.btnTextColor(Color.parseColor("#333333"), Color.parseColor("#B3272D"));
            cancelDialog.btnPressColor(Color.parseColor("#ffd2d2d2"));
            cancelDialog.btnText("取消","呼叫");
            cancelDialog.widthScale(0.85f);
            cancelDialog.setOnBtnClickL(
                    new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            cancelDialog.dismiss();
                        }
                    },
                    new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            // ACTION_DIAL only opens the dialer with the number filled in, and the
                            // user still has to place the call.
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+"000-00000000"));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            cancelDialog.dismiss();
                        }
                    });
        }
        cancelDialog.show();
    }


    /**
     * This needs payMethodModel to be loaded. Tapping confirm before the method list arrives
     * only shows the select-method toast.
     */
    private void createPayWorkOrder() {
        // paymentId is the type code passed to PayApi: 1 for Alipay and 2 for WeChat. A value of 0
        // means no list entry matched.
        int paymentId = 0;
        boolean find = false;
        if (payMethodModel == null || payMethodModel.getData() == null) {
            // Method list not loaded; find stays false and the toast below is shown.
        } else if (wxPayCheckBox.isChecked()) {
            for (PayMethodEntity payMethodEntity : payMethodModel.getData()) {
                // The match is on payment_code. If the server list has no weixinpay-app entry,
                // find stays false and the toast is shown even though the WeChat box is checked.
                if (payMethodEntity.getPayment_code().equals("weixinpay-app")) {
                    TCAgent.onEvent(this,"支付页 确认支付-微信app");
                    find = true;
                    paymentId = 2;
                    selectPayMethod = payMethodEntity;
                    break;
                }
            }
        } else if (aliPayCheckBox.isChecked()) {
            for (PayMethodEntity payMethodEntity : payMethodModel.getData()) {
                if (payMethodEntity.getPayment_code().equals("alipay-app")) {
                    TCAgent.onEvent(this,"支付页 确认支付-支付宝手机");
                    find = true;
                    paymentId = 1;
                    selectPayMethod = payMethodEntity;
                    break;
                }
            }
        }
        // find is tested because selectPayMethod can still hold an entry from an earlier confirm.
        // Example: WeChat is checked and the list holds weixinpay-app, so find is true, paymentId
        // is 2 and the request uses that entry's payment_id.
        if (!find || selectPayMethod == null || paymentId == 0) {
            CustomToast.makeText(this, getResources().getString(R.string.please_select_pay_method), Toast.LENGTH_SHORT).show();
        } else {
            // The reply comes back to myHandler with op createPayWorkOrder and a payType that
            // picks the Alipay or the WeChat path.
            PayApi.getPayApi(this).createPayWorkOrder(myHandler, orderId, selectPayMethod.getPayment_id(), paymentId);
        }
    }

    /**
     * 选择微信支付
     */
    private void selectWxPay() {
        // Ends with WeChat checked and Alipay unchecked unless both were already checked. A
        // setChecked call that does not change the state fires no listener.
        if (wxPayCheckBox.isChecked()) {
            if (!aliPayCheckBox.isChecked()) {
                wxPayCheckBox.setChecked(true);
                aliPayCheckBox.setChecked(false);
            }
        } else {
            wxPayCheckBox.setChecked(true);
            aliPayCheckBox.setChecked(false);
        }
    }

    /**
     * 选择支付宝支付
     */
    private void selectAliPay() {
        // Works like selectWxPay, but for the Alipay row.
        if (aliPayCheckBox.isChecked()) {
            if (!wxPayCheckBox.isChecked()) {
                aliPayCheckBox.setChecked(true);
                wxPayCheckBox.setChecked(false);
            }
        } else {
            aliPayCheckBox.setChecked(true);
            wxPayCheckBox.setChecked(false);
        }
    }

    /**
     * 刷新支付方式
     */
    private void updatePayView() {
        // Needs a non-empty method list, and order_amount must parse as a number or
        // Double.parseDouble throws. Example: 1234.5 is shown as ¥1234.50.
        if (payMethodModel != null && payMethodModel.getData() != null && payMethodModel.getData().size() > 0) {
            orderPrice.setText(df.format(Double.parseDouble(payMethodModel.getOrder_amount())));
            payView.setVisibility(View.VISIBLE);
            for (PayMethodEntity payMethodEntity : payMethodModel.getData()) {
                if (payMethodEntity.getPayment_code().equals("alipay-app")) {
                    aliPayView.setVisibility(View.VISIBLE);
                } else if (payMethodEntity.getPayment_code().equals("weixinpay-app")) {
                    // The WeChat row is shown only when package com.tencent.mm is installed, so it
                    // stays hidden on such devices even when the server offers weixinpay-app.
                    boolean hasProgramInstalled = AppUtils.isInstalled(this, "com.tencent.mm");
                    if (hasProgramInstalled) {
                        wxPayView.setVisibility(View.VISIBLE);
                    } else {
                        wxPayView.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    public void toPay(String orderPayInfo) {
        // Routes by the method chosen in createPayWorkOrder, so selectPayMethod must already be
        // set when this runs.
        if (selectPayMethod.getPayment_code().equals("alipay-app")) {
            toAliPay(orderPayInfo);
        } else if (selectPayMethod.getPayment_code().equals("weixinpay-app")) {
        }
    }

    /**
     * 支付宝支付
     *
     * @param orderInfo 订单信息
     */
    private void toAliPay(final String orderInfo) {
        // payV2 blocks until the Alipay flow ends, so it runs on a new thread and hands the result
        // map back to the main thread through myHandler.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(PayActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                // SDK_PAY_FLAG tells MyHandler to treat obj as the Alipay result map instead of
                // reading a PayApi bundle.
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                myHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 微信支付
     */
    private void toWxPay(WxPayWorkOrderModel wxPayWorkOrderModel) {
        if (wxPayWorkOrderModel != null) {
            // Registers this activity so the WeChat result is delivered to wxPayResult. Because
            // the field is static, only the latest PayActivity receives it.
            WxPayCfg.wxPayResultListener = this;
            api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
            // Every request field is copied from the server work order. The numeric timestamp is
            // converted to its decimal string form for timeStamp.
            PayReq req = new PayReq();
            req.appId = wxPayWorkOrderModel.getAppid();
            req.partnerId = wxPayWorkOrderModel.getPartnerid();
            req.prepayId = wxPayWorkOrderModel.getPrepayid();
            req.nonceStr = wxPayWorkOrderModel.getNoncestr();
            req.timeStamp = String.valueOf(wxPayWorkOrderModel.getTimestamp());
            req.packageValue = wxPayWorkOrderModel.getPackageValue();
            req.sign = wxPayWorkOrderModel.getSign();
            req.extData = "app data";
            // sendReq hands the request to the WeChat app, and the outcome arrives later through
            // wxPayResult.
            api.sendReq(req);
        } else {
            Log.e("wx_pay", "获取的微信支付工单信息为NULL");
        }
    }

    @Override
    public void wxPayResult(int resultId) {
        // 0 is success, -1 is failure and -2 is a user cancel. Both non-zero cases close the page,
        // while any other code leaves it open with no message.
        if (resultId == 0) {
            Intent intent = new Intent(this, PaySuccessActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("orderId", orderId);
            intent.putExtras(bundle);
            startActivity(intent);
            finish();
        } else if (resultId == -1) {
            CustomToast.makeText(this, getResources().getString(R.string.pay_fail), Toast.LENGTH_SHORT).show();
            finish();
        } else if (resultId == -2) {
            CustomToast.makeText(this, getResources().getString(R.string.cancel_payment), Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * 支付宝支付结果
     *
     * @param payResults
     */
    private void aliPayResult(Object payResults) {
        // The unchecked cast relies on msg.obj being the Map that payV2 returned in toAliPay.
        @SuppressWarnings("unchecked")
        AliPayResult payResult = new AliPayResult((Map<String, String>) payResults);
        String resultInfo = payResult.getResult();
        String resultStatus = payResult.getResultStatus();

        // 判断resultStatus 为9000则代表支付成功
        if (TextUtils.equals(resultStatus, "9000")) {
            // On success this page closes after opening the success page. On any other status it
            // stays open so the user can confirm again, whereas a WeChat failure finishes the
            // page.
            Intent intent = new Intent(this, PaySuccessActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("orderId", orderId);
            intent.putExtras(bundle);
            startActivity(intent);
            finish();
        } else {
            // 其他值都按支付失败处理
            CustomToast.makeText(this, getResources().getString(R.string.pay_fail), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * 微信支付成功
     */
    public void wxPaySuccess() {
        // Uses the same navigation as the success branch of wxPayResult.
        Intent intent = new Intent(this, PaySuccessActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("orderId", orderId);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }

    private class PayCheckBoxCheckedChangeListener implements CheckBox.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Keeps exactly one box checked: unchecking a box while the other is also unchecked
            // re-checks it, and checking a box unchecks the other. The nested setChecked calls
            // re-enter this listener, but CompoundButton fires only on a real state change, so the
            // recursion stops after one step. Example: checking WeChat calls
            // aliPayCheckBox.setChecked(false), which re-enters with Alipay unchecked while WeChat
            // is checked, so nothing more happens.
            if (buttonView.equals(aliPayCheckBox)) {
                if (!isChecked) {
                    if (!wxPayCheckBox.isChecked()) {
                        aliPayCheckBox.setChecked(true);
                        wxPayCheckBox.setChecked(false);
                    }
                }else{
                    aliPayCheckBox.setChecked(true);
                    wxPayCheckBox.setChecked(false);
                }
            } else if (buttonView.equals(wxPayCheckBox)) {
                if (!isChecked) {
                    if (!aliPayCheckBox.isChecked()) {
                        wxPayCheckBox.setChecked(true);
                        aliPayCheckBox.setChecked(false);
                    }
                }else{
                    wxPayCheckBox.setChecked(true);
                    aliPayCheckBox.setChecked(false);
                }
            }
        }
    }

    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // This handler is created together with the activity on the main thread, so both
            // PayApi replies and the Alipay thread's result are handled there.
            if (msg.what == SDK_PAY_FLAG) {
                //支付宝支付结果
                aliPayResult(msg.obj);
            } else {
                // PayApi replies carry status and op strings in the bundle. Only the statuses
                // SUCCESS and FAIE are acted on, and any other status is ignored.
                String status = msg.getData().getString("status");
                String op = msg.getData().getString("op");
                if (status.equals("SUCCESS")) {
                    if (op.equals("getPaymentMethod")) {
                        //获取支付方式
                        payMethodModel = (PayMethodModel) msg.getData().getSerializable("payMethodModel");
                        updatePayView();
                    } else if (op.equals("createPayWorkOrder")) {
                        //创建支付工单
                        String payType = msg.getData().getString("payType");
                        if (payType.equals("ali_pay")) {
                            String orderPayInfo = msg.getData().getString("orderPayInfo");
                            // A missing or empty orderPayInfo starts nothing and shows no message.
                            if (orderPayInfo != null && !orderPayInfo.equals("")) {
                                toAliPay(orderPayInfo);
                            }
                        } else if (payType.equals("wx_pay")) {
                            toWxPay((WxPayWorkOrderModel) msg.getData().getSerializable("wxPayWorkOrderModel"));
                        }
                    }
                } else if (status.equals("FAIE")) {
                    if (op.equals("getPaymentMethod")) {
                        //获取支付方式
                        CustomToast.makeText(PayActivity.this, getResources().getString(R.string.get_pay_method_fial), Toast.LENGTH_LONG).show();
                    } else if (op.equals("createPayWorkOrder")) {
                        //创建支付工单
                        CustomToast.makeText(PayActivity.this, getResources().getString(R.string.create_pay_work_order_fail), Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key opens the leave dialog instead of calling super, so the page is not closed
        // here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            bakc();
        }
        return false;
    }

    /**
     * 返回事件
     */
    private void bakc() {
        // Built once and reused. Confirming dismisses the dialog, posts MessageEvent type 557 on
        // the EventBus, opens OrderMangerActivity and finishes this page.
        if (backDialog == null) {
            backDialog = new NormalDialog(this);
            backDialog.content("是否离开支付页面？");
            backDialog.isTitleShow(false);
            backDialog.cornerRadius(5);
            backDialog.contentGravity(Gravity.CENTER);
            backDialog.bgColor(getResources().getColor(R.color.lmz_bg));
            backDialog.dividerColor(getResources().getColor(R.color.line_color_2));
            backDialog.contentTextColor(getResources().getColor(R.color.goods_details_name_color));
            backDialog.btnTextSize(15.5f, 15.5f);
            backDialog.btnTextColor(Color.parseColor("#333333"), Color.parseColor("#B3272D"));
            backDialog.btnPressColor(Color.parseColor("#ffd2d2d2"));
            backDialog.widthScale(0.85f);
            backDialog.setOnBtnClickL(
                    new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            backDialog.dismiss();
                        }
                    },
                    new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            backDialog.dismiss();
                            MessageEvent messageEvent = new MessageEvent();
                            messageEvent.setType(557);
                            EventBus.getDefault().post(messageEvent);
                            Intent intent = new Intent(PayActivity.this,OrderMangerActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    });
        }
        backDialog.show();
    }
}
