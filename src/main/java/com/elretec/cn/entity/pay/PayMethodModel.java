package com.elretec.cn.entity.pay;

import java.io.Serializable;
import java.util.List;

/**
 * 支付方式集合Model
 */
public class PayMethodModel implements Serializable{

	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = -6485174830778826007L;

	/**
	 * Payment methods offered for one order, with the amount kept as text as received.
	 */
	private List<PayMethodEntity> data; // 支付方式数据集合
	/**
	 * Amount stays a String; parse it before any arithmetic.
	 */
	private String order_amount; // 订单金额

	/**
	 * 获取data: 支付方式数据集合
	 * 
	 * @return 返回 data 支付方式数据集合
	 */
	public List<PayMethodEntity> getData() {
		return data;
	}

	/**
	 * 设置data: 支付方式数据集合
	 * 
	 * @param data
	 *            支付方式数据集合
	 */
	public void setData(List<PayMethodEntity> data) {
		this.data = data;
	}

	/**
	 * 获取order_amount: 订单金额
	 * 
	 * @return 返回 order_amount 订单金额
	 */
	public String getOrder_amount() {
		return order_amount;
	}

	/**
	 * 设置order_amount: 订单金额
	 * 
	 * @param order_amount
	 *            订单金额
	 */
	public void setOrder_amount(String order_amount) {
		this.order_amount = order_amount;
	}
}
