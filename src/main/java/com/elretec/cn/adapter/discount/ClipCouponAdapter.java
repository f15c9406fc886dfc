/*
 * Sets up a RecyclerView adapter that inflates the order coupon row layout into a holder that
 * caches no views; it reports a count of zero and binds nothing.
 */
package com.elretec.cn.adapter.discount;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elretec.cn.R;

public class ClipCouponAdapter extends RecyclerView.Adapter<ClipCouponAdapter.ClipCouponHolder> {

    private Context context;
    public ClipCouponAdapter(Context context){
        this.context=context;
    }

    @Override
    public ClipCouponHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null root, the layout's own root layout_* attributes are not applied to the row.
        View view= LayoutInflater.from(context).inflate(R.layout.item_order_coupon,null);
        return new ClipCouponHolder(view);
    }

    @Override
    public void onBindViewHolder(ClipCouponHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        return 0;
    }

    public class ClipCouponHolder extends RecyclerView.ViewHolder{

        public ClipCouponHolder(View itemView) {
            super(itemView);
        }
    }
}
