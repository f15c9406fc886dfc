/*
 * Binds a list of promoted goods into a RecyclerView. PushGoodsHolder looks up the row views once.
 * onBindViewHolder fills name, price and commission, loads the image from a fixed host plus the
 * row's image path, and makes the whole row open GoodsDetailsActivity for that goods id. The share
 * area in each row forwards taps to the OnClickShare given to setOnClickShare; that listener must
 * be set before any share tap, because the holder calls it without a check.
 */
package com.elretec.cn.adapter.lake;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.elretec.cn.R;
import com.elretec.cn.activity.goods.GoodsDetailsActivity;
import com.elretec.cn.bean.PushGoodsBean;
import com.elretec.cn.utils.GlideRoundTransform;

import java.util.List;

/**
 * 推广商品Adapter
 */

public class PushGoodsAdapter extends RecyclerView.Adapter{

    private Context context;
    /**
     * The list is held as given and read directly by binding and getItemCount, so the caller's
     * changes show up after the usual notify calls.
     */
    private List<PushGoodsBean.DataBean.RowsBean> dataList;

    public PushGoodsAdapter(Context context, List<PushGoodsBean.DataBean.RowsBean> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.item_push_goods,null);
        return new PushGoodsHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        PushGoodsHolder goodsHolder = (PushGoodsHolder) holder;
        goodsHolder.goodsName.setText(dataList.get(position).getGoodsName());
        // Price carries a space after the yuan sign, while commission does not.
        goodsHolder.goodsPrice.setText("¥ " + dataList.get(position).getGoodsPrice());
        goodsHolder.goodsComm.setText("¥" + dataList.get(position).getGoodsCommisson());
        RequestOptions options = new RequestOptions();
        options.transforms(new GlideRoundTransform(context, 3));
        // getGoodsImage is appended to the host, so it is expected to hold a path under that host.
        Glide.with(context)
                .load("http://www.shop.example/"+dataList.get(position).getGoodsImage())
                .apply(options)
                .into(goodsHolder.image);
        // The listener captures the bind-time position; the goods id is turned into a string and
        // passed under the key goodId.
        goodsHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, GoodsDetailsActivity.class);
                Bundle goodsBundle = new Bundle();
                goodsBundle.putString("goodId", dataList.get(position).getGoodsId() + "");
                intent.putExtras(goodsBundle);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    private class PushGoodsHolder extends RecyclerView.ViewHolder {

        private ImageView image;
        private TextView goodsName, goodsPrice, goodsComm;
        private LinearLayout llPushBtm;

        public PushGoodsHolder(View itemView) {
            super(itemView);

            image = (ImageView) itemView.findViewById(R.id.iv_push_goods);
            goodsName = (TextView) itemView.findViewById(R.id.tv_push_goods_name);
            goodsPrice = (TextView) itemView.findViewById(R.id.tv_push_goods_price);
            goodsComm = (TextView) itemView.findViewById(R.id.tv_push_goods_commission);
            llPushBtm = (LinearLayout) itemView.findViewById(R.id.ll_push_share_btn);

            llPushBtm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getPosition is read at tap time, unlike the row click, which uses the
                    // position captured when the row was bound.
                    onClickShare.onClickShare(v,getPosition());
                }
            });
        }
    }

    public void setOnClickShare(OnClickShare onClickShare){
        this.onClickShare = onClickShare;
    }

    private OnClickShare onClickShare;

    public interface OnClickShare {
        void onClickShare(View view,int position);
    }
}
