/*
 * Binds a list of ShopCarDataEntity items to the same goods row layout, showing image, name,
 * specification, formatted price and quantity. Rows are display only: no click listeners or
 * buttons are set, and the holder finds only the five views it fills.
 */
package com.elretec.cn.adapter.order;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elretec.cn.R;
import com.elretec.cn.entity.shopcar.ShopCarDataEntity;
import com.elretec.cn.utils.GlideUtils;
import com.elretec.cn.utils.UIUtils;

import java.util.ArrayList;

public class OrderGoodsListAdapter extends RecyclerView.Adapter<OrderGoodsListAdapter.OrderGoodsHolder> {
    private ArrayList<ShopCarDataEntity> data;
    private Context context;

    public OrderGoodsListAdapter(Context context, ArrayList<ShopCarDataEntity> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public OrderGoodsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A null root here drops the item root's layout_ attributes, unlike inflating with parent
        // and false.
        View view = LayoutInflater.from(context).inflate(R.layout.item_order_goods_list, null);
        return new OrderGoodsHolder(view);
    }

    @Override
    public void onBindViewHolder(OrderGoodsHolder holder, int position) {
        GlideUtils.setImage(context, data.get(position).getGoods_image(), 0, holder.ivGoodsIcon);
        holder.tvName.setText(data.get(position).getGoods_name());
        holder.tvAttr.setText(data.get(position).getSpecification());
        // The item's price goes through Double.valueOf before UIUtils.priceFormat turns it into
        // display text with the context.
        holder.tvPrice.setText(UIUtils.priceFormat(context, Double.valueOf(data.get(position).getPrice())));
        // Example: a quantity of 3 is shown as "x3".
        holder.tvNum.setText("x" + data.get(position).getQuantity());

    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so onBindViewHolder is never reached with null data.
        return data == null ? 0 : data.size();
    }

    public class OrderGoodsHolder extends RecyclerView.ViewHolder {
        private TextView tvName;
        private TextView tvAttr;
        private TextView tvPrice;
        private TextView tvNum;
        private ImageView ivGoodsIcon;

        public OrderGoodsHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tv_goods_name);
            tvAttr = (TextView) itemView.findViewById(R.id.tv_goods_attr);
            tvPrice = (TextView) itemView.findViewById(R.id.tv_goods_price);
            tvNum = (TextView) itemView.findViewById(R.id.tv_goods_num);
            ivGoodsIcon = (ImageView) itemView.findViewById(R.id.iv_goods_img);
        }
    }
}
