/*
 * Supplies city entries to a wheel picker. The row layout and the text view are the same as for
 * areas, and getItemText turns each entry's region name into the row label for the index the wheel
 * requests.
 */
package com.elretec.cn.adapter.me.address;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.elretec.cn.R;
import com.elretec.cn.customviews.whee.AbstractWheelTextAdapter;
import com.elretec.cn.entity.address.CityEntity;

import java.util.List;

public class CityAdapter extends AbstractWheelTextAdapter {
    private List<CityEntity> city;
    private Context mContext;

	public CityAdapter(Context context, List<CityEntity> city) {
		super(context, R.layout.layout_country, 0);
		setItemTextResource(R.id.country_name);
		this.city = city;
		mContext = context;
	}

	@Override
	public View getItem(int index, View cachedView, ViewGroup parent) {
		View view = super.getItem(index, cachedView, parent);
		return view;
	}

	@Override
	public int getItemsCount() {
		// The list must be non-null, since its size is read directly as the wheel's item count.
		return city.size();
	}

	@Override
	protected CharSequence getItemText(int index) {
		// A null entry or a null region name shows as an empty string rather than passing null to
		// the text view.
		return city.get(index)!= null
				? city.get(index).getRegion_name() != null ? 
						city.get(index).getRegion_name() : ""
				: "";
	}

}
