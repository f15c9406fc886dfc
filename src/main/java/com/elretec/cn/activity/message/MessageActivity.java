/*
 * Shows the message centre title, a back button and three entry rows for activity, order and
 * notice messages. onClick maps each row's view id to one of the three type constants and passes
 * it to isIntent, which switches on that type. The back row simply finishes the screen.
 */
package com.elretec.cn.activity.message;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elretec.cn.R;
import com.elretec.cn.activity.BaseActivity;

/**
 * Explain: 消息界面
 */
public class MessageActivity extends BaseActivity implements View.OnClickListener {
  
  private LinearLayout actMessage,orderMessage,noticeMessage;
  //公共的标题
  private TextView titleName;
  //返回键
  private LinearLayout backBtn;
  //活动消息
  public static final int ACTIVITY_TYPE = 0;
  //订单消息
  public static final int ORDER_TYPE = 1;
  //通知消息
  public static final int NOTICE_TYPE = 2;
  
  
  @Override
  protected int getLayoutId() {
    return R.layout.activity_message;
  }
  
  @Override
  protected void initView() {
    titleName = (TextView) findViewById(R.id.title_name);
    backBtn = (LinearLayout) findViewById(R.id.title_back_btn);
    backBtn.setOnClickListener(this);
    actMessage = (LinearLayout) findViewById(R.id.message_activity);
    actMessage.setOnClickListener(this);
    orderMessage = (LinearLayout) findViewById(R.id.message_order);
    orderMessage.setOnClickListener(this);
    noticeMessage = (LinearLayout) findViewById(R.id.message_notice);
    noticeMessage.setOnClickListener(this);
  
    titleName.setText(getResources().getText(R.string.mine_message_center));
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
    // Each row reaches isIntent through its own constant, so a new row needs both a view id case
    // here and a matching case there.
    switch (v.getId()) {
      case R.id.title_back_btn:
        finish();
        break;
      case R.id.message_activity:
        isIntent(ACTIVITY_TYPE);
        break;
      case R.id.message_order:
        isIntent(ORDER_TYPE);
        break;
      case R.id.message_notice:
        isIntent(NOTICE_TYPE);
        break;
    }
  }
  
  //跳转的页面
  public void isIntent(int type) {
    // Types are matched by value against the three constants, and any other int falls through the
    // switch with no effect.
    switch (type) {
      case ACTIVITY_TYPE:
        //活动
  
        break;
      case ORDER_TYPE:
        //订单
  
        break;
      case NOTICE_TYPE:
        //通知
  
        break;
    }
  }
  
}
