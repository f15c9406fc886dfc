/*
 * Confirms a paid order and offers three ways out, each of which starts another activity and
 * finishes this one: order details, the home page, or OrderDetailActivity for both the back button
 * and the back key.
 */
package com.elretec.cn.activity.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.flyco.dialog.widget.NormalDialog;
import com.elretec.cn.R;
import com.elretec.cn.activity.BaseActivity;
import com.elretec.cn.activity.home.HomeActivity;
import com.elretec.cn.activity.order.OrderDetailActivity;
import com.elretec.cn.activity.order.OrderNewsDetailActivity;
import com.elretec.cn.utils.MessageEvent;
import com.tendcloud.tenddata.TCAgent;

import org.greenrobot.eventbus.EventBus;

/**
 * 支付成功页面
 */
public class PaySuccessActivity extends BaseActivity implements View.OnClickListener {
    //订单id
    private int orderId;
    //返回按钮
    private View backBtn;
    //查看订单
    private Button lookOrderBtn;
    //继续选购
    private Button continueShoppingBtn;
    //退出页面对话框
    private NormalDialog backDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pay_success;
    }

    @Override
    protected void initView() {
        // Posts MessageEvent type 555 on the EventBus as soon as the page is built, before any
        // view is bound.
        MessageEvent messageEvent = new MessageEvent();
        messageEvent.setType(555);
        EventBus.getDefault().post(messageEvent);
        // The intent must carry an extras Bundle. getInt gives 0 if orderId is absent.
        orderId = this.getIntent().getExtras().getInt("orderId");
        backBtn = findViewById(R.id.back_btn);
        backBtn.setOnClickListener(this);
        lookOrderBtn = (Button) findViewById(R.id.look_order_btn);
        lookOrderBtn.setOnClickListener(this);
        continueShoppingBtn = (Button) findViewById(R.id.continue_shopping_btn);
        continueShoppingBtn.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void loadData() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_btn) {
            back();
        } else if (v.getId() == R.id.look_order_btn) {
            //查看订单
            TCAgent.onEvent(this, "支付成功页 查看订单");
            // OrderNewsDetailActivity gets the id as a string under order_id with order_state 20,
            // while back() uses the keys orderID and orderState. Each target's own key names must
            // be kept.
            Intent intent = new Intent(this, OrderNewsDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("order_id", String.valueOf(orderId));
            bundle.putString("order_state", "20");
            intent.putExtras(bundle);
            startActivity(intent);
            finish();
        } else if (v.getId() == R.id.continue_shopping_btn) {
            //继续选购
            TCAgent.onEvent(this, "支付成功页 继续逛");
            Intent intent = new Intent(this, HomeActivity.class);
            Bundle bundle = new Bundle();
            // toPgeIndex is passed as the string 0, not as an int.
            bundle.putString("toPgeIndex", "0");
            intent.putExtras(bundle);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key takes the same path as the back button, and super is not called.
            back();
        }
        return false;
    }

    /**
     * 回退
     */
    private void back() {
        Intent intent = new Intent(this, OrderDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("orderID", "" + orderId);
        bundle.putString("orderState", "11");
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }
}
