/*
 * Lists order groups, one row per store, showing the store name, a horizontal strip of goods
 * images and the shipping choice. A row shows a single selected shipping as text. For store id "2"
 * with more than one shipping it shows a nested SelectExpressAdapter list instead, whose picks
 * report back through onSelectSpType. That callback rewrites the selected flags in the shared
 * list, which callers read back through getExpressDate.
 */
package com.elretec.cn.adapter.express;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elretec.cn.R;
import com.elretec.cn.adapter.order.SelectExpressAdapter;
import com.elretec.cn.bean.ExpressTypeBean;
import com.elretec.cn.utils.UIUtils;

import java.util.List;

public class OrderFreightAdapter extends RecyclerView.Adapter<OrderFreightAdapter.ViewHolder> implements SelectExpressAdapter.OnSelectSpType {

    private Context mContext;
    /**
     * Holds the selection flags changed in onSelectSpType; getExpressDate returns this same list.
     */
    private List<ExpressTypeBean.DataBeanX.DataBean> expressDate;

    public OrderFreightAdapter(Context context, List<ExpressTypeBean.DataBeanX.DataBean> expressDate) {
        mContext = context;
        this.expressDate = expressDate;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_order_freight, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        List<ExpressTypeBean.DataBeanX.DataBean.ShippingsBean> shippings = expressDate.get(position).getShippings();
        holder.typeTv.setText(expressDate.get(position).getStore_name());
        // Each pass resets the text and list visibility, so the shipping entries decide the
        // outcome in order; for other stores, or a single shipping, the text shows the name and
        // first price of an entry whose selected flag is 1.
        for (int i = 0; i < shippings.size(); i++) {
            int selected = shippings.get(i).getSelected();

            holder.freightTv.setVisibility(View.VISIBLE);
            holder.recshippingView.setVisibility(View.GONE);
            if ("2".equals(shippings.get(i).getStore_id())) {
                if (shippings.size() == 1) {

                    if (selected == 1) {
                        // Double.valueOf throws NumberFormatException on a non-numeric first_price
                        // and NullPointerException on null.
                        holder.freightTv.setText(shippings.get(i).getShipping_name() + "：" + UIUtils.priceFormat(mContext, Double.valueOf(shippings.get(i).getFirst_price())));
                    }
                } else {
                    holder.freightTv.setVisibility(View.GONE);
                    holder.recshippingView.setVisibility(View.VISIBLE);
                    // With several shippings the choices go in a nested list, and this adapter
                    // receives the pick through onSelectSpType.
                    SelectExpressAdapter adapter = new SelectExpressAdapter(mContext, shippings);
                    holder.recshippingView.setAdapter(adapter);
                    adapter.setOnSelectSpType(this);
                }
            } else {
                if (selected == 1) {
                    holder.freightTv.setText(shippings.get(i).getShipping_name() + "：" + UIUtils.priceFormat(mContext, Double.valueOf(shippings.get(i).getFirst_price())));
                }
            }
        }
        // A child adapter built on each bind shows this store's goods images.
        OrderFreightChildAdapter mAdapter = new OrderFreightChildAdapter(mContext, expressDate.get(position).getGoods());
        holder.recyclerView.setAdapter(mAdapter);
    }

    @Override
    public int getItemCount() {
        return expressDate.size();
    }

    /**
     * Radio-style selection over the first group's shippings: entry pos gets 1 and all others get
     * 0, so pos 2 of 4 gives 0,0,1,0, and a pos outside the list leaves every entry at 0.
     */
    @Override
    public void onSelectSpType(View v, int pos) {


        for (int i = 0; i < expressDate.get(0).getShippings().size(); i++) {
            if (i == pos) {
                expressDate.get(0).getShippings().get(pos).setSelected(1);
            } else {
                expressDate.get(0).getShippings().get(i).setSelected(0);
            }
        }

    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView typeTv;
        RecyclerView recyclerView;

        TextView freightTv;
        RecyclerView recshippingView;

        public ViewHolder(View itemView) {
            super(itemView);
            typeTv = (TextView) itemView.findViewById(R.id.type_tv);
            freightTv = (TextView) itemView.findViewById(R.id.freight_tv);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.recyclerView);
            recshippingView = (RecyclerView) itemView.findViewById(R.id.rec_shipping_list);
            // Both nested lists scroll horizontally, and each gets its own layout manager because
            // a RecyclerView cannot share one with another.
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(layoutManager);

            LinearLayoutManager layoutManager1 = new LinearLayoutManager(mContext);
            layoutManager1.setOrientation(LinearLayoutManager.HORIZONTAL);
            recshippingView.setLayoutManager(layoutManager1);
        }
    }


    /**
     * Returns the list given to the constructor, including the selection flags changed through
     * onSelectSpType.
     */
    public List<ExpressTypeBean.DataBeanX.DataBean> getExpressDate() {
        return expressDate;
    }
}
