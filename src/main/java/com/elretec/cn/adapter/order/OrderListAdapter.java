/*
 * Binds a list of orders to an Android list view, one row per entry of the entity's data list, and
 * turns taps on row buttons into calls on an OrderListOpListener. getView inflates or reuses a row
 * through a ViewHolder and gives each action button a BtnOnClickListener holding that order's id,
 * number and amount. It then fills the row text and a child grid of goods, and shows or hides
 * buttons from the order's status, evaluation and odo codes. A button click is matched by view id
 * in BtnOnClickListener.onClick and routed through a private helper that forwards to the listener
 * only if one was supplied. Tapping the row itself opens OrderNewsDetailActivity for that order.
 */
package com.elretec.cn.adapter.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elretec.cn.R;
import com.elretec.cn.activity.order.OrderNewsDetailActivity;
import com.elretec.cn.customviews.CustomGridView;
import com.elretec.cn.entity.order.OrderData;
import com.elretec.cn.entity.order.OrderList.AllOrderListEntity;
import com.elretec.cn.entity.order.OrderOgsInfoEntity;
import com.elretec.cn.entity.order.orderDetail.OrderDetailMetaReundGoodsEntity;
import com.elretec.cn.entity.shopcar.ShopCarDataEntity;
import com.elretec.cn.utils.LogManager;

import java.util.ArrayList;

public class OrderListAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Source of every row. getCount, getItem and getView all read its data list, so the entity and
	 * that list must be non-null for as long as the adapter is attached.
	 */
	private AllOrderListEntity allOrderListEntity;

	/**
	 * Receives every button action. It may be null, in which case each private forwarding helper
	 * below does nothing.
	 */
	private OrderListOpListener orderListOpListener;

	/**
	 * Keeps the entity as given, so the rows follow any later change to its data list once the
	 * view refreshes.
	 */
	public OrderListAdapter(Context context, AllOrderListEntity entity, OrderListOpListener orderListOpListener) {
		this.allOrderListEntity = entity;
		this.context = context;
		this.orderListOpListener = orderListOpListener;
	}

	@Override
	public int getCount() {
		// An empty data list gives zero rows, and getView is then never called.
		return allOrderListEntity.getData().size();
	}

	@Override
	public Object getItem(int position) {
		return allOrderListEntity.getData().get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so it does not stay with an order if the list is
		// reordered.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			// The row is inflated with a null parent, so any layout params on the root of
			// order_list_item are dropped and the list view supplies its own.
			convertView = LayoutInflater.from(context).inflate(R.layout.order_list_item, null);
			viewHolder = new ViewHolder();

			viewHolder.orderId = (TextView) convertView.findViewById(R.id.order_list_item_order_id);
			viewHolder.deleteOrder = (TextView) convertView.findViewById(R.id.order_list_item_delete);
			viewHolder.orderStatus = (TextView) convertView.findViewById(R.id.order_list_item_order_status);
			viewHolder.orderItemGridView = (CustomGridView) convertView
					.findViewById(R.id.order_list_item_item_gridview);
			viewHolder.amount = (TextView) convertView.findViewById(R.id.order_list_item_amount);
			viewHolder.cencelOrder2 = (TextView) convertView.findViewById(R.id.order_list_item_cencel2_btn);
			viewHolder.toCreateOrder = (TextView) convertView.findViewById(R.id.order_list_item_to_order);
			viewHolder.cencelOrder = (TextView) convertView.findViewById(R.id.order_list_item_cencel_btn);
			viewHolder.payBtn = (TextView) convertView.findViewById(R.id.order_list_item_pay_btn);
			viewHolder.lookLogisticsBtn = (TextView) convertView.findViewById(R.id.order_list_item_look_logistics_btn);
			viewHolder.toComment = (TextView) convertView.findViewById(R.id.order_list_item_to_comment);
			viewHolder.toReceipt = (TextView) convertView.findViewById(R.id.order_list_item_to_receipt);

			viewHolder.againOrder = (TextView) convertView.findViewById(R.id.order_list_item_again_order);
			viewHolder.refunds = (TextView) convertView.findViewById(R.id.order_list_item_refunds);
			viewHolder.remindShip = (TextView) convertView.findViewById(R.id.order_list_item_remind_ship);
			viewHolder.lookRefundsInfo = (TextView) convertView.findViewById(R.id.order_list_item_look_refunds_info);

			// The holder is stored as the tag, so a recycled row reaches its child views through
			// getTag instead of calling findViewById again.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Listeners are rebuilt on every bind, not only at inflation. A recycled row's buttons
		// would otherwise still carry the id, number and amount of the order the row showed
		// before.
		viewHolder.payBtn.setOnClickListener(new BtnOnClickListener(allOrderListEntity.getData().get(position).getOrder_id(),
				allOrderListEntity.getData().get(position).getOrder_sn(),
				allOrderListEntity.getData().get(position).getOrder_amount()));

		viewHolder.cencelOrder.setOnClickListener(new BtnOnClickListener(allOrderListEntity.getData().get(position).getOrder_id(),
				allOrderListEntity.getData().get(position).getOrder_sn(),
				allOrderListEntity.getData().get(position).getOrder_amount()));

		// 直接跳到订单界面,下订单
		viewHolder.toCreateOrder.setOnClickListener(new View.OnClickListener() {
			// Re-buy path: copies each good of this order into a ShopCarDataEntity and hands the
			// whole list to the listener's toCreateOrder. The log line reads the first good, so it
			// runs only when the order has at least one good.
			@Override
			public void onClick(View v) {
				// 拼接Data数据里面的数据，转化成产品的数据
				LogManager
				.e("TAG",
						"订单：" + allOrderListEntity.getData().get(position).getOgs().get(0)
								.getSpec().toString());
				// Quantity, goods id and spec id are turned into strings. Price and market price
				// are taken from the good's current spec, not from the order.
				ArrayList<ShopCarDataEntity> buyGoodList = new ArrayList<ShopCarDataEntity>();
				for (int i = 0; i < allOrderListEntity.getData().get(position).getOgs().size(); i++) {
					ShopCarDataEntity shopCarDataEntity = new ShopCarDataEntity();
					shopCarDataEntity.setQuantity(String.valueOf(allOrderListEntity.getData().get(position)
							.getOgs().get(i).getQuantity()));
					shopCarDataEntity.setGoods_id(String.valueOf(allOrderListEntity.getData().get(position)
							.getOgs().get(i).getGoods_id()));
					shopCarDataEntity.setSpec_id(String.valueOf(allOrderListEntity.getData().get(position)
							.getOgs().get(i).getSpec_id()));
					shopCarDataEntity.setPrice(allOrderListEntity.getData().get(position).getOgs().get(i)
							.getSpec().getGoods_new_price());
					shopCarDataEntity.setSpecification(allOrderListEntity.getData().get(position).getOgs()
							.get(i).getSpecification());
					shopCarDataEntity.setMarket_price(allOrderListEntity.getData().get(position).getOgs().get(i)
							.getSpec().getGoods_new_market_price());

					shopCarDataEntity.setGoods_image(allOrderListEntity.getData().get(position).getOgs()
							.get(i).getGoods_image());
					shopCarDataEntity.setGoods_name(allOrderListEntity.getData().get(position).getOgs().get(i)
							.getGoods_name());
					buyGoodList.add(shopCarDataEntity);
				}// 传递数据
				toCreateOrder(buyGoodList);
			}
		});

		// Logistics, receipt, re-order, remind, refund, refund-info, delete and second-cancel
		// buttons all get the three-argument listener. Only the comment button also carries the
		// row position.
		viewHolder.lookLogisticsBtn.setOnClickListener(new BtnOnClickListener(
				allOrderListEntity.getData().get(position).getOrder_id(), allOrderListEntity.getData().get(position)
						.getOrder_sn(), allOrderListEntity.getData().get(position).getOrder_amount()));

		// 去评价，
		viewHolder.toComment.setOnClickListener(new BtnOnClickListener(
				allOrderListEntity.getData().get(position).getOrder_id(), allOrderListEntity.getData().get(position)
						.getOrder_sn(), allOrderListEntity.getData().get(position).getOrder_amount(),
				position));

		viewHolder.toReceipt.setOnClickListener(new BtnOnClickListener(
				allOrderListEntity.getData().get(position).getOrder_id(), allOrderListEntity.getData().get(position)
						.getOrder_sn(), allOrderListEntity.getData().get(position).getOrder_amount()));

		// 都是重新下订单的操作
		viewHolder.againOrder.setOnClickListener(new BtnOnClickListener(
				allOrderListEntity.getData().get(position).getOrder_id(), allOrderListEntity.getData().get(position)
						.getOrder_sn(), allOrderListEntity.getData().get(position).getOrder_amount()));

		// 提醒发货
		viewHolder.remindShip.setOnClickListener(new BtnOnClickListener(
				allOrderListEntity.getData().get(position).getOrder_id(), allOrderListEntity.getData().get(position)
						.getOrder_sn(), allOrderListEntity.getData().get(position).getOrder_amount()));

		viewHolder.refunds.setOnClickListener(new BtnOnClickListener(allOrderListEntity.getData()
				.get(position).getOrder_id(), allOrderListEntity.getData().get(position).getOrder_sn(),
				allOrderListEntity.getData().get(position).getOrder_amount()));

		viewHolder.lookRefundsInfo.setOnClickListener(new BtnOnClickListener(allOrderListEntity.getData()
				.get(position).getOrder_id(), allOrderListEntity.getData().get(position).getOrder_sn(),
				allOrderListEntity.getData().get(position).getOrder_amount()));

		viewHolder.deleteOrder.setOnClickListener(new BtnOnClickListener(
				allOrderListEntity.getData().get(position).getOrder_id(), allOrderListEntity.getData().get(position)
						.getOrder_sn(), allOrderListEntity.getData().get(position).getOrder_amount()));
		viewHolder.cencelOrder2.setOnClickListener(new BtnOnClickListener(
				allOrderListEntity.getData().get(position).getOrder_id(), allOrderListEntity.getData().get(position)
						.getOrder_sn(), allOrderListEntity.getData().get(position).getOrder_amount()));

		// 绑定数据
		viewHolder.amount.setText("¥" + allOrderListEntity.getData().get(position).getOrder_amount());
		// The order header shows order_sn, not order_id. The numeric order_id is what the
		// listeners and the detail screen receive.
		viewHolder.orderId.setText("订单编号：" + allOrderListEntity.getData().get(position).getOrder_sn());
		// 设置grid view
		OrderListChildListAdapter orderListChildListAdapter = new OrderListChildListAdapter(context,
				allOrderListEntity.getData().get(position).getOgs(), String.valueOf(allOrderListEntity.getData()
						.get(position).getOrder_id()));
		// A fresh child adapter is built on each bind from this order's goods, with the order id
		// passed as a string, so a recycled grid never shows another order's goods.
		viewHolder.orderItemGridView.setAdapter(orderListChildListAdapter);
		// Cleared on every bind, so the grid keeps no item-click handler from an earlier use of
		// this row.
		viewHolder.orderItemGridView.setOnItemClickListener(null);

		// These are final so the row click listener below can read orderStatus after getView
		// returns.
		final int orderStatus = allOrderListEntity.getData().get(position).getStatus();
		final int evaluation = allOrderListEntity.getData().get(position).getEvaluation_status();
		final int odoStatus = allOrderListEntity.getData().get(position).getOdo_status();
		// Status 10 or 11 shows the "待支付" label with only the pay and first cancel buttons
		// visible.
		if (orderStatus == 11 || orderStatus == 10) {
			viewHolder.payBtn.setVisibility(View.VISIBLE);
			viewHolder.lookLogisticsBtn.setVisibility(View.GONE);
			viewHolder.toComment.setVisibility(View.GONE);
			viewHolder.toReceipt.setVisibility(View.GONE);
			viewHolder.againOrder.setVisibility(View.GONE);
			viewHolder.refunds.setVisibility(View.GONE);
			viewHolder.remindShip.setVisibility(View.GONE);
			viewHolder.lookRefundsInfo.setVisibility(View.GONE);
			viewHolder.toCreateOrder.setVisibility(View.GONE);
			viewHolder.cencelOrder.setVisibility(View.VISIBLE);
			viewHolder.cencelOrder2.setVisibility(View.GONE);
			viewHolder.orderStatus.setText("待支付");
			viewHolder.deleteOrder.setVisibility(View.GONE);
		}

		// Status 20 shows "待发货" with the remind button. The second cancel button appears only
		// while the order has no refund_goods, for example zero refund goods shows it and one
		// refund good hides it.
		if (orderStatus == 20) {
			viewHolder.payBtn.setVisibility(View.GONE);
			viewHolder.lookLogisticsBtn.setVisibility(View.GONE);
			viewHolder.toComment.setVisibility(View.GONE);
			viewHolder.toReceipt.setVisibility(View.GONE);
			viewHolder.againOrder.setVisibility(View.GONE);
			viewHolder.refunds.setVisibility(View.GONE);
			viewHolder.remindShip.setVisibility(View.VISIBLE);
			viewHolder.lookRefundsInfo.setVisibility(View.GONE);
			viewHolder.toCreateOrder.setVisibility(View.GONE);
			viewHolder.orderStatus.setText("待发货");
			viewHolder.cencelOrder.setVisibility(View.GONE);
			viewHolder.deleteOrder.setVisibility(View.GONE);

			if (allOrderListEntity.getData().get(position).getRefund_goods().size() == 0) {
				viewHolder.cencelOrder2.setVisibility(View.VISIBLE);
			} else {
				viewHolder.cencelOrder2.setVisibility(View.GONE);
			}

		}
		// For status 20 with odo 10 this repeats the block above with the same outcome. For status
		// 20 with any other odo, none of the later branches in this chain match, so the settings
		// from the block above stay.
		if (orderStatus == 20 && odoStatus == 10) {
			viewHolder.payBtn.setVisibility(View.GONE);
			viewHolder.lookLogisticsBtn.setVisibility(View.GONE);
			viewHolder.toComment.setVisibility(View.GONE);
			viewHolder.toReceipt.setVisibility(View.GONE);
			viewHolder.againOrder.setVisibility(View.GONE);
			viewHolder.refunds.setVisibility(View.GONE);
			viewHolder.remindShip.setVisibility(View.VISIBLE);
			viewHolder.lookRefundsInfo.setVisibility(View.GONE);
			viewHolder.toCreateOrder.setVisibility(View.GONE);
			viewHolder.cencelOrder.setVisibility(View.GONE);
			viewHolder.orderStatus.setText("待发货");
			viewHolder.deleteOrder.setVisibility(View.GONE);
			// 判断refund_goods 是否存在商品，没有才显示cencelOrder2
			if (allOrderListEntity.getData().get(position).getRefund_goods().size() == 0) {
				viewHolder.cencelOrder2.setVisibility(View.VISIBLE);
			} else {
				viewHolder.cencelOrder2.setVisibility(View.GONE);
			}
		} else if (orderStatus == 30) {
			// Status 30 ("待收货") shows only the logistics and receipt buttons.
			viewHolder.payBtn.setVisibility(View.GONE);
			viewHolder.lookLogisticsBtn.setVisibility(View.VISIBLE);
			viewHolder.toComment.setVisibility(View.GONE);
			viewHolder.toReceipt.setVisibility(View.VISIBLE);
			viewHolder.againOrder.setVisibility(View.GONE);
			viewHolder.refunds.setVisibility(View.GONE);
			viewHolder.remindShip.setVisibility(View.GONE);
			viewHolder.lookRefundsInfo.setVisibility(View.GONE);
			viewHolder.toCreateOrder.setVisibility(View.GONE);
			viewHolder.orderStatus.setText("待收货");
			viewHolder.cencelOrder.setVisibility(View.GONE);
			viewHolder.deleteOrder.setVisibility(View.GONE);
			viewHolder.cencelOrder2.setVisibility(View.GONE);
		} else if (orderStatus == 40 && evaluation == 1) {
			// Status 40 with evaluation 1 counts as already reviewed. Only the re-buy button
			// shows, and the comment button stays hidden.
			viewHolder.payBtn.setVisibility(View.GONE);
			viewHolder.lookLogisticsBtn.setVisibility(View.GONE);
			viewHolder.toComment.setVisibility(View.GONE);
			viewHolder.toReceipt.setVisibility(View.GONE);
			viewHolder.againOrder.setVisibility(View.GONE);
			viewHolder.toCreateOrder.setVisibility(View.VISIBLE);
			viewHolder.refunds.setVisibility(View.GONE);
			viewHolder.remindShip.setVisibility(View.GONE);
			viewHolder.lookRefundsInfo.setVisibility(View.GONE);
			viewHolder.orderStatus.setText("已完成");
			viewHolder.cencelOrder.setVisibility(View.GONE);
			viewHolder.deleteOrder.setVisibility(View.GONE);
			viewHolder.cencelOrder2.setVisibility(View.GONE);
		} else if (orderStatus == 40 && evaluation == 0) {

			// flg starts true when there are no refund_goods, so such an order shows the comment
			// button. Otherwise each good of ogs is searched for in refund_goods, and the button
			// shows while at least one good has not been refunded.
			boolean flg = allOrderListEntity.getData().get(position).getRefund_goods().size() == 0;
			for (int j = 0; j < allOrderListEntity.getData().get(position).getOgs().size(); j++) {
				boolean flgTemp = false;
				// The test compares refund_goods' goods_id with the good's goods_id as strings.
				// For example, goods 5 and 7 with refund goods "5" leave 7 unmatched, so flg turns
				// true. With refund goods "5" and "7", flg stays false and the comment button is
				// hidden.
				for (int i = 0; i < allOrderListEntity.getData().get(position).getRefund_goods().size(); i++) {
					// 得到变退款订单中的商品的goods_id
					if (allOrderListEntity.getData().get(position).getRefund_goods().get(i).getGoods_id()
							.equals("" + allOrderListEntity.getData().get(position).getOgs().get(j).getGoods_id())) {
						flgTemp = true;
					}
				}
				if (!flgTemp) {
					flg = true;
				}
			}
			viewHolder.payBtn.setVisibility(View.GONE);
			viewHolder.lookLogisticsBtn.setVisibility(View.GONE);
			if (flg) {
				viewHolder.toComment.setVisibility(View.VISIBLE);
			} else {
				viewHolder.toComment.setVisibility(View.GONE);
			}
			viewHolder.toReceipt.setVisibility(View.GONE);
			viewHolder.againOrder.setVisibility(View.GONE);
			viewHolder.refunds.setVisibility(View.GONE);
			viewHolder.remindShip.setVisibility(View.GONE);
			viewHolder.lookRefundsInfo.setVisibility(View.GONE);
			viewHolder.toCreateOrder.setVisibility(View.VISIBLE);
			viewHolder.orderStatus.setText("已完成");
			viewHolder.cencelOrder.setVisibility(View.GONE);
			viewHolder.deleteOrder.setVisibility(View.GONE);
			viewHolder.cencelOrder2.setVisibility(View.GONE);
		} else if (orderStatus == 0) {
			// Status 0 shows "交易取消" with the delete button as the only action.
			viewHolder.orderStatus.setText("交易取消");
			viewHolder.payBtn.setVisibility(View.GONE);
			viewHolder.lookLogisticsBtn.setVisibility(View.GONE);
			viewHolder.toComment.setVisibility(View.GONE);
			viewHolder.toReceipt.setVisibility(View.GONE);
			viewHolder.againOrder.setVisibility(View.GONE);
			viewHolder.refunds.setVisibility(View.GONE);
			viewHolder.remindShip.setVisibility(View.GONE);
			viewHolder.lookRefundsInfo.setVisibility(View.GONE);
			viewHolder.toCreateOrder.setVisibility(View.GONE);
			viewHolder.cencelOrder.setVisibility(View.GONE);
			viewHolder.deleteOrder.setVisibility(View.VISIBLE);
			viewHolder.cencelOrder2.setVisibility(View.GONE);
		} else if (orderStatus == 50) {
			// Status 50 shows "退款成功" and hides every action button.
			viewHolder.orderStatus.setText("退款成功");
			viewHolder.payBtn.setVisibility(View.GONE);
			viewHolder.lookLogisticsBtn.setVisibility(View.GONE);
			viewHolder.toComment.setVisibility(View.GONE);
			viewHolder.toReceipt.setVisibility(View.GONE);
			viewHolder.againOrder.setVisibility(View.GONE);
			viewHolder.refunds.setVisibility(View.GONE);
			viewHolder.remindShip.setVisibility(View.GONE);
			viewHolder.lookRefundsInfo.setVisibility(View.GONE);
			viewHolder.toCreateOrder.setVisibility(View.GONE);
			viewHolder.cencelOrder.setVisibility(View.GONE);
			viewHolder.deleteOrder.setVisibility(View.GONE);
			viewHolder.cencelOrder2.setVisibility(View.GONE);
		}

		// The row click sends the order id and the status code to the detail screen, both as
		// strings under the keys "order_id" and "order_state".
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 传递订单id,订单状态码,去查询订单详情
				Intent intent = new Intent(context, OrderNewsDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("order_id", String.valueOf(allOrderListEntity.getData().get(position)
						.getOrder_id()));
				bundle.putString("order_state", orderStatus + "");
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * Each helper below forwards one button action to the listener and does nothing when the
	 * listener is null.
	 */
	private void toPay(int orderId, String orderSn, double price) {
		if (orderListOpListener != null) {
			orderListOpListener.toPay(orderId, orderSn, price);
		}
	}

	private void remindShip(int orderId) {
		if (orderListOpListener != null) {
			orderListOpListener.remindShip(orderId);
		}
	}

	/**
	 * The order id reaches this helper already as a string because the listener's lookLogistics
	 * takes a string.
	 */
	private void lookLogistics(String orderID) {
		if (orderListOpListener != null) {
			orderListOpListener.lookLogistics(orderID);
		}
	}

	/**
	 * pos is the row position. It is non-zero only when the comment button's listener was built
	 * with the four-argument constructor.
	 */
	private void toComment(int orderId, int pos) {
		if (orderListOpListener != null) {
			orderListOpListener.toComment(orderId, pos);
		}
	}

	private void toReceipt(int orderId) {
		if (orderListOpListener != null) {
			orderListOpListener.toReceipt(orderId);
		}
	}

	private void toCreateOrder(ArrayList<ShopCarDataEntity> shopCarDataEntities) {
		if (orderListOpListener != null) {
			orderListOpListener.toCreateOrder(shopCarDataEntities);
		}
	}

	/**
	 * Passes no order data, so the listener gets no way from this call to tell which row was
	 * tapped.
	 */
	private void againCreateorder() {
		if (orderListOpListener != null) {
			orderListOpListener.againCreateorder();
		}
	}

	private void cencelOrder(int orderId) {
		if (orderListOpListener != null) {
			orderListOpListener.cencelOrder(orderId);
		}
	}

	private void deleteOrder(int orderId) {
		if (orderListOpListener != null) {
			orderListOpListener.deleteOrder(orderId);
		}
	}

	/**
	 * Reached from the second cancel button, the one shown for awaiting-shipment orders without
	 * refund goods.
	 */
	private void refundBack(int orderId) {
		if (orderListOpListener != null) {
			orderListOpListener.refundBack(orderId);
		}
	}

	/**
	 * One listener type serves every action button. It keeps a snapshot of the order's values from
	 * bind time and picks the action by the clicked view's id.
	 */
	private class BtnOnClickListener implements View.OnClickListener {
		private int orderId;
		private int goodId;
		private String orderSn;
		private String price;
		/**
		 * Left at 0 unless the four-argument constructor sets it.
		 */
		private int pos;

		public BtnOnClickListener(int orderId, String orderSn, String price) {
			this.orderId = orderId;
			this.goodId = goodId;
			this.orderSn = orderSn;
			this.price = price;
		}

		public BtnOnClickListener(int orderId, String orderSn, String price, int pos) {
			this.orderId = orderId;
			this.goodId = goodId;
			this.orderSn = orderSn;
			this.price = price;
			this.pos = pos;
		}

		@Override
		public void onClick(View v) {
			// The amount is kept as the order's string and parsed only when pay is tapped. A value
			// that is not a number makes parseDouble throw NumberFormatException.
			if (v.getId() == R.id.order_list_item_pay_btn) {
				toPay(orderId, orderSn, Double.parseDouble(price));
			} else if (v.getId() == R.id.order_list_item_look_logistics_btn) {
				lookLogistics(String.valueOf(orderId));
			} else if (v.getId() == R.id.order_list_item_to_comment) {
				toComment(orderId, pos);
			} else if (v.getId() == R.id.order_list_item_to_receipt) {
				toReceipt(orderId);
			} else if (v.getId() == R.id.order_list_item_again_order) {
				// Dispatch covers only the ids tested here. A click from a view with any other id,
				// such as the refunds or refund-info buttons, matches no branch and does nothing.
				againCreateorder();
			} else if (v.getId() == R.id.order_list_item_remind_ship) {
				remindShip(orderId);
			} else if (v.getId() == R.id.order_list_item_cencel_btn) {
				cencelOrder(orderId);
			} else if (v.getId() == R.id.order_list_item_delete) {
				deleteOrder(orderId);
			} else if (v.getId() == R.id.order_list_item_cencel2_btn) {
				// The second cancel button maps to refundBack, not to cencelOrder.
				refundBack(orderId);
			}
		}
	}

	/**
	 * Holds the row's child views after one lookup, so rebinding a recycled row skips
	 * findViewById.
	 */
	private class ViewHolder {
		private TextView deleteOrder;
		private TextView orderId;
		private TextView orderStatus;
		private CustomGridView orderItemGridView;
		private TextView amount;
		private TextView cencelOrder2;
		private TextView cencelOrder;
		private TextView toCreateOrder;
		private TextView payBtn;
		private TextView lookLogisticsBtn;
		private TextView remindShip;
		private TextView toComment;
		private TextView toReceipt;
		private TextView againOrder;
		private TextView refunds;
		private TextView lookRefundsInfo;
	}

	/**
	 * Implemented by the screen hosting the list. Its methods are called from view click handlers,
	 * so they run on the UI thread.
	 */
	public interface OrderListOpListener {
		void toPay(int orderId, String orderSn, double price);

		void lookLogistics(String orderId);

		void remindShip(int orderId);

		void toComment(int orderId, int pos);

		void toReceipt(int orderId);

		// 点击条目，下订单
		void toCreateOrder(ArrayList<ShopCarDataEntity> shopCarDataEntity);

		/**
		 * Takes no arguments, unlike the other actions.
		 */
		void againCreateorder();

		// 取消订单
		void cencelOrder(int orderId);

		// 删除订单
		void deleteOrder(int orderId);

		// 取消订单
		void refundBack(int orderId);
	}
}
