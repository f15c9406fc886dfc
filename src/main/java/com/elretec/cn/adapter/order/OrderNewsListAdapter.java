/*
 * Shows a list of orders through BaseQuickAdapter, one card per OrderListBean.DataBean, and
 * forwards every user action to an OrderListOpListener supplied by the host. For each order,
 * convert uses the numeric status to pick the state text, its color and up to two action buttons.
 * It then fills the SKU area with either a horizontal RecyclerView of icons, when there are
 * several goods, or one inflated product row. Buttons and the card carry the order bean as their
 * tag. BtnOnClickListener reads that tag, the clicked view's id and the order status to choose the
 * listener method, passing the bind-time position where the host needs it.
 */
package com.elretec.cn.adapter.order;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elretec.cn.R;
import com.elretec.cn.bean.OrderListBean;
import com.elretec.cn.customviews.CustomButton;
import com.elretec.cn.utils.DensityUtil;
import com.elretec.cn.utils.GlideUtils;
import com.elretec.cn.utils.UIUtils;

import java.util.List;

public class OrderNewsListAdapter extends BaseQuickAdapter<OrderListBean.DataBean, BaseViewHolder> implements View.OnClickListener {
    private Context mCxt;
    private LayoutInflater mInflater;
    private OrderListOpListener opListener;

    /**
     * Layout item_order_list_news goes to the base adapter, which inflates one per row. The
     * inflater is kept for the single-SKU row built in showSingleSku.
     */
    public OrderNewsListAdapter(Context cxt, @Nullable List<OrderListBean.DataBean> beans, OrderListOpListener listener) {
        super(R.layout.item_order_list_news, beans);
        this.mCxt = cxt;
        this.mInflater = LayoutInflater.from(mCxt);
        this.opListener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, final OrderListBean.DataBean item) {
        helper.itemView.setOnClickListener(this);
        helper.setText(R.id.tv_item_order_number, UIUtils.textFormat(mCxt, R.string.order_sn_format, item.getOrder_sn()));
        // Position at bind time, captured by every BtnOnClickListener created below. It is handed
        // to delectOrder, toComment and toReceipt so the host can update that row.
        int position = helper.getAdapterPosition();
        // 总价
        double orderAmount = Double.parseDouble(item.getOrder_amount());
        String orderAmountTxt = UIUtils.priceFormat(mCxt, orderAmount);
        // BtnOnClickListener needs these tags, because it ignores clicks on any view whose tag is
        // not a DataBean.
        helper.getView(R.id.action_left_btn).setTag(item);
        helper.getView(R.id.action_right_btn).setTag(item);
        helper.itemView.setTag(item);
        // Replaces the listener set at the top of convert. This one dispatches on the row view's
        // id, and only the ids listed in BtnOnClickListener lead to an action.
        helper.itemView.setOnClickListener(new BtnOnClickListener(position));
        // Counts the goods lines (ogs entries), not the sum of their quantities. The summary text
        // of every status uses it.
        int skuCount = item.getOgs().size();
        // Status is parsed from text. Values other than 0, 11, 20, 30, 40 and 50 match no case, so
        // no state text or button is set for them here.
        switch (Integer.valueOf(item.getStatus())) {
            // Status 0 gives a grey delete button on the left and hides the right button.
            // BtnOnClickListener maps that left button to delectOrder.
            case 0:
                helper.setText(R.id.tv_item_order_state, R.string.have_cencel);
                ((TextView) helper.getView(R.id.tv_item_order_state))
                        .setTextColor(ContextCompat.getColor(mCxt, R.color.color_7c7c7c));
                // 删除订单 确定
                setGrayButton((CustomButton) helper.getView(R.id.action_left_btn), R.string.delect_order, position);
                helper.getView(R.id.action_right_btn).setVisibility(View.GONE);
                helper.setText(R.id.tv_item_product_number, UIUtils.textFormat(mCxt, R.string.paied_order_amount_format, skuCount, orderAmountTxt));
                break;
            // Status 11 gives a red pay button on the left. BtnOnClickListener maps it to toPay
            // with the parsed order amount.
            case 11:
                ((TextView) helper.getView(R.id.tv_item_order_state))
                        .setTextColor(ContextCompat.getColor(mCxt, R.color.seet_red));
                helper.setText(R.id.tv_item_order_state, R.string.wait_pay);
                helper.getView(R.id.action_right_btn).setVisibility(View.GONE);
                // 去支付
                setRedButton((CustomButton) helper.getView(R.id.action_left_btn), R.string.go_to_pay, position);
                helper.setText(R.id.tv_item_product_number, UIUtils.textFormat(mCxt, R.string.pay_order_amount_format, skuCount, orderAmountTxt));
                break;
            // Status 20 gives a grey refund button on the right, and the loop below decides
            // whether it stays visible.
            case 20:
                ((TextView) helper.getView(R.id.tv_item_order_state))
                        .setTextColor(ContextCompat.getColor(mCxt, R.color.color_7c7c7c));
                helper.setText(R.id.tv_item_order_state, R.string.wait_fa_goods);
                // 退款
                setGrayButton((CustomButton) helper.getView(R.id.action_right_btn), R.string.refunds, position);
                // The refund button shows only if the loop finds no refunded goods: refund_goods
                // is not the same size as ogs and no refund matches any ogs entry. With no
                // refunds the loop does not run and the button shows.
                boolean paiedflg = true;
                for (int i = 0; i < item.getRefund_goods().size(); i++) {
                    // 退款成功
                    if (item.getRefund_goods().size() == item.getOgs().size()) {
                        paiedflg = false;
                        break;
                        // 退款未成功
                    } else {
                        // Each refunded id is compared against every ogs entry.
                        for (int j = 0; j < item.getOgs().size() && paiedflg; j++) {
                            // The ogs goods id is turned into text with + "" so equals can compare
                            // it with the refund's id, and a match stops both loops. For example,
                            // with refunds [7] and ogs ids [5, 7] the sizes differ, j=1 matches,
                            // the flag turns false and the refund button is hidden.
                            if (item.getRefund_goods().get(i).getGoods_id().equals(item.getOgs().get(j).getGoods_id() + "")) {
                                paiedflg = false;
                            }
                        }
                        if (!paiedflg) {
                            break;
                        }

                    }
                }
                if (paiedflg) {
                    helper.getView(R.id.action_right_btn).setVisibility(View.VISIBLE);
                } else {
                    helper.getView(R.id.action_right_btn).setVisibility(View.GONE);
                }
                helper.getView(R.id.action_left_btn).setVisibility(View.GONE);
                // 催单
                setGrayButton((CustomButton) helper.getView(R.id.action_left_btn), R.string.reminding, position);
                helper.setText(R.id.tv_item_product_number, UIUtils.textFormat(mCxt, R.string.paied_order_amount_format, skuCount, orderAmountTxt));
                break;
            // Status 30 gives a grey logistics button on the left and a red confirm-receipt button
            // on the right.
            case 30:
                ((TextView) helper.getView(R.id.tv_item_order_state))
                        .setTextColor(ContextCompat.getColor(mCxt, R.color.seet_red));
                helper.setText(R.id.tv_item_order_state, UIUtils.textFormat(mCxt,R.string.wait_goods_receipt));
                helper.getView(R.id.action_right_btn).setVisibility(View.GONE);
                // 物流
                setGrayButton((CustomButton) helper.getView(R.id.action_left_btn), R.string.logister, position);
                // 确认收货
                setRedButton((CustomButton) helper.getView(R.id.action_right_btn), R.string.yes_get, position);
                helper.setText(R.id.tv_item_product_number, UIUtils.textFormat(mCxt, R.string.paied_order_amount_format, skuCount, orderAmountTxt));
                break;
            // Status 40: the left button depends on evaluation_status, and the right button
            // becomes the grey one-more-order button through setGrayButton below.
            case 40:
                helper.getView(R.id.action_right_btn).setVisibility(View.GONE);
                // An evaluation_status of 0 shows the wait-for-comment text and the comment
                // button, and 1 hides the left button. Any other value sets neither.
                if (Integer.valueOf(item.getEvaluation_status()) == 0) {
                    helper.setText(R.id.tv_item_order_state, R.string.wait_comments);
                    // 立即评价
                    setGrayButton((CustomButton) helper.getView(R.id.action_left_btn), R.string.immaulte, position);
                    // Unlike case 20, a mismatch at any index sets the flag back to true; when
                    // every index matches, the flag stays true as well. Only a refund list as long
                    // as the goods list, or longer, hides the comment button.
                    boolean flg = true;
                    for (int i = 0; i < item.getRefund_goods().size(); i++) {
                        if (item.getRefund_goods().size() >= item.getOgs().size()) {
                            flg = false;
                            break;
                        } else {
                            // 有商品没有退款，直接跳过不在寻找
                            if (!item.getRefund_goods().get(i).getGoods_id().equals(item.getOgs().get(i).getGoods_id() + "")) {
                                flg = true;
                                break;
                            }

                        }
                    }
                    if (flg) {
                        helper.getView(R.id.action_left_btn).setVisibility(View.VISIBLE);
                    } else {
                        helper.getView(R.id.action_left_btn).setVisibility(View.GONE);
                    }
                } else if (Integer.valueOf(item.getEvaluation_status()) == 1) {
                    helper.setText(R.id.tv_item_order_state, R.string.have_comments);
                    helper.getView(R.id.action_left_btn).setVisibility(View.GONE);
                }
                // 再来一单
                setGrayButton((CustomButton) helper.getView(R.id.action_right_btn), R.string.one_more_list, position);
                helper.setText(R.id.tv_item_product_number, UIUtils.textFormat(mCxt, R.string.paied_order_amount_format, skuCount, orderAmountTxt));
                break;
            // Status 50 hides both buttons, leaving only the state text and the summary.
            case 50:
                helper.setText(R.id.tv_item_order_state, R.string.refunds_success_s);
                ((TextView) helper.getView(R.id.tv_item_order_state))
                        .setTextColor(ContextCompat.getColor(mCxt, R.color.seet_red));
                helper.getView(R.id.action_right_btn).setVisibility(View.GONE);
                helper.getView(R.id.action_left_btn).setVisibility(View.GONE);
                helper.setText(R.id.tv_item_product_number, UIUtils.textFormat(mCxt, R.string.paied_order_amount_format, skuCount, orderAmountTxt));
                break;
        }
        RelativeLayout skuLayout = (RelativeLayout) helper.getView(R.id.sku_layout);
        skuLayout.setTag(item);
        // The SKU area opens the order detail through the listener directly, not through
        // BtnOnClickListener, and passes the status as text.
        skuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                opListener.jumpToOrderDetail(item.getOrder_id(), item.getStatus());
            }
        });
        // The row view is recycled, so the previous order's SKU views must be removed before new
        // ones are added, or they would pile up.
        skuLayout.removeAllViews();
        // For more than one goods line, the area holds a horizontal RecyclerView of icons with
        // 12dp of left padding and 10dp top and bottom. A tap on an icon also opens the order
        // detail.
        if (item.getOgs().size() > 1) {
            RecyclerView recyclerView = new RecyclerView(mCxt);
            recyclerView.setPadding(DensityUtil.dip2px(mCxt, 12), DensityUtil.dip2px(mCxt, 10), 0
                    , DensityUtil.dip2px(mCxt, 10));
            LinearLayoutManager layoutManager = new LinearLayoutManager(mCxt);
            // 横向
            layoutManager.setOrientation(
                    LinearLayoutManager.HORIZONTAL);// 不写默认是vertical
            recyclerView.setLayoutManager(layoutManager);
            // 添加
            skuLayout.addView(recyclerView);
            // A new OrderIconListAdapter is built on every bind, wrapping this order's ogs list.
            OrderIconListAdapter adapter = new OrderIconListAdapter(mCxt, item.getOgs());
            recyclerView.setAdapter(adapter);
            adapter.setOnClickJumpToOrderl(new OrderIconListAdapter.OnClickJumpToOrder() {
                @Override
                public void onClickJumpToOrder(View view) {
                    opListener.jumpToOrderDetail(item.getOrder_id(), item.getStatus());
                }
            });
        } else {
            // This branch also runs with an empty ogs list, and then get(0) throws
            // IndexOutOfBoundsException.
            showSingleSku(skuLayout, item.getOgs().get(0));
        }
    }

    /**
     * Inflates one product row straight into rootView. With attachToRoot true, the returned view
     * is rootView itself, so the lookups below search the whole SKU area, which holds only this
     * row after removeAllViews.
     */
    private void showSingleSku(ViewGroup rootView, OrderListBean.DataBean.OgsBean sku) {
        View itemView = mInflater.inflate(R.layout.item_product_create_order, rootView, true);
        ImageView productPicIv = (ImageView) itemView.findViewById(R.id.product_pic_iv);
        TextView productNameTv = (TextView) itemView.findViewById(R.id.product_name_tv);
        TextView countTv = (TextView) itemView.findViewById(R.id.count_tv);
        TextView attrsTv = (TextView) itemView.findViewById(R.id.attrs_tv);
        TextView priceTv = (TextView) itemView.findViewById(R.id.price_tv);
        GlideUtils.setImage(mCxt, sku.getGoods_image(), 0, productPicIv);
        productNameTv.setText(sku.getGoods_name());
        countTv.setText(UIUtils.textFormat(mCxt, R.string.count_format, sku.getQuantity()));
        attrsTv.setText(sku.getSpecification());
        // The price text is parsed as a double before UIUtils formats it, and non-numeric text
        // throws NumberFormatException.
        priceTv.setText(UIUtils.priceFormat(mCxt, Double.parseDouble(sku.getPrice())));
    }

    /**
     * Used by every grey action: it makes the button visible, sets its label and grey text, and
     * installs a fresh BtnOnClickListener carrying the bind-time position. setRedButton differs
     * only in its red text and border colors.
     */
    private void setGrayButton(CustomButton button, @StringRes int strId, int pos) {
        button.setVisibility(View.VISIBLE);
        button.setTextColor(ContextCompat.getColor(mCxt, R.color.seet_text_color));
        button.setText(strId);
        button.setBackGround(R.color.white, R.color.white, R.color.color_808080,
                R.color.color_808080, 6, false);
        button.setOnClickListener(new BtnOnClickListener(pos));
    }

    private void setRedButton(CustomButton button, @StringRes int strId, int pos) {
        button.setVisibility(View.VISIBLE);
        button.setTextColor(ContextCompat.getColor(mCxt, R.color.seet_red));
        button.setText(strId);
        button.setBackGround(R.color.white, R.color.white, R.color.seet_red, R.color.seet_red, 6, false);
        button.setOnClickListener(new BtnOnClickListener(pos));
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Dispatches a click first by the view's id, then by the order status read from the view's
     * tag. The status therefore matches the order the view was last bound to.
     */
    private class BtnOnClickListener implements View.OnClickListener {

        /**
         * Bind-time adapter position, passed on to the callbacks that take a position.
         */
        private int pos;

        public BtnOnClickListener(int pos) {
            this.pos = pos;
        }

        @Override
        public void onClick(View view) {
            if (view.getTag() != null && view.getTag() instanceof OrderListBean.DataBean) {
                OrderListBean.DataBean tag = (OrderListBean.DataBean) view.getTag();
                switch (view.getId()) {
                    case R.id.action_left_btn: // 删除订单、去支付、催单、查看物流、立即评价
                        // Left-button actions chosen by status. Status 50 and any unlisted status
                        // do nothing.
                        switch (Integer.valueOf(tag.getStatus())) {
                            case 0:
                                // 删除订单 确定
                                opListener.delectOrder(tag.getOrder_id(), pos);
                                break;
                            case 11:
                                // 去支付
                                opListener.toPay(tag.getOrder_id(), tag.getOrder_sn(),
                                        // 订单总价
                                        Double.parseDouble(tag.getOrder_amount()));
                                break;
                            case 20:
                                // 催单
                                opListener.remindShip(tag.getOrder_id());
                                break;
                            case 30:
                                // 查看物流
                                opListener.lookLogistics(tag.getOrder_id());
                                break;
                            case 40:
                                // 立即评价
                                opListener.toComment(tag.getOrder_id(), pos);
                                break;
                        }
                        break;
                    case R.id.action_right_btn: // 再次预购、退款、确认收货、再来一单
                        // Right-button actions. Statuses 0 and 40 both lead to toCreateOrder.
                        switch (Integer.valueOf(tag.getStatus())) {
                            case 0:
                                // 再次预购
                                opListener.toCreateOrder(tag.getOrder_id());
                                break;
                            case 20:
                                // 退款
                                opListener.refundBack(tag.getOrder_id());
                                break;
                            case 30:
                                // 确认收货
                                opListener.toReceipt(tag.getOrder_id(), pos);
                                break;
                            case 40:
                                // 再来一单
                                opListener.toCreateOrder(tag.getOrder_id());
                                break;
                        }
                        break;
                    // The SKU area and a view with the id order_item_layout both route to the
                    // order detail.
                    case R.id.sku_layout:
                        opListener.jumpToOrderDetail(tag.getOrder_id(), tag.getStatus());
                        break;
                    case R.id.order_item_layout:
                        opListener.jumpToOrderDetail(tag.getOrder_id(), tag.getStatus());
                        break;
                }
            }
        }
    }

    /**
     * Implemented by the host screen. Every method gets the order id as an int, and those that
     * change a single row also get its position.
     */
    public interface OrderListOpListener {
        void remindShip(int orderId);

        void toPay(int orderId, String orderSn, double orderAmount);

        void toCreateOrder(int orderId);

        void refundBack(int orderId);

        void toReceipt(int orderId, int position);

        void lookLogistics(int orderId);

        void toComment(int orderId, int position);

        void jumpToOrderDetail(int orderId, String status);

        void delectOrder(int orderID, int position);
    }
}
