/*
 * Shows the details of one order, whose id comes in the "orderID" extra, and offers the actions
 * that fit its current status. getData asks OrderApis for the order, and the reply comes back as a
 * Message to MyHandler, which stores the OrderDetailModel and calls updateView. updateView fills
 * in the address, amounts and goods list, then calls setOrderStatus and setBtnView, which turn the
 * status string into a label and into text, visibility and action codes for two buttons. onClick
 * reads those codes (btnbStatus, btncStatus) to pay, cancel, refund, confirm receipt, review, show
 * logistics, order again or delete. A successful cancel, an EventBus event of type 99 and some
 * activity results reload the order through getData; a delete posts event 301 and closes the
 * screen.
 */
package com.elretec.cn.activity.order;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.andview.refreshview.XScrollView;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.elretec.cn.R;
import com.elretec.cn.activity.BaseActivity;
import com.elretec.cn.activity.comment.CommentDataActivity;
import com.elretec.cn.activity.comment.CommentsListActivity;
import com.elretec.cn.activity.login.AccLoginActivity;
import com.elretec.cn.activity.pay.PayActivity;
import com.elretec.cn.adapter.order.OrderDetailGoodsAdapter;
import com.elretec.cn.api.OrderApis;
import com.elretec.cn.customviews.CustomviewListView;
import com.elretec.cn.entity.order.orderDetail.OrderDetailMetaReundGoodsEntity;
import com.elretec.cn.entity.order.orderDetail.OrderDetailModel;
import com.elretec.cn.entity.shopcar.ShopCarDataEntity;
import com.elretec.cn.model.MyNetWorkCallback;
import com.elretec.cn.model.OkHttpUtils;
import com.elretec.cn.utils.CustomToast;
import com.elretec.cn.utils.DialogUtils;
import com.elretec.cn.utils.MessageEvent;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailActivity extends BaseActivity implements View.OnClickListener {

    private View backBtn;
    private XScrollView xScrollView;
    private CustomviewListView goodsListView;
    private View bttomBtnLayout;
    private View lookLogistics;
    private TextView btna, btnb, btnc, name, phoneNumber, addressInfo, orderIdTextView, orderStatus, all_money, goodsdis, kdDis;
    // 运费，商品金额
    private TextView  courierFeeTextView, totalAmountTextView;
    /**
     * Replaced on each successful getOrderDetail reply and null until the first one arrives; click
     * handlers and dialog listeners read it when clicked, so they act on the most recent load.
     */
    private OrderDetailModel orderDetailModel;
    private String orderID;
    /**
     * Passed unchanged to the detail request along with the id.
     */
    private String orderState;
    /**
     * Built when the activity object is constructed, so the no-argument Handler constructor ties
     * it to that thread's looper, normally the main thread, and handleMessage runs there; every
     * OrderApis call here gets it to report back.
     */
    private MyHandler myHandler = new MyHandler();
    private NormalDialog dialog;
    /**
     * Action codes set by setBtnView and read by onClick. For btnb: 1 view reviews, 2 write
     * review, 3 cancel order, 4 logistics, 5 refunds, 6 delete. For btnc: 1 order again, 2 pay, 4
     * remind to ship, 5 confirm receipt. Both start at 0, which matches no branch, so a click
     * before the first load does nothing.
     */
    private int btnbStatus, btncStatus;
    /**
     * Goods amount plus shipping fee, recomputed by calculateTotalAmount; noShippingFeeTotalAmount
     * keeps the goods amount alone, and that is the value the goods-amount text shows.
     */
    private double totalAmount = 0.00;
    private double noShippingFeeTotalAmount = 0.00;
    private NormalDialog cancelDialog;
    private DialogUtils dialogUtils;
    private boolean isLake = false;
    private NormalDialog deletedialog;
    private View buttomLayout;
    private String userId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_detail;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initView() {
        // With a sticky subscriber, a MessageEvent already posted as sticky is delivered as soon
        // as this registers; onDestroy unregisters to balance it.
        EventBus.getDefault().register(this);
        // getExtras() must be non-null and carry "orderID"; this id feeds the detail, receipt and
        // logistics requests and the review screen.
        orderID = getIntent().getExtras().getString("orderID");
        orderState = getIntent().getExtras().getString("orderState");
        Log.e("orderID", orderID);
        backBtn = findViewById(R.id.back_btn);
        backBtn.setOnClickListener(this);
        xScrollView = (XScrollView) findViewById(R.id.xscrolview);
        bttomBtnLayout = findViewById(R.id.order_detail_bttom_btn_layout);
        lookLogistics = findViewById(R.id.order_detail_look_logistics);
        lookLogistics.setOnClickListener(this);
        btna = (TextView) findViewById(R.id.order_detail_btn_a);
        all_money = (TextView) findViewById(R.id.tv_all_order);
        btnb = (TextView) findViewById(R.id.order_detail_btn_b);
        btnb.setOnClickListener(this);
        btnc = (TextView) findViewById(R.id.order_detail_btn_c);
        btnc.setOnClickListener(this);
        name = (TextView) findViewById(R.id.order_detail_address_name);
        phoneNumber = (TextView) findViewById(R.id.order_detail_address_phone_number);
        addressInfo = (TextView) findViewById(R.id.order_detail_address_info);
        orderIdTextView = (TextView) findViewById(R.id.order_detail_order_id);
        orderStatus = (TextView) findViewById(R.id.order_detail_status);
        goodsListView = (CustomviewListView) findViewById(R.id.order_detail_goods_listview);
        totalAmountTextView = (TextView) findViewById(R.id.tv_order_goods_money);
        courierFeeTextView = (TextView) findViewById(R.id.tv_order_freight_money);
        buttomLayout=findViewById(R.id.order_detail_bttom_btn_layout_layout);
        goodsdis = (TextView) findViewById(R.id.tv_order_coupon_money);
        kdDis = (TextView) findViewById(R.id.tv_order_coupon_f_money);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent messageEvent) {
        if (messageEvent.getType() == 99) {
            getData();
        }
    }


    @Override
    protected void initData() {
        // Must exist before deleteOrder runs, which shows and dismisses its progress dialog.
        dialogUtils = new DialogUtils();
        getData();
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void loadData() {

    }


    private void getData() {
        // Asynchronous: the reply arrives on myHandler with op "getOrderDetail" and, on success,
        // the parsed model; nothing on screen changes until then.
        OrderApis.getOrderApis(this).getOrderDetail(myHandler, orderID, orderState, this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_btn) {
            finish();
        }
        else if (v.getId() == R.id.order_detail_btn_c) {
            // btncStatus holds one code at a time, so the order of these checks does not matter; a
            // code with no branch makes the click do nothing.
            if (btncStatus == 4) {
                remindShip();
            } else if (btncStatus == 2) {
                Intent intent = new Intent(this, PayActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("orderId", orderDetailModel.getData().getOrder_id());
                intent.putExtras(bundle);
                // PayActivity gets the numeric order_id from the model, and this screen finishes
                // right after launching it.
                startActivityForResult(intent, 300);
                finish();

            } else if (btncStatus == 1) {
                toCreateOrder();
            } else if (btncStatus == 5) {// 确认收货
                orderReceipt();
            }
        } else if (v.getId() == R.id.order_detail_btn_b) {
            if (btnbStatus == 1) {
                Intent intent = new Intent(this, CommentsListActivity.class);
                // Opens reviews for the first goods line only, whatever the number of lines.
                intent.putExtra("goodID", Integer.valueOf(orderDetailModel.getData().getOgs().get(0).getGoods_id()).intValue());
                startActivity(intent);
            } else if (btnbStatus == 3) {
                toCancelOrder();
            } else if (btnbStatus == 2) {// 评论订单
                Intent intent = new Intent(this, CommentDataActivity.class);
                Bundle bundle = new Bundle();
                // The goods list goes as parcelables and the string orderID as a separate extra;
                // request code 202 pairs with the 202/201 check in onActivityResult, which reloads
                // after a review.
                bundle.putParcelableArrayList("goodEntityList", orderDetailModel.getData().getOgs());
                intent.putExtra("orderId", orderID);
                intent.putExtras(bundle);
                startActivityForResult(intent, 202);
            } else if (btnbStatus == 4) {// 查看物流
                lookLogistics();
            } else if (btnbStatus == 5) {//去退款
                toRefunds();
            } else if (btnbStatus == 6) {//删除订单
                deleteOrderShow();
            }
        } else if (v.getId() == R.id.order_detail_look_logistics) {
            lookLogistics();
        }
    }

    private void deleteOrderShow() {
        if (deletedialog != null) {
            deletedialog = null;
        }
        // A new dialog is built on each call rather than reused; the first button only closes it,
        // the second runs deleteOrder and then closes it.
        deletedialog = new NormalDialog(this);
        deletedialog.content("确认删除订单？");
        deletedialog.isTitleShow(false);
        deletedialog.cornerRadius(5f);
        deletedialog.contentGravity(Gravity.CENTER);
        deletedialog.bgColor(getResources().getColor(R.color.lmz_bg));
        deletedialog.dividerColor(getResources().getColor(R.color.line_color_2));
        deletedialog.contentTextColor(getResources().getColor(R.color.goods_details_name_color));
        deletedialog.btnTextSize(15.5f, 15.5f);
        deletedialog.btnTextColor(Color.parseColor("#333333"), Color.parseColor("#B3272D"));
        deletedialog.btnPressColor(Color.parseColor("#ffd2d2d2"));
        deletedialog.widthScale(0.85f);
        deletedialog.setOnBtnClickL(new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                deletedialog.dismiss();
            }
        }, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                deleteOrder();
                deletedialog.dismiss();
            }
        });
        deletedialog.show();
    }

    private void deleteOrder() {

        // The progress dialog is dismissed in both onSuccess and onError, so it closes whatever
        // the outcome.
        dialogUtils.showDialog(this);

        Map<String, String> params = new HashMap<>();
        // A GET with no parameters; the numeric order_id from the loaded model forms part of the
        // request path.
        OkHttpUtils.getInstance(this).get("https://api.storefront.example/app/member/order/" + orderDetailModel.getData().getOrder_id() + "/delete", params, new MyNetWorkCallback() {
            @Override
            public void onSuccess(String t) {
                dialogUtils.dismissDialog();
                try {

                    JSONObject json = new JSONObject(t);
                    int status_code = json.getInt("status_code");
                    int code = json.getInt("code");
                    // Only status_code 200 together with code 0 counts as accepted, and anything
                    // else shows the server's message field; an accepted reply whose data.status
                    // is not "success" changes nothing visible.
                    if (status_code == 200 && code == 0) {
                        String status = json.getJSONObject("data").getString("status");
                        if ("success".equals(status)) {
                            // Type 301 is posted non-sticky, so only subscribers registered at
                            // this moment learn of the deletion; the screen then closes.
                            MessageEvent me = new MessageEvent();
                            me.setType(301);
                            EventBus.getDefault().post(me);
                            finish();
                            CustomToast.makeText(OrderDetailActivity.this, "删除订单成功", Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        String message = json.getString("message");
                        CustomToast.makeText(OrderDetailActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A body that is not the expected JSON is only logged; the progress dialog was
                    // already dismissed above.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                dialogUtils.dismissDialog();

            }
        });

    }


    private void toCreateOrder() {  // 再来一单
        // Builds one ShopCarDataEntity per goods line: quantity and ids become strings, prices
        // come from each line's spec (goods_new_price and goods_new_market_price), and the list
        // goes to OrderConfirmationActivity under "buyGoodList".
        ArrayList<ShopCarDataEntity> buyGoodList = new ArrayList<>();
        for (int i = 0; i < orderDetailModel.getData().getOgs().size(); i++) {
            ShopCarDataEntity shopCarDataEntity = new ShopCarDataEntity();
            shopCarDataEntity.setQuantity(String.valueOf(orderDetailModel.getData().getOgs().get(i).getQuantity()));
            shopCarDataEntity.setGoods_id(String.valueOf(orderDetailModel.getData().getOgs().get(i).getGoods_id()));
            shopCarDataEntity.setSpec_id(String.valueOf(orderDetailModel.getData().getOgs().get(i).getSpec_id()));
            shopCarDataEntity.setPrice(orderDetailModel.getData().getOgs().get(i).getSpec().getGoods_new_price());
            shopCarDataEntity.setMarket_price(orderDetailModel.getData().getOgs().get(i).getSpec().getGoods_new_market_price());
            shopCarDataEntity.setSpecification(orderDetailModel.getData().getOgs().get(i).getSpecification());
            shopCarDataEntity.setGoods_image(orderDetailModel.getData().getOgs().get(i).getGoods_image());
            shopCarDataEntity.setGoods_name(orderDetailModel.getData().getOgs().get(i).getGoods_name());
            buyGoodList.add(shopCarDataEntity);
        }
        Intent intent = new Intent(this, OrderConfirmationActivity.class);
        intent.putExtra("buyGoodList", buyGoodList);
        startActivity(intent);

    }

    private void lookLogistics() {
        // A null or empty id opens nothing.
        if (orderID != null && !orderID.equals("")) {
            Intent intent = new Intent(this, ExpressDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("orderID", orderID);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    private void orderReceipt() {
        if (dialog != null) {
            dialog = null;
        }
        // Like deleteOrderShow, this builds a new dialog each time; confirming dismisses it first
        // and then sends the receipt request, whose reply arrives as op "orderReceipt" and only
        // shows a toast without reloading the order.
        dialog = new NormalDialog(this);
        dialog.content("确认收货？");
        dialog.isTitleShow(false);
        dialog.cornerRadius(5f);
        dialog.contentGravity(Gravity.CENTER);
        dialog.bgColor(getResources().getColor(R.color.lmz_bg));
        dialog.dividerColor(getResources().getColor(R.color.line_color_2));
        dialog.contentTextColor(getResources().getColor(R.color.goods_details_name_color));
        dialog.btnTextSize(15.5f, 15.5f);
        dialog.btnTextColor(Color.parseColor("#333333"), Color.parseColor("#B3272D"));
        dialog.btnPressColor(Color.parseColor("#ffd2d2d2"));
        dialog.widthScale(0.85f);
        dialog.setOnBtnClickL(new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
            }
        }, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
                OrderApis.getOrderApis(OrderDetailActivity.this).orderReceipt(myHandler, orderID, OrderDetailActivity.this);
            }
        });
        dialog.show();
    }

    //判断订单商品是否已退款
    private boolean checkGoodRefundsBtn(String specId) {
        // True when any refund entry's spec_id equals specId; the loop keeps going after a match,
        // which does not change the result. A missing meta, a missing list or an empty list all
        // give false.
        boolean status = false;
        if (orderDetailModel.getMeta() != null && orderDetailModel.getMeta().getRefund_goods() != null && orderDetailModel.getMeta().getRefund_goods().size() > 0) {
            for (OrderDetailMetaReundGoodsEntity orderDetailMetaReundGoodsEntity : orderDetailModel.getMeta().getRefund_goods()) {
                if (orderDetailMetaReundGoodsEntity.getSpec_id().equals(specId)) {
                    status = true;
                }
            }
        }
        return status;
    }

    private void toRefunds() {

        // Sends orderId with recId 0; request code 134 has no branch of its own in
        // onActivityResult, so a reload follows only if RefundsActivity returns result code 200.
        Intent intent = new Intent(this, RefundsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("orderId", orderDetailModel.getData().getOrder_id());
        bundle.putInt("recId", 0);
        intent.putExtras(bundle);
        startActivityForResult(intent, 134);
    }

    private void toCancelOrder() {
        // Unlike the other two dialogs, this one is built once and reused; its confirm listener
        // reads orderDetailModel when clicked, so it cancels the most recently loaded order. The
        // reply arrives as op "cancelOrder", and on success it reloads.
        if (cancelDialog == null) {
            cancelDialog = new NormalDialog(this);
            cancelDialog.content("确认取消订单？");
            cancelDialog.isTitleShow(false);
            cancelDialog.cornerRadius(5f);
            cancelDialog.contentGravity(Gravity.CENTER);
            cancelDialog.bgColor(getResources().getColor(R.color.lmz_bg));
            cancelDialog.dividerColor(getResources().getColor(R.color.line_color_2));
            cancelDialog.contentTextColor(getResources().getColor(R.color.goods_details_name_color));
            cancelDialog.btnTextSize(15.5f, 15.5f);
            cancelDialog.btnTextColor(Color.parseColor("#333333"), Color.parseColor("#B3272D"));
            cancelDialog.btnPressColor(Color.parseColor("#ffd2d2d2"));
            cancelDialog.widthScale(0.85f);
            cancelDialog.setOnBtnClickL(new OnBtnClickL() {
                @Override
                public void onBtnClick() {
                    cancelDialog.dismiss();
                }
            }, new OnBtnClickL() {
                @Override
                public void onBtnClick() {
                    cancelDialog.dismiss();
                    OrderApis.getOrderApis(OrderDetailActivity.this).cancelOrder(myHandler, String.valueOf(orderDetailModel.getData().getOrder_id()), OrderDetailActivity.this);
                }
            });
        }
        cancelDialog.show();

    }


    /**
     * Skipped entirely when nothing has loaded yet. getDiscount must be a numeric string, or
     * parseDouble throws; an empty or null shipping fee leaves the fee text as it was.
     */
    private void updateView() {
        if (orderDetailModel != null && orderDetailModel.getData() != null) {
            if (orderDetailModel.getData().getExtm() != null) {
                name.setText(orderDetailModel.getData().getExtm().getConsignee());
                phoneNumber.setText(orderDetailModel.getData().getExtm().getPhone_mob());
                addressInfo.setText(orderDetailModel.getData().getExtm().getRegion_name() + " " + orderDetailModel.getData().getExtm().getAddress());
            }
            orderIdTextView.setText("订单号:" + orderDetailModel.getData().getOrder_sn());
            // Has to run before the goods-amount text is set, since it refreshes
            // noShippingFeeTotalAmount.
            calculateTotalAmount();
            // At least one integer digit and exactly two decimals: 5 becomes "5.00", 0.5 becomes
            // "0.50", 1234.567 becomes "1234.57".
            DecimalFormat df = new DecimalFormat("######0.00");
            totalAmountTextView.setText("¥" + df.format(noShippingFeeTotalAmount));
            //实付
            btna.setText("实付: ¥" + orderDetailModel.getData().getOrder_amount());
            // order_amount is shown as the raw string without df, so its decimals are whatever the
            // server sent; both texts show the same value.
            all_money.setText("应付款: ¥" + orderDetailModel.getData().getOrder_amount());
            goodsdis.setText("¥" + df.format(Double.parseDouble(orderDetailModel.getData().getDiscount())));
            // Only null maps to "¥0.00"; any other value goes through parseDouble.
            if (orderDetailModel.getData().getShipping_discount() == null) {
                kdDis.setText("¥0.00");
            } else {
                kdDis.setText("¥" + df.format(Double.parseDouble(orderDetailModel.getData().getShipping_discount())));
            }
            if (orderDetailModel.getData().getExtm() != null && orderDetailModel.getData().getExtm().getShipping_fee() != null && !orderDetailModel.getData().getExtm().getShipping_fee().equals("")) {
                courierFeeTextView.setText("¥" + df.format(Double.parseDouble(orderDetailModel.getData().getExtm().getShipping_fee())));
            }
            if (orderDetailModel.getData().getOgs() != null && orderDetailModel.getData().getOgs().size() > 0) {
                // A new adapter is built from the whole model on each load; with no goods lines
                // the list keeps whatever adapter it had.
                OrderDetailGoodsAdapter orderDetailGoodsAdapter = new OrderDetailGoodsAdapter(this, orderDetailModel);
                goodsListView.setAdapter(orderDetailGoodsAdapter);
            }
            // Returns to the top after every load or reload.
            xScrollView.smoothScrollTo(0, 0);
            xScrollView.setFocusable(true);
            // setOrderStatus runs before setBtnView, and setBtnView ends by making both button
            // layouts visible, so that later call decides their final visibility, including for
            // statuses 0 and 50, which setOrderStatus hides.
            setOrderStatus();
            try {
                // ParseException is caught here and only printed.
                setBtnView();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    private void remindShip() {//催发货
        // Only a local toast; no request is sent.
        CustomToast.makeText(this, "已催促尽快发货，请耐心等待", Toast.LENGTH_SHORT).show();
    }

    @SuppressLint("WrongConstant")
    private void setBtnView() throws ParseException {
        // Status "40" is handled separately. Its branches compare the refund list size with the
        // goods count; a missing meta or refund_goods counts as no refunds.
        if (orderDetailModel.getData().getStatus().equals("40")) {
            // btnbStatus becomes 1 while btnb is hidden, so in this branch, as in the others under
            // status 40, btnb stays hidden and btnc (order again) is the only action; the middle
            // branch leaves btnc's visibility as it was.
            if (orderDetailModel.getData().getEvaluation_status().equals("1")) {
                // 已评价状态不显示评价按钮
                btnb.setText("查看评价");
                btnbStatus = 1;
                btnc.setText("再来一单");
                btncStatus = 1;
                btnb.setVisibility(View.GONE);
                btnc.setVisibility(View.VISIBLE);
            } else if (orderDetailModel.getMeta() != null && orderDetailModel.getMeta().getRefund_goods() != null && (orderDetailModel.getMeta().getRefund_goods().size() == orderDetailModel.getData().getOgs().size())) {
                //交易成功退货完成
                btnb.setVisibility(View.GONE);
                btnc.setText("再来一单");
                btncStatus = 1;
            } else {
                btnb.setVisibility(View.GONE);
                btnc.setVisibility(View.VISIBLE);
                btnb.setText("去评价");
                btnbStatus = 2;
                btnc.setText("再来一单");
                btncStatus = 1;
            }
        } else {
            // Statuses 10 and 20 run the same logic. Code 5 sends btnb clicks to toRefunds; only
            // status 11 uses code 3, which goes to toCancelOrder and its confirmation dialog. A
            // status with no case leaves the buttons as they were.
            switch (orderDetailModel.getData().getStatus()) {
                case "10":
                    if (orderDetailModel.getMeta() != null && orderDetailModel.getMeta().getRefund_goods() != null && (orderDetailModel.getMeta().getRefund_goods().size() == orderDetailModel.getData().getOgs().size())) {
                        //商品全部退款时隐藏部分按钮
                        btnb.setVisibility(View.GONE);
                        btnc.setText("催发货");
                        btncStatus = 4;
                        lookLogistics.setVisibility(View.GONE);
                    } else {
                        btnb.setVisibility(View.VISIBLE);
                        btnb.setText("取消订单");
                        btnbStatus = 5;
                        btnc.setText("催发货");
                        btncStatus = 4;
                        lookLogistics.setVisibility(View.GONE);
                    }
                    break;
                case "11":
                    // Unpaid order: logistics hidden, btnb cancels (code 3) and btnc opens payment
                    // (code 2).
                    lookLogistics.setVisibility(View.GONE);
                    btnb.setVisibility(View.VISIBLE);
                    btnb.setText("取消订单");
                    btnbStatus = 3;
                    btnc.setText("去支付");
                    btncStatus = 2;
                    Log.e("TAG", "待支付状态下商品隐藏");
                    break;

                case "20":
                    if (orderDetailModel.getMeta() != null && orderDetailModel.getMeta().getRefund_goods() != null && (orderDetailModel.getMeta().getRefund_goods().size() == orderDetailModel.getData().getOgs().size())) {
                        //商品全部退款时隐藏部分按钮
                        btnb.setVisibility(View.GONE);
                        btnc.setText("催发货");
                        btncStatus = 4;
                        lookLogistics.setVisibility(View.GONE);
                    } else {
                        btnb.setVisibility(View.VISIBLE);
                        btnb.setText("取消订单");
                        btnbStatus = 5;
                        btnc.setText("催发货");
                        btncStatus = 4;
                        lookLogistics.setVisibility(View.GONE);
                    }
                    break;

                case "30":
                    // Shipped order: both logistics entry points are visible, and btnc confirms
                    // receipt (code 5).
                    btnb.setVisibility(View.VISIBLE);
                    btnb.setText("查看物流");
                    btnbStatus = 4;
                    btnc.setText("确认收货");
                    btnc.setVisibility(View.VISIBLE);
                    btncStatus = 5;
                    lookLogistics.setVisibility(View.VISIBLE);
                    break;

                case "0":
                    // Only btnb remains, and it deletes the order (code 6).
                    btnb.setVisibility(View.VISIBLE);
                    btnb.setText("删除订单");
                    btnbStatus = 6;
                    btnc.setVisibility(View.GONE);
                    break;
                case "50":
                    btnc.setVisibility(View.GONE);
                    btnb.setVisibility(View.GONE);
                    break;
            }
        }
        // Runs for every status, after any hiding above, so both layouts end up visible once a
        // model is loaded.
        bttomBtnLayout.setVisibility(View.VISIBLE);
        buttomLayout.setVisibility(View.VISIBLE);
    }


    public int daysBetween(String start, long end) throws ParseException {
        // start is a decimal string of seconds and end is milliseconds, so start is scaled by 1000
        // before the difference is divided by 86,400,000 ms per day, cutting off toward zero.
        // Example: start "86400" with end 259200000 gives (259200000 - 86400000) / 86400000 = 2. A
        // non-numeric start makes parseLong throw NumberFormatException.
        long startstring = Long.parseLong(start);
        long l1 = (end - (startstring * 1000)) / (1000 * 60 * 60 * 24);
        return new Long(l1).intValue();
    }

    private void setOrderStatus() {
        // All three branches show the same text; a missing meta or refund_goods counts as no
        // refunds.
        if (orderDetailModel.getData().getStatus().equals("40")) {
            if (orderDetailModel.getMeta() != null && orderDetailModel.getMeta().getRefund_goods() != null && (orderDetailModel.getMeta().getRefund_goods().size() == orderDetailModel.getData().getOgs().size())) {
                orderStatus.setText("已完成");
            } else if (orderDetailModel.getData().getEvaluation_status().equals("1")) {
                orderStatus.setText("已完成");
            } else {
                orderStatus.setText("已完成");
            }
        } else {
            // Labels: 10 and 11 both read as awaiting payment, 20 awaiting shipment, 30 awaiting
            // receipt, 0 cancelled and 50 refunded; any other status leaves the label unchanged.
            switch (orderDetailModel.getData().getStatus()) {
                case "10":
                    orderStatus.setText("待支付");
                    break;
                case "11":
                    orderStatus.setText("待支付");
                    break;
                case "20":
                    orderStatus.setText("待发货");
                    break;
                case "30":
                    orderStatus.setText("待收货");
                    break;
                case "0":
                    orderStatus.setText("交易取消");
                    btnb.setVisibility(View.GONE);
                    btnc.setVisibility(View.GONE);
                    bttomBtnLayout.setVisibility(View.GONE);
                    buttomLayout.setVisibility(View.GONE);
                    break;
                case "50":
                    orderStatus.setText("退款成功");
                    btnb.setVisibility(View.GONE);
                    btnc.setVisibility(View.GONE);
                    bttomBtnLayout.setVisibility(View.GONE);
                    buttomLayout.setVisibility(View.GONE);
                    break;
            }
        }

    }

     private void calculateTotalAmount() { // 计算运费，得到最终支付价格
        // Reset on each call, so a reload with no goods leaves totalAmount at zero, while
        // noShippingFeeTotalAmount is not reset and keeps its previous value. Example:
        // goods_amount "99.5" with shipping_fee "10" gives totalAmount 109.5 and
        // noShippingFeeTotalAmount 99.5, shown as "¥99.50".
        totalAmount = 0.00;
        if (orderDetailModel != null && orderDetailModel.getData() != null && orderDetailModel.getData().getOgs() != null && orderDetailModel.getData().getOgs().size() > 0) {
            totalAmount = Double.parseDouble(orderDetailModel.getData().getGoods_amount());
            noShippingFeeTotalAmount = totalAmount;
            // A null or empty fee adds nothing.
            if (orderDetailModel.getData().getExtm().getShipping_fee() != null && !orderDetailModel.getData().getExtm().getShipping_fee().equals("")) {
                double courierFee = Double.parseDouble(orderDetailModel.getData().getExtm().getShipping_fee());
                totalAmount += courierFee;
            }
        }
    }

    private class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {

            // Every message is expected to carry "status"; any value other than "SUCCESS" counts
            // as a failure and is dispatched by "op". A success with an unrecognised op is
            // ignored.
            if (msg.getData().getString("status").equals("SUCCESS")) {
                String op = msg.getData().getString("op");
                if (op.equals("getOrderDetail")) {
                    orderDetailModel = (OrderDetailModel) msg.getData().getSerializable("orderDetailModel");
                    updateView();
                } else if (op.equals("cancelOrder")) {
                    CustomToast.makeText(OrderDetailActivity.this, OrderDetailActivity.this.getResources().getString(R.string.cancel_order_success), Toast.LENGTH_SHORT).show();
                    // Reloads after a cancel so the label and buttons reflect the new status.
                    getData();
                } else if (op.equals("orderReceipt")) {
                    CustomToast.makeText(OrderDetailActivity.this, OrderDetailActivity.this.getResources().getString(R.string.receipts_success), Toast.LENGTH_SHORT).show();

                }
            } else {
                if (msg.getData().getString("op") != null) {
                    if (msg.getData().getString("op").equals("cancelOrder")) {
                        CustomToast.makeText(OrderDetailActivity.this, OrderDetailActivity.this.getResources().getString(R.string.cancel_order_fail), Toast.LENGTH_SHORT).show();

                    } else if (msg.getData().getString("op").equals("getOrderDetail")) {
                        CustomToast.makeText(OrderDetailActivity.this, OrderDetailActivity.this.getResources().getString(R.string.get_order_detail_fail), Toast.LENGTH_SHORT).show();
                        // A failed detail load closes the screen after the toast.
                        finish();
                    } else if (msg.getData().getString("op").equals("orderReceipt")) {
                        CustomToast.makeText(OrderDetailActivity.this, OrderDetailActivity.this.getResources().getString(R.string.receipts_fail), Toast.LENGTH_SHORT).show();
                    } else if (msg.getData().getString("op").equals("LoginExpired")) {
                        CustomToast.makeText(OrderDetailActivity.this, "登录已经过期，请重新登录", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(OrderDetailActivity.this, AccLoginActivity.class);
                        Bundle bundle = new Bundle();
                        intent.putExtras(bundle);
                        // Request code 1; if the login screen returns result code 200,
                        // onActivityResult reloads the order.
                        OrderDetailActivity.this.startActivityForResult(intent, 1);
                    }
                }
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 200 is checked first and reloads whatever the request code; 404 does
        // nothing; 201 reloads only when it comes from the review screen (request 202).
        if (resultCode == 200) {
            getData();
        } else if (resultCode == 404) {

        } else if (requestCode == 202 && resultCode == 201) {
            getData();
        }
    }


}
