/*
 * Binds the goods of one order to the rows of a ListView, one row per OrderOgsInfoEntity. Row
 * views are reused through a ViewHolder kept as the view's tag. Each row shows the goods image
 * loaded with Glide, with its name, price, specification and quantity. A tap on any row opens
 * OrderDetailActivity with that goods entry's order id.
 */
package com.elretec.cn.adapter.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elretec.cn.R;
import com.elretec.cn.activity.order.OrderDetailActivity;
import com.elretec.cn.entity.order.OrderOgsInfoEntity;

import java.util.List;

public class OrderListChildListAdapter extends BaseAdapter {

    private Context context;

    private List<OrderOgsInfoEntity> orderGoodsList;

    private String orderId;

    /**
     * The list is held by reference, not copied. getCount reads its current size, so changes to
     * the list show once the adapter is notified.
     */
    public OrderListChildListAdapter(Context context, List<OrderOgsInfoEntity> orderList,String orderID) {
        this.context = context;
        this.orderGoodsList = orderList;
        this.orderId = orderID;
    }

    @Override
    public int getCount() {
        return orderGoodsList.size();
    }

    @Override
    public Object getItem(int position) {
        return orderGoodsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // On a row's first use, the layout is inflated and its child views are looked up once.
        // They are kept in a ViewHolder tag, so recycled rows skip findViewById.
        if(convertView == null){
            convertView =  LayoutInflater.from(context).inflate(R.layout.order_list_item_item,null);
            viewHolder = new ViewHolder();
            viewHolder.format = (TextView) convertView.findViewById(R.id.order_list_item_good_format);
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.order_list_item_good_icon);
            viewHolder.goodName = (TextView) convertView.findViewById(R.id.order_list_item_good_name);
            viewHolder.totalAmount = (TextView) convertView.findViewById(R.id.order_list_item_good_total_amount);
            viewHolder.goodSize = (TextView) convertView.findViewById(R.id.order_list_item_good_size);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The stored image value is appended to a fixed base address to build the full image URL.
        Glide.with(context).load("http://www.shop.example/" + orderGoodsList.get(position).getGoods_image()).into(viewHolder.icon);
        viewHolder.goodName.setText(orderGoodsList.get(position).getGoods_name());
        // The price gets a yuan sign in front and the quantity an x, so a quantity of 3 shows as
        // x3.
        viewHolder.totalAmount.setText("¥"+orderGoodsList.get(position).getPrice());
        viewHolder.format.setText(orderGoodsList.get(position).getSpecification());
        viewHolder.goodSize.setText("x"+orderGoodsList.get(position).getQuantity());
        // A new listener is set on every bind because the row may be recycled for another
        // position. The captured position picks the goods entry whose order id is sent as a string
        // under the key orderID.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,OrderDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("orderID",String.valueOf(orderGoodsList.get(position).getOrder_id()));
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Caches the five child views of one row, so a recycled row is filled without looking them up
     * again.
     */
    private class ViewHolder {
        private ImageView icon;

        private TextView goodName;

        private TextView totalAmount;

        private TextView format;

        private TextView goodSize;

    }
}
