/*
 * Fills each promote_item row from one MineLakeBean.DataBean through BaseQuickAdapter's convert
 * callback: user name, order count, profit to two decimals, a WeChat label and a Glide-loaded
 * icon. A missing WeChat account falls back to a placeholder text, and a missing icon URL falls
 * back to the default portrait drawable.
 */
package com.elretec.cn.adapter.lake;

import android.content.Context;
import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elretec.cn.R;
import com.elretec.cn.bean.MineLakeBean;
import com.elretec.cn.customviews.BitmapFixedWidthTransform;

import java.text.DecimalFormat;
import java.util.List;

public class MineLakeAdapter extends BaseQuickAdapter<MineLakeBean.DataBean, BaseViewHolder> {

    private Context mContext;
    public MineLakeAdapter(Context context, @Nullable List<MineLakeBean.DataBean> data) {
        super(R.layout.promote_item, data);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, MineLakeBean.DataBean item) {

        // The pattern always keeps two decimals and at least one integer digit, so a profit of
        // 3.456 shows as 3.46 and 0.5 shows as 0.50.
        DecimalFormat df = new DecimalFormat("######0.00");

        ImageView lakeIcon = helper.getView(R.id.item_img);
        helper.setText(R.id.item_lake_Name, item.getLakeUserName())
                .setText(R.id.item_lake_time, String.valueOf(item.getOrderCount()))
                .setText(R.id.item_lake_money, df.format(item.getProfit()));

        // A null account and an empty account both get the label followed by the placeholder text,
        // never an empty value.
        if(item.getWechatAccount() != null && !"".equals(item.getWechatAccount())){
            ((TextView)helper.getView(R.id.item_lake_wx)).setText("微信：" +item.getWechatAccount());
        }else {
            ((TextView)helper.getView(R.id.item_lake_wx)).setText("微信：" +"暂无");
        }



        // The default portrait is set as the error drawable, so a failed URL load ends on the same
        // image as a row with no URL.
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.error(R.mipmap.default_user_uead_portrait_icon);
        requestOptions.transform(new BitmapFixedWidthTransform(mContext));

        if(item.getIconUrl() != null && !"".equals(item.getIconUrl())){
            Glide.with(mContext).load(item.getIconUrl())
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .apply(requestOptions)
                    .into(lakeIcon);
        }else{
            // The default drawable goes through the same options and cross-fade, so the no-URL
            // case is styled like a loaded icon.
            Glide.with(mContext).load(R.mipmap.default_user_uead_portrait_icon)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .apply(requestOptions)
                    .into(lakeIcon);
        }
    }
}
