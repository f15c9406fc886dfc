/*
 * Shows the goods of one store group as a horizontal row of pictures, one item per goods entry,
 * loading each default image through GlideUtils.
 */
package com.elretec.cn.adapter.express;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elretec.cn.R;
import com.elretec.cn.bean.ExpressTypeBean;
import com.elretec.cn.utils.GlideUtils;

import java.util.List;

public class OrderFreightChildAdapter extends RecyclerView.Adapter<OrderFreightChildAdapter.ViewHolder> {

    private Context mContext;
    private List<ExpressTypeBean.DataBeanX.DataBean.GoodsBean> mSkuList;

    public OrderFreightChildAdapter(Context context, List<ExpressTypeBean.DataBeanX.DataBean.GoodsBean> skuList) {
        mContext = context;
        mSkuList = skuList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so RecyclerView sizes the item from its
        // layout params.
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_create_order_sku_pic, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ExpressTypeBean.DataBeanX.DataBean.GoodsBean item = mSkuList.get(position);
        // GlideUtils loads the item's default image into this holder's picture view.
        GlideUtils.setImage(mContext, item.getDefault_image(), 0, holder.picIv);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the row shows no pictures instead of throwing.
        return mSkuList == null ? 0 : mSkuList.size()  ;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView picIv;

        public ViewHolder(View itemView) {
            super(itemView);
            picIv = (ImageView) itemView.findViewById(R.id.pic_iv);
        }
    }
}
