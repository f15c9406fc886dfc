/*
 * Feeds courier names from a list of ExpressDeliveryEntity into a wheel picker, reusing the
 * country row layout and its text view.
 */
package com.elretec.cn.adapter.express;

import android.content.Context;

import com.elretec.cn.R;
import com.elretec.cn.customviews.whee.AbstractWheelTextAdapter;
import com.elretec.cn.entity.express.ExpressDeliveryEntity;

import java.util.List;

/**
 * 快递公司滚轮适配器，显示快递名称
 */
public class ExpressDeliverListAdapter extends AbstractWheelTextAdapter {
    private List<ExpressDeliveryEntity> list;

    public ExpressDeliverListAdapter(Context context, List<ExpressDeliveryEntity> list) {
        super(context, R.layout.layout_country, 0);
        setItemTextResource(R.id.country_name);
        this.list = list;
    }

    @Override
    public int getItemsCount() {
        return list.size();
    }

    @Override
    protected CharSequence getItemText(int index) {
        // A null entry or a null shipping_name shows as an empty row instead of throwing, so the
        // wheel keeps one row per list item.
        return list.get(index) != null && list.get(index).getShipping_name() != null
                ? list.get(index).getShipping_name() : "";
    }
}
