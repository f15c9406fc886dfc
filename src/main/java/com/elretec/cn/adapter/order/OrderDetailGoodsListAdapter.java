/*
 * Renders each goods line of one order detail as a row with image, name, specification, formatted
 * price and quantity, plus an action button whose label and click target depend on the order-wide
 * status string and on whether the line's spec ID appears in the meta refund list. Binding reads
 * the order status and the refund list from the one shared OrderDetailBean, and both the row and
 * button listeners capture values at bind time. Clicking a row opens GoodsDetailsActivity.
 * Clicking the button goes through BtnOnClickListener, which looks up the refund ID again when
 * clicked and opens RefundsActivity or RefundsDetailActivity.
 */
package com.elretec.cn.adapter.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elretec.cn.R;
import com.elretec.cn.activity.goods.GoodsDetailsActivity;
import com.elretec.cn.activity.order.RefundsActivity;
import com.elretec.cn.activity.order.RefundsDetailActivity;
import com.elretec.cn.bean.OrderDetailBean;
import com.elretec.cn.customviews.CustomButton;
import com.elretec.cn.utils.GlideUtils;
import com.elretec.cn.utils.UIUtils;

public class OrderDetailGoodsListAdapter extends RecyclerView.Adapter<OrderDetailGoodsListAdapter.OrderGoodsHolder> {
    private Context context;
    private OrderDetailBean data;
    /**
     * Type tags passed to BtnOnClickListener so one listener class serves both button actions;
     * onClick compares its stored type against them.
     */
    public static final int REFUND = 1;
    public static final int REFUND_DETAIL = 2;

    public OrderDetailGoodsListAdapter(Context context, OrderDetailBean data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public OrderGoodsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null root means the item root's layout_ attributes are not turned into
        // layout params for the RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.item_order_goods_list, null);
        return new OrderGoodsHolder(view);
    }

    @Override
    public void onBindViewHolder(OrderGoodsHolder holder, int position) {
        // The position indexes straight into the ogs list, while status is order-wide, so every
        // row of one order takes the same branch below.
        final OrderDetailBean.DataBean.OgsBean ogsBean = data.getData().getOgs().get(position);
        String status = data.getData().getStatus();
        GlideUtils.setImage(context, ogsBean.getGoods_image(), 0, holder.ivGoodsIcon);
        holder.tvName.setText(ogsBean.getGoods_name());
        holder.tvAttr.setText(ogsBean.getSpecification());
        holder.tvPrice.setText(UIUtils.priceFormat(context, Double.valueOf(ogsBean.getPrice())));
        holder.tvNum.setText("x" + ogsBean.getQuantity());
        // 状态 40：可申请退款，已有退款记录则查看退款详情
        if (status.equals(String.valueOf(40))) {
            // Example: if the refund list holds spec IDs "12" and "15", a row with spec "15" gets
            // the refund-detail button and a row with spec "7" gets the refund button.
            if (!checkGoodRefundsBtn(ogsBean.getSpec_id())) {
                setGrayButton(holder.actionBtn, R.string.refunds);
                holder.actionBtn.setOnClickListener(new BtnOnClickListener(REFUND, data.getData().getOrder_id(), data.getData().getOrder_sn(), ogsBean));
            } else {
                setGrayButton(holder.actionBtn, R.string.refund_detail);
                holder.actionBtn.setOnClickListener(new BtnOnClickListener(REFUND_DETAIL, data.getData().getOrder_id(), data.getData().getOrder_sn(), ogsBean));
            }
        } else if (status.equals(String.valueOf(20))) {// 状态 20：仅在已有退款记录时显示退款详情
            // Rows without a refund record hide the button and drop any listener from an earlier row.
            if (checkGoodRefundsBtn(ogsBean.getSpec_id())) {
                setGrayButton(holder.actionBtn, R.string.refund_detail);
                holder.actionBtn.setOnClickListener(new BtnOnClickListener(REFUND_DETAIL, data.getData().getOrder_id(), data.getData().getOrder_sn(), ogsBean));
            } else {
                holder.actionBtn.setVisibility(View.GONE);
                holder.actionBtn.setOnClickListener(null);
            }
        }

        // The anonymous listener captures this row's ogsBean, so a recycled holder gets a fresh
        // listener on each bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, GoodsDetailsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("goodId", ogsBean.getGoods_id());
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // getData() must be non-null here; only a null ogs list is treated as zero rows.
        return data.getData().getOgs() == null ? 0 : data.getData().getOgs().size();
    }

    public class OrderGoodsHolder extends RecyclerView.ViewHolder {
        private TextView tvName;
        private TextView tvAttr;
        private TextView tvPrice;
        private TextView tvNum;
        private ImageView ivGoodsIcon;
        private CustomButton actionBtn;

        public OrderGoodsHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tv_goods_name);
            tvAttr = (TextView) itemView.findViewById(R.id.tv_goods_attr);
            tvPrice = (TextView) itemView.findViewById(R.id.tv_goods_price);
            tvNum = (TextView) itemView.findViewById(R.id.tv_goods_num);
            ivGoodsIcon = (ImageView) itemView.findViewById(R.id.iv_goods_img);
            actionBtn = (CustomButton) itemView.findViewById(R.id.action_btn);
        }
    }

    /**
     * 显示按钮并设置灰色样式
     *
     * @param customButton
     * @param strId
     */
    private void setGrayButton(CustomButton customButton, @StringRes int strId) {
        // Visibility is set back to VISIBLE because the status-20 branch hides the button, and a
        // holder hidden there may be reused for a row that needs it.
        customButton.setVisibility(View.VISIBLE);
        customButton.setTextColor(ContextCompat.getColor(context, R.color.seet_text_color));
        customButton.setText(strId);
        customButton.setBackGround(R.color.white, R.color.white, R.color.color_808080, R.color.color_808080, 6, false);
    }

    /**
     * 检测是否含有退款查看的按钮，有true,没有false
     *
     * @param specId 商品规格ID
     */
    private boolean checkGoodRefundsBtn(String specId) {
        // The loop does not stop at the first match, so the result is true when any refund entry
        // carries the same spec ID, compared as an exact string.
        boolean status = false;
        if (data.getMeta() != null) {
            if (data.getMeta().getRefund_goods() != null && data.getMeta().getRefund_goods().size() > 0) {
                for (OrderDetailBean.MetaBean.RefundGoodsBean refundGoodsBean : data.getMeta().getRefund_goods()) {
                    if (refundGoodsBean.getSpec_id().equals(specId)) {
                        status = true;
                    }
                }
            }
        }

        return status;
    }

    /**
     * 获取退款id，没有则返回 -1
     *
     * @param specId
     */
    private int getRefundsID(String specId) {
        // Unlike the check above, this returns as soon as it finds a match, so a spec ID listed
        // twice yields the first entry's refund ID.
        int refundsId = -1;
        if (data.getMeta() != null && data.getMeta().getRefund_goods() != null && data.getMeta().getRefund_goods().size() > 0) {
            for (OrderDetailBean.MetaBean.RefundGoodsBean refundGoodsBean : data.getMeta().getRefund_goods()) {
                if (refundGoodsBean.getSpec_id().equals(specId)) {
                    refundsId = refundGoodsBean.getRefund_id();
                    return refundsId;
                }
            }
        }
        return refundsId;
    }


    /**
     * Holds the action type, order ID, order number and goods line as they were at bind time;
     * orderId and orderSn are copied from the bean, not read again on click.
     */
    private class BtnOnClickListener implements View.OnClickListener {
        private OrderDetailBean.DataBean.OgsBean ogsBean;
        private int type;
        private int orderId;
        private String orderSn;

        public BtnOnClickListener(int type, int orderId, String orderSn, OrderDetailBean.DataBean.OgsBean ogsBean) {
            this.type = type;
            this.ogsBean = ogsBean;
            this.orderId = orderId;
            this.orderSn = orderSn;
        }

        @Override
        public void onClick(View v) {
            // Work is done only when the clicked view has the id action_btn, which is the only
            // view this listener is attached to.
            switch (v.getId()) {
                case R.id.action_btn:
                    if (type == REFUND) {//退款申请
                        // The refund record is looked up again at click time, so if one exists by
                        // then the click opens nothing instead of a second refund request.
                        if (getRefundsID(ogsBean.getSpec_id()) == -1) {
                            Intent intent = new Intent(context, RefundsActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("orderId", orderId);
                            bundle.putInt("recId", ogsBean.getRec_id());
                            intent.putExtras(bundle);
                            context.startActivity(intent);
                        }
                    } else if (type == REFUND_DETAIL) {//退款详情
                        // If no refund entry matches the spec ID when clicked, -1 is passed on as
                        // the refund ID.
                        int refundsID = getRefundsID(ogsBean.getSpec_id());
                        Intent intent = new Intent(context, RefundsDetailActivity.class);
                        intent.putExtra("refundId", refundsID);
                        intent.putExtra("recId", ogsBean.getRec_id());
                        intent.putExtra("orderSn", orderSn);
                        // This extra key is "orderID", while the refund-request branch above puts
                        // "orderId" in its Bundle.
                        intent.putExtra("orderID", orderId);
                        context.startActivity(intent);
                    }
                    break;
            }
        }
    }
}
