/*
 * Binds a list of coupon records to RecyclerView rows. Each row shows the validity period, name,
 * use method, face value and a collapsible rules text. onBindViewHolder styles a row by its
 * availability status, grey for unavailable and alternating red or yellow backgrounds for usable
 * ones. It then wires a toggle that swaps between two rule text views, reading expanded or
 * collapsed state from their visibility rather than from the data. An optional item click listener
 * stored on the adapter is attached to rows only at bind time, so it must be set before the rows
 * bind.
 */
package com.elretec.cn.adapter.discount;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elretec.cn.R;
import com.elretec.cn.bean.DiscountEntity;

import java.text.DecimalFormat;
import java.util.List;

public class DiscountAdapter extends RecyclerView.Adapter {
    /**
     * Read by index in every bind and click; the adapter keeps the reference given to the
     * constructor, so edits to that list appear after a notify call.
     */
    private List<DiscountEntity.DataBean> data;
    /**
     * Used to load the drawables and colors for the row styling.
     */
    private Context context;
    /**
     * The last toggle direction; each row's expanded state is read from its own views.
     */
    private boolean flg=true;
    public DiscountAdapter(Context context,List<DiscountEntity.DataBean > data) {
        this.context=context;
        this.data=data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.dicount_item, parent, false);

        return new DiscountViewholder(view);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Every row is created by onCreateViewHolder as a DiscountViewholder, so this cast holds.
        final DiscountViewholder lakeHolder = (DiscountViewholder) holder;
        lakeHolder.tvTime.setText(data.get(position).getStartTime()+" - "+data.get(position).getEndTime());
        lakeHolder.name_discount.setText(data.get(position).getCouponName());
        //优惠券使用方式
        lakeHolder.tv_coupon_title_discount.setText(data.get(position).getUseMethod());
        //优惠券详情使用方式=====
        lakeHolder.tvDefaContent.setText("使用规则："+data.get(position).getCouponDesc());
        // Both rule views get the same description; which one is visible depends on the toggle
        // below, and for unavailable coupons both are overwritten with the message text.
        lakeHolder.tvShowContent.setText("使用规则："+data.get(position).getCouponDesc());
        // Captured by the click listener so the toggle can pick grey or colored arrows; 0 means
        // unavailable, while 1 and 2 are styled as usable.
        final int status = data.get(position).getIsAvailable();
        // A whole value prints with no decimals and a value with a fraction prints with two, so
        // 10.0 shows as 10 and 9.5 as 9.50.
        if (data.get(position).getCouponValue()%1==0){
            DecimalFormat df = new DecimalFormat("######0");
            lakeHolder.tv_value.setText(df.format(data.get(position).getCouponValue()));
        }else {
            DecimalFormat df = new DecimalFormat("######0.00");
            lakeHolder.tv_value.setText(df.format(data.get(position).getCouponValue()));
        }
        //0 不可用  1可使用
        if(status == 0){
            // Unavailable: show the used-up badge, paint the three background pieces, the arrow
            // and all texts grey, and replace the rule text with the record's message.
            lakeHolder.iv_used_over.setVisibility(View.VISIBLE);
            lakeHolder.iv_used_over.setImageDrawable(ContextCompat.getDrawable(context,R.mipmap.no_used_right));
            lakeHolder.ivUp.setImageDrawable(ContextCompat.getDrawable(context,R.mipmap.hui_xiala));
            lakeHolder.ss.setBackground(ContextCompat.getDrawable(context,R.mipmap.over_top));
            lakeHolder.aa.setBackground(ContextCompat.getDrawable(context,R.mipmap.over_center));
            lakeHolder.ll_bottom_bjb.setBackground(ContextCompat.getDrawable(context,R.mipmap.over_buttom));
            lakeHolder.tvShowContent.setTextColor(ContextCompat.getColor(context,R.color.bg_hui_9));
            lakeHolder.tvDefaContent.setTextColor(ContextCompat.getColor(context,R.color.bg_hui_9));
            lakeHolder.tv_value.setTextColor(ContextCompat.getColor(context,R.color.bg_hui_9));
            lakeHolder.tv_coupon_title_discount.setTextColor(ContextCompat.getColor(context,R.color.bg_hui_9));
            lakeHolder.tvTime.setTextColor(ContextCompat.getColor(context,R.color.bg_hui_9));
            lakeHolder.tv_yuan.setTextColor(ContextCompat.getColor(context,R.color.bg_hui_9));
            lakeHolder.name_discount.setTextColor(ContextCompat.getColor(context,R.color.bg_hui_9));
            lakeHolder.tvDefaContent.setText("使用规则："+ data.get(position).getMes());
            lakeHolder.tvShowContent.setText("使用规则："+ data.get(position).getMes());
            lakeHolder.showBtn.setClickable(false);
        }else if(status == 2 || status == 1){

            // Usable: down arrow, no badge, white title texts and colored rule text.
            lakeHolder.ivUp.setImageDrawable(ContextCompat.getDrawable(context,R.mipmap.pull));
            // Backgrounds alternate by adapter position: odd rows such as 1 and 3 get the red set,
            // and even rows such as 0 and 2 get the yellow set.
            if (position % 2 == 1) {
                lakeHolder.ss.setBackground(ContextCompat.getDrawable(context, R.mipmap.divider));
                lakeHolder.aa.setBackground(ContextCompat.getDrawable(context, R.mipmap.dividerdown));
                lakeHolder.ll_bottom_bjb.setBackground(ContextCompat.getDrawable(context, R.mipmap.dis_bottom_red));
            } else if (position % 2 == 0) {
                lakeHolder.ss.setBackground(ContextCompat.getDrawable(context, R.mipmap.dis_yell));
                lakeHolder.aa.setBackground(ContextCompat.getDrawable(context, R.mipmap.dis_center_yell));
                lakeHolder.ll_bottom_bjb.setBackground(ContextCompat.getDrawable(context, R.mipmap.dis_bottom_yell));
            }
            lakeHolder.iv_used_over.setVisibility(View.GONE);
            lakeHolder.tvShowContent.setTextColor(ContextCompat.getColor(context,R.color.seet_bj_color));
            lakeHolder.tvDefaContent.setTextColor(ContextCompat.getColor(context,R.color.seet_bj_color));
            lakeHolder.tv_value.setTextColor(ContextCompat.getColor(context,R.color.white));
            lakeHolder.tv_coupon_title_discount.setTextColor(ContextCompat.getColor(context,R.color.white));
            lakeHolder.name_discount.setTextColor(ContextCompat.getColor(context,R.color.white));
            lakeHolder.tvTime.setTextColor(ContextCompat.getColor(context,R.color.white));
            lakeHolder.tv_yuan.setTextColor(ContextCompat.getColor(context,R.color.white));
        }
        //使用规则展开收起控制===
        lakeHolder.showBtn.setOnClickListener(new View.OnClickListener() {
            // When the full rule view is hidden a click expands it (full view shown, short view
            // gone, up arrow), otherwise it collapses; the arrow uses the grey variant for
            // unavailable coupons.
            @Override
            public void onClick(View v) {
                //展开
                if(lakeHolder.tvShowContent.getVisibility() != View.VISIBLE){
                    flg = false;
                    lakeHolder.ivUp.setImageDrawable(ContextCompat.getDrawable(context,R.mipmap.up));
                    if (status == 0){
                        lakeHolder.ivUp.setImageDrawable(ContextCompat.getDrawable(context,R.mipmap.hui_xs));
                    }else {
                        lakeHolder.ivUp.setImageDrawable(ContextCompat.getDrawable(context,R.mipmap.up));
                    }
                    lakeHolder.tvShowContent.setVisibility(View.VISIBLE);
                    lakeHolder.tvDefaContent.setVisibility(View.GONE);
                    // The text is rewritten on each toggle from the record at the captured
                    // position, and unavailable records get their message instead of the
                    // description.
                    lakeHolder.tvShowContent.setText("使用规则："+data.get(position).getCouponDesc());
                    //不可使用
                    if(data.get(position).getIsAvailable() == 0){
                        Log.e("postion",data.get(position).getIsAvailable()+"");
                        lakeHolder.tvDefaContent.setText("使用规则："+ data.get(position).getMes());
                        lakeHolder.tvShowContent.setText("使用规则："+ data.get(position).getMes());
                    }
                }else {
                    // Collapsing restores the down arrow and shows the short rule view again.
                    flg = true;
                    if (status == 0){
                        lakeHolder.ivUp.setImageDrawable(ContextCompat.getDrawable(context,R.mipmap.hui_xiala));
                    }else {
                        lakeHolder.ivUp.setImageDrawable(ContextCompat.getDrawable(context,R.mipmap.pull));
                    }
                        lakeHolder.tvShowContent.setVisibility(View.GONE);
                        lakeHolder.tvDefaContent.setVisibility(View.VISIBLE);
                        lakeHolder.tvDefaContent.setText("使用规则："+data.get(position).getCouponDesc());
                    //不可使用
                    if(data.get(position).getIsAvailable() == 0){
                        lakeHolder.tvDefaContent.setText("使用规则："+ data.get(position).getMes());
                        lakeHolder.tvShowContent.setText("使用规则："+ data.get(position).getMes());
                    }
                }
            }
        });


        //给RecyclerView每一个条目设置点击事件
        if(mOnItemClickListener != null){
            // Attached only if a listener exists at bind time, so a listener set later reaches
            // rows only after they rebind; the position reported is the one captured at this bind.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mOnItemClickListener.onClick(position);
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        // A null list passed to the constructor throws here.
        return data.size();
    }
    //为了点击事件,自定义ViewHolder
    private class DiscountViewholder extends RecyclerView.ViewHolder{
        private TextView tvTime;
        private TextView tv_value;
        private TextView tvDefaContent;
        private TextView tvShowContent;
        private ImageView ivUp;
        private CheckBox discount_cb;
        private TextView name_discount;
        private TextView tv_coupon_title_discount;
        private LinearLayout showBtn;//展开收起按钮
        private LinearLayout ll_bottom_bjb;
        private TextView tv_yuan;
        /**
         * Used-up badge, shown for unavailable coupons and hidden for usable ones.
         */
        private ImageView iv_used_over;
        /**
         * ss is the top background piece, aa the middle one and ll_bottom_bjb the bottom one; all
         * three are swapped together by status and row parity.
         */
        private RelativeLayout ss;
        private LinearLayout aa;

        /**
         * Looks up the row's views once per inflated dicount_item row, so later binds reuse them.
         */
        public DiscountViewholder(View itemView) {
            super(itemView);
            name_discount= (TextView) itemView.findViewById(R.id.name_discount);
            ss = (RelativeLayout) itemView.findViewById(R.id.ss);
            aa = (LinearLayout) itemView.findViewById(R.id.aa);
            itemView.findViewById(R.id.ll_show_btn_s);
            tv_coupon_title_discount= (TextView) itemView.findViewById(R.id.tv_coupon_title_discount);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
            showBtn = (LinearLayout) itemView.findViewById(R.id.ll_show_btn_s);
            tv_value= (TextView) itemView.findViewById(R.id.tv_value);
            ivUp = (ImageView) itemView.findViewById(R.id.iv_show_s);
            tvDefaContent= (TextView) itemView.findViewById(R.id.discount_default);
            tvShowContent= (TextView) itemView.findViewById(R.id.dicount_default_show);
            ll_bottom_bjb = (LinearLayout) itemView.findViewById(R.id.my_default);
            tv_yuan = (TextView) itemView.findViewById(R.id.tv_yuan);
            iv_used_over = (ImageView) itemView.findViewById(R.id.iv_used_over);

        }
    }



    /**
     * RecyclerView条目点击及长按事件回调接口
     */
    public interface  OnItemClickListener{
        //点击事件的回调方法
        void onClick(int position);
        //长按事件的回调方法
        void onLongClick(int position);
    }

    /**
     * Null until setOnItemClickListener is called; it is checked on each bind.
     */
    private DiscountAdapter.OnItemClickListener mOnItemClickListener;

    /**
     * 设置条目点击事件的入口方法
     */
    public void setOnItemClickListener(DiscountAdapter.OnItemClickListener onItemClickListener) {
        // Call before the list binds so rows get the click handler; rows bound earlier keep
        // whatever handler they had.
        mOnItemClickListener = onItemClickListener;
    }
}
