/*
 * Supplies area entries to a wheel picker. The base text adapter inflates layout_country for each
 * row and writes the text from getItemText into its country_name view, and getItemsCount bounds
 * the indices it asks for.
 */
package com.elretec.cn.adapter.me.address;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.elretec.cn.R;
import com.elretec.cn.customviews.whee.AbstractWheelTextAdapter;
import com.elretec.cn.entity.address.AreaEntity;

import java.util.List;

public class AreaAdapter extends AbstractWheelTextAdapter {
    private List<AreaEntity> area;
    private Context mContext;

	public AreaAdapter(Context context, List<AreaEntity> area) {
		super(context, R.layout.layout_country, 0);
		setItemTextResource(R.id.country_name);
		this.area = area;
		mContext = context;
	}

	@Override
	public View getItem(int index, View cachedView, ViewGroup parent) {
		View view = super.getItem(index, cachedView, parent);
		return view;
	}

	@Override
	public int getItemsCount() {
		// The count is the list size, so the list must be non-null before the wheel queries the
		// adapter.
		return area.size();
	}

	@Override
	protected CharSequence getItemText(int index) {
		// A null entry and an entry with a null region name both yield an empty string, so the
		// wheel never receives null text.
		return area.get(index)!= null
				? area.get(index).getRegion_name() != null ? 
						area.get(index).getRegion_name() : ""
				: "";
	}

}
