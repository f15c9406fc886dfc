/*
 * Binds product cards in a RecyclerView. Each card shows a name, a price, a struck-through market
 * price, a quality icon and an image that Glide loads from the site. Tapping a card opens
 * GoodsDetailsActivity with that product's id. The image is sized at bind time from the real
 * screen width, to about half of it. The list is kept by reference, so callers that change it must
 * notify the adapter themselves.
 */
package com.elretec.cn.adapter.goods.goodlist;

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
import com.elretec.cn.entity.googds.goodlist.GoodsModel;

import java.text.DecimalFormat;
import java.util.List;

public class GoodsListItemAdapter extends RecyclerView.Adapter {
    private List<GoodsModel> goodsModels;
    private Context context;

    public GoodsListItemAdapter(Context context, List<GoodsModel> goodList) {
        this.context = context;
        this.goodsModels = goodList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(context).inflate(R.layout.goods_list_item, null);
        return new GoodsItemHolder(convertView);
    }

    /**
     * getRealMetrics, called below, needs API 17; that is the reason for this annotation.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final GoodsItemHolder itemHolder = (GoodsItemHolder) holder;
        if (goodsModels != null && goodsModels.size() > 0) {
            // The grouping size comes from the digits after the last comma, here five. Example:
            // 123456.5 formats as "¥1,23456.50". The pattern's own ¥ is the currency prefix.
            DecimalFormat df = new DecimalFormat("¥##,####0.00");
            // This price is shown as received, with a ¥ prefix, and does not go through df.
            itemHolder.goodsPrice.setText("¥" + goodsModels.get(position).getPrice());
            itemHolder.goodsName.setText(goodsModels.get(position).getGoods_name());
            // The image path from the model is relative and is appended to the site root.
            Uri uri = Uri.parse("http://www.elretec.com/" + goodsModels.get(position).getDefault_image());

            //工具类
            DisplayMetrics metric = new DisplayMetrics();
            //获取到窗口对象
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            //获取到默认显示对象
            wm.getDefaultDisplay().getRealMetrics(metric);

            //获取布局参数
            LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) itemHolder.goodsIcon.getLayoutParams();
            // Integer division on the real screen width. Example: on a 1080-pixel display, width =
            // (1080 - 20) / 2 = 530 and height = (1080 - 10) / 2 = 535. The cast requires the
            // icon's parent to be a LinearLayout.
            para.width = ((metric.widthPixels - 20) / 2);
            para.height = ((metric.widthPixels - 10) / 2);
            //最终设置给imageview
            itemHolder.goodsIcon.setLayoutParams(para);

            // The market price must be a numeric string: Double.parseDouble throws
            // NumberFormatException on other text and NullPointerException on null. The formatted
            // value is followed by a space and the multi-price text.
            itemHolder.goodsLmzPrice.setText(df.format(Double.parseDouble(goodsModels.get(position).getMarket_price())) + " " + goodsModels.get(position).getMulti_price());
            // setFlags replaces the paint's flags with only the strike-through flag.
            itemHolder.goodsLmzPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

            // 判断物品的等级
            itemHolder.iv_item_goods_level.setImageDrawable(null);
            // The icon was cleared just before this check, so a recycled holder shows no icon
            // unless one of the three values below matches. The empty-string check skips "".
            if (goodsModels.get(position).getQuality() != null) {
                String level = goodsModels.get(position).getQuality();
                if (level != null && !"".equals(level)) {
                    // Only these three quality values set an icon; any other value shows no icon.
                    if (level.equals("标选")) {
                        itemHolder.iv_item_goods_level.setImageResource(R.mipmap.goods_level_item_c);
                    } else if (level.equals("优选")) {
                        itemHolder.iv_item_goods_level.setImageResource(R.mipmap.goods_level_item_b);
                    } else if (level.equals("甄选")) {
                        itemHolder.iv_item_goods_level.setImageResource(R.mipmap.goods_level_item_a);
                    }
                }
            }

            // Glide.with(context) ties this load to that context's lifecycle. The view already has
            // its new size when the load starts.
            Glide.with(context).load(uri).into(itemHolder.goodsIcon);
        }
        // Set outside the list check. The anonymous class captures the bind-time position, and the
        // id is passed as a string under "goodId".
        itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, GoodsDetailsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("goodId", String.valueOf(goodsModels.get(position).getGoods_id()));
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
    }


    @Override
    public int getItemCount() {
        return goodsModels.size();
    }

    /**
     * Caches the card's five child views once per inflation, so binds skip findViewById.
     */
    class GoodsItemHolder extends RecyclerView.ViewHolder {
        private ImageView goodsIcon;
        private TextView goodsPrice;
        private TextView goodsLmzPrice;
        private TextView goodsName;
        private ImageView iv_item_goods_level;

        public GoodsItemHolder(View itemView) {
            super(itemView);
            goodsIcon = (ImageView) itemView.findViewById(R.id.goods_list_item_icon);
            goodsPrice = (TextView) itemView.findViewById(R.id.goods_list_item_market_price);
            goodsLmzPrice = (TextView) itemView.findViewById(R.id.goods_list_item_elretec_price);
            goodsName = (TextView) itemView.findViewById(R.id.goods_list_item_name);
            iv_item_goods_level = itemView.findViewById(R.id.iv_item_goods_level);
        }
    }


}
