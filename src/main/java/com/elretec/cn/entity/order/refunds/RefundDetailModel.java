/*
 * Serializable container pairing a RefundDetailMetaDataMetaEntity under meta with a
 * RefundDetailEntity under data; both are stored and returned unchanged.
 */
package com.elretec.cn.entity.order.refunds;

import java.io.Serializable;

public class RefundDetailModel implements Serializable {

	private RefundDetailMetaDataMetaEntity meta;
	private RefundDetailEntity data;

	public RefundDetailMetaDataMetaEntity getMeta() {
		return meta;
	}

	public void setMeta(RefundDetailMetaDataMetaEntity meta) {
		this.meta = meta;
	}

	public RefundDetailEntity getData() {
		return data;
	}

	public void setData(RefundDetailEntity data) {
		this.data = data;
	}
}
