/*
 * Binds GoodsModel entries to grid cells. Each cell shows a name, a struck-through market price,
 * the shop price and a factory cost. The factory cost is worked out as the price divided by 1.1.
 * Each cell's image comes from a URL built from the item's default_image. The image is sized from
 * the real screen width so that two cells fit across.
 */
package com.elretec.cn.adapter.goods.goodlist;

import android.content.Context;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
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
import com.elretec.cn.R;
import com.elretec.cn.entity.googds.goodlist.GoodsModel;

import java.text.DecimalFormat;
import java.util.List;

public class GoodsListAdapter extends BaseAdapter {

    private List<GoodsModel> goodsModels;
    private Context context;

    public GoodsListAdapter(Context context, List<GoodsModel> goodsModels){

        this.context = context;
        this.goodsModels = goodsModels;
    }

    @Override
    public int getCount() {
        return goodsModels.size();
    }

    @Override
    public Object getItem(int position) {
        return goodsModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * getRealMetrics used below needs API 17, hence this annotation.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        if(convertView == null){

            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.goods_list_item, null);
            viewHolder.goodsIcon = (ImageView) convertView.findViewById(R.id.goods_list_item_icon);
            viewHolder.marketPrice = (TextView) convertView.findViewById(R.id.goods_list_item_market_price);
            viewHolder.elretecPrice = (TextView) convertView.findViewById(R.id.goods_list_item_elretec_price);
            viewHolder.factoryCost = (TextView) convertView.findViewById(R.id.goods_list_item_factory_cost);
            viewHolder.goodsName = (TextView) convertView.findViewById(R.id.goods_list_item_name);
            convertView.setTag(viewHolder);
        }else{

            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The list is read live, so appends made by the owner show after notifyDataSetChanged.
        if(goodsModels != null && goodsModels.size() > 0){

            // Always prints two decimal places after a yen sign.
            DecimalFormat df = new DecimalFormat("¥##,####0.00");
            viewHolder.goodsName.setText(goodsModels.get(position).getGoods_name());
            // Market price arrives as a string; a non-numeric value makes parseDouble throw
            // NumberFormatException.
            viewHolder.marketPrice.setText(df.format(Double.parseDouble(goodsModels.get(position).getMarket_price())));
            // Sets the strike-through and anti-alias flags together, replacing the paint's
            // existing flags.
            viewHolder.marketPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            // For a price of "110", countFactoryPrice gives 100.0, and the text ends in "¥100.00".
            viewHolder.factoryCost.setText("工厂成本 " + df.format(countFactoryPrice(goodsModels.get(position).getPrice())));
            // The shop price is shown as the raw string, not through the DecimalFormat.
            viewHolder.elretecPrice.setText("¥" + goodsModels.get(position).getPrice());
            Uri uri = Uri.parse("http://www.shop.example/" + goodsModels.get(position).getDefault_image());
            DisplayMetrics metric = new DisplayMetrics();
            WindowManager wm=(WindowManager)context.getSystemService(Context.WINDOW_SERVICE);

            wm.getDefaultDisplay().getRealMetrics(metric);
            LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) viewHolder.goodsIcon.getLayoutParams();
            // For a 1080-pixel-wide screen, width = (1080 - 20) / 2 = 530 and height = (1080 - 10)
            // / 2 = 535.
            para.width = (metric.widthPixels - 20) / 2;
            para.height = (metric.widthPixels - 10) / 2;
            viewHolder.goodsIcon.setLayoutParams(para);
            // Loading with the application context ties the Glide request to the application
            // rather than to this adapter's activity.
            Glide.with(context.getApplicationContext()).load(uri).into(viewHolder.goodsIcon);
        }

        return convertView;
    }

    /**
     * Returns price / 1.1; the divisor is parsed from a string literal each call.
     */
    private double countFactoryPrice(String prices){

        double price = Double.parseDouble(prices);
        double factoryPrice = price / Double.parseDouble("1.1");
        return factoryPrice;
    }

    private class ViewHolder{

        private ImageView goodsIcon;
        private TextView goodsName;
        private TextView marketPrice;
        private TextView elretecPrice;
        private TextView factoryCost;
    }
}
