/*
 * Fills grid cells for the home screen's new-goods recommendation and opens the goods detail
 * screen when a cell is tapped. Row count, item lookup and binding all read the same nested
 * content list in the model. getView inflates a cell only when none is recycled and keeps its
 * child views in a ViewHolder tag. Every bind rewrites name, prices and level badge, resizes the
 * icon from the real screen width and starts a Glide load, and attaches a new ToOnClickListener
 * carrying the cell's goods id and position.
 */
package com.elretec.cn.adapter.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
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
import com.elretec.cn.entity.home.homeRecommend.HomeNewRecommendGoodsModel;
import com.elretec.cn.entity.home.homeRecommend.HomeRecommendNewGoodEntity;
import com.tendcloud.tenddata.TCAgent;

/**
 * Holds the context used for inflating, system services, image loading and starting activities,
 * plus the model whose content list drives every method.
 */
public class NewGoodListAdapter extends BaseAdapter {
    private Context context;
    private HomeNewRecommendGoodsModel newGoodModel;
    public NewGoodListAdapter(Context context, HomeNewRecommendGoodsModel newGood){
        this.context = context;
        this.newGoodModel = newGood;
    }
    @Override
    public int getCount() {
        return newGoodModel.getNewRecommend().getContent().size();
    }

    @Override
    public Object getItem(int position) {
        return newGoodModel.getNewRecommend().getContent().get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions are used as ids, so ids stay tied to the current order of the content list.
        return position;
    }

    /**
     * getRealMetrics, called further down, needs API 17, which this annotation records for
     * callers.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;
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
        // The listener is bound on every bind, with that position's goods id and position.
        view.setOnClickListener(new ToOnClickListener(context, newGoodModel.getNewRecommend().getContent().get(position).getGoods_id(),position));
        if(newGoodModel.getNewRecommend().getContent()!=null && newGoodModel.getNewRecommend().getContent().size()>0) {
            viewHolder.goodsName.setText(newGoodModel.getNewRecommend().getContent().get(position).getGoods_name());
            // Prices are shown as the raw strings after a ¥ sign, with no parsing or rounding, so
            // a price of 12.5 stays ¥12.5.
            viewHolder.marketPrice.setText("¥" + newGoodModel.getNewRecommend().getContent().get(position).getPrice());
            // Market price and multi-price are joined by one space: 99 and M give ¥99 M.
            viewHolder.elretecPrice.setText("¥" + newGoodModel.getNewRecommend().getContent().get(position).getMarket_price()+" "+newGoodModel.getNewRecommend().getContent().get(position).getMulti_price());
            viewHolder.iv_item_goods_level.setImageDrawable(null);
            // Here the strike-through is applied for any non-null quality, even an empty one; only
            // an exact match with one of the three labels then sets a badge.
            if(newGoodModel.getNewRecommend().getContent().get(position).getQuality()!=null) {
                ((TextView) viewHolder.elretecPrice).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                String level= newGoodModel.getNewRecommend().getContent().get(position).getQuality();
                if(level != null && !"".equals(level)) {
                    if (level.equals("标选")) {
                        viewHolder.iv_item_goods_level.setImageResource(R.mipmap.goods_level_item_c);
                    } else if (level.equals("优选")) {
                        viewHolder.iv_item_goods_level.setImageResource(R.mipmap.goods_level_item_b);
                    } else if (level.equals("甄选")) {
                        viewHolder.iv_item_goods_level.setImageResource(R.mipmap.goods_level_item_a);
                    }
                }
            }
            // Real metrics count the full display, so widthPixels is the physical screen width in
            // pixels, not the area left by system bars.
            DisplayMetrics metric = new DisplayMetrics();
            WindowManager wm = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getRealMetrics(metric);

            // two items per row: size the icon to half the screen width
            LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) viewHolder.goodsIcon.getLayoutParams();
            // Integer division: on a 1080 px wide screen the icon becomes 530 px wide and 535 px
            // tall, slightly taller than wide; the int cast changes nothing.
            para.width = (int) (metric.widthPixels - 20) / 2;
            para.height = (int) (metric.widthPixels - 10) / 2;
            // The params object is changed in place and set again so the view lays out with the
            // new size; this runs on every bind, not just at inflation.
            viewHolder.goodsIcon.setLayoutParams(para);
            Glide.with(context).load("http://www.elretec.com/"+newGoodModel.getNewRecommend().getContent().get(position).getDefault_image()).into(viewHolder.goodsIcon);
        }
        return view;
    }

    /**
     * Caches a cell's child views; one instance per inflated cell, stored in its tag.
     */
    private class ViewHolder{
        private ImageView goodsIcon;
        private TextView marketPrice;
        private TextView elretecPrice;
        private TextView goodsName;
        private ImageView iv_item_goods_level;
    }

    /**
     * Keeps one cell's goods id and position from bind time for use when that cell is tapped.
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
            // The event label is a fixed prefix plus the one-based cell number, so position 0 is
            // logged as 1.
            TCAgent.onEvent(context, "首页-新品推荐 商品"+(pos+1));
            Intent intent = new Intent(context, GoodsDetailsActivity.class);
            Bundle bundle = new Bundle();
            // The goods id travels under the key goodId; a null id arrives as the text null.
            bundle.putString("goodId",String.valueOf(goodId));
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }
}
