/*
 * Shows the home screen's popular-recommendation goods as list rows and opens a goods detail
 * screen when a row is tapped. getCount, getItem and getView all read the same nested content list
 * in the model, so that list must stay non-null while the adapter is attached. getView inflates a
 * row only when no recycled row is offered and keeps its child views in a ViewHolder stored as the
 * view tag. Each bind then rewrites name, prices, image and level badge, and attaches a new
 * ToOnClickListener holding that row's goods id and position for the analytics event and the
 * details intent.
 */
package com.elretec.cn.adapter.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elretec.cn.R;
import com.elretec.cn.activity.goods.GoodsDetailsActivity;
import com.elretec.cn.entity.home.homeRecommend.HomeHotRecommendDataModel;
import com.elretec.cn.entity.home.homeRecommend.HomeRecommendNewGoodEntity;
import com.tendcloud.tenddata.TCAgent;

import java.text.DecimalFormat;

/**
 * Holds the context used to inflate rows, load images and start activities, and the model whose
 * content list gives both the row count and the row data.
 */
public class HotGoodListAdapter extends BaseAdapter {
    private Context context;
    private HomeHotRecommendDataModel hotRecommend;
    public HotGoodListAdapter(Context context, HomeHotRecommendDataModel hotRecommend){
        this.context = context;
        this.hotRecommend = hotRecommend;
    }
    @Override
    public int getCount() {
        return hotRecommend.getHotRecommend().getContent().size();
    }

    @Override
    public Object getItem(int position) {
        return hotRecommend.getHotRecommend().getContent().get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id names a row only while the list order stays the same.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        // A recycled row already carries its ViewHolder in its tag, so the findViewById lookups
        // run once per inflated row, not once per bind.
        if(view == null){
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.hot_recommend_good_list_item_layout,null);
            viewHolder.goodsIcon = (ImageView) view.findViewById(R.id.hot_recommend_good_list_item_icon);
            viewHolder.marketPrice = (TextView) view.findViewById(R.id.hot_recommend_good_list_item_market_price);
            viewHolder.elretecPrice = (TextView) view.findViewById(R.id.hot_recommend_good_list_item_price);
            viewHolder.goodsName = (TextView) view.findViewById(R.id.hot_recommend_good_list_item_name);
            viewHolder.recommendReason = (TextView) view.findViewById(R.id.hot_recommend_good_list_item_recommend_reason);
            viewHolder.iv_item_goods_level = (ImageView)view.findViewById(R.id.iv_item_goods_level);
            view.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) view.getTag();
        }
        // The click target is bound on every bind, with that position's goods id and position.
        view.setOnClickListener(new ToOnClickListener(context, hotRecommend.getHotRecommend().getContent().get(position).getGoods_id(),position));
        if(hotRecommend.getHotRecommend().getContent()!=null && hotRecommend.getHotRecommend().getContent().size()>0) {
            // The pattern "#.00" always prints two decimals and forces no integer digit: 12.5
            // becomes 12.50 and 0.5 becomes .50.
            DecimalFormat df = new DecimalFormat("#.00");
            viewHolder.goodsName.setText(hotRecommend.getHotRecommend().getContent().get(position).getGoods_name());
            // The price string is parsed as a double before formatting, so a null or non-numeric
            // price throws here and the row is not bound.
            viewHolder.marketPrice.setText("¥" + df.format(Double.parseDouble(hotRecommend.getHotRecommend().getContent().get(position).getPrice())));
            // Glide loads the entity's image path joined to a fixed host prefix into the row icon.
            Glide.with(context).load("http://www.elretec.com/"+hotRecommend.getHotRecommend().getContent().get(position).getDefault_image()).into(viewHolder.goodsIcon);
            viewHolder.recommendReason.setText(hotRecommend.getHotRecommend().getContent().get(position).getGoods_subname());
            // The second price line joins the formatted market price and the raw multi-price text
            // with a space: market price 99 and multi-price M give ¥99.00 M.
            viewHolder.elretecPrice.setText("¥"+df.format(Double.parseDouble(hotRecommend.getHotRecommend().getContent().get(position).getMarket_price()))+" "+hotRecommend.getHotRecommend().getContent().get(position).getMulti_price());
            // The level badge and the strike-through are applied only when a quality value is
            // present; a level other than the three listed shows no badge.
            viewHolder.iv_item_goods_level.setImageDrawable(null);
            // The badge was cleared just above, so a recycled row that showed a level shows none
            // unless one of the three labels matches this item.
            if(hotRecommend.getHotRecommend().getContent().get(position).getQuality()!=null){
                String level =hotRecommend.getHotRecommend().getContent().get(position).getQuality();
                // Labels are compared by exact equality, so an extra space or any other text
                // leaves the badge empty while the strike-through below is still applied.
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
        // Only the last row gets this padding: 5 px on top, left and bottom and none on the right,
        // since setPadding takes pixels.
        if(position == hotRecommend.getHotRecommend().getContent().size()-1){
            view.setPadding(5,5,0,5);
        }
        return view;
    }

    /**
     * One instance is made per inflated row and kept in that row's tag, caching the child views so
     * later binds skip the lookups.
     */
    private class ViewHolder{
        private ImageView goodsIcon;
        private TextView marketPrice;
        private TextView elretecPrice;
        private TextView goodsName;
        private TextView recommendReason;
        private ImageView iv_item_goods_level;
    }

    /**
     * Captures a row's goods id and position at bind time, so a tap reports the item the row
     * showed when it was last bound.
     */
    private class ToOnClickListener implements View.OnClickListener{
        private Context context;
        private String goodId;
        private int position;
        public ToOnClickListener(Context context,String goodId,int position){
            this.context = context;
            this.goodId = goodId;
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            // The event label is a fixed prefix followed by the one-based row number, so position
            // 0 is logged as 1.
            TCAgent.onEvent(context, "首页-人气推荐 商品"+(position+1));
            Intent intent = new Intent(context, GoodsDetailsActivity.class);
            Bundle bundle = new Bundle();
            // The details screen reads the id under the key goodId; String.valueOf turns a null id
            // into the text null.
            bundle.putString("goodId",String.valueOf(goodId));
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }
}
