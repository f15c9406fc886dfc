/*
 * Binds one shop's cart rows into a RecyclerView and turns taps into calls on an
 * OnSkuItemChangeListener. A row's checkbox image depends on whether its spec id is in
 * mSelectedList, and its amount controls depend on its stock and quantity strings. Checkbox taps
 * reach the adapter's own onClick, which finds the row through the position tag set during
 * binding. Amount taps go to a per-row AmountOnClickListener that writes the new quantity straight
 * into the bean in goodsList. Both tap paths end with calTotalMoney(!mEditMode).
 */
package com.elretec.cn.adapter.shopcar;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elretec.cn.R;
import com.elretec.cn.activity.goods.GoodsDetailsActivity;
import com.elretec.cn.bean.ShopListBean;
import com.elretec.cn.customviews.AmountView;
import com.elretec.cn.utils.CustomToast;
import com.elretec.cn.utils.GlideUtils;
import com.elretec.cn.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class ShopGoodsAdapter extends RecyclerView.Adapter<ShopGoodsAdapter.ShopGoodsHolder> implements View.OnClickListener {
    private Context mContext;
    private List<ShopListBean.DataBeanX.DataBean> goodsList;
    private String shopName;
    /**
     * Holds spec ids, not positions, and binding only tests membership. It starts empty so
     * contains() works before setSelectedList is called.
     */
    private List<String> mSelectedList = new ArrayList<>();
    private OnSkuItemChangeListener mListener;

    /**
     * Fixed at construction. When true, checkbox taps go to onRemoveSku, out-of-stock rows keep an
     * enabled checkbox, and rows get no detail-page click listener. When false, taps go to
     * onSelectSku.
     */
    private boolean mEditMode;

    /**
     * Keeps the caller's list reference, and null becomes an empty list so the contains() check in
     * onBindViewHolder never meets null. Nothing is redrawn here, so rows already on screen keep
     * their images until they are rebound.
     */
    public void setSelectedList(List<String> list) {
        mSelectedList = list;
        if (mSelectedList == null) {
            mSelectedList = new ArrayList<>();
        }
    }

    public ShopGoodsAdapter(Context context, List<ShopListBean.DataBeanX.DataBean> goodsList, String shopName, boolean editMode,OnSkuItemChangeListener listener) {
        this.mContext = context;
        this.goodsList = goodsList;
        this.shopName = shopName;
        mListener = listener;
        this.mEditMode = editMode;
    }

    @Override
    public ShopGoodsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_shop_goods, parent, false);
        ShopGoodsHolder holder = new ShopGoodsHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ShopGoodsHolder holder, final int position) {
        final ShopListBean.DataBeanX.DataBean dataBean = goodsList.get(position);
        holder.ccbSelect.setTag(position);
        // Image shop_car_checkbox_a marks a selected spec id and shop_car_checkbox_b an unselected
        // one; onClick uses the same pair.
        if (mSelectedList.contains(dataBean.getSpec_id())) {
            holder.ccbSelect.setImageResource(R.mipmap.shop_car_checkbox_a);
        } else {
            holder.ccbSelect.setImageResource(R.mipmap.shop_car_checkbox_b);
        }

        holder.tvName.setText(dataBean.getGoods_name());
        holder.tvPrice.setText(UIUtils.priceFormat(mContext, Double.valueOf(dataBean.getPrice())));
        holder.tvNum.setText("x" + dataBean.getQuantity());//加字符"x"用于区分
        holder.tvSku.setText(dataBean.getSpecification());
        GlideUtils.setImage(mContext, dataBean.getGoods_image(), holder.ivGoodsImg);
        // Stock is compared as text, so only the exact string "0" hides the amount view and shows
        // the out-of-stock label.
        if (!"0".equals(dataBean.getStock())) {
            holder.tvNullGoods.setVisibility(View.GONE);
            holder.amountView.setVisibility(View.VISIBLE);
            holder.amountView.setAmount(String.valueOf(dataBean.getQuantity()));
            holder.amountView.setOnClickListener(new AmountOnClickListener(position,holder.amountView,holder.tvNum));
            holder.amountView.setDecNotClickable(false);
            holder.amountView.setMaxClickable(true);
            holder.ccbSelect.setEnabled(true);
        } else {
            holder.amountView.setVisibility(View.GONE);
            holder.tvNullGoods.setVisibility(View.VISIBLE);
            if (!mEditMode) {
                holder.ccbSelect.setEnabled(false);
            } else {
                holder.ccbSelect.setEnabled(true);
            }
        }
        // Overrides the false set above: quantity 1 passes false and anything above 1 passes true,
        // the same values AmountOnClickListener sets after a change. parseInt throws on
        // non-integer text. This also runs for out-of-stock rows, whose amount view is hidden.
        if (Integer.parseInt(dataBean.getQuantity()) == 1) {
            holder.amountView.setDecNotClickable(false);
        } else if (Integer.parseInt(dataBean.getQuantity()) > 1) {
            holder.amountView.setDecNotClickable(true);
        }
        // Only outside edit mode does tapping the row open GoodsDetailsActivity, with the goods id
        // passed in the "goodId" extra.
        if (!mEditMode) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(mContext, GoodsDetailsActivity.class);
                    Bundle bundle=new Bundle();
                    bundle.putString("goodId",dataBean.getGoods_id());
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return goodsList == null ? 0 : goodsList.size();
    }

    class ShopGoodsHolder extends RecyclerView.ViewHolder {
        private ImageView ccbSelect;
        private ImageView ivGoodsImg;
        private TextView tvName;
        private TextView tvSku;
        private TextView tvPrice;
        private TextView tvNum;
        private TextView tvNullGoods;
        private AmountView amountView;
        /**
         * The adapter itself is the checkbox's click listener, so every row's checkbox shares one
         * onClick that tells rows apart by tag.
         */
        public ShopGoodsHolder(View itemView) {
            super(itemView);
            ccbSelect = (ImageView) itemView.findViewById(R.id.ccb_goods_item_select);
            tvName = (TextView) itemView.findViewById(R.id.tv_goods_item_name);
            tvSku = (TextView) itemView.findViewById(R.id.tv_goods_item_sku);
            tvPrice = (TextView) itemView.findViewById(R.id.tv_goods_item_price);
            tvNum = (TextView) itemView.findViewById(R.id.tv_goods_item_num);
            ivGoodsImg = (ImageView) itemView.findViewById(R.id.iv_goods_item_img);
            tvNullGoods = (TextView) itemView.findViewById(R.id.tv_shap_null_goods);
            amountView = (AmountView) itemView.findViewById(R.id.shop_goods_amountview);
            //注册选择框的click事件
            ccbSelect.setOnClickListener(ShopGoodsAdapter.this);

        }
    }

    @Override
    public void onClick(View v) {
        // Reads the position stored by onBindViewHolder. Only the checkbox id is handled, because
        // only the checkbox gets this listener.
        int position = ((Integer) v.getTag()).intValue();
        String skuId = goodsList.get(position).getSpec_id();
        switch (v.getId()) {
            case R.id.ccb_goods_item_select:
                if (mEditMode) {
                    // In edit mode the tap goes through onRemoveSku. A true return draws the
                    // unselected image (b) and false the selected one (a); mSelectedList is not
                    // touched here. calTotalMoney then gets false, which matches !mEditMode, while
                    // the branch below passes true.
                    boolean isExist = mListener.onRemoveSku(shopName, skuId);
                    if (isExist) {
                        ((ImageView) v).setImageResource(R.mipmap.shop_car_checkbox_b);
                    } else {
                        ((ImageView) v).setImageResource(R.mipmap.shop_car_checkbox_a);
                    }
                    mListener.calTotalMoney(false);

                } else {
                    boolean isExist = mListener.onSelectSku(shopName, skuId);
                    if (isExist) {
                        ((ImageView) v).setImageResource(R.mipmap.shop_car_checkbox_b);
                    } else {
                        ((ImageView) v).setImageResource(R.mipmap.shop_car_checkbox_a);
                    }
                    mListener.calTotalMoney(true);
                }
                break;
        }
    }

    /**
     * Callbacks supplied by the host. The two boolean methods decide the checkbox image after a
     * tap, and every call here passes !mEditMode to calTotalMoney.
     */
    public interface OnSkuItemChangeListener {
        boolean onSelectSku(String shopName, String skuId);

        boolean onRemoveSku(String shopName, String skuId);

        void calTotalMoney(boolean isOpen);

        void refreshGoodsQuantity(ShopListBean.DataBeanX.DataBean goodsBean, int recId);
    }
    /**
     * Bound to one row position and that row's AmountView and count label. The tapped button is
     * found by comparing the clicked view's id with the AmountView's button ids.
     */
    private class AmountOnClickListener implements View.OnClickListener {
        private int position;
        private AmountView amountView;private TextView tvNum;

        public AmountOnClickListener(int position, AmountView amountView, TextView tvNum) {
            this.position = position;
            this.amountView = amountView;
            this.tvNum = tvNum;
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == amountView.getDecreaseBtnViewID()){
                // Only a quantity above 1 is lowered, so this button never takes it below 1. For
                // example, 3 becomes 2 with the flag true, and 2 becomes 1, after which the check
                // below sets the flag false.
                if (Integer.parseInt(goodsList.get(position).getQuantity())>1){
                    int amount=Integer.parseInt(goodsList.get(position).getQuantity())-1;
                    amountView.setDecNotClickable(true);
                    goodsList.get(position).setQuantity(String.valueOf(amount));

                }if (Integer.parseInt(goodsList.get(position).getQuantity())==1){
                amountView.setDecNotClickable(false);
            }
                amountView.setAmount(goodsList.get(position).getQuantity());
                tvNum.setText("x"+goodsList.get(position).getQuantity());
            }else if (v.getId() == amountView.getIncreaseBtnViewID()) {
                // Increases only while quantity is below stock, with both parsed as integers.
                // Quantity 4 with stock 5 becomes 5; at 5 a toast shows and the quantity stays.
                if (Integer.parseInt(goodsList.get(position).getQuantity())<Integer.parseInt(goodsList.get(position).getStock())){
                    int amount=Integer.parseInt(goodsList.get(position).getQuantity())+1;
                    amountView.setDecNotClickable(true);
                    goodsList.get(position).setQuantity(String.valueOf(amount));
                } else {
                    CustomToast.makeText(mContext, mContext.getResources().getString(R.string.exceed_good_stock_amount), 0).show();
                }
                amountView.setAmount(goodsList.get(position).getQuantity());
                tvNum.setText("x"+goodsList.get(position).getQuantity());
            }
            // The host gets the quantity after any tap, even when a limit left it unchanged, and
            // then totals are recomputed.
            mListener.refreshGoodsQuantity(goodsList.get(position), goodsList.get(position).getRec_id());
            mListener.calTotalMoney(!mEditMode);
        }
    }
}
