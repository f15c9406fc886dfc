/*
 * Shows product thumbnails in a row on the order confirmation screen. Each item loads the
 * goods_image of one ShopCarDataEntity through GlideUtils, with a default image resource passed
 * along.
 */
package com.elretec.cn.adapter.order;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elretec.cn.R;
import com.elretec.cn.entity.shopcar.ShopCarDataEntity;
import com.elretec.cn.utils.GlideUtils;

import java.util.List;

/**
 * 确认订单页多个商品时横排的商品图片
 */
public class CreateOrderSkusPicAdapter extends RecyclerView.Adapter<CreateOrderSkusPicAdapter.PicHolder> {
    private Context context;
    private List<ShopCarDataEntity> data;

    public CreateOrderSkusPicAdapter(Context context, List<ShopCarDataEntity> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public PicHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PicHolder(LayoutInflater.from(context).inflate(R.layout.item_create_order_sku_pic, parent, false));
    }

    @Override
    public void onBindViewHolder(PicHolder holder, int position) {
        GlideUtils.setImage(context, data.get(position).getGoods_image(), R.mipmap.good_detail_image_default_icon, holder.ivPic);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before data arrives.
        // onBindViewHolder needs no such check because it is only called for positions below this
        // count.
        return data == null ? 0 : data.size();
    }

    /**
     * Looks up the image view once per holder, so binding does not search the view tree again.
     */
    static class PicHolder extends RecyclerView.ViewHolder {
        private ImageView ivPic;

        PicHolder(View itemView) {
            super(itemView);
            ivPic = (ImageView) itemView.findViewById(R.id.pic_iv);
        }
    }
}
