/*
 * Lists coupons in a RecyclerView, one row per RowsBean, styled by a single type fixed at
 * construction: 0 shows the share icon and no stamp, 1 the used stamp, 2 the expired stamp with
 * grey text. onBindViewHolder picks three background images by type and, for types 0 and 1, by
 * position parity, then fills in validity dates, name, rules, use method and a formatted coupon
 * value. Each row has a collapsed and an expanded rules view that the show button swaps. The share
 * button reports the row position through OnClickShare, which must be set before a tap.
 */
package com.elretec.cn.adapter.discount;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elretec.cn.R;
import com.elretec.cn.bean.CouponListBean;

import java.text.DecimalFormat;
import java.util.List;

public class CouponItemAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Any value other than 0, 1 or 2 leaves backgrounds, stamp and share icon as the layout
     * defines them and takes the non-grey text colors.
     */
    private int type = 99;
    /**
     * flg records the last toggle direction. Each row's expanded state is read from its own views.
     */
    private boolean flg = false;
    private OnClickShare share;
    /**
     * Must be non-null, since getItemCount reads its size directly.
     */
    private List<CouponListBean.DataBean.RowsBean> rowsBeans;

    public CouponItemAdapter(Context context, List<CouponListBean.DataBean.RowsBean> rowsBeans, int type) {
        this.context = context;
        this.rowsBeans = rowsBeans;
        this.type = type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against parent with attachToRoot false keeps the row's XML layout params
        // without adding it to the list yet.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.coupon_item, parent, false);

        return new CouponHolder(v);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final CouponHolder couponHolder = (CouponHolder) holder;

        // For types 0 and 1 the three backgrounds alternate by parity, e.g. position 3 (3 % 2 ==
        // 1) takes the first set and position 4 the second; type 2 uses one set for every row.
        if (type == 0) {
//            未使用
            couponHolder.ivShare.setVisibility(View.VISIBLE);
            // Type 0 hides the stamp, which types 1 and 2 show with their own image.
            couponHolder.iv_used_over.setVisibility(View.GONE);
            if (position % 2 == 1) {
                couponHolder.topBj.setBackground(ContextCompat.getDrawable(context, R.mipmap.divider));
                couponHolder.buttomBj.setBackground(ContextCompat.getDrawable(context, R.mipmap.dividerdown));
                couponHolder.ll_bottom_bjbj.setBackground(ContextCompat.getDrawable(context, R.mipmap.dis_bottom_red));
            } else {
                couponHolder.topBj.setBackground(ContextCompat.getDrawable(context, R.mipmap.dis_yell));
                couponHolder.buttomBj.setBackground(ContextCompat.getDrawable(context, R.mipmap.dis_center_yell));
                couponHolder.ll_bottom_bjbj.setBackground(ContextCompat.getDrawable(context, R.mipmap.dis_bottom_yell));
            }
        } else if (type == 1) {
//            已使用
            couponHolder.iv_used_over.setVisibility(View.VISIBLE);

            couponHolder.ivShare.setVisibility(View.GONE);
            // The same ImageView carries either the used or the expired stamp, so its image is set
            // per type.
            couponHolder.iv_used_over.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.used_right));

            if (position % 2 == 1) {
                couponHolder.topBj.setBackground(ContextCompat.getDrawable(context, R.mipmap.red_used_top));
                couponHolder.buttomBj.setBackground(ContextCompat.getDrawable(context, R.mipmap.red_used_center));
                couponHolder.ll_bottom_bjbj.setBackground(ContextCompat.getDrawable(context, R.mipmap.red_used_buttom));
            } else {
                couponHolder.topBj.setBackground(ContextCompat.getDrawable(context, R.mipmap.yellow_used_top));
                couponHolder.buttomBj.setBackground(ContextCompat.getDrawable(context, R.mipmap.used_center_yell));
                couponHolder.ll_bottom_bjbj.setBackground(ContextCompat.getDrawable(context, R.mipmap.yellow_used_buttom));
            }


        } else if (type == 2) {
//            已过期
            couponHolder.iv_used_over.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.over_right));
            couponHolder.iv_used_over.setVisibility(View.VISIBLE);

            couponHolder.ivShare.setVisibility(View.GONE);

            couponHolder.topBj.setBackground(ContextCompat.getDrawable(context, R.mipmap.over_top));
            couponHolder.buttomBj.setBackground(ContextCompat.getDrawable(context, R.mipmap.over_center));
            couponHolder.ll_bottom_bjbj.setBackground(ContextCompat.getDrawable(context, R.mipmap.over_buttom));

        }

        //            已过期
        if (type == 2) {
            // Every text view and the arrow get a color or icon in both branches, so a holder's
            // look follows the current type alone.
            couponHolder.tvTime.setTextColor(ContextCompat.getColor(context, R.color.bg_hui_9));
            couponHolder.tvTitle.setTextColor(ContextCompat.getColor(context, R.color.bg_hui_9));
            couponHolder.tvDefaContent.setTextColor(ContextCompat.getColor(context, R.color.bg_hui_9));
            couponHolder.tvShowContent.setTextColor(ContextCompat.getColor(context, R.color.bg_hui_9));
            couponHolder.tv_coupon_money_cas.setTextColor(ContextCompat.getColor(context, R.color.bg_hui_9));
            couponHolder.tv_yuan.setTextColor(ContextCompat.getColor(context, R.color.bg_hui_9));
            couponHolder.tvMoney.setTextColor(ContextCompat.getColor(context, R.color.bg_hui_9));
            couponHolder.ivUp.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.hui_xiala));
        } else {
            couponHolder.ivUp.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.pull));
            couponHolder.tvTime.setTextColor(ContextCompat.getColor(context, R.color.white));
            couponHolder.tvTitle.setTextColor(ContextCompat.getColor(context, R.color.white));

            couponHolder.tv_coupon_money_cas.setTextColor(ContextCompat.getColor(context, R.color.white));
            couponHolder.tv_yuan.setTextColor(ContextCompat.getColor(context, R.color.white));
            couponHolder.tvMoney.setTextColor(ContextCompat.getColor(context, R.color.white));
            couponHolder.tvDefaContent.setTextColor(ContextCompat.getColor(context, R.color.seet_bj_color));
            couponHolder.tvShowContent.setTextColor(ContextCompat.getColor(context, R.color.seet_bj_color));
        }

        // Start and end times are shown as given, joined with " - ".
        couponHolder.tvTime.setText(rowsBeans.get(position).getStartTime() + " - " + rowsBeans.get(position).getEndTime());
        couponHolder.tvTitle.setText(rowsBeans.get(position).getCouponName());

        // Both rules views get the same text, so whichever one is visible shows the description.
        couponHolder.tvDefaContent.setText("使用规则：" + rowsBeans.get(position).getCouponDesc());
        couponHolder.tvShowContent.setText("使用规则：" + rowsBeans.get(position).getCouponDesc());
//        优惠券赠送与使用
        couponHolder.tv_coupon_money_cas.setText(rowsBeans.get(position).getUseMethod());
        // A value with no fractional part prints without decimals, e.g. 10.0 gives "10"; otherwise
        // two decimals with DecimalFormat's default half-even rounding, e.g. 5.5 gives "5.50" and
        // 5.125 gives "5.12".
        if (rowsBeans.get(position).getCouponValue() % 1 == 0) {
            DecimalFormat df = new DecimalFormat("######0");
            couponHolder.tvMoney.setText(df.format(rowsBeans.get(position).getCouponValue()));
        } else {
            DecimalFormat dff = new DecimalFormat("######0.00");
            couponHolder.tvMoney.setText(dff.format(rowsBeans.get(position).getCouponValue()));
        }
        // Reattached on each bind, capturing this bind's position, which it uses to refresh the
        // rules text it reveals.
        couponHolder.showBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap expands the row when its full rules are hidden, and collapses it otherwise.
                // The state is kept per row.
                if (couponHolder.tvShowContent.getVisibility() != View.VISIBLE) {
                    // flg is written here and in the other branch but is not read anywhere in this
                    // adapter.
                    flg = false;
                    if (type == 2) {
                        // The expired type uses grey arrow icons in both directions, matching its
                        // grey text.
                        couponHolder.ivUp.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.hui_xs));
                    } else {
                        couponHolder.ivUp.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.up));
                    }

                    // After each tap exactly one of the two rules views is visible.
                    couponHolder.tvShowContent.setVisibility(View.VISIBLE);
                    couponHolder.tvDefaContent.setVisibility(View.GONE);
                    couponHolder.tvShowContent.setText("使用规则：" + rowsBeans.get(position).getCouponDesc());
                } else {
                    flg = true;
                    if (type == 2) {
                        couponHolder.ivUp.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.hui_xiala));
                    } else {
                        couponHolder.ivUp.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.pull));
                    }

                    couponHolder.tvShowContent.setVisibility(View.GONE);
                    couponHolder.tvDefaContent.setVisibility(View.VISIBLE);
                    couponHolder.tvDefaContent.setText("使用规则：" + rowsBeans.get(position).getCouponDesc());
                }
            }
        });

        // Wired for every type, though only type 0 shows the share icon; share must be set with
        // setOnClickShare before a tap.
        couponHolder.shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share.onClickShare(v, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return rowsBeans.size();
    }

    /**
     * Caches one row's views; every id looked up here must exist in R.layout.coupon_item.
     */
    private class CouponHolder extends RecyclerView.ViewHolder {
        private TextView tvMoney;
        private TextView tvTitle;
        private TextView tvTime;
        private TextView tvDefaContent;
        private TextView tvShowContent;
        private LinearLayout ll_bottom_bjbj;
        private LinearLayout shareBtn;
        private LinearLayout showBtn;
        private ImageView ivUp;
        private ImageView ivShare;
        private RelativeLayout topBj;
        private LinearLayout buttomBj;
        private TextView tv_coupon_money_cas;
        private ImageView iv_used_over;
        private TextView tv_yuan;

        public CouponHolder(View itemView) {
            super(itemView);
            tvMoney = itemView.findViewById(R.id.tv_coupon_money);
            tvTitle = itemView.findViewById(R.id.tv_coupon_title);
            tvTime = itemView.findViewById(R.id.tv_coupon_time);
            tvDefaContent = itemView.findViewById(R.id.tv_content);
            tvShowContent = itemView.findViewById(R.id.tv_content_show);
            ll_bottom_bjbj = itemView.findViewById(R.id.ll_bottom_bjbj);
            shareBtn = itemView.findViewById(R.id.ll_coupon_share);
            showBtn = itemView.findViewById(R.id.ll_show_btn);
            ivUp = itemView.findViewById(R.id.iv_show);
            ivShare = itemView.findViewById(R.id.iv_share);
            topBj = itemView.findViewById(R.id.ll_top_bj);
            buttomBj = itemView.findViewById(R.id.ll_buttom_bj);

            tv_coupon_money_cas = itemView.findViewById(R.id.tv_coupon_money_cas);
            iv_used_over = itemView.findViewById(R.id.iv_used_over);
            tv_yuan = itemView.findViewById(R.id.tv_yuan);
        }
    }

    public void setOnClickShare(OnClickShare share) {

        this.share = share;
    }

    public interface OnClickShare {
        void onClickShare(View view, int position);
    }
}
