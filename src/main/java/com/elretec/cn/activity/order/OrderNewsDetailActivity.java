/*
 * Shows one shop order fetched from the server and offers the follow-up actions its status allows,
 * such as cancel, pay, refund, track, confirm receipt, review, reorder, delete and call the store.
 * The order id and a state code come from the launching intent. initData starts getOrderDetail,
 * and each successful response is parsed into orderDetailBean and drawn by setUIData. setUIData
 * also sets the status field, and onClick switches on that field to route each of the two action
 * buttons. Actions that change the order either set orderState and fetch again, or post an
 * EventBus MessageEvent and finish. back() compares orderState with the state the screen was
 * launched with to pick its result code.
 */
package com.elretec.cn.activity.order;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.google.gson.Gson;
import com.elretec.cn.R;
import com.elretec.cn.activity.BaseActivity;
import com.elretec.cn.activity.comment.CommentEvaluateActivity;
import com.elretec.cn.activity.comment.WaitCommentActivity;
import com.elretec.cn.activity.home.HomeActivity;
import com.elretec.cn.activity.pay.PayActivity;
import com.elretec.cn.adapter.order.OrderDetailGoodsListAdapter;
import com.elretec.cn.bean.EvalulistBean;
import com.elretec.cn.bean.OrderDetailBean;
import com.elretec.cn.bean.ToCreateOrderBean;
import com.elretec.cn.customviews.BuyCountDownTimerView;
import com.elretec.cn.customviews.CustomButton;
import com.elretec.cn.customviews.CustomDecoration;
import com.elretec.cn.entity.shopcar.ShopCarDataEntity;
import com.elretec.cn.model.MyNetWorkCallback;
import com.elretec.cn.model.OkHttpUtils;
import com.elretec.cn.utils.CustomToast;
import com.elretec.cn.utils.DensityUtil;
import com.elretec.cn.utils.DialogUtils;
import com.elretec.cn.utils.LogManager;
import com.elretec.cn.utils.MessageEvent;
import com.elretec.cn.utils.TimeUtils;
import com.elretec.cn.utils.UIUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderNewsDetailActivity extends BaseActivity implements View.OnClickListener, BuyCountDownTimerView.OnCencelOrderListener {

    /**
     * Tag passed to LogManager when raw server responses are logged.
     */
    public final static String TAG = "OrderNewsDetailActivity";
    private TextView tvOrderState;
    private TextView tvOrderShopName;
    private TextView tvOrderName;
    private TextView tvOrderAddress;
    private RecyclerView recOrderList;
    private TextView orderCodeTv;
    private TextView createOrderDateTv;
    private TextView payWayTv;
    private TextView tvSkuAmount;
    private TextView tvExpressMoney;
    private TextView discountTv;
    private TextView tvOrderAmount;
    private TextView tvOrderAmountTxt;
    private CustomButton actionLeftBtn;
    private CustomButton actionRightBtn;
    private TextView tvTitleName;
    private LinearLayout llBtn;
    private ImageView ivOrderStateIcon;
    private BuyCountDownTimerView timerView;
    private LinearLayout ll_timer;
    private TextView tv_order_pay_money;
    private TextView tvYdTV;
    private LinearLayout llServiceBtn;
    private ImageView ivKefu;


    /**
     * The state code placed in the detail URL. cencelOrder sets it to "0" and orderReceipt sets it
     * to "40" before fetching again, and back() compares it with saveStatus.
     */
    private String orderState;
    /**
     * Order id string from the intent. It is appended to every endpoint URL, and parsed with
     * Integer.valueOf for the pay, refund and multi-item review screens, which throws
     * NumberFormatException if it is not numeric.
     */
    private String orderId;
    /**
     * Decides whether the review button shows for a completed, unreviewed order. Because it is a
     * field, whatever setUIData last stored carries over to the next refresh; it starts as true.
     */
    private boolean flg = true;
    /**
     * Store phone copied from the detail response; showService shows it in its dialog and dials
     * it.
     */
    private String servicePhone;

    //订单状态
    public static final String ORDER_STATE = "order_state";
    /**
     * Status codes compared as strings with data.status from the server. setUIData and both
     * switches in onClick depend on these exact values.
     */
    public static final String WAIT_PAY = "11";   //待付款
    public static final String WAIT_GOODS = "20"; //待发货
    public static final String WAIT_RECEIPT = "30";  //待收货
    public static final String COMPLETE = "40";  //已完成
    public static final String RETRUN_OK = "50";  //退款成功
    public static final String CENCEL = "0";  //已取消
    /**
     * Intent extra key for the order id; ORDER_STATE above is the key for the starting state code.
     */
    public static final String ORDER_ID = "order_id";
    /**
     * Progress dialog shown before every request and dismissed in both onSuccess and onError, so a
     * failed request does not leave it on screen.
     */
    private DialogUtils dialogUtils;
    /**
     * Last successfully parsed detail response. It is replaced on each refresh and read by the
     * button handlers, such as immComment and gotoPay.
     */
    private OrderDetailBean orderDetailBean;
    /**
     * Receipt confirmation dialog. toReceipt builds a new one each time; deletedialog below is
     * handled the same way by deleteOrderShow.
     */
    private NormalDialog dialog;
    /**
     * State code the screen was launched with, kept unchanged so back() can tell whether an action
     * moved the order to another state.
     */
    private String saveStatus = "";
    /**
     * cancelDialog, createOrderDialog and serviceDialog are built on first use and reused after
     * that.
     */
    private NormalDialog cancelDialog;
    private NormalDialog deletedialog;
    private NormalDialog createOrderDialog;
    private NormalDialog serviceDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_news_detail;
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initView() {

        // The subscription must be matched by the unregister in onDestroy. onEvent is declared
        // sticky, so a sticky MessageEvent posted earlier is delivered as soon as this call
        // registers the activity.
        EventBus.getDefault().register(this);

        tvOrderState = (TextView) findViewById(R.id.tv_order_state);
        tvOrderShopName = (TextView) findViewById(R.id.tv_order_shop_name);
        tvOrderName = (TextView) findViewById(R.id.tv_order_name);
        tvOrderAddress = (TextView) findViewById(R.id.tv_order_address);
        recOrderList = (RecyclerView) findViewById(R.id.rec_order_goods_list);
        orderCodeTv = (TextView) findViewById(R.id.order_code_tv);
        createOrderDateTv = (TextView) findViewById(R.id.create_order_date_tv);
        payWayTv = (TextView) findViewById(R.id.pay_way_tv);
        tvSkuAmount = (TextView) findViewById(R.id.tv_sku_amount);
        tvExpressMoney = (TextView) findViewById(R.id.tv_express_money);
        discountTv = (TextView) findViewById(R.id.discount_tv);
        tvOrderAmount = (TextView) findViewById(R.id.tv_order_amount);
        tvOrderAmountTxt = (TextView) findViewById(R.id.tv_order_amount_txt);
        actionLeftBtn = (CustomButton) findViewById(R.id.action_left_btn);
        actionRightBtn = (CustomButton) findViewById(R.id.action_right_btn);
        tvTitleName = (TextView) findViewById(R.id.title_name);
        tvTitleName.setText(R.string.order_details);
        llBtn = (LinearLayout) findViewById(R.id.title_back_btn);
        ivOrderStateIcon = (ImageView) findViewById(R.id.iv_order_state_icon);
        timerView = (BuyCountDownTimerView) findViewById(R.id.timerView);
        ll_timer = (LinearLayout) findViewById(R.id.ll_timer);
        tv_order_pay_money = (TextView) findViewById(R.id.tv_order_pay_money);
        tvYdTV = (TextView) findViewById(R.id.create_order_yundan_tv);
        llServiceBtn = (LinearLayout) findViewById(R.id.title_share_Btn);
        ivKefu = (ImageView) findViewById(R.id.kefu);
        ivKefu.setImageResource(R.mipmap.goods_service);


        llServiceBtn.setOnClickListener(this);
        llBtn.setOnClickListener(this);
        actionLeftBtn.setOnClickListener(this);
        actionRightBtn.setOnClickListener(this);
        timerView.setOnCencelOrderListener(this);

        // orderState and saveStatus both start from the same extra. They differ only after cancel
        // or receipt changes orderState.
        Bundle extras = getIntent().getExtras();
        orderId = extras.getString(ORDER_ID);
        orderState = extras.getString(ORDER_STATE);
        saveStatus = extras.getString(ORDER_STATE);

        // Vertical list of the order's goods lines. Auto-measure is on and nested scrolling is
        // off.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        recOrderList.setLayoutManager(layoutManager);
        recOrderList.setNestedScrollingEnabled(false);
        // Divider drawn between goods rows, with an inset of 0 dp converted to pixels.
        recOrderList.addItemDecoration(new CustomDecoration(this, LinearLayout.VERTICAL, R.drawable.order_decoration, DensityUtil.dip2px(this, 0.0f)));

        dialogUtils = new DialogUtils();

    }

    @Override
    protected void loadData() {

    }

    /**
     * The first load happens here; later loads come from onEvent, cencelOrder and orderReceipt.
     */
    @Override
    protected void initData() {
        getOrderDetail();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering after super.onDestroy stops onEvent from firing for a destroyed screen.
        EventBus.getDefault().unregister(this);

    }

    /**
     * Runs on the main thread. Only events of type 99 trigger a refetch, which uses the current
     * orderState.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(MessageEvent messageEvent) {
        if (messageEvent.getType() == 99) {
            getOrderDetail();
        }
    }

    /**
     * Loads the order and redraws it. The state "99" selects the plain order URL; any other state
     * adds a status segment. For example, orderId "123" with state "30" requests
     * .../order/123/status/30.
     */
    private void getOrderDetail() {

        dialogUtils.showDialog(this);
        Map<String, String> params = new HashMap<>();
        String url = "";
        if (orderState.equals("99")) {

            url = "https://api.shop.example/app/member/order/" + orderId;
        } else {

            url = "https://api.shop.example/app/member/order/" + orderId + "/status/" + orderState;
        }

        OkHttpUtils.getInstance(this).get(url, params, new MyNetWorkCallback() {
            @Override
            public void onSuccess(String t) {
                dialogUtils.dismissDialog();
                LogManager.log(TAG, t);
                try {
                    // The body is parsed twice. JSONObject reads the two result codes first, and
                    // Gson maps the full body into the bean only when both codes report success.
                    JSONObject json = new JSONObject(t);
                    int statusCode = json.getInt("status_code");
                    int code = json.getInt("code");
                    if (statusCode == 200 && code == 0) {
                        orderDetailBean = new Gson().fromJson(t, OrderDetailBean.class);
                        // A successful reply without data counts as a failure: the user gets a
                        // toast and the screen closes.
                        if (orderDetailBean.getData() != null) {
                            setUIData();
                        } else {
                            CustomToast.makeText(OrderNewsDetailActivity.this, "获取订单详情失败", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    } else if (statusCode == 500) {
                        setResult(500);
                        finish();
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
     * Draws orderDetailBean into the views. The switch picks the status text, icon and button
     * setup, and the shared blocks after it fill the timer, waybill, address, store, amounts and
     * goods list. A status that matches no case leaves the text empty, keeps the old icon and
     * leaves both buttons as they were.
     */
    private void setUIData() {
        String statusTxt = "";
        Drawable statusIcon = null;
        // Saved in the field so onClick dispatches on the status the server returned, not on the
        // state in the URL.
        status = orderDetailBean.getData().getStatus();
        // Default amount label; only the WAIT_PAY case replaces it with the amount-due label.
        tvOrderAmountTxt.setText("实付：");

        switch (status) {
            case WAIT_PAY: //待支付
                payWayTv.setVisibility(View.GONE);
                statusTxt = "等待付款";
                statusIcon = getResources().getDrawable(R.mipmap.order_detail_pay);
                tvOrderAmountTxt.setText("需付款：");
                // Unpaid order: the left button cancels and the red right button pays, as routed
                // in onClick.
                setGrayButton(actionLeftBtn, R.string.cencel_order);
                setRedButton(actionRightBtn, R.string.go_to_pay);
                break;
            case WAIT_GOODS: //待发货
                statusTxt = "等待发货";
                statusIcon = getResources().getDrawable(R.mipmap.order_detail_fh);
                // Awaiting shipment: only the right button, refund, can show.
                actionLeftBtn.setVisibility(View.GONE);
                setGrayButton(actionRightBtn, R.string.refunds);
                // The refund button stays visible unless one of two things is true. Either every
                // goods line already has a refund, or a refund has the same goods id as any goods
                // line. An empty refund list never enters the loop, so the button stays visible.
                boolean paiedflg=true;
                for (int i = 0; i < orderDetailBean.getMeta().getRefund_goods().size(); i++) {
                    if (orderDetailBean.getMeta().getRefund_goods().size()==orderDetailBean.getData().getOgs().size()){
                        paiedflg=false;
                        break;
                    }else{
                        //判断退过款的商品id和未退款商品的id是否一致
                        for (int j = 0; j < orderDetailBean.getData().getOgs().size() && paiedflg; j++) {
                            if (orderDetailBean.getMeta().getRefund_goods().get(i).getGoods_id().equals(orderDetailBean.getData().getOgs().get(j).getGoods_id()+"")){
                                paiedflg=false;
                            }
                        }
                        // Leaves the outer loop as soon as one match has hidden the button.
                        if (!paiedflg){
                            break;
                        }
                    }
                }
                // This check runs after setGrayButton has made the button visible, so it has the
                // final say.
                if (paiedflg){
                    actionRightBtn.setVisibility(View.VISIBLE);
                }else{
                    actionRightBtn.setVisibility(View.GONE);
                }
                break;
            // In transit: the left button tracks the parcel and the right button confirms receipt.
            case WAIT_RECEIPT: //待确认收货
                statusTxt = "运输中";
                statusIcon = getResources().getDrawable(R.mipmap.order_detail_kd);
                setGrayButton(actionLeftBtn, R.string.logister);
                setGrayButton(actionRightBtn, R.string.yes_get);
                break;
            case COMPLETE: //已完成
                // Evaluation status "1" is reviewed and "0" is not. Both branches put reorder on
                // the right button; only "0" offers review on the left.
                if (orderDetailBean.getData().getEvaluation_status().equals("1")) {// 0未评  1已评
                    statusTxt = "已评价";
                    statusIcon = getResources().getDrawable(R.mipmap.order_detail_complete);
                    actionLeftBtn.setVisibility(View.GONE);
                    setGrayButton(actionRightBtn, R.string.one_more_list);
                } else if (orderDetailBean.getData().getEvaluation_status().equals("0")) {
                    statusTxt = "待评价";
                    statusIcon = getResources().getDrawable(R.mipmap.order_detail_comment);
                    setGrayButton(actionLeftBtn, R.string.immaulte);
                    setGrayButton(actionRightBtn, R.string.one_more_list);
                    // With as many refunds as goods lines, the review button is hidden. Otherwise
                    // refund i is compared with the goods line at the same index i, and the first
                    // mismatch sets flg to true. With no refunds the loop is skipped and flg keeps
                    // its earlier value.
                    for (int i = 0; i < orderDetailBean.getMeta().getRefund_goods().size(); i++) {
                        if (orderDetailBean.getMeta().getRefund_goods().size() == orderDetailBean.getData().getOgs().size()) {
                            flg = false;
                            break;
                        } else {
                            if (!(orderDetailBean.getMeta().getRefund_goods().get(i).getGoods_id()).equals(orderDetailBean.getData().getOgs().get(i).getGoods_id())) {
                                flg = true;
                                break;
                            }
                        }
                    }
                    if (flg) {
                        actionLeftBtn.setVisibility(View.VISIBLE);
                    } else {
                        actionLeftBtn.setVisibility(View.GONE);
                    }


                }
                break;
            // Refunded orders have no actions, so both buttons are hidden.
            case RETRUN_OK: //退款成功
                statusTxt = "退款成功";
                statusIcon = getResources().getDrawable(R.mipmap.order_detail_complete);
                actionLeftBtn.setVisibility(View.GONE);
                actionRightBtn.setVisibility(View.GONE);
                break;
            // Cancelled orders can only be deleted, from the right button.
            case CENCEL: //已取消
                statusTxt = "已取消";
                statusIcon = getResources().getDrawable(R.mipmap.order_detail_cencel);
                payWayTv.setVisibility(View.GONE);
                actionLeftBtn.setVisibility(View.GONE);
                setGrayButton(actionRightBtn, R.string.delect_order);
                break;
        }

        // "11" is WAIT_PAY. The countdown is loaded with sub_time from the response and started;
        // when it ends, timerView calls onCencelOrder.
        if (status.equals("11")) {
            ll_timer.setVisibility(View.VISIBLE);
            timerView.setVisibility(View.VISIBLE);
            timerView.addTime(orderDetailBean.getData().getSub_time());
            timerView.start();
            // Order amount is a string parsed with Double.valueOf before formatting; a null or
            // non-numeric value throws here.
            tv_order_pay_money.setText("需付款：" + UIUtils.priceFormat(OrderNewsDetailActivity.this, Double.valueOf(orderDetailBean.getData().getOrder_amount())));

        } else {
            // Shop name and payment method are set only outside the unpaid state. This runs after
            // the switch, so a cancelled order with a payment name shows the payment line again
            // despite the GONE set above.
            tvOrderShopName.setText(orderDetailBean.getData().getSeller_name());
            if (orderDetailBean.getData().getPayment_name() != null) {

                payWayTv.setVisibility(View.VISIBLE);
                payWayTv.setText(UIUtils.textFormat(this, R.string.pay_mode_format, orderDetailBean.getData().getPayment_name()));
            } else {
                payWayTv.setVisibility(View.GONE);
            }
            ll_timer.setVisibility(View.GONE);
            timerView.setVisibility(View.GONE);
        }

        // The non-short-circuit | evaluates both comparisons; the result is the same as ||. For
        // these two states the waybill line is shown only when invoice_no is non-empty, and
        // otherwise its visibility is left as it was.
        if ((status.equals("30") | status.equals("40"))) {

            if (orderDetailBean.getData().getInvoice_no() != null && !"".equals(orderDetailBean.getData().getInvoice_no())) {
                tvYdTV.setVisibility(View.VISIBLE);
                tvYdTV.setText(UIUtils.textFormat(this, R.string.express_sn_format, orderDetailBean.getData().getInvoice_no()));
            }
        } else {
            tvYdTV.setVisibility(View.GONE);
        }

        tvOrderState.setText(statusTxt);

        if (statusIcon != null) {
            ivOrderStateIcon.setImageDrawable(statusIcon);
        }

        // Consignee and address come from getAddress, but are written only when getExtm is
        // non-null.
        if (orderDetailBean.getData().getExtm() != null) {
            tvOrderName.setText(orderDetailBean.getData().getAddress().getConsignee() + "   " + orderDetailBean.getData().getAddress().getPhone_mob());
            tvOrderAddress.setText(orderDetailBean.getData().getAddress().getRegion_name() + " " + orderDetailBean.getData().getAddress().getAddress());
        }


        // Without store data the service button is hidden; otherwise the store phone is kept for
        // showService.
        if (orderDetailBean.getData().getStore() == null) {
            ivKefu.setVisibility(View.GONE);
            llServiceBtn.setVisibility(View.GONE);
        } else {
            servicePhone = orderDetailBean.getData().getStore().getTel();
            ivKefu.setVisibility(View.VISIBLE);
            llServiceBtn.setVisibility(View.VISIBLE);

        }
        orderCodeTv.setText(UIUtils.textFormat(this, R.string.order_sn_format, orderDetailBean.getData().getOrder_sn()));
        // add_time holds seconds and is scaled to milliseconds before formatting. For example,
        // "1500000000" becomes 1500000000000.
        createOrderDateTv.setText(UIUtils.textFormat(this, R.string.create_order_time_format, TimeUtils.getyyyyMMddHHmmss(Long.valueOf(orderDetailBean.getData().getAdd_time()) * 1000)));

        // Each amount is a nullable string. Null skips the line and keeps the previous text, and a
        // non-numeric value makes Double.valueOf throw.
        if (orderDetailBean.getData().getGoods_amount() != null) {
            tvSkuAmount.setText(UIUtils.priceFormat(this, Double.valueOf(orderDetailBean.getData().getGoods_amount())));
        }

        if (orderDetailBean.getData().getDiscount() != null) {
            discountTv.setText(UIUtils.priceFormat(this, Double.valueOf(orderDetailBean.getData().getDiscount())));
        }

        if (orderDetailBean.getData().getShipping_fee() != null) {
            tvExpressMoney.setText(UIUtils.priceFormat(this, Double.valueOf(orderDetailBean.getData().getShipping_fee())));
        }

        if (orderDetailBean.getData().getOrder_amount() != null) {
            tvOrderAmount.setText(UIUtils.priceFormat(this, Double.valueOf(orderDetailBean.getData().getOrder_amount())));

        }

        // A new adapter built from the whole bean replaces the old one on every refresh.
        OrderDetailGoodsListAdapter adapter = new OrderDetailGoodsListAdapter(this, orderDetailBean);
        recOrderList.setAdapter(adapter);


    }

    /**
     * Styles an action button in gray through CustomButton.setBackGround. It always makes the
     * button visible, so any hiding must come after this call.
     */
    private void setGrayButton(CustomButton button, @StringRes int strId) {
        button.setVisibility(View.VISIBLE);
        button.setTextColor(ContextCompat.getColor(OrderNewsDetailActivity.this, R.color.seet_text_color));
        button.setText(strId);
        button.setBackGround(R.color.white, R.color.white, R.color.color_808080, R.color.color_808080, 6, false);
    }


    /**
     * Same as setGrayButton but in the red color, used only for the pay button.
     */
    private void setRedButton(CustomButton button, @StringRes int strId) {
        button.setVisibility(View.VISIBLE);
        button.setTextColor(ContextCompat.getColor(OrderNewsDetailActivity.this, R.color.seet_red));
        button.setText(strId);
        button.setBackGround(R.color.white, R.color.white, R.color.seet_red, R.color.seet_red, 6, false);
    }

    /**
     * Status from the last drawn response; onClick reads it, so the buttons act only after
     * setUIData has run once.
     */
    private String status;

    /**
     * Routes the two action buttons by status. A status without a case in a switch does nothing,
     * which matches buttons that setUIData hid.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_left_btn:

                switch (status) {

                    case WAIT_PAY:
                        cencelOrderDialog();
                        break;
                    case WAIT_RECEIPT:
                        lookLogistics();
                        break;
                    case COMPLETE:
                        immComment();
                        break;
                }
                break;
            case R.id.action_right_btn:
                switch (status) {
                    case WAIT_PAY:
                        gotoPay();
                        break;
                    case WAIT_GOODS:
                        // Refund starts from request code 134 with the order id as an int and
                        // recId 0.
                        Intent intent = new Intent(this, RefundsActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("orderId", Integer.valueOf(orderId));
                        bundle.putInt("recId", 0);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 134);
                        break;

                    case WAIT_RECEIPT:
                        toReceipt();
                        break;
                    case COMPLETE:
                        toCreateOrder();
                        break;
                    case CENCEL:
                        deleteOrderShow();
                        break;
                }

                break;
            case R.id.title_back_btn:
                back();
                break;

            case R.id.title_share_Btn:
                showService();
                break;


        }
    }

    /**
     * Reorder. The server returns "false" in data when goods cannot be bought again, which brings
     * up the out-of-stock dialog. Otherwise each item becomes a cart entry for
     * CreateOrderActivity, started with request code 1. A non-success code only hides the progress
     * dialog.
     */
    private void toCreateOrder() {
        dialogUtils.showDialog(this);
        Map<String, String> params = new HashMap<>();
        OkHttpUtils.getInstance(this).get("https://api.shop.example/app/member/order/" + orderId+"/orderagain", params, new MyNetWorkCallback() {
            @Override
            public void onSuccess(String t) {
                dialogUtils.dismissDialog();
                LogManager.e(TAG, t);
                try {
                    JSONObject json = new JSONObject(t);
                    int code = json.getInt("code");
                    int statusCode = json.getInt("status_code");
                    if (code == 0 && statusCode == 200) {


                        if (json.getString("data").equals("false")) {

                            showToCreateOrderDialog();
                        } else {
                            ToCreateOrderBean toCreateOrderBean = new Gson().fromJson(t, ToCreateOrderBean.class);
                            ArrayList<ShopCarDataEntity> arrayList = new ArrayList<>();

                            int i = 0;
                            for (ToCreateOrderBean.DataBean dataBean : toCreateOrderBean.getData()) {
                                ShopCarDataEntity shopCarDataEntity = new ShopCarDataEntity();
                                shopCarDataEntity.setQuantity(String.valueOf(dataBean.getQuantity()));
                                shopCarDataEntity.setGoods_id(dataBean.getGoods_id());
                                shopCarDataEntity.setSpec_id(dataBean.getSpec_id());
                                shopCarDataEntity.setPrice(dataBean.getPrice());
                                shopCarDataEntity.setSpecification("规格:" + dataBean.getSpecification());
                                // The market price is filled with the same value as the price.
                                shopCarDataEntity.setMarket_price(dataBean.getPrice());
                                shopCarDataEntity.setGoods_image(dataBean.getGoods_image());
                                shopCarDataEntity.setGoods_name(dataBean.getGoods_name());
                                // Items whose store_id is "2" are inserted in front, in their
                                // original order, and the rest are appended. Stores [5,2,2,7] give
                                // [5], then [2a,5], then [2a,2b,5], then [2a,2b,5,7].
                                if (dataBean.getStore_id().equals("2")) {
                                    arrayList.add(i, shopCarDataEntity);
                                    i++;
                                } else {

                                    arrayList.add(shopCarDataEntity);
                                }

                            }

                            //跳转到再来一单逻辑
                            Intent intent = new Intent(OrderNewsDetailActivity.this, CreateOrderActivity.class);
                            intent.putExtra("buyGoodList", arrayList);
                            startActivityForResult(intent, 1);

                        }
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
     * Built once and reused. The left button only closes the dialog; the right one opens
     * HomeActivity with toPgeIndex "0" and finishes this screen.
     */
    private void showToCreateOrderDialog() {
        if (createOrderDialog == null) {

            createOrderDialog = new NormalDialog(this);
            createOrderDialog
                    .content("商品库存不足" +
                            "\n" + "去首页逛逛吧")
                    .isTitleShow(false)
                    .cornerRadius(5)
                    .contentGravity(Gravity.CENTER)
                    .bgColor(getResources().getColor(R.color.lmz_bg))
                    .dividerColor(getResources().getColor(R.color.line_color_2))
                    .contentTextColor(getResources().getColor(R.color.goods_details_name_color))
                    .btnTextSize(15.5f, 15.5f)
                    .btnTextColor(Color.parseColor("#333333"), Color.parseColor("#B3272D"))
                    .btnPressColor(Color.parseColor("#ffd2d2d2"))
                    .widthScale(0.85f)
                    .btnText("知道了", "去首页");

            createOrderDialog.setOnBtnClickL(
                    new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            createOrderDialog.dismiss();
                        }
                    },
                    new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            createOrderDialog.dismiss();
                            Intent intent = new Intent(OrderNewsDetailActivity.this, HomeActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("toPgeIndex", "0");
                            intent.putExtras(bundle);
                            startActivity(intent);
                            finish();
                        }
                    });

        }
        createOrderDialog.show();

    }

    /**
     * Closes the screen. If cancel or receipt changed orderState since launch, it sets result 501
     * first. Launched with "30" and then confirmed, orderState is "40", so the result is 501. The
     * countdown is stopped on every path.
     */
    private void back() {
        if (orderState.equals(saveStatus)) {
            finish();
        } else {
            setResult(501);
            finish();

        }
        timerView.stop();
    }

    /**
     * Only the back key is handled here, routed through back() so the result rules apply. The
     * method returns false without calling the superclass method.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
        }
        return false;
    }


    /**
     * Built once. Confirming closes the dialog before cencelOrder starts the request.
     */
    private void cencelOrderDialog() {


        if (cancelDialog == null) {

            cancelDialog = new NormalDialog(this);
            cancelDialog
                    .content("确认取消订单？")
                    .isTitleShow(false)
                    .cornerRadius(5)
                    .contentGravity(Gravity.CENTER)
                    .bgColor(getResources().getColor(R.color.lmz_bg))
                    .dividerColor(getResources().getColor(R.color.line_color_2))
                    .contentTextColor(getResources().getColor(R.color.goods_details_name_color))
                    .btnTextSize(15.5f, 15.5f)
                    .btnTextColor(Color.parseColor("#333333"), Color.parseColor("#B3272D"))
                    .btnPressColor(Color.parseColor("#ffd2d2d2"))
                    .widthScale(0.85f);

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
                            cancelDialog.dismiss();
                            cencelOrder();
                        }
                    });

        }
        cancelDialog.show();
    }


    /**
     * Cancels the order with a POST. Any reply stops the countdown first. On success it sets
     * orderState to "0" and refetches from the status-0 URL; otherwise the server's message is
     * shown.
     */
    private void cencelOrder() {

        dialogUtils.showDialog(this);
        Map<String, String> params = new HashMap<>();
        OkHttpUtils.getInstance(this).post("https://api.shop.example/app/member/order/" + orderId + "/cancel", params, new MyNetWorkCallback() {
            @Override
            public void onSuccess(String t) {
                timerView.stop();
                dialogUtils.dismissDialog();
                LogManager.e(TAG, t);
                try {
                    JSONObject json = new JSONObject(t);
                    int statusCode = json.getInt("status_code");
                    int code = json.getInt("code");
                    if (statusCode == 200 && code == 0) {
                        CustomToast.makeText(OrderNewsDetailActivity.this, getResources().getString(R.string.cancel_order_success), Toast.LENGTH_SHORT).show();
                        orderState = "0";
                        getOrderDetail();

                    } else {

                        String message = json.getString("message");
                        CustomToast.makeText(OrderNewsDetailActivity.this, message, Toast.LENGTH_SHORT).show();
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


    private void immComment() {

        if (orderDetailBean.getData().getOgs().size() > 1) {
            Intent commentIntent = new Intent(this, WaitCommentActivity.class);
            commentIntent.putExtra("orderId", Integer.valueOf(orderId));
            startActivity(commentIntent);
        } else {

            Intent intent = new Intent(this, CommentEvaluateActivity.class);
            Bundle bundle = new Bundle();

            EvalulistBean.DataBean goodEntity = new EvalulistBean.DataBean();
            // Every field is turned into a string with +"" because the review entity stores
            // strings.
            goodEntity.setGoods_id(orderDetailBean.getData().getOgs().get(0).getGoods_id() + "");
            goodEntity.setGoods_image(orderDetailBean.getData().getOgs().get(0).getGoods_image());
            goodEntity.setGoods_name(orderDetailBean.getData().getOgs().get(0).getGoods_name());
            goodEntity.setOrder_id(orderDetailBean.getData().getOgs().get(0).getOrder_id() + "");
            goodEntity.setPrice(orderDetailBean.getData().getOgs().get(0).getPrice() + "");
            goodEntity.setQuantity(orderDetailBean.getData().getOgs().get(0).getQuantity() + "");
            goodEntity.setRec_id(orderDetailBean.getData().getOgs().get(0).getRec_id() + "");
            goodEntity.setSpec_id(orderDetailBean.getData().getOgs().get(0).getSpec_id() + "");
            goodEntity.setSpecification(orderDetailBean.getData().getOgs().get(0).getSpecification() + "");
            bundle.putSerializable("goodEntity", goodEntity);
            intent.putExtra("orderId", orderId);
            intent.putExtras(bundle);
            startActivity(intent);
        }


    }

    /**
     * Opens payment with the int order id and order_sn under request code 300. It then finishes at
     * once, without the result code that back() would set.
     */
    private void gotoPay() {

        Intent intent = new Intent(this, PayActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("orderId", Integer.valueOf(orderId));
        bundle.putString("orderSn", orderDetailBean.getData().getOrder_sn());
        intent.putExtras(bundle);
        startActivityForResult(intent, 300);
        finish();
    }

    private void lookLogistics() {
        // An empty or missing id would build a useless tracking request, so nothing opens.
        if ((orderId == null)||(orderId.equals("")))
            return;

        Intent intent = new Intent(this, ExpressDetailActivity.class);
        Bundle bundle = new Bundle();
        // The tracking screen reads the key "orderID", spelled differently from the other screens'
        // keys.
        bundle.putString("orderID",orderId);
        intent.putExtras(bundle);
        startActivity(intent);

    }


    /**
     * Builds a new confirmation dialog on each call. Confirming starts deleteOrder and then closes
     * the dialog.
     */
    private void deleteOrderShow() {
        if (deletedialog != null)
            deletedialog = null;
        deletedialog = new NormalDialog(this);
        deletedialog
                .content("确认删除订单？")
                .isTitleShow(false)
                .cornerRadius(5)
                .contentGravity(Gravity.CENTER)
                .bgColor(getResources().getColor(R.color.lmz_bg))
                .dividerColor(getResources().getColor(R.color.line_color_2))
                .contentTextColor(getResources().getColor(R.color.goods_details_name_color))
                .btnTextSize(15.5f, 15.5f)
                .btnTextColor(Color.parseColor("#333333"), Color.parseColor("#B3272D"))
                .btnPressColor(Color.parseColor("#ffd2d2d2"))
                .widthScale(0.85f);

        deletedialog.setOnBtnClickL(
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        deletedialog.dismiss();

                    }
                },
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        deleteOrder();
                        deletedialog.dismiss();

                    }
                });

        deletedialog.show();
    }


    /**
     * Deletes the order, which needs both result codes and data.status "success". Then it posts a
     * type 301 MessageEvent, closes and shows a toast. Success codes with any other data.status do
     * nothing visible; failing codes show the server's message.
     */
    private void deleteOrder() {

        dialogUtils.showDialog(this);
        Map<String, String> params = new HashMap<>();
        OkHttpUtils.getInstance(this).get("https://api.shop.example/app/member/order/" + orderId + "/delete", params, new MyNetWorkCallback() {
            @Override
            public void onSuccess(String t) {
                dialogUtils.dismissDialog();

                try {
                    JSONObject json = new JSONObject(t);
                    int statusCode = json.getInt("status_code");
                    int code = json.getInt("code");
                    if (statusCode == 200 && code == 0) {
                        JSONObject object = json.getJSONObject("data");
                        String status = object.getString("status");
                        if ("success".equals(status)) {
                            MessageEvent me = new MessageEvent();
                            me.setType(301);
                            EventBus.getDefault().post(me);

                            finish();
                            CustomToast.makeText(OrderNewsDetailActivity.this, "删除订单成功", Toast.LENGTH_SHORT).show();
                        }

                    } else {

                        String message = json.getString("message");
                        CustomToast.makeText(OrderNewsDetailActivity.this, message, Toast.LENGTH_SHORT).show();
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
     * Builds a new receipt dialog on each call. Only the confirm button goes on to orderReceipt.
     */
    public void toReceipt() {
        if (dialog != null)
            dialog = null;
        dialog = new NormalDialog(this);
        dialog
                .content("确认收货？")
                .isTitleShow(false)
                .cornerRadius(5)
                .contentGravity(Gravity.CENTER)
                .bgColor(getResources().getColor(R.color.lmz_bg))
                .dividerColor(getResources().getColor(R.color.line_color_2))
                .contentTextColor(getResources().getColor(R.color.goods_details_name_color))
                .btnTextSize(15.5f, 15.5f)
                .btnTextColor(Color.parseColor("#333333"), Color.parseColor("#B3272D"))
                .btnPressColor(Color.parseColor("#ffd2d2d2"))
                .widthScale(0.85f);

        dialog.setOnBtnClickL(
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();

                    }
                },
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                        orderReceipt();

                    }
                });

        dialog.show();
    }


    /**
     * Confirms receipt with a POST. On success it posts a type 555 MessageEvent, sets orderState
     * to "40" and refetches, which also makes back() return 501.
     */
    private void orderReceipt() {

        dialogUtils.showDialog(this);
        Map<String, String> params = new HashMap<>();
        OkHttpUtils.getInstance(this).post("https://api.shop.example/app/member/order/" + orderId + "/receipt", params, new MyNetWorkCallback() {
            @Override
            public void onSuccess(String t) {
                dialogUtils.dismissDialog();
                try {
                    JSONObject json = new JSONObject(t);
                    int statusCode = json.getInt("status_code");
                    int code = json.getInt("code");
                    if (statusCode == 200 && code == 0) {

                        CustomToast.makeText(OrderNewsDetailActivity.this, getResources().getString(R.string.receipts_success), Toast.LENGTH_SHORT).show();
                        MessageEvent messageEvent = new MessageEvent();
                        messageEvent.setType(555);
                        EventBus.getDefault().post(messageEvent);
                        orderState = "40";
                        getOrderDetail();

                    } else {

                        String message = json.getString("message");
                        CustomToast.makeText(OrderNewsDetailActivity.this, message, Toast.LENGTH_SHORT).show();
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
     * Called when the payment countdown ends. It disables both buttons and sets their text to
     * white, but leaves the status and data as they are until the next refresh.
     */
    @Override
    public void onCencelOrder() {
        CustomToast.makeText(this, "支付已超时", Toast.LENGTH_SHORT).show();
        actionLeftBtn.setEnabled(false);
        actionRightBtn.setEnabled(false);
        actionLeftBtn.setTextColor(ContextCompat.getColor(this, R.color.white));
        actionRightBtn.setTextColor(ContextCompat.getColor(this, R.color.white));
    }

    /**
     * Built once, so the dialog text keeps the phone number known at first opening. The dial
     * button reads servicePhone when clicked, and ACTION_DIAL only opens the dialer with the
     * number filled in.
     */
    private void showService() {

        if (serviceDialog == null) {
            serviceDialog = new NormalDialog(this);
            serviceDialog.content(servicePhone)
                    .isTitleShow(false)
                    .cornerRadius(5)
                    .contentGravity(Gravity.CENTER)
                    .bgColor(getResources().getColor(R.color.lmz_bg))
                    .dividerColor(getResources().getColor(R.color.line_color_2))
                    .contentTextColor(getResources().getColor(R.color.goods_details_name_color))
                    .btnTextSize(15.5f, 15.5f)
                    .btnTextColor(Color.parseColor("#333333"), Color.parseColor("#B3272D"))
                    .btnPressColor(Color.parseColor("#ffd2d2d2"))
                    .btnText("取消", "呼叫")
                    .widthScale(0.85f);

            serviceDialog.setOnBtnClickL(
                    new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            serviceDialog.dismiss();
                        }
                    },
                    new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + servicePhone));
                            // 开启系统拨号器
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            serviceDialog.dismiss();
                        }
                    });
        }
        serviceDialog.show();
    }
}
