/*
 * Shows the result after a VIP payment. When it opens, it posts a MessageEvent of type 211 on the
 * default EventBus so subscribers elsewhere can react, then reads orderId from the extras. The
 * order-detail button is hidden, which leaves back and continue-shopping as the visible actions.
 * Every action finishes this screen.
 */
package com.elretec.cn.activity.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.elretec.cn.R;
import com.elretec.cn.activity.BaseActivity;
import com.elretec.cn.activity.home.HomeActivity;
import com.elretec.cn.activity.order.OrderDetailActivity;
import com.elretec.cn.utils.MessageEvent;
import com.tendcloud.tenddata.TCAgent;

import org.greenrobot.eventbus.EventBus;

/**
 * 充值成功页面
 */
public class VipPaySuccessActivity extends BaseActivity implements View.OnClickListener {
    private int orderId;
    private View backBtn;
    private Button lookOrderBtn;
    private Button continueShoppingBtn;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_pay_success;
    }

    @Override
    protected void initView() {
        // 发送支付成功事件
        MessageEvent messageEvent = new MessageEvent();
        // Subscribers tell this event apart by type 211.
        messageEvent.setType(211);
        EventBus.getDefault().post(messageEvent);


        // getInt falls back to 0 if the extra is missing.
        orderId=getIntent().getExtras().getInt("orderId");
        backBtn=findViewById(R.id.back_btn);
        backBtn.setOnClickListener(this);
        lookOrderBtn=(Button)findViewById(R.id.look_order_btn);
        // Hidden, even though its click handler below stays wired.
        lookOrderBtn.setVisibility(View.GONE);
        lookOrderBtn.setOnClickListener(this);
        continueShoppingBtn=(Button)findViewById(R.id.continue_shopping_btn);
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
        if(v.getId()==R.id.back_btn){
            back();
        }else if(v.getId()==R.id.look_order_btn){
        	/**
	         * 跳转到订单详情
	         */
	        TCAgent.onEvent(this, "支付成功页 查看订单");
            Intent intent=new Intent(this,OrderDetailActivity.class);
            Bundle bundle=new Bundle();
            // The detail screen receives the id as a string under the key "orderID".
            bundle.putString("orderID",""+orderId);
            intent.putExtras(bundle);
            startActivity(intent);
            finish();
        }else if(v.getId()==R.id.continue_shopping_btn){
        	TCAgent.onEvent(this, "支付成功页 继续逛");
        	Intent intent=new Intent(this,HomeActivity.class);
            Bundle bundle = new Bundle();
            // Asks HomeActivity to open the page at index "0".
            bundle.putString("toPgeIndex","0");
            intent.putExtras(bundle);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // super.onKeyDown is not called, and the back key simply finishes this screen.
        if(keyCode==KeyEvent.KEYCODE_BACK){
            back();
        }
        return false;
    }

    private void back(){
        finish();
    }

}
