/*
 * Lists shipping options in a RecyclerView and lets the user pick one. Each row shows the option's
 * name and first price. A row whose selected flag is 1 is drawn in red on a red background, and
 * any other row in black on a grey one. A tap on a row's button reports the position to the
 * OnSelectSpType callback, then redraws every row so the colors follow whatever selection the
 * callback stored in the beans.
 */
package com.elretec.cn.adapter.order;

import android.content.Context;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elretec.cn.R;
import com.elretec.cn.bean.ExpressTypeBean;
import com.elretec.cn.utils.UIUtils;

import java.util.List;

public class SelectExpressAdapter extends RecyclerView.Adapter<SelectExpressAdapter.SelectExpressHolder> {

    private List<ExpressTypeBean.DataBeanX.DataBean.ShippingsBean> shippings;

    private Context mContext;

    private OnSelectSpType onSelectSpType;

    /**
     * Each bind reads selected from this same list, so changes made to those beans show after
     * notifyDataSetChanged.
     */
    public SelectExpressAdapter(Context mContext, List<ExpressTypeBean.DataBeanX.DataBean.ShippingsBean> shippings) {
        this.shippings = shippings;
        this.mContext = mContext;
    }

    @Override
    public SelectExpressHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with a null parent, so its root's layout params are not taken from
        // the RecyclerView.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_select_express, null);
        return new SelectExpressHolder(view);
    }

    @Override
    public void onBindViewHolder(SelectExpressHolder holder, int position) {
        ExpressTypeBean.DataBeanX.DataBean.ShippingsBean shippingsBean = shippings.get(position);
        // A selected value of 1 marks the chosen option, and any other value gets the unselected
        // style.
        if (shippingsBean.getSelected() == 1) {
            setTextPrice(holder.expressPrice, R.color.seet_red, Double.valueOf(shippingsBean.getFirst_price()));
            setTextColor(holder.expressName, R.color.seet_red, shippingsBean.getShipping_name());
            holder.expressBtn.setBackground(ContextCompat.getDrawable(mContext, R.drawable.order_shipping_bj_red));
        } else {
            setTextPrice(holder.expressPrice, R.color.black, Double.valueOf(shippingsBean.getFirst_price()));
            setTextColor(holder.expressName, R.color.black, shippingsBean.getShipping_name());
            holder.expressBtn.setBackground(ContextCompat.getDrawable(mContext, R.drawable.order_shipping_bj_gray));
        }
        // The position is captured at bind time and passed to the callback when the button is
        // tapped.
        holder.expressBtn.setOnClickListener(new BtnOnClickListener(position));
    }

    @Override
    public int getItemCount() {
        return shippings.size();
    }

    private void setTextPrice(TextView sincePrice, @ColorRes int colorId, Double price) {
        sincePrice.setText(UIUtils.priceFormat(mContext, price));
        sincePrice.setTextColor(ContextCompat.getColor(mContext, colorId));
    }

    private void setTextColor(TextView sincePrice, @ColorRes int colorId, String name) {
        sincePrice.setText(name);
        sincePrice.setTextColor(ContextCompat.getColor(mContext, colorId));
    }

    class SelectExpressHolder extends RecyclerView.ViewHolder {
        TextView expressName;
        TextView expressPrice;
        LinearLayout expressBtn;

        public SelectExpressHolder(View itemView) {
            super(itemView);
            expressName = (TextView) itemView.findViewById(R.id.express_shipping_name_tv);
            expressPrice = (TextView) itemView.findViewById(R.id.express_shipping_name_price);
            expressBtn = (LinearLayout) itemView.findViewById(R.id.express_shipping_btn);
        }
    }

    private class BtnOnClickListener implements View.OnClickListener {
        private int pos;

        public BtnOnClickListener(int position) {
            pos = position;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.express_shipping_btn:
                    // setOnSelectSpType must be called before any click, since the field starts as
                    // null. notifyDataSetChanged then rebinds every row, so both the previous and
                    // the new choice are redrawn.
                    onSelectSpType.onSelectSpType(v, pos);
                    notifyDataSetChanged();
                    break;
            }
        }
    }

    /**
     * Registers the single receiver of selection clicks, and a later call replaces the earlier
     * one.
     */
    public void setOnSelectSpType(OnSelectSpType onSelectSpType) {
        this.onSelectSpType = onSelectSpType;
    }

    public interface OnSelectSpType {
        void onSelectSpType(View view, int pos);
    }
}
