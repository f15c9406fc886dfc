/*
 * Serializable holder for one RefundetaMetaDataOrder under the order property, stored and returned
 * unchanged.
 */
package com.elretec.cn.entity.order.refunds;

import java.io.Serializable;

public class RefundDetailMetaDataMetaEntity implements Serializable {

	/* serialVersionUID */
	private static final long serialVersionUID = 6504411529789090078L;
	private RefundetaMetaDataOrder order;

	public RefundetaMetaDataOrder getOrder() {
		return order;
	}

	public void setOrder(RefundetaMetaDataOrder order) {
		this.order = order;
	}
}
