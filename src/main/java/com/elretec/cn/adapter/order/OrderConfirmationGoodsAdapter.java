/*
 * Lists the goods chosen for purchase through a BaseAdapter, one order_list_item_item row per
 * entry. getView inflates a row once, caches its child views in a ViewHolder kept as the view's
 * tag, and on every call fills the image, name, price, specification and quantity from the entry
 * at that position. Item ids are simply the positions.
 */
package com.elretec.cn.adapter.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elretec.cn.R;
import com.elretec.cn.entity.shopcar.ShopCarDataEntity;

import java.util.ArrayList;


public class OrderConfirmationGoodsAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<ShopCarDataEntity> buyGoodList;

	public OrderConfirmationGoodsAdapter(Context context,
			ArrayList<ShopCarDataEntity> buyGoodList) {
		this.buyGoodList = buyGoodList;
		this.context = context;
	}

	@Override
	public int getCount() {
		return buyGoodList.size();
	}

	@Override
	public Object getItem(int position) {
		return buyGoodList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A null convertView means there is no row to recycle, so the layout is inflated and its
		// views are looked up once. Otherwise the cached holder is read back from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.order_list_item_item, null);
			viewHolder = new ViewHolder();
			viewHolder.format = (TextView) convertView
					.findViewById(R.id.order_list_item_good_format);
			viewHolder.icon = (ImageView) convertView
					.findViewById(R.id.order_list_item_good_icon);
			viewHolder.goodName = (TextView) convertView
					.findViewById(R.id.order_list_item_good_name);
			viewHolder.totalAmount = (TextView) convertView
					.findViewById(R.id.order_list_item_good_total_amount);
			viewHolder.goodSize = (TextView) convertView
					.findViewById(R.id.order_list_item_good_size);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The entry's image path is appended to a fixed base URL and loaded into the icon by
		// Glide.
		Glide.with(this.context)
		.load("http://www.mall.example/" + buyGoodList.get(position).getGoods_image())
		.into(viewHolder.icon);
		viewHolder.goodName.setText(buyGoodList.get(position).getGoods_name());
		// The price is shown as given after a yen sign, and the quantity after an x. For example,
		// price 12.5 and quantity 3 show as ¥12.5 and x3.
		viewHolder.totalAmount.setText("¥" + buyGoodList.get(position).getPrice());
		viewHolder.format.setText(buyGoodList.get(position).getSpecification());
		viewHolder.goodSize.setText("x"
				+ buyGoodList.get(position).getQuantity());
		return convertView;
	}

	private class ViewHolder {
		private ImageView icon;
		private TextView goodName;
		private TextView format;
		private TextView totalAmount;
		private TextView goodSize;
	}
}
