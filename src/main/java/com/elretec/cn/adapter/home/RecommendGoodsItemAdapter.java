/*
 * Binds a caller-supplied list of recommended goods to grid cells and opens the goods detail
 * screen on tap. A title given at construction is used only in the analytics label of each tap.
 * getView inflates a cell once and caches its views in a ViewHolder tag; every bind formats both
 * prices, resizes the icon from the real screen width, loads the image through Glide and sets the
 * level badge. The click listener, an inner class, reads the adapter's title and keeps the cell's
 * goods id and position from bind time.
 */
package com.elretec.cn.adapter.home;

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
import com.elretec.cn.R;
import com.elretec.cn.activity.goods.GoodsDetailsActivity;
import com.elretec.cn.entity.home.homeRecommend.HomeRecommendGoodEntity;
import com.tendcloud.tenddata.TCAgent;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Holds the context, the list that supplies both count and data, and the title added to analytics
 * labels.
 */
public class RecommendGoodsItemAdapter extends BaseAdapter {
    private Context context;
    private List<HomeRecommendGoodEntity> goods;
    private String title;
    public RecommendGoodsItemAdapter(Context context, List<HomeRecommendGoodEntity> goods,String title){
        this.context = context;
        this.goods = goods;
        this.title = title;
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
        // Positions serve as ids, so an id only identifies a cell while the list order is
        // unchanged.
        return position;
    }

    /**
     * getRealMetrics, used below for sizing, needs API 17, as this annotation records.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflation and lookups happen only for a new cell; a recycled cell gets its ViewHolder
        // back from its tag.
        if(view == null){
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.goods_list_item,null);
            viewHolder.goodsIcon = (ImageView) view.findViewById(R.id.goods_list_item_icon);
            viewHolder.marketPrice = (TextView) view.findViewById(R.id.goods_list_item_market_price);
            viewHolder.elretecPrice = (TextView) view.findViewById(R.id.goods_list_item_elretec_price);
            viewHolder.goodsName = (TextView) view.findViewById(R.id.goods_list_item_name);
            viewHolder.iv_item_goods_level = (ImageView)view.findViewById(R.id.iv_item_goods_level);
            view.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) view.getTag();
        }
        view.setOnClickListener(new ToOnClickListener(context, goods.get(position).getGoods_id(),position));
        if(goods!=null && goods.size()>0) {
            // With "##,###0.00" the group size is four digits and two decimals are always printed:
            // 12345.5 becomes 1,2345.50 and 8 becomes 8.00.
            DecimalFormat df = new DecimalFormat("##,###0.00");
            viewHolder.goodsName.setText(goods.get(position).getGoods_name());
            // Both prices are parsed as doubles, so a null or non-numeric price string throws and
            // the cell is left unbound.
            viewHolder.marketPrice.setText("¥" + df.format(Double.parseDouble(goods.get(position).getPrice())));
            viewHolder.elretecPrice.setText("¥" + df.format(Double.parseDouble(goods.get(position).getMarket_price())));
            // The image path is joined to a fixed host prefix and parsed into a Uri that Glide
            // loads once the icon is sized.
            Uri uri = Uri.parse("http://www.elretec.com/"+goods.get(position).getDefault_image());


            DisplayMetrics metric = new DisplayMetrics();
            WindowManager wm = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getRealMetrics(metric);

            // two items per row: size the icon to half the screen width
            LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) viewHolder.goodsIcon.getLayoutParams();
            // On a 1080 px wide screen this gives a 530 px wide, 535 px tall icon through integer
            // division.
            para.width = (int) (metric.widthPixels - 20) / 2;
            para.height = (int) (metric.widthPixels - 10) / 2;
            viewHolder.goodsIcon.setLayoutParams(para);

            // Loading through the application context ties the request to the application rather
            // than to the hosting screen's lifecycle.
            Glide.with(context.getApplicationContext()).load(uri).into(viewHolder.goodsIcon);


            // This replaces the second price text set a few lines above, adding the multi-price
            // after a space: 99 and M give ¥99.00 M.
            viewHolder.elretecPrice.setText("¥"+df.format(Double.parseDouble(goods.get(position).getMarket_price()))+" "+goods.get(position).getMulti_price());

            // The badge is cleared first so a recycled cell shows no stale level; it is set again
            // only for one of the three exact labels.
            viewHolder.iv_item_goods_level.setImageDrawable(null);
            if(goods.get(position).getQuality()!=null){
                String level = goods.get(position).getQuality();
                if(level != null && !"".equals(level)) {
                    if (level.equals("标选")) {
                        viewHolder.iv_item_goods_level.setImageResource(R.mipmap.goods_level_item_c);
                    } else if (level.equals("优选")) {
                        viewHolder.iv_item_goods_level.setImageResource(R.mipmap.goods_level_item_b);
                    }else if(level.equals("甄选")) {
                        viewHolder.iv_item_goods_level.setImageResource(R.mipmap.goods_level_item_a);
                    }
                }
                ((TextView)viewHolder.elretecPrice).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            }
        }
        return view;
    }

    /**
     * One instance per inflated cell, kept in its tag so later binds skip findViewById.
     */
    private class ViewHolder{
        private ImageView goodsIcon;
        private TextView marketPrice;
        private TextView elretecPrice;
        private TextView goodsName;
        private ImageView iv_item_goods_level;
    }

    /**
     * Captures a cell's goods id and position at bind time; the title comes from the enclosing
     * adapter when the tap happens.
     */
    private class ToOnClickListener implements View.OnClickListener{
        private Context context;
        private String goodId;
        private int pos;
        public ToOnClickListener(Context context,String goodId,int position){
            this.context = context;
            this.goodId = goodId;
            this.pos = position;
        }

        @Override
        public void onClick(View view) {
            // The label joins a fixed prefix, the adapter's title and the zero-based position, so
            // the first cell is logged with 0.
            TCAgent.onEvent(context, "首页-"+title+" 商品"+pos);
            Intent intent = new Intent(context, GoodsDetailsActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("goodId",String.valueOf(goodId));
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }
}
