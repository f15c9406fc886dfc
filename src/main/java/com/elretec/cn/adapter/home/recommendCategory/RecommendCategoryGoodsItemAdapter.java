/*
 * Fills the goods grid inside one recommended category. Each cell shows the goods image, name, two
 * prices and an optional quality badge, and tapping a cell opens GoodsDetailsActivity with that
 * goods id. The image box is sized to about half of the real screen width on every bind. Cells
 * reuse their child views through a ViewHolder kept in the view's tag.
 */
package com.elretec.cn.adapter.home.recommendCategory;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.elretec.cn.R;
import com.elretec.cn.activity.goods.GoodsDetailsActivity;
import com.elretec.cn.entity.home.categoryRecommend.HomeCategoryRecommendGoodEntity;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 首页推荐商品列表适配器
 */

public class RecommendCategoryGoodsItemAdapter extends BaseAdapter {
    private Context context;
    /**
     * getCount and getItem read this list directly, so it must be non-null.
     */
    private List<HomeCategoryRecommendGoodEntity> goods;

    public RecommendCategoryGoodsItemAdapter(Context context, List<HomeCategoryRecommendGoodEntity> goods) {
        this.context = context;
        this.goods = goods;
    }

    @Override
    public int getCount() {
        return goods.size();
    }

    @Override
    public Object getItem(int position) {
        return goods.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * getRealMetrics exists only from API 17, which is why this method carries the annotation.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.goods_list_item, null);
            viewHolder.goodsIcon = (ImageView) convertView.findViewById(R.id.goods_list_item_icon);
            viewHolder.marketPrice = (TextView) convertView.findViewById(R.id.goods_list_item_market_price);
            viewHolder.elretecPrice = (TextView) convertView.findViewById(R.id.goods_list_item_elretec_price);
            viewHolder.goodsName = (TextView) convertView.findViewById(R.id.goods_list_item_name);
            viewHolder.iv_item_goods_level = (ImageView) convertView.findViewById(R.id.iv_item_goods_level) ;
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // recycled views must open the goods of their current position
        convertView.setOnClickListener(new ToOnClickListener(context, goods.get(position).getGoods_id()));

        if (goods == null || goods.size() <= 0){

        }else {
            // "#.00" always prints two decimals and drops a lone leading zero, so 12.5 becomes
            // "12.50" and 0.5 becomes ".50".
            DecimalFormat df = new DecimalFormat("#.00");
            viewHolder.goodsName.setText(goods.get(position).getGoods_name());
            // Prices arrive as strings. A null string makes parseDouble throw
            // NullPointerException, and a non-numeric string makes it throw NumberFormatException.
            viewHolder.marketPrice.setText("¥" + df.format(Double.parseDouble(goods.get(position).getPrice())));
            viewHolder.elretecPrice.setText("¥" + df.format(Double.parseDouble(goods.get(position).getMarket_price())));
            // The image path from the entity is appended to a fixed host prefix.
            Uri uri = Uri.parse("http://www.shop.example/" + goods.get(position).getDefault_image());

            DisplayMetrics metric = new DisplayMetrics();
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            // Real metrics give the full display size, including the areas taken by system bars.
            wm.getDefaultDisplay().getRealMetrics(metric);
            LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) viewHolder.goodsIcon.getLayoutParams();
            // Integer division on a 1080-pixel-wide screen gives a width of (1080-20)/2 = 530 and
            // a height of (1080-10)/2 = 535.
            para.width = (metric.widthPixels - 20)/2;
            para.height = (metric.widthPixels - 10)/2;
            viewHolder.goodsIcon.setLayoutParams(para);
            RequestOptions requestOptions = new RequestOptions();
            // Center crop fills the whole box and trims whatever overflows it.
            requestOptions.centerCrop();
            Glide.with(context).load(uri).apply(requestOptions).into(viewHolder.goodsIcon);
            // This sets the struck-through price text as market price and multi price joined by a
            // space, without formatting. For example, "120" and "80" give "¥120 80".
            viewHolder.elretecPrice.setText("¥" + goods.get(position).getMarket_price() + " " + goods.get(position).getMulti_price());

            // setFlags replaces the paint's whole flag set, so this text is drawn with
            // strike-through and no other paint flags.
            viewHolder.elretecPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            // Only three quality labels map to a badge; any other value shows none.
            viewHolder.iv_item_goods_level.setImageDrawable(null);
            // The badge is picked by exact string match on the quality label.
            String level = goods.get(position).getQuality();
            if(level != null && !"".equals(level)) {
                if(level.equals("标选")) {
                    viewHolder.iv_item_goods_level.setImageResource(R.mipmap.goods_level_item_c);
                }else if(level.equals("优选")) {
                    viewHolder.iv_item_goods_level.setImageResource(R.mipmap.goods_level_item_b);
                }else if(level.equals("甄选")) {
                    viewHolder.iv_item_goods_level.setImageResource(R.mipmap.goods_level_item_a);
                }
            }

        }
        return convertView;
    }

    /**
     * Caches the child views of one grid cell.
     */
    private class ViewHolder {
        private ImageView goodsIcon;
        private TextView marketPrice;
        private TextView elretecPrice;
        private TextView goodsName;
        private ImageView iv_item_goods_level;
    }

    /**
     * Holds the goods id captured at bind time, so a tap opens the goods that was bound to this
     * cell.
     */
    private class ToOnClickListener implements View.OnClickListener {
        private Context context;
        private int goodId;

        public ToOnClickListener(Context context, int goodId) {
            this.context = context;
            this.goodId = goodId;
        }
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(context, GoodsDetailsActivity.class);
            Bundle bundle = new Bundle();
            // The id is sent as a string under the "goodId" key in the bundle.
            bundle.putString("goodId", String.valueOf(goodId));
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }
}
