/*
 * Shows search results in a RecyclerView, using the same cell layout as the recommended goods
 * grid. Each bind writes both prices, the name, a screen-width-sized image and an optional quality
 * badge, and it sets a click listener that opens GoodsDetailsActivity with the goods id.
 * SearchItemHolder looks up the child views once when a holder is created, and RecyclerView reuses
 * holders across positions.
 */
package com.elretec.cn.adapter.home.search;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elretec.cn.R;
import com.elretec.cn.activity.goods.GoodsDetailsActivity;
import com.elretec.cn.model.entity.SearchModel;

import java.util.List;

/**
 * 搜索结果适配器
 */

public class SearchResultAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * getItemCount reads this list directly, so it must be non-null.
     */
    private List<SearchModel.DataBean.ResultListBean.DocMetaBean> data;


    public SearchResultAdapter(Context context, List<SearchModel.DataBean.ResultListBean.DocMetaBean> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each call makes a new cell view, and RecyclerView then reuses the holder across
        // positions.
        View convertView = LayoutInflater.from(context).inflate(R.layout.goods_list_item, null);
        SearchItemHolder goodsItemHolder = new SearchItemHolder(convertView);
        return goodsItemHolder;
    }

    /**
     * getRealMetrics exists only from API 17, which is why this method carries the annotation.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        SearchItemHolder itemHolder = (SearchItemHolder) holder;
        itemHolder.goodsLmzPrice.setText("¥" + data.get(position).getMprice());
        itemHolder.goodsPrice.setText("¥" + data.get(position).getPrice());
        itemHolder.goodsName.setText(data.get(position).getGoodsName());

        // The image path from the result is appended to a fixed host prefix.
        Uri uri = Uri.parse("http://www.shop.example/" + data.get(position).getGoodsImage());
        DisplayMetrics metric = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getRealMetrics(metric);
        LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) itemHolder.goodsIcon.getLayoutParams();
        // On a 1080-pixel-wide screen this gives a 530 by 535 image box, the same as the
        // recommended grid.
        para.width = (metric.widthPixels - 20) / 2;
        para.height = (metric.widthPixels - 10) / 2;
        itemHolder.goodsIcon.setLayoutParams(para);
        // The image is loaded without request options, unlike the recommended grid, which applies
        // center crop.
        Glide.with(context).load(uri).into(itemHolder.goodsIcon);
        // This sets the struck-through text as mprice and multi_price joined by a space. For
        // example, "120" and "80" give "¥120 80".
        itemHolder.goodsLmzPrice.setText("¥" + data.get(position).getMprice() + " " + data.get(position).getMulti_price());
        // setFlags replaces the whole flag set with strike-through alone.
        itemHolder.goodsLmzPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        // Quality is optional; an unknown or empty label shows no badge, so the previous badge is
        // cleared first.
        itemHolder.iv_item_goods_level.setImageDrawable(null);
        if(data.get(position).getQuality() != null) {
            String level = data.get(position).getQuality();
            if(level != null && !"".equals(level)) {
                if(level.equals("标选")) {
                    itemHolder.iv_item_goods_level.setImageResource(R.mipmap.goods_level_item_c);
                }else if(level.equals("优选")) {
                    itemHolder.iv_item_goods_level.setImageResource(R.mipmap.goods_level_item_b);
                }else if(level.equals("甄选")) {
                    itemHolder.iv_item_goods_level.setImageResource(R.mipmap.goods_level_item_a);
                }
            }
        }

        // A new listener is set on every bind. It reads the goods id from the list when tapped,
        // using the position captured at bind time.
        itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, GoodsDetailsActivity.class);
                Bundle bundle = new Bundle();
                // The goods id is sent as a string under the same "goodId" key the recommended
                // grid uses.
                bundle.putString("goodId", String.valueOf(data.get(position).getGoodsId()));
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Looks up the cell's child views once, when RecyclerView creates the holder.
     */
    class SearchItemHolder extends RecyclerView.ViewHolder {
        private ImageView goodsIcon;
        private TextView goodsPrice;
        private TextView goodsLmzPrice;
        private TextView goodsName;
        private ImageView iv_item_goods_level;

        public SearchItemHolder(View itemView) {
            super(itemView);
            goodsIcon = (ImageView) itemView.findViewById(R.id.goods_list_item_icon);
            // goodsPrice is bound to the view with the market-price id, and goodsLmzPrice to the
            // other price view, which onBindViewHolder strikes through.
            goodsPrice = (TextView) itemView.findViewById(R.id.goods_list_item_market_price);
            goodsLmzPrice = (TextView) itemView.findViewById(R.id.goods_list_item_elretec_price);
            goodsName = (TextView) itemView.findViewById(R.id.goods_list_item_name);
            iv_item_goods_level = (ImageView) itemView.findViewById(R.id.iv_item_goods_level);
        }
    }
}
