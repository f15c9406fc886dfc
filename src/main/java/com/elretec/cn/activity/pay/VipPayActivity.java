/*
 * Lets the user pay for a VIP order with either Alipay or WeChat Pay. loadData asks the server for
 * the order's payment methods, and MyHandler stores the reply in payMethodModel so updatePayView
 * can show the amount and the available rows. The two checkboxes are kept mutually exclusive.
 * Confirming picks the matching PayMethodEntity and posts it for a payment order, which goes to
 * the Alipay SDK on a worker thread or to the WeChat API. Alipay results come back through
 * MyHandler and WeChat results through wxPayResult, and success opens VipPaySuccessActivity.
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
import com.elretec.cn.api.PayApi;
import com.elretec.cn.cfg.WxPayCfg;
import com.elretec.cn.entity.pay.AliPayResult;
import com.elretec.cn.entity.pay.PayMethodEntity;
import com.elretec.cn.entity.pay.PayMethodModel;
import com.elretec.cn.entity.pay.WxPayWorkOrderModel;
import com.elretec.cn.model.MyNetWorkCallback;
import com.elretec.cn.model.OkHttpUtils;
import com.elretec.cn.utils.AppUtils;
import com.elretec.cn.utils.CustomToast;
import com.elretec.cn.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tendcloud.tenddata.TCAgent;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 缴费页面：只能使用微信支付和支付宝支付
 */
public class VipPayActivity extends BaseActivity implements View.OnClickListener, WXPayEntryActivity.WxPayResultListener{
    /**
     * 提交工单需要的参数
     */
    private String orderId;
    private String orderSn;
    /**
     * Stays 0 unless the "price" extra is present and non-empty, in which case Double.parseDouble
     * converts it. The amount shown on screen comes from the server's order_amount instead.
     */
    private double price=0;
    /**
     * 选择的付款方式信息
     */
    private PayMethodEntity selectPayMethod;

    /**
     * 视图
     */
    private View orderInfoView;
    private TextView orderPrice;
    private TextView orderIdText;
    private View payView;
    private TextView confirmPayBtn;
    private View wxPayView;
    private CheckBox wxPayCheckBox;
    private View aliPayView;
    private CheckBox aliPayCheckBox;
    private View backBtn;

    /**
     * 获取支付方式成功的返回对象
     */
    private PayMethodModel payMethodModel;
    /**
     * 自定义的Handler
     */
    private MyHandler myHandler=new MyHandler();
    /**
     * 微信支付api
     */
    private IWXAPI api;
    /**
     * msg.what tag for an Alipay result. MyHandler treats any other what as an API reply that
     * carries "status" and "op" in its data Bundle.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Money format with a yuan sign and two decimals. The last grouping section is five digits
     * wide, so 1234.5 prints as ¥1234.50 and 123456 as ¥1,23456.00.
     */
    private DecimalFormat df = new DecimalFormat("¥##,####0.00");
    /**
     * 返回对话框
     */
    private NormalDialog backDialog;
    /**
     * Support-call dialog, built by showKefu on first use and reused after that.
     */
    private NormalDialog cancelDialog;
    private RelativeLayout kefu_btn;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pay;
    }

    @Override
    protected void initView() {
        // getInt yields 0 when the key is absent, which gives "0". The id is kept as a string and
        // turned back into an int with Integer.valueOf when it is sent to the API or the success
        // page.
        orderId=""+getIntent().getExtras().getInt("orderId");
        orderSn=getIntent().getExtras().getString("orderSn");
        if(!(getIntent().getExtras().getString("price")==null || getIntent().getExtras().getString("price").equals(""))){
            price= Double.parseDouble(getIntent().getExtras().getString("price"));
        }

        orderInfoView=findViewById(R.id.pay_activity_order_info_layout);
        orderPrice=(TextView)findViewById(R.id.pay_order_info_order_price);
        orderIdText=(TextView)findViewById(R.id.pay_order_info_order_id);
        payView=findViewById(R.id.pay_list_layout);
        confirmPayBtn=(TextView)findViewById(R.id.confirm_pay_btn);
        confirmPayBtn.setOnClickListener(this);
        wxPayView=findViewById(R.id.wx_pay_btn_layout);
        wxPayCheckBox=(CheckBox)findViewById(R.id.wx_pay_checkbox);
        wxPayCheckBox.setOnCheckedChangeListener(new PayCheckBoxCheckedChangeListener());
        wxPayView.setOnClickListener(this);
        aliPayView=findViewById(R.id.ali_pay_btn_layout);
        aliPayCheckBox=(CheckBox)findViewById(R.id.ali_pay_checkbox);
        aliPayCheckBox.setOnCheckedChangeListener(new PayCheckBoxCheckedChangeListener());
        // The checkbox listeners are attached before this line, so ticking Alipay by default also
        // runs the exclusivity logic and leaves WeChat unticked.
        aliPayCheckBox.setChecked(true);
        aliPayView.setOnClickListener(this);
        backBtn=findViewById(R.id.back_btn);
        kefu_btn = (RelativeLayout) findViewById(R.id.kefu_btn);

        backBtn.setOnClickListener(this);
        kefu_btn.setOnClickListener(this);

        // The header shows the order serial number, not the numeric orderId.
        orderIdText.setText("订单编号："+orderSn);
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
        // Asynchronous request. MyHandler expects the reply with op "getPaymentMethod" and a
        // serialized PayMethodModel under "payMethodModel".
        PayApi.getPayApi(this).getPaymentMethod(myHandler,"order_vip_id",Integer.valueOf(orderId),this);
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_btn) {
            back();
        } else if (v.getId() == R.id.wx_pay_btn_layout) {//微信支付
            selectWxPay();
        } else if (v.getId() == R.id.ali_pay_btn_layout) {//支付宝支付
            selectAliPay();
        } else if (v.getId() == R.id.confirm_pay_btn) {//确认支付
            createPayWorkOrder();
        } else if(v.getId() == R.id.kefu_btn){//联系客服
            showKefu();
        }
    }

    /**
     * 显示客服电话
     */
    private void showKefu() {
        // The dialog is configured only once. Later taps just show it again.
        if (cancelDialog == null) {
            cancelDialog = new NormalDialog(this);
            cancelDialog.content("0000-00000000");
            cancelDialog.isTitleShow(false);
            cancelDialog.cornerRadius(5);
            cancelDialog.contentGravity(Gravity.CENTER);
            cancelDialog.bgColor(getResources().getColor(R.color.lmz_bg));
            cancelDialog.dividerColor(getResources().getColor(R.color.line_color_2));
            cancelDialog.contentTextColor(getResources().getColor(R.color.goods_details_name_color));
            cancelDialog.btnTextSize(15.5f, 15.5f);
            cancelDialog.btnTextColor(Color.parseColor("#333333"), Color.parseColor("#B3272D"));
            cancelDialog.btnPressColor(Color.parseColor("#ffd2d2d2"));
            cancelDialog.btnText("取消", "呼叫");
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
                            // ACTION_DIAL only opens the dialer with the number filled in, so the
                            // user still has to place the call.
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:0000-00000000"));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            cancelDialog.dismiss();
                        }
                    });
        }
        cancelDialog.show();
    }

    /**
     *创建工单
     */
    private void createPayWorkOrder(){
    	// Records which method matched on this tap: 0 for none, 1 for Alipay, 2 for WeChat.
    	// createPayWork branches on the same values.
    	int payType=0;
        if(payMethodModel==null || payMethodModel.getData()==null){
            // 支付方式未加载，提示选择支付方式
        }else if(wxPayCheckBox.isChecked()){
        	for(PayMethodEntity payMethodEntity: payMethodModel.getData()){
        		// The first entry whose code is "weixinpay-app" wins. The Alipay branch below does
        		// the same with "alipay-app".
        		if(payMethodEntity.getPayment_code().equals("weixinpay-app")){
                    TCAgent.onEvent(this, "支付页 确认支付-微信app");
        			selectPayMethod=payMethodEntity;
        			payType=2;
        			break;
        		}
        	}
		}else if(aliPayCheckBox.isChecked()){
        	for(PayMethodEntity payMethodEntity: payMethodModel.getData()){
        		if(payMethodEntity.getPayment_code().equals("alipay-app")){
                    TCAgent.onEvent(this, "支付页 确认支付-支付宝手机");
        			selectPayMethod=payMethodEntity;
        			payType=1;
        			break;
        		}
        	}
		}
        // selectPayMethod keeps its value from earlier taps, so payType is what proves a match
        // now. For example, if the methods never loaded, payType stays 0 and the toast is shown
        // even though an older selection exists.
        if(selectPayMethod==null || payType==0){
        	CustomToast.makeText(this, getResources().getString(R.string.please_select_pay_method), Toast.LENGTH_SHORT).show();
        }else{
        	this.createPayWork(selectPayMethod.getPayment_id(),payType);
        }
    }


    /**
     * 创建支付工单
     *
     */
    private void createPayWork(int payment_id,final int payType) {
        Map<String,String> params=new HashMap<String, String>();
        // Form fields for the pre-order request: the VIP order id and the chosen method's
        // payment_id.
        params.put("order_vip_id", ""+orderId);
        params.put("payment_id", ""+payment_id);
        OkHttpUtils.getInstance(this).post("https://api.shop.example/app/pay/previporder", params, new MyNetWorkCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject json=new JSONObject(response);
                    int status_code=json.getInt("status_code");
                    int code=json.getInt("code");
                    // Both status_code 200 and code 0 are required. Any other reply ends here with
                    // no action.
                    if(status_code==200 && code==0){
                        if(payType==1){
                            // For Alipay, "data" is a plain order string that is handed unchanged
                            // to PayTask.payV2.
                            String data=json.getString("data");
                            toAliPay(data);
                        }else {
                            // For WeChat, "data" is an object. Its fields are copied one by one
                            // and later mapped onto a PayReq, and timestamp is read as an int.
                            WxPayWorkOrderModel wxPayWorkOrderModel=new WxPayWorkOrderModel();
                            wxPayWorkOrderModel.setAppid(json.getJSONObject("data").getString("appid"));
                            wxPayWorkOrderModel.setNoncestr(json.getJSONObject("data").getString("noncestr"));
                            wxPayWorkOrderModel.setTimestamp(json.getJSONObject("data").getInt("timestamp"));
                            wxPayWorkOrderModel.setPackageValue(json.getJSONObject("data").getString("package"));
                            wxPayWorkOrderModel.setPartnerid(json.getJSONObject("data").getString("partnerid"));
                            wxPayWorkOrderModel.setPrepayid(json.getJSONObject("data").getString("prepayid"));
                            wxPayWorkOrderModel.setSign(json.getJSONObject("data").getString("sign"));
                            toWxPay(wxPayWorkOrderModel);
                        }
                    }
                } catch (JSONException e) {
                    // Malformed JSON or a missing key ends up here and is only logged.
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(int errorCode, String errorMsg) {

            }
        });
    }


    private void selectWxPay(){
        // A tap on the row always leaves WeChat ticked. When WeChat was unticked, setChecked fires
        // the listener, which also clears Alipay.
        if(wxPayCheckBox.isChecked()){
            if(!aliPayCheckBox.isChecked()){
                wxPayCheckBox.setChecked(true);
                aliPayCheckBox.setChecked(false);
            }
        }else{
        	wxPayCheckBox.setChecked(true);
            aliPayCheckBox.setChecked(false);
        }
    }

    /**
     * Mirror of selectWxPay: a tap always leaves Alipay ticked.
     */
    private void selectAliPay(){
        if(aliPayCheckBox.isChecked()){
            if(!wxPayCheckBox.isChecked()){
                aliPayCheckBox.setChecked(true);
                wxPayCheckBox.setChecked(false);
            }
        }else{
            aliPayCheckBox.setChecked(true);
            wxPayCheckBox.setChecked(false);
        }
    }






    /**
     * Keeps exactly one box ticked. Ticking one unticks the other, and unticking a box is undone
     * when the other box is also unticked. For example, tapping an already-ticked Alipay box with
     * WeChat off re-ticks Alipay. The recursion stops because CompoundButton.setChecked does not
     * notify listeners when the state does not change.
     */
    private class PayCheckBoxCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (buttonView.equals(aliPayCheckBox)) {
                if (!isChecked) {
                    if (!wxPayCheckBox.isChecked()) {
                    	aliPayCheckBox.setChecked(true);
                        wxPayCheckBox.setChecked(false);
                    }
                } else {
                    aliPayCheckBox.setChecked(true);
                    wxPayCheckBox.setChecked(false);
                }
            } else if (buttonView.equals(wxPayCheckBox)) {
                if (!isChecked) {
                    if (!aliPayCheckBox.isChecked()) {
                    	wxPayCheckBox.setChecked(true);
                        aliPayCheckBox.setChecked(false);
                    }
                } else {
                	wxPayCheckBox.setChecked(true);
                    aliPayCheckBox.setChecked(false);
                }
            }
        }
    }


    /**
     * Created as a field while the activity is built on the main thread, so messages run on the
     * main looper. That includes results posted from the Alipay worker thread.
     */
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SDK_PAY_FLAG) {
                //支付宝处理结果
                aliPayResult(msg.obj);
            } else {
                String status = msg.getData().getString("status");
                String op = msg.getData().getString("op");
                // Only the getPaymentMethod operation is handled. On success it stores the model
                // and refreshes the view, and on the failure status it shows a long toast.
                if (status.equals("SUCCESS")) {
                    if (op.equals("getPaymentMethod")) {
                        payMethodModel=(PayMethodModel)msg.getData().getSerializable("payMethodModel");
                        updatePayView();
                    }
                } else if (status.equals("FAIE")) {
                    if (op.equals("getPaymentMethod")) {
                        CustomToast.makeText(VipPayActivity.this, VipPayActivity.this.getResources().getString(R.string.get_pay_method_fial), Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * 更新支付方式列表
     */
    private void updatePayView(){
        // Does nothing unless at least one method came back. The price text and the pay list
        // become visible only in that case.
        if(payMethodModel!=null && payMethodModel.getData()!=null && payMethodModel.getData().size()>0){
            orderPrice.setText(df.format(Double.parseDouble(payMethodModel.getOrder_amount())));
            payView.setVisibility(View.VISIBLE);
            for(PayMethodEntity payMethodEntity:payMethodModel.getData()){
                if(payMethodEntity.getPayment_code().equals("alipay-app")){
                    aliPayView.setVisibility(View.VISIBLE);
                }else if(payMethodEntity.getPayment_code().equals("weixinpay-app")){
                    // The WeChat row appears only if the package com.tencent.mm is installed, so
                    // users without WeChat cannot select it.
                    if(AppUtils.isInstalled(this,"com.tencent.mm")){
                        wxPayView.setVisibility(View.VISIBLE);
                    }else{
                        wxPayView.setVisibility(View.GONE);
                    }
                }
            }
        }
    }


    /**支付宝支付
     *
     * @param orderInfo
     */
    private void toAliPay(final String orderInfo){
        // payV2 blocks until the Alipay flow ends, so it runs on a new thread instead of the UI
        // thread.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(VipPayActivity.this);
                Map<String,String> result = alipay.payV2(orderInfo,true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // Hands the result map back to the main thread, where MyHandler calls
                // aliPayResult.
                myHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 微信支付
     * @param wxPayWorkOrderModel
     */
    private void toWxPay(WxPayWorkOrderModel wxPayWorkOrderModel){
        if(wxPayWorkOrderModel!=null){
            // Registers this activity in a static field so the WeChat callback activity can
            // deliver the result to wxPayResult.
            WxPayCfg.wxPayResultListener=this;

            // The app id passed here identifies the app to the WeChat SDK. sendReq then opens
            // WeChat with the signed pay request.
            api= WXAPIFactory.createWXAPI(this,"YOUR_WX_APP_ID");
            PayReq req = new PayReq();
            req.appId			= wxPayWorkOrderModel.getAppid();
            req.partnerId		= wxPayWorkOrderModel.getPartnerid();
            req.prepayId		= wxPayWorkOrderModel.getPrepayid();
            req.nonceStr		= wxPayWorkOrderModel.getNoncestr();
            req.timeStamp		= String.valueOf(wxPayWorkOrderModel.getTimestamp());
            req.packageValue	= wxPayWorkOrderModel.getPackageValue();
            req.sign			= wxPayWorkOrderModel.getSign();
            req.extData			= "app data"; // optional
            api.sendReq(req);
        }else{
            Log.e("wx_pay","获取的微信支付工单信息为NULL");
        }
    }


    /**微信支付结果
     *
     * @param resultId
     */
    @Override
    public void wxPayResult(int resultId) {
        // WeChat codes: 0 is success, -1 is an error and -2 is a user cancel. Any other code is
        // ignored and the page stays open.
        if(resultId==0){
            Intent intent=new Intent(this,VipPaySuccessActivity.class);
            Bundle bundle=new Bundle();
            bundle.putInt("orderId",Integer.valueOf(orderId));
            intent.putExtras(bundle);
            startActivity(intent);
            finish();
        }else if(resultId==-1){
			// Result code 404 tells the caller the payment did not complete. The back dialog uses
			// the same code.
			setResult(404);
            CustomToast.makeText(this, getResources().getString(R.string.pay_fail), Toast.LENGTH_SHORT).show();
            finish();
        }else if(resultId==-2){
			setResult(404);
            CustomToast.makeText(this, getResources().getString(R.string.cancel_payment), Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * 支付宝支付结果
     * @param payResults
     */
    private void aliPayResult(Object payResults){
        // payResults is the Map<String, String> returned by payV2 and forwarded through MyHandler.
        AliPayResult aliPayResult = new AliPayResult((Map<String, String>) payResults);
        // 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
        String resultInfo = aliPayResult.getResult();// 同步返回需要验证的信息
        String resultStatus = aliPayResult.getResultStatus();
        // 判断resultStatus 为“9000”则代表支付成功
        if (TextUtils.equals(resultStatus, "9000")) {
            Intent intent=new Intent(this,VipPaySuccessActivity.class);
            Bundle bundle=new Bundle();
            bundle.putInt("orderId",Integer.valueOf(orderId));
            intent.putExtras(bundle);
            startActivity(intent);
            finish();
        } else {
                    CustomToast.makeText(this, getResources().getString(R.string.pay_fail), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // super.onKeyDown is not called for any key. The back key only opens the confirmation
        // dialog.
        if(keyCode==KeyEvent.KEYCODE_BACK){
            back();
        }
        return false;
    }

    private void back(){
        // Built once and reused. The confirm button sets result 404 and closes the page, and the
        // other button just dismisses the dialog.
        if(backDialog==null){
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
                            setResult(404);
                            finish();
                        }
                    });
        }
        backDialog.show();
    }
}
