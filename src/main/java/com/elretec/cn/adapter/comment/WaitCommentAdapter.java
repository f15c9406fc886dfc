/*
 * Shows purchased goods in a RecyclerView, one row per DataBean, each with an image, name,
 * specification and a review button whose text, icon, color and enabled state depend on the
 * entry's evaluation flag. The caller owns the list and the click callback; a tap on an enabled
 * button is passed back with the row position through OnClickItem, which must be set with
 * setOnClickItem before any row is tapped.
 */
package com.elretec.cn.adapter.comment;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elretec.cn.R;
import com.elretec.cn.bean.WaitCommentBean;

import java.util.List;

public class WaitCommentAdapter extends RecyclerView.Adapter<WaitCommentAdapter.WaitCommentHolder> {
    private Context mContext;
    private List<WaitCommentBean.DataBean> dataBeans;
    private OnClickItem onClickItem;

    public WaitCommentAdapter(Context context, List<WaitCommentBean.DataBean> dataBeans) {
        this.mContext = context;
        this.dataBeans = dataBeans;
    }

    @Override
    public WaitCommentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(mContext, R.layout.item_wait_comment, null);
        return new WaitCommentHolder(view);
    }

    @Override
    public void onBindViewHolder(WaitCommentHolder holder, final int position) {
        // The image field is joined to a fixed host prefix, so it is expected to hold a relative
        // path.
        Glide.with(mContext).load("http://www.shop.example/" + dataBeans.get(position).getGoods_image()).into(holder.ivCommentIcon);
        holder.tvGoodsName.setText(dataBeans.get(position).getGoods_name());
        holder.tvGoodsSku.setText(dataBeans.get(position).getSpecification());
        // Only an evaluation of exactly "0" counts as not yet reviewed; null or any other value
        // takes the else branch. Both branches set text, icon visibility, color and enabled state,
        // so a recycled holder never keeps the previous row's look.
        if ("0".equals(dataBeans.get(position).getEvaluation())) {
            holder.tvGoodsCommentBtn.setText("评价晒单");
            holder.ivImage.setVisibility(View.VISIBLE);
            holder.tvGoodsCommentBtn.setTextColor(ContextCompat.getColor(mContext, R.color.seet_red));
            holder.llToCommentBtn.setEnabled(true);
        } else {
            holder.tvGoodsCommentBtn.setText("已评价");
            holder.ivImage.setVisibility(View.GONE);
            holder.tvGoodsCommentBtn.setTextColor(ContextCompat.getColor(mContext, R.color.bg_hui_9));
            // With the button disabled, taps on it do not reach the click listener set below.
            holder.llToCommentBtn.setEnabled(false);
        }
        // Reattached on every bind, capturing this bind's position and replacing the listener an
        // earlier row left on the holder.
        holder.llToCommentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickItem.onClickItem(v, position);
            }
        });
    }

    public void setOnClickItem(OnClickItem onClickItem) {
        this.onClickItem = onClickItem;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return dataBeans == null ? 0 : dataBeans.size();
    }

    public class WaitCommentHolder extends RecyclerView.ViewHolder {
        private ImageView ivCommentIcon;
        private TextView tvGoodsName;
        private TextView tvGoodsSku;
        private TextView tvGoodsCommentBtn;
        private LinearLayout llToCommentBtn;
        private ImageView ivImage;

        public WaitCommentHolder(View itemView) {
            super(itemView);
            ivCommentIcon = itemView.findViewById(R.id.iv_comment_goods_icon);
            tvGoodsName = itemView.findViewById(R.id.tv_comment_goods_name);
            tvGoodsSku = itemView.findViewById(R.id.tv_comment_goods_sku);
            tvGoodsCommentBtn = itemView.findViewById(R.id.tv_comment_btn);
            llToCommentBtn = itemView.findViewById(R.id.ll_to_comment_btn);
            ivImage = itemView.findViewById(R.id.iv_comment_icon);
        }
    }

    /**
     * Receives the tapped button view and the position the row was bound to.
     */
    public interface OnClickItem {
        void onClickItem(View view, int position);
    }
}
