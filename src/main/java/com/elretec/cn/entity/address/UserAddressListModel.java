/*
 * Serializable wrapper for a list of UserAddressListEntity items; getData returns null until
 * setData is called.
 */
package com.elretec.cn.entity.address;

import java.io.Serializable;
import java.util.List;

public class UserAddressListModel implements Serializable {
	private static final long serialVersionUID = -53670572991242014L;
	private List<UserAddressListEntity> data;

	public List<UserAddressListEntity> getData() {
		return data;
	}

	public void setData(List<UserAddressListEntity> data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "UserAddressListModel{" +
				"data=" + data +
				'}';
	}
}
