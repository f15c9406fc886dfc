/*
 * Shows one image per order goods line and turns every tap into a call on an outside
 * OnClickJumpToOrder listener, passing the tapped view. The listener is held in a field set only
 * through setOnClickJumpToOrderl, and the adapter does not add which item was tapped, so the
 * receiver gets only the view.
 */
package com.elretec.cn.adapter.order;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elretec.cn.R;
import com.elretec.cn.bean.OrderListBean;
import com.elretec.cn.utils.GlideUtils;

import java.util.List;

public class OrderIconListAdapter extends RecyclerView.Adapter<OrderIconListAdapter.OrderIconHolder> {
    private Context context;
    private List<OrderListBean.DataBean.OgsBean> data;
    /**
     * Stays null until setOnClickJumpToOrderl is called.
     */
    private OnClickJumpToOrder onClickJumpToOrderl;

    public OrderIconListAdapter(Context context, List<OrderListBean.DataBean.OgsBean> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public OrderIconHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with false keeps the item root's layout params without attaching the view
        // yet, which RecyclerView does itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_create_order_sku_pic, parent, false);
        return new OrderIconHolder(view);
    }

    @Override
    public void onBindViewHolder(OrderIconHolder holder, int position) {
        // A missing or failed image shows the default goods picture instead of an empty view.
        GlideUtils.setImage(context, data.get(position).getGoods_image(), R.mipmap.good_detail_image_default_icon, holder.ivIcon);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A listener must be set before the first tap; the field is used as is, with no
                // null check.
                onClickJumpToOrderl.onClickJumpToOrder(v);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Unlike the other adapters here, the list is not checked for null, so it must be
        // non-null.
        return data.size();
    }

    class OrderIconHolder extends RecyclerView.ViewHolder {
        private ImageView ivIcon;

        OrderIconHolder(View itemView) {
            super(itemView);
            this.ivIcon = (ImageView) itemView.findViewById(R.id.pic_iv);
        }
    }

    /**
     * 点击进入订单详情接口
     */
    public interface OnClickJumpToOrder {
        void onClickJumpToOrder(View view);
    }

    public void setOnClickJumpToOrderl(OnClickJumpToOrder onClickJumpToOrderl) {
        this.onClickJumpToOrderl = onClickJumpToOrderl;
    }
}
