/*
 * Shows the shipping and tracking details for one order. initView takes the order id from the
 * launching intent and getData sends the request through OrderApis. The reply comes back as a
 * Message to MyHandler, which reads "status" and "op" from its bundle. On success it stores the
 * ExpressDetailModel and calls refreshView; on failure it shows a toast and closes the screen.
 * refreshView picks one of three label layouts from the reply's return code and result flag, and
 * fills the tracking list only in the general case.
 */
package com.elretec.cn.activity.order;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elretec.cn.R;
import com.elretec.cn.activity.BaseActivity;
import com.elretec.cn.adapter.express.ExpressDetailListAdapter;
import com.elretec.cn.api.OrderApis;
import com.elretec.cn.entity.express.ExpressDetailModel;
import com.elretec.cn.utils.CustomToast;

/**
 * 物流详情
 */

public class ExpressDetailActivity extends BaseActivity implements View.OnClickListener {
    private View backBtn;
    private TextView expressName;
    private TextView expressOrderId;
    private ExpressDetailListAdapter adapter;
    private ListView listView;
    private String orderID;
    private TextView titleName;
    private ExpressDetailModel expressDetailModel;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_express_detail;
    }


    @Override
    protected void initView() {
        // getExtras() is dereferenced directly, so the launching intent must carry extras, even if
        // "orderID" is among them missing.
        orderID = getIntent().getExtras().getString("orderID");
        backBtn = findViewById(R.id.title_back_btn);
        backBtn.setOnClickListener(this);
        expressName = (TextView) findViewById(R.id.express_name);
        titleName = (TextView) findViewById(R.id.title_name);
        titleName.setText(R.string.logister);
        expressOrderId = (TextView) findViewById(R.id.express_order_id);
        listView = (ListView) findViewById(R.id.lv_list);
        listView.setDividerHeight(0);
        // The request goes out only after every view is looked up, because the reply writes into
        // expressName, expressOrderId and listView.
        getData();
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

    private void getData() {
        // A null or empty id shows a toast and finishes without any network call.
        if (orderID == null || orderID.equals("")) {
            CustomToast.makeText(this, "无效订单号", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            OrderApis.getOrderApis(this).getExpressDetail(new MyHandler(), orderID, this);
        }
    }


    /**
     * Built with the no-argument Handler constructor inside getData, so it binds to the Looper of
     * the thread that runs initView, and replies are handled on that thread.
     */
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            String status = msg.getData().getString("status");
            String op = msg.getData().getString("op");
            // The bundle must contain both "status" and "op"; any status other than "SUCCESS"
            // counts as failure.
            if (status.equals("SUCCESS")) {
                if (op.equals("getExpressDetail")) {  //获取邮寄详情
                    expressDetailModel = (ExpressDetailModel) msg.getData().getSerializable("expressDetailModel");
                    refreshView();
                }
            } else {
                if (op.equals("getExpressDetail")) {  //获取邮寄详情
                    CustomToast.makeText(ExpressDetailActivity.this, getResources().getString(R.string.express_data_null), Toast.LENGTH_SHORT).show();
                    // A failed lookup closes the screen rather than leaving empty labels.
                    finish();
                }

            }

        }

    }

    private void refreshView() {
        if (expressDetailModel != null) {
            // A reply with return code "400" and result false shows the company name and a
            // no-result message instead of a tracking number.
            if(expressDetailModel.getData().getReturnCode() != null &&
                    expressDetailModel.getData().getReturnCode().equals("400") && !expressDetailModel.getData().isResult()){
                if (expressDetailModel.getData().getMessage() != null) {}

                if (expressDetailModel.getData().getShipping_name() != null){
                    expressName.setText("快递公司：" + expressDetailModel.getData().getShipping_name());
                    expressOrderId.setText("快递单号：查询无结果，请隔段时间再查");

                }
            }  else if(expressDetailModel.getData().getReturnCode() != null &&
                    expressDetailModel.getData().getReturnCode().equals("500") && !expressDetailModel.getData().isResult()){
                if (expressDetailModel.getData().getMessage() != null) {}

                if (expressDetailModel.getData().getShipping_name() != null)
                    expressName.setText("快递公司：" + expressDetailModel.getData().getShipping_name());
                if(expressDetailModel.getData().getNu() != null)
                    expressOrderId.setText("快递单号：" + expressDetailModel.getData().getNu());
                else
                    expressOrderId.setText("快递单号：查询无结果，请隔段时间再查");
            } else {

                // Labels are set only when the company name is non-empty, but the list below is
                // bound either way.
                if (expressDetailModel.getData().getShipping_name() != null
                        && !expressDetailModel.getData().getShipping_name().equals("")) {
                    expressName.setText("快递公司：" + expressDetailModel.getData().getShipping_name());
                    expressOrderId.setText("快递单号：" + expressDetailModel.getData().getNu());
                }
                // The tracking list gets an adapter only in this branch, so the "400" and "500"
                // cases leave the list empty.
                adapter = new ExpressDetailListAdapter(this, expressDetailModel);
                listView.setAdapter(adapter);
            }
        }else{
            // A null model means no usable reply, so both labels show the no-result text.
            expressName.setText("快递公司：查询无结果，请隔段时间再查");
            expressOrderId.setText("快递单号：查询无结果，请隔段时间再查");
        }
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_back_btn) {
            finish();
        }

    }


}
