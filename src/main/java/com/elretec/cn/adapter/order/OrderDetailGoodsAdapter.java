/*
 * Renders each goods line of one order detail model as a list row, reading every value from the
 * goods list inside the model's data. For each row, getView decides whether the refund,
 * refund-detail, comment and divider views show. It does so by running a fixed sequence of checks
 * on the order status string, on whether the line's spec id appears in the model's meta
 * refund-goods list, and on the days since the order finished. A later check can override an
 * earlier one, so their order matters. Taps start the goods-details, refund or refund-detail
 * activity with ids read from the model.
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
import com.elretec.cn.activity.goods.GoodsDetailsActivity;
import com.elretec.cn.activity.order.RefundsActivity;
import com.elretec.cn.activity.order.RefundsDetailActivity;
import com.elretec.cn.entity.order.orderDetail.OrderDetailGoodEntity;
import com.elretec.cn.entity.order.orderDetail.OrderDetailMetaReundGoodsEntity;
import com.elretec.cn.entity.order.orderDetail.OrderDetailModel;
import com.elretec.cn.utils.LogManager;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;

public class OrderDetailGoodsAdapter extends BaseAdapter {
	private Context context;
	private OrderDetailModel orderDetailModel;
	private DecimalFormat df;

	public OrderDetailGoodsAdapter(Context context,
			OrderDetailModel orderDetailModel) {
		this.orderDetailModel = orderDetailModel;
		this.context = context;
	}

	@Override
	public int getCount() {
		// Count and item lookups read the same goods list, so getData() and its goods list must be
		// non-null while the adapter is attached.
		return orderDetailModel.getData().getOgs().size();
	}

	@Override
	public Object getItem(int position) {
		return orderDetailModel.getData().getOgs().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Children are cached in a ViewHolder stored as the tag. A recycled view reuses that
		// holder, so every visibility below has to be set on each bind rather than assumed.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.order_detail_good_list_item_layout, null);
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
			viewHolder.bottmLine = convertView
					.findViewById(R.id.order_detail_bottm_line);
			viewHolder.refundsBtn = (TextView) convertView
					.findViewById(R.id.order_detail_goods_list_item_refunds_btn);
			viewHolder.refundDetail = (TextView) convertView
					.findViewById(R.id.order_detail_goods_list_item_refunds_detail_btn);
			viewHolder.toCommentBtn = (TextView) convertView
					.findViewById(R.id.order_detail_goods_list_item_to_comment_btn);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Glide.with(this.context)
				.load("http://www.mall.example/"
						+ orderDetailModel.getData().getOgs().get(position)
								.getGoods_image()).into(viewHolder.icon);
		viewHolder.goodName.setText(orderDetailModel.getData().getOgs()
				.get(position).getGoods_name());
		// The price goes through BigDecimal to a double and is formatted with groups of four
		// digits and two fixed decimals, rounding half-even. For example, 12345.5 gives
		// ¥1,2345.50, and 0.5 gives ¥.50 because the pattern has no required integer digit.
		BigDecimal amount = new BigDecimal(orderDetailModel.getData().getOgs()
				.get(position).getPrice());
		double amountDouble = amount.doubleValue();
		df = new DecimalFormat("¥##,####.00");
		viewHolder.totalAmount.setText(df.format(amountDouble));
		viewHolder.format.setText(orderDetailModel.getData().getOgs()
				.get(position).getSpecification());
		viewHolder.goodSize.setText("X"
				+ orderDetailModel.getData().getOgs().get(position)
						.getQuantity());

		// This is reset first because a recycled row may still show the refund-detail button from
		// an earlier bind.
		viewHolder.refundDetail.setVisibility(View.GONE);

		// The status is compared as a string, so getStatus() must be non-null. Statuses "10" and
		// "11" hide all three buttons here.
		if (orderDetailModel.getData().getStatus().equals("11")
				|| orderDetailModel.getData().getStatus().equals("10")) {
			viewHolder.toCommentBtn.setVisibility(View.GONE);
			viewHolder.refundDetail.setVisibility(View.GONE);

			viewHolder.refundsBtn.setVisibility(View.GONE);
		}
		if (orderDetailModel.getData().getOgs().size() != 1)
			viewHolder.bottmLine.setVisibility(View.GONE);
		else
			viewHolder.bottmLine.setVisibility(View.GONE);

		// Only the last row shows the divider; with three goods, only position 2 does.
		if (position == orderDetailModel.getData().getOgs().size() - 1)
			viewHolder.bottmLine.setVisibility(View.VISIBLE);
		if (orderDetailModel.getData().getStatus().equals("11"))
			viewHolder.toCommentBtn.setVisibility(View.GONE);

		// For status "0", the refund-detail button shows only for lines found in the refund-goods
		// list.
		if (orderDetailModel.getData().getStatus().equals("0")) {

			viewHolder.refundsBtn.setVisibility(View.GONE);
			viewHolder.toCommentBtn.setVisibility(View.GONE);
			if (checkGoodRefundsBtn(orderDetailModel.getData().getOgs()
					.get(position).getSpec_id())) {
				viewHolder.refundDetail.setVisibility(View.VISIBLE);

			} else {
				viewHolder.refundDetail.setVisibility(View.GONE);
				LogManager.e("TAG", "adapter中的隐藏");
			}

		}
		if (orderDetailModel.getData().getStatus().equals("50")) {
			viewHolder.refundsBtn.setVisibility(View.GONE);
			viewHolder.toCommentBtn.setVisibility(View.GONE);
			viewHolder.refundDetail.setVisibility(View.GONE);
		}

		// For status "40", a line with no refund entry gets a visible refund button. Its listener
		// captures this bind's position, so a recycled view acts on the row it now shows.
		if (orderDetailModel.getData().getStatus().equals("40")) {

			if (!checkGoodRefundsBtn(orderDetailModel.getData().getOgs()
					.get(position).getSpec_id())) {
				viewHolder.refundsBtn.setVisibility(View.VISIBLE);
				viewHolder.refundsBtn
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// getRefundsID returns -1 when no refund entry matches the spec
								// id, so only such lines open the refund form, passing the order
								// id and the line's rec id.
								if (getRefundsID(orderDetailModel.getData()
										.getOgs().get(position).getSpec_id()) == -1) {
									Intent i = new Intent(context,
											RefundsActivity.class);
									Bundle b = new Bundle();
									b.putInt(
											"orderId",
											orderDetailModel.getData()
													.getOrder_id());
									b.putInt("recId", orderDetailModel.getData()
											.getOgs().get(position).getRec_id());
									i.putExtras(b);
									context.startActivity(i);
								}
							}
						});
			}
			if (orderDetailModel.getData().getOgs().get(position)
					.getEvaluation().equals("0")) {
				viewHolder.toCommentBtn.setVisibility(View.GONE);
			} else {
				viewHolder.toCommentBtn.setVisibility(View.GONE);
			}
		}
		else if (orderDetailModel.getData().getStatus().equals("20")) {
			viewHolder.toCommentBtn.setVisibility(View.GONE);
			viewHolder.refundsBtn.setVisibility(View.GONE);
		}
		if (orderDetailModel.getData().getStatus().equals("30")) {
			viewHolder.refundsBtn.setVisibility(View.GONE);
		}
		// This runs after the status checks, so a line in the refund-goods list hides the refund
		// and comment buttons and shows refund details whatever the status. The checks after it
		// only hide further buttons.
		if (checkGoodRefundsBtn(orderDetailModel.getData().getOgs()
				.get(position).getSpec_id())) {
			viewHolder.refundsBtn.setVisibility(View.GONE);
			viewHolder.toCommentBtn.setVisibility(View.GONE);
			viewHolder.refundDetail.setVisibility(View.VISIBLE);
			viewHolder.refundDetail
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							int id = getRefundsID(orderDetailModel.getData()
									.getOgs().get(position).getSpec_id());
							// Refund details open only when a real refund id was found, passing
							// the refund, rec and order ids and the order number.
							if (id != -1) {
								Intent intent = new Intent(context,
										RefundsDetailActivity.class);
								intent.putExtra("refundId", id);
								intent.putExtra("recId", orderDetailModel
										.getData().getOgs().get(position)
										.getRec_id());
								intent.putExtra("orderSn", orderDetailModel
										.getData().getOrder_sn());
								intent.putExtra("orderID", orderDetailModel
										.getData().getOrder_id());
								context.startActivity(intent);
							}
						}
					});
		}
		if (orderDetailModel.getData().getStatus().equals("20")
				&& orderDetailModel.getData().getOdo_status().equals("20")) {
			viewHolder.refundsBtn.setVisibility(View.GONE);
		}
		if (orderDetailModel.getData().getStatus().equals("30")) {
			viewHolder.refundsBtn.setVisibility(View.GONE);
		}
		if (orderDetailModel.getData().getStatus().equals("0")
				|| orderDetailModel.getData().getStatus().equals("50")) {
			viewHolder.toCommentBtn.setVisibility(View.GONE);
		}
		try {
			// For status "40", the refund button is hidden once 15 or more whole days have passed
			// since the finished time. Because daysBetween truncates, 14 days and 23 hours counts
			// as 14 and keeps the button.
			if (orderDetailModel.getData().getStatus().equals("40")) {
				if (daysBetween(orderDetailModel.getData().getFinished_time(),
						System.currentTimeMillis()) >= 15) {
					viewHolder.refundsBtn.setVisibility(View.GONE);
				}
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// The row listener is replaced on every bind, so it opens goods details for the row's
		// current position, passing the goods id as a string under goodId.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, GoodsDetailsActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString(
						"goodId",
						String.valueOf(orderDetailModel.getData().getOgs()
								.get(position).getGoods_id()));
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	private class ViewHolder {
		private ImageView icon;
		private TextView goodName;
		private TextView format;
		private TextView totalAmount;
		private View bottmLine;
		private TextView goodSize;
		private TextView refundsBtn;
		private TextView toCommentBtn;

		private TextView refundDetail;
	}

	/**
	 * Returns true if any entry in the meta refund-goods list has a spec id equal to the given
	 * one. A null meta, a null list or an empty list gives false, and the loop checks every entry
	 * instead of stopping at the first match.
	 */
	private boolean checkGoodRefundsBtn(String currentSpecId) {
		boolean isRefunds = false;
		if (orderDetailModel.getMeta() != null
				&& orderDetailModel.getMeta().getRefund_goods() != null
				&& orderDetailModel.getMeta().getRefund_goods().size() > 0) {
			for (OrderDetailMetaReundGoodsEntity orderDetailMetaReundGoodsEntity : orderDetailModel
					.getMeta().getRefund_goods()) {
				if (orderDetailMetaReundGoodsEntity.getSpec_id().equals(
						currentSpecId)) {
					isRefunds = true;
				}
			}
		}
		return isRefunds;
	}

	// start is a timestamp in seconds, dateLong one in milliseconds
	public int daysBetween(String str, long dateLong) throws ParseException {
		// Converts the start seconds to milliseconds, then divides the difference by 86,400,000 ms
		// per day, truncating toward zero. For example, str "1000" and dateLong 173,800,000 give
		// (173,800,000 - 1,000,000) / 86,400,000 = 2. str must be a decimal integer, or
		// Long.parseLong throws NumberFormatException.
		long day = 0;

		long startstring = Long.parseLong(str);
		long endstring = dateLong;

		long start = startstring * 1000;
		long end = endstring;
		day = (end - start) / (1000 * 3600 * 24);

		Long longDay = new Long(day);
		return longDay.intValue();
	}

	/**
	 * Returns the refund id of the first refund-goods entry whose spec id matches, or -1 when the
	 * meta, its list or a match is missing. Callers treat -1 as meaning there is no refund.
	 */
	private int getRefundsID(String currentSpecId) {
		int refundId = -1;
		if (orderDetailModel.getMeta() != null
				&& orderDetailModel.getMeta().getRefund_goods() != null
				&& orderDetailModel.getMeta().getRefund_goods().size() > 0) {
			for (OrderDetailMetaReundGoodsEntity orderDetailMetaReundGoodsEntity : orderDetailModel
					.getMeta().getRefund_goods()) {
				if (orderDetailMetaReundGoodsEntity.getSpec_id().equals(
						currentSpecId)) {
					refundId = orderDetailMetaReundGoodsEntity.getRefund_id();
					break;
				}
			}
		}
		return refundId;
	}
}
