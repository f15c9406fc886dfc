/*
 * Shows the details of one refund and lets the user cancel it or apply for it again, depending on
 * its status. initView reads the ids from the launching intent and binds the views, then initData
 * requests the refund detail only when refundId is positive. Replies to all three network calls
 * arrive on MyHandler, which routes them by the "op" and "status" bundle keys. A successful detail
 * load stores refundDetailModel and calls setRefresh, which fills the texts and sets submitRefund
 * to pick what the submit button does. Until that first load succeeds, the submit button does
 * nothing, and a successful cancel or re-apply closes the screen.
 */
package com.elretec.cn.activity.order;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.elretec.cn.R;
import com.elretec.cn.activity.BaseActivity;
import com.elretec.cn.api.OrderApis;
import com.elretec.cn.entity.order.refunds.RefundDetailModel;
import com.elretec.cn.entity.order.refunds.SingleItemrefundsRequestModel;
import com.elretec.cn.utils.CustomToast;

public class RefundsDetailActivity extends BaseActivity implements View.OnClickListener {
    private View backBtn;
    private TextView refundIdTextView;
    private TextView orderIdTextView;
    private TextView goodName;
    private TextView transactionAmount;
    private TextView refundAmount;
    private TextView refundDate;
    private TextView refundStatus;
    private TextView refundReason;
    private Button serviceIntervention;
    /**
     * Created when the activity is constructed, so the no-argument Handler binds to that thread's
     * looper; it is passed to every OrderApis call so replies come back where views may be
     * touched.
     */
    private MyHandler myHandler = new MyHandler();
    private String orderSn;
    private TextView submitRefundBtn;
    private NormalDialog dialog;
    /**
     * Chooses the submit button's action: -1 means none, 1 means apply again and 2 means cancel.
     * Only setRefresh changes it.
     */
    private int submitRefund = -1;
    /**
     * Stays null until a getRefundDetail reply succeeds; the submit branches that read it are
     * reachable only after setRefresh has set submitRefund, which happens after this is assigned.
     */
    private RefundDetailModel refundDetailModel;
    private int refundId;
    private int recId;
    private int orderId;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_detail_refunds;
    }

    @Override
    protected void initView() {
        // Each missing int extra becomes -1. orderSn is only displayed, while orderId and recId
        // are sent when applying again.
        orderSn = getIntent().getStringExtra("orderSn");
        refundId = getIntent().getIntExtra("refundId",-1);
        recId =getIntent().getIntExtra("recId",-1);
        orderId=getIntent().getIntExtra("orderID",-1);
        backBtn = (View) findViewById(R.id.back_btn);
        backBtn.setOnClickListener(this);
        submitRefundBtn = (TextView) findViewById(R.id.refunds_submit_refund_btn);
        submitRefundBtn.setOnClickListener(this);
        refundIdTextView = (TextView) findViewById(R.id.refund_detail_id);
        orderIdTextView = (TextView) findViewById(R.id.refunds_detail_order_id);
        goodName = (TextView) findViewById(R.id.refunds_detail_good_name);
        transactionAmount = (TextView) findViewById(R.id.refunds_detail_transaction_amount);
        refundAmount = (TextView) findViewById(R.id.refunds_detail_amount);
        refundDate = (TextView) findViewById(R.id.refunds_detail_refund_date);
        refundStatus = (TextView) findViewById(R.id.refunds_detail_refund_status);
        refundReason = (TextView) findViewById(R.id.refunds_detail_refund_reason);
        serviceIntervention = (Button) findViewById(R.id.refunds_detail_service_intervention);
        serviceIntervention.setOnClickListener(this);


    }

    @Override
    protected void initData() {
        // Guards against a missing or zero id: with refundId -1 no request is made, so the screen
        // keeps its layout defaults and the submit button stays inert.
        if (refundId>0){
            OrderApis.getOrderApis(this).getRefundDetail(myHandler,refundId,this);
        }

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void loadData() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_btn){
            finish();
        }else if (v.getId() == R.id.refunds_submit_refund_btn){
            // Example: a loaded status "CLOSED" gives 1 and opens the re-apply dialog;
            // "WAIT_RETURN" gives 2 and cancels using the refund id from the loaded model, not the
            // intent's refundId.
            if (submitRefund != -1){
                if (submitRefund == 1){
                    againRefund();
                }else if (submitRefund == 2){
                    cancelRefund(refundDetailModel.getData().getRefund_id());
                }
            }
        }else if (v.getId()==R.id.refunds_detail_service_intervention){
            // Only shows a toast; no request is sent for this button.
            CustomToast.makeText(this,getResources().getString(R.string.service_intervention_success),Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Requires refundDetailModel with both data and meta present. A status matching none of the
     * branches leaves the status text and button as the layout set them and keeps submitRefund
     * unchanged.
     */
    private void setRefresh(){
        refundIdTextView.setText("退款编号：" + refundDetailModel.getData().getRefund_sn());
        orderIdTextView.setText("订单号：   "+orderSn);
        refundReason.setText("退款原因："+refundDetailModel.getData().getRefund_reason());
        // The fee string is appended as returned after the yuan sign, with no number formatting.
        refundAmount.setText("退款金额：\u00a5"+refundDetailModel.getData().getRefund_goods_fee());
        refundDate.setText("退款时间："+refundDetailModel.getData().getCreated());

        transactionAmount.setText("交易金额：\u00a5"+refundDetailModel.getMeta().getOrder().getOrder_amount());
        // equals is called on the status itself, so a null status would throw here rather than
        // fall through.
        if (refundDetailModel.getData().getStatus().equals("CLOSED")){
            refundStatus.setText("退款状态：取消退款");
            // Re-apply styling; the three states that allow cancelling below share a different
            // colour pair and all set submitRefund to 2.
            submitRefundBtn.setText("再次申请退款");
            serviceIntervention.setVisibility(View.VISIBLE);
            submitRefundBtn.setTextColor(getResources().getColor(R.color.me_btn_press_color));
            submitRefundBtn.setBackgroundColor(getResources().getColor(R.color.top_category_item_txt_select_color));
            submitRefundBtn.setVisibility(View.VISIBLE);
            submitRefund = 1;
        }else if (refundDetailModel.getData().getStatus().equals("WAIT_SELLER_AGREE")){
            refundStatus.setText("退款状态：退款申请中");
            submitRefundBtn.setText("取消退款");
            serviceIntervention.setVisibility(View.VISIBLE);
            submitRefundBtn.setTextColor(getResources().getColor(R.color.common_txt_content_color));
            submitRefundBtn.setBackgroundColor(getResources().getColor(R.color.me_btn_press_color));
            submitRefundBtn.setVisibility(View.VISIBLE);
            submitRefund = 2;
        }else if (refundDetailModel.getData().getStatus().equals("SELLER_AGREE_AFTER")){
            refundStatus.setText("退款状态：待退款");
            submitRefundBtn.setText("取消退款");
            serviceIntervention.setVisibility(View.VISIBLE);
            submitRefundBtn.setTextColor(getResources().getColor(R.color.common_txt_content_color));
            submitRefundBtn.setBackgroundColor(getResources().getColor(R.color.me_btn_press_color));
            submitRefundBtn.setVisibility(View.VISIBLE);
            submitRefund = 2;
        }else if (refundDetailModel.getData().getStatus().equals("WAIT_RETURN")){
            refundStatus.setText("退款状态：退款中");
            submitRefundBtn.setText("取消退款");
            serviceIntervention.setVisibility(View.VISIBLE);
            submitRefundBtn.setTextColor(getResources().getColor(R.color.common_txt_content_color));
            submitRefundBtn.setBackgroundColor(getResources().getColor(R.color.me_btn_press_color));
            submitRefundBtn.setVisibility(View.VISIBLE);
            submitRefund = 2;
        }else if (refundDetailModel.getData().getStatus().equals("SUCCESS")){
            // A finished refund hides both buttons, so the stale submitRefund value can no longer
            // be acted on.
            submitRefundBtn.setVisibility(View.GONE);
            refundStatus.setText("退款状态：退款成功");
            serviceIntervention.setVisibility(View.GONE);
        }
    }
    /**
     * Builds a new dialog on every call and replaces the field, dropping any earlier dialog. The
     * first listener only dismisses; the second confirms and sends the cancel request for the
     * given id.
     */
    public void cancelRefund(final int refundId){
        if(dialog!=null){
            dialog=null;
        }
        dialog = new NormalDialog(RefundsDetailActivity.this);
        dialog.content("确定取消退款?")
                .isTitleShow(false)
                .cornerRadius(5)
                .contentGravity(Gravity.CENTER)//内容显示位置
                .bgColor(getResources().getColor(R.color.lmz_bg))
                .dividerColor(getResources().getColor(R.color.line_color_2))//设置分割线的颜色
                .contentTextColor(getResources().getColor(R.color.goods_details_name_color))//内容的字体颜色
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
                        // Its reply reaches MyHandler with op "cancelRefund".
                        OrderApis.getOrderApis(RefundsDetailActivity.this).cancelRefund(myHandler,refundId,RefundsDetailActivity.this);

                    }
                });
        dialog.show();
    }
    /**
     * Builds the confirmation dialog only while the field is null and otherwise shows whatever
     * dialog the field already holds.
     */
    private void againRefund(){
        if(dialog == null){
            dialog = new NormalDialog(RefundsDetailActivity.this);
            dialog.content("是否再次申请退款?")
                    .isTitleShow(false)
                    .cornerRadius(5)
                    .contentGravity(Gravity.CENTER)//内容显示位置
                    .bgColor(getResources().getColor(R.color.lmz_bg))
                    .dividerColor(getResources().getColor(R.color.line_color_2))//设置分割线的颜色
                    .contentTextColor(getResources().getColor(R.color.goods_details_name_color))//内容的字体颜色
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
                            // Resubmits the earlier refund's reason, fee and description with an
                            // empty picture URL, using orderId and recId from the intent and null
                            // for the third argument.
                            SingleItemrefundsRequestModel refundsRequest = new SingleItemrefundsRequestModel();
                            refundsRequest.setRefund_reason(refundDetailModel.getData().getRefund_reason());
                            // The fee is parsed from its string form, for example "12.50" becomes
                            // 12.5f. A non-numeric value throws NumberFormatException inside this
                            // click callback.
                            refundsRequest.setRefund_goods_fee(Float.parseFloat(refundDetailModel.getData().getRefund_goods_fee()));
                            refundsRequest.setPic_url("");
                            refundsRequest.setRefund_desc(refundDetailModel.getData().getRefund_desc());
                            // Its reply reaches MyHandler with op "orderRefunds".
                            OrderApis.getOrderApis(RefundsDetailActivity.this).refunds(myHandler,orderId,recId,null,refundsRequest,RefundsDetailActivity.this);
                        }
                    });
        }
        dialog.show();
    }
    /**
     * Being an inner class, it calls the activity's methods and fields directly, such as
     * setRefresh and finish.
     */
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Both keys are read from the message bundle; status has equals called on it, so every
            // message must carry it, and op must be non-null for the branch tests.
            String op = msg.getData().getString("op");
            // Routing example: status "SUCCESS" with op "getRefundDetail" stores the model and
            // redraws; any other status with the same op only shows the failure toast. An unknown
            // op is ignored in either branch.
            if(msg.getData().getString("status").equals("SUCCESS")){
                if(op.equals("getRefundDetail")){
                    // Stored before setRefresh runs, because setRefresh and the later button
                    // actions read this field.
                    refundDetailModel = (RefundDetailModel) msg.getData().getSerializable("refundDetailModel");
                    setRefresh();
                }else if(op.equals("cancelRefund")){
                    CustomToast.makeText(RefundsDetailActivity.this,getResources().getString(R.string.cancelRefund_success),Toast.LENGTH_SHORT).show();
                    // Closing after a successful cancel means the screen never shows the changed
                    // state; it would need a fresh load to do so.
                    finish();
                }else if(op.equals("orderRefunds")){
                    CustomToast.makeText(RefundsDetailActivity.this,getResources().getString(R.string.refunds_success),Toast.LENGTH_SHORT).show();
                    finish();
                }
            }else{
                if(op.equals("getRefundDetail")){
                    CustomToast.makeText(RefundsDetailActivity.this,getResources().getString(R.string.get_refund_detail_fail),Toast.LENGTH_SHORT).show();
                }else if(op.equals("cancelRefund")){
                    CustomToast.makeText(RefundsDetailActivity.this,getResources().getString(R.string.cancelRefund_fail), Toast.LENGTH_SHORT).show();
                }else if(op.equals("orderRefunds")){
                    CustomToast.makeText(RefundsDetailActivity.this,getResources().getString(R.string.refunds_fail), Toast.LENGTH_SHORT).show();
                    // A failed re-apply also closes the screen, while a failed detail load or
                    // cancel leaves it open.
                    finish();
                }
            }
        }
    }
}
