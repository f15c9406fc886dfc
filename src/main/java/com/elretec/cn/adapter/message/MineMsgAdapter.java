/*
 * Shows message entries in a RecyclerView, one item_mine_msg row per entry. onCreateViewHolder
 * builds the row and a holder that caches its child views. onBindViewHolder fills those views from
 * the entry at the bound position, choosing an HTML-rendered or a plain title, and it shows an
 * order block only when the entry carries complete order data. The list passed in is kept by
 * reference, and getItemCount reports its size.
 */
package com.elretec.cn.adapter.message;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elretec.cn.R;
import com.elretec.cn.bean.LakeMessageBean;

import java.util.List;

public class MineMsgAdapter extends RecyclerView.Adapter {
	private Context context;
	private List<LakeMessageBean.DataBeanX.DataBean> dataBeans;

	public MineMsgAdapter(Context context,
			List<LakeMessageBean.DataBeanX.DataBean> dataBeans) {
		this.context = context;
		this.dataBeans = dataBeans;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		// Inflating with a null parent drops the row's root layout parameters, so full-width,
		// wrap-height ones are set explicitly below.
		View view = LayoutInflater.from(context).inflate(
				R.layout.item_mine_msg, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		view.setLayoutParams(params);
		MineMsgHolder holder = new MineMsgHolder(view);
		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		MineMsgHolder mineMsgHolder = (MineMsgHolder) holder;
		// With a null or empty list the holder is left unchanged.
		if (dataBeans != null && dataBeans.size() > 0) {
			// Every row shows the same bundled default portrait, not an image taken from the
			// entry.
			Glide.with(context).load(R.mipmap.default_user_uead_portrait_icon)
			.into(mineMsgHolder.ivMsgIcon);
			mineMsgHolder.tvTime.setText(dataBeans.get(position).getCreated_at());
			// A non-null title_adr is rendered as HTML and takes precedence over the plain title.
			if (dataBeans.get(position).getTitle_adr() != null) {
				mineMsgHolder.tvMsgName.setText(Html
						.fromHtml(dataBeans.get(position).getTitle_adr()));
			} else {
				mineMsgHolder.tvMsgName.setText(dataBeans.get(position).getTitle());
			}
			// The order block shows only when the order number, order amount and profit are all
			// non-null and non-empty. Its lines carry fixed labels, and the amount line notes that
			// shipping is excluded.
			if (dataBeans.get(position).getOrder_sn() != null && 
					!"".equals(dataBeans.get(position).getOrder_sn()) 
					&& dataBeans.get(position).getOrder_amount() != null && 
					!"".equals(dataBeans.get(position).getOrder_amount()) 
					&& dataBeans.get(position).getLake_amount() != null 
					&& !"".equals(dataBeans.get(position).getLake_amount())) {
				mineMsgHolder.llMsgList.setVisibility(View.VISIBLE);
				mineMsgHolder.tvOrderNumber.setText("订单号："+dataBeans.get(position).getOrder_sn());
				mineMsgHolder.tvOrderPrice.setText("订单金额："+dataBeans.get(position).getOrder_amount()+"（不含运费）");
				mineMsgHolder.tvOrderProfit.setText("获得利润："+dataBeans.get(position).getLake_amount());
			} else {
				// The block is hidden explicitly because a recycled holder may still show it from
				// an earlier entry.
				mineMsgHolder.llMsgList.setVisibility(View.GONE);
			}
			
		}
	}

	@Override
	public int getItemCount() {
		return dataBeans.size();
	}

	private class MineMsgHolder extends RecyclerView.ViewHolder {
		private TextView tvTime;
		private TextView tvMsgName;
		private ImageView ivMsgIcon;
		private TextView tvOrderPrice;
		private TextView tvOrderNumber;
		private TextView tvOrderProfit;
		private LinearLayout llMsgList;

		public MineMsgHolder(View itemView) {
			super(itemView);
			tvTime = (TextView) itemView.findViewById(R.id.tv_msg_time);
			tvOrderNumber = (TextView) itemView.findViewById(R.id.tv_order_number);
			tvOrderPrice = (TextView) itemView.findViewById(R.id.tv_order_price);
			tvOrderProfit = (TextView) itemView.findViewById(R.id.tv_order_profit);
			tvMsgName = (TextView) itemView.findViewById(R.id.tv_msg_name);
			ivMsgIcon = (ImageView) itemView.findViewById(R.id.iv_msg_icon);
			llMsgList = (LinearLayout) itemView.findViewById(R.id.ll_msg_list);
		}

	}
}
