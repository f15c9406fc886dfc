/*
 * Shows the user's messages as a paged list inside a NestedScrollView. getMsgList requests page
 * pageIndex. On a success reply it posts a MessageEvent, parses the body into lakeMessage, appends
 * that page's items to dataBeans, updates the empty-state and footer labels, and notifies
 * msgAdapter. initView must build the list and adapter before initData issues the first request,
 * because the reply appends to that list. The scroll listener set in initListener detects the
 * bottom of the scroll view and raises pageIndex until it reaches last_page.
 */
package com.elretec.cn.activity.message;

import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.elretec.cn.R;
import com.elretec.cn.activity.BaseActivity;
import com.elretec.cn.adapter.message.MineMsgAdapter;
import com.elretec.cn.bean.LakeMessageBean;
import com.elretec.cn.model.MyNetWorkCallback;
import com.elretec.cn.model.OkHttpUtils;
import com.elretec.cn.utils.LogManager;
import com.elretec.cn.utils.MessageEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的消息列表
 */

public class MineMsgActivity extends BaseActivity implements View.OnClickListener {
  
  private RecyclerView messageList;
  private LinearLayout back;
  private TextView titleName;
  private LakeMessageBean lakeMessage;
  //是否有数据
  private LinearLayout nullDataLayout;
  private TextView tvNull, tvGoods;
  //列表
  private List<LakeMessageBean.DataBeanX.DataBean> dataBeans;
  private MineMsgAdapter msgAdapter;
  //页码
  private int pageIndex = 1;
  //根布局
  private NestedScrollView scroll;
  
  @Override
  protected int getLayoutId() {
    return R.layout.activity_mine_msg;
  }
  
  @Override
  protected void initView() {
    back = (LinearLayout) findViewById(R.id.title_back_btn);
    back.setOnClickListener(this);
    titleName = (TextView) findViewById(R.id.title_name);
    titleName.setText(getResources().getText(R.string.mine_message));
    tvGoods = (TextView) findViewById(R.id.tv_goods);
    //是否有数据
    tvNull = (TextView) findViewById(R.id.null_data_title);
    nullDataLayout = (LinearLayout) findViewById(R.id.null_data_layout);
    //滚动布局
    scroll = (NestedScrollView) findViewById(R.id.scroll);
  
    messageList = (RecyclerView) findViewById(R.id.lake_message_list);
    LinearLayoutManager newsManager = new LinearLayoutManager(this);
    newsManager.setOrientation(LinearLayoutManager.VERTICAL);
    newsManager.setSmoothScrollbarEnabled(true);
    newsManager.setAutoMeasureEnabled(true);
    messageList.setLayoutManager(newsManager);
    messageList.setHasFixedSize(true);
    // Nested scrolling is off so the outer NestedScrollView does the scrolling, which is why
    // paging is detected on that view rather than on the RecyclerView.
    messageList.setNestedScrollingEnabled(false);
  
    // getMsgList only appends to this list and then notifies msgAdapter, so each loaded page lands
    // below the earlier ones.
    dataBeans = new ArrayList<>();
    msgAdapter = new MineMsgAdapter(this, dataBeans);
    messageList.setAdapter(msgAdapter);
  
  }
  
  @Override
  protected void initData() {
    getMsgList();
  }
  
  //获得消息列表
  private void getMsgList() {
    Map<String, String> params = new HashMap<String, String>();
    // The page number is sent as a string; it starts at 1 and grows only through the scroll
    // listener.
    params.put("page", "" + pageIndex);
    OkHttpUtils.getInstance(MineMsgActivity.this).get("https://api.shop.example/app/member/message", params, new MyNetWorkCallback() {
      @Override
      public void onSuccess(String response) {
        LogManager.e("TAG", response);
        try {
          JSONObject jsonObject = new JSONObject(response);
          int status_code = jsonObject.getInt("status_code");
          int code = jsonObject.getInt("code");
          // Both status_code 200 and code 0 are required; any other pair leaves the list and
          // labels unchanged.
          if (status_code == 200 && code == 0) {
            MessageEvent messageEvent = new MessageEvent();
            // Event type 555 goes to the default EventBus on every successful page, before the
            // body is parsed.
            messageEvent.setType(555);
            EventBus.getDefault().post(messageEvent);
            
            Gson gson = new Gson();
            lakeMessage = gson.fromJson(response, LakeMessageBean.class);
            
            for (int i = 0; i < lakeMessage.getData().getData().size(); i++) {
              dataBeans.add(lakeMessage.getData().getData().get(i));
            }
            tvGoods.setVisibility(View.VISIBLE);
            //没有任何消息的情况
            if (lakeMessage.getData().getTotal() == 0) {
              nullDataLayout.setVisibility(View.VISIBLE);
              tvNull.setVisibility(View.VISIBLE);
              tvGoods.setVisibility(View.GONE);
              tvNull.setText("没有任何消息哦");
            } else {
              nullDataLayout.setVisibility(View.GONE);
              if (lakeMessage.getData().getTotal() < 6) {
                tvGoods.setText("没有更多消息了");
              }
            }
            msgAdapter.notifyDataSetChanged();
          }
        } catch (JSONException e) {
          // A parse failure is shown the same way as an empty message list.
          e.printStackTrace();
          nullDataLayout.setVisibility(View.VISIBLE);
          tvNull.setVisibility(View.VISIBLE);
          tvGoods.setVisibility(View.GONE);
          tvNull.setText("没有任何消息哦");
        }
      }
      
      @Override
      public void onError(int errorCode, String error) {
      
      }
    });
  }
  
  @Override
  protected void initListener() {
    scroll.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
      @Override
      public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        //滚动到了底部
        if (scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())) {
          // While pageIndex is below last_page, the next page is requested and the footer shows a
          // loading text. For example, with last_page 3, reaching the bottom fetches pages 2 and
          // 3, and after that it only shows the no-more text.
          if (pageIndex < lakeMessage.getData().getLast_page()) {
            pageIndex++;
            getMsgList();
            tvGoods.setVisibility(View.VISIBLE);
            tvGoods.setText("正在加载...");
          } else {
            tvGoods.setVisibility(View.VISIBLE);
            tvGoods.setText("没有更多消息了");
          }
        }
      }
    });
  }
  
  @Override
  protected void loadData() {
  
  }
  
  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.title_back_btn:
        //返回键
        finish();
        break;
    }
  }
  
  
}
