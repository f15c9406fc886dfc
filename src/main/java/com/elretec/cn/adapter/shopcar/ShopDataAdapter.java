/*
 * Drives a two-level shopping cart list in which each row is one store, with a header checkbox and
 * a nested RecyclerView whose ShopGoodsAdapter shows that store's items. Selection is kept in two
 * maps from store name to spec ids: one for checkout (mSelectedSkuMap) and one for deletion in
 * edit mode (mRemovedSkuMap). Per-position booleans sit beside them and feed the header and
 * select-all state. Item taps come back through onSelectSku or onRemoveSku and header taps go
 * through setChildState, and each change pushes button state, order total and check state out
 * through ShopCarClickListener. Callers load rows with setData or setRemoveData, then read results
 * with createOrderData or requestRemoveShopSkus.
 */
package com.elretec.cn.adapter.shopcar;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.elretec.cn.R;
import com.elretec.cn.bean.ShopListBean;
import com.elretec.cn.customviews.CustomDecoration;
import com.elretec.cn.entity.shopcar.DeleteShopCarDataRequestModel;
import com.elretec.cn.entity.shopcar.ShopCarDataEntity;
import com.elretec.cn.utils.DensityUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 每个商铺下的列表
 */
public class ShopDataAdapter extends RecyclerView.Adapter<ShopDataAdapter.ShopDataHolder> implements View.OnClickListener, ShopGoodsAdapter.OnSkuItemChangeListener {

    /**
     * Store rows. setData and setRemoveData remove stores with no items through the iterator, so
     * the list the caller passed in is changed as well.
     */
    private List<ShopListBean.DataBeanX> data;
    private Context mContext;
    /**
     * When true, the header checkbox and item toggles act on the deletion set instead of the
     * checkout set.
     */
    private boolean mEditMode;

    /**
     * Checkout selection, from store name to spec ids. Its size() > 0 is what enables the buy
     * button throughout this adapter.
     */
    private Map<String, List<String>> mSelectedSkuMap = new HashMap<>();
    /**
     * Deletion selection in edit mode, with the same shape. Unlike checkout,
     * controllAllShopSkusRemoveStatus can put out-of-stock items into it.
     */
    private Map<String, List<String>> mRemovedSkuMap = new HashMap<>();
    /**
     * Per adapter position, whether the store header counts as fully selected in normal mode. It
     * is written by onBindViewHolder and setChildState, and updataShopState reads it.
     */
    private Map<Integer, Boolean> selectSkuMap = new HashMap<>();
    /**
     * Edit-mode counterpart of selectSkuMap, keyed by adapter position.
     */
    private Map<Integer, Boolean> removedSkuMap = new HashMap<>();
    private ShopCarClickListener listener;

    public ShopDataAdapter(Context mContext, ShopCarClickListener listener) {
        this.mContext = mContext;
        this.listener = listener;
    }

    /**
     * Resets the checkout selection and preselects every item whose stock is not "0", so a freshly
     * loaded cart starts selected except for sold-out items. Stores with a null or empty item list
     * are pruned first, which keeps getData().get(0) in onBindViewHolder from running on an empty
     * list.
     */
    public void setData(List<ShopListBean.DataBeanX> data) {
        selectSkuMap.clear();
        mSelectedSkuMap.clear();
        if (data != null && data.size() > 0) {
            Iterator<ShopListBean.DataBeanX> iter = data.iterator();
            while (iter.hasNext()) {
                ShopListBean.DataBeanX shop = iter.next();
                if (shop.getData() == null || shop.getData().size() == 0) {
                    iter.remove();
                    continue;
                }

                List<String> value = new ArrayList<>();
                for (int i = 0; i < shop.getData().size(); i++) {
                    // Stock is compared with the string "0". Any other value, null included,
                    // counts as in stock.
                    if (!"0".equals(shop.getData().get(i).getStock())) {
                        value.add(shop.getData().get(i).getSpec_id());
                    }
                }
                if (value.size() > 0) {
                    mSelectedSkuMap.put(shop.getStore_name(), value);
                }
            }
        }
        // The buy button is enabled only if at least one store kept an in-stock item.
        listener.refreshBuyProductBtnStatus(mSelectedSkuMap.size() > 0);
        this.data = data;
        // calOrderAmount reads this.data, so data must be assigned before this call.
        calOrderAmount(true);
        notifyDataSetChanged();
    }

    /**
     * Applies the same pruning and checkout preselection as setData, but also empties the deletion
     * set and turns on edit mode. With the deletion set empty, calOrderAmount(false) reports 0.00.
     */
    public void setRemoveData(List<ShopListBean.DataBeanX> data) {
        mRemovedSkuMap.clear();
        mSelectedSkuMap.clear();
        selectSkuMap.clear();
        if (data != null && data.size() > 0) {
            Iterator<ShopListBean.DataBeanX> iter = data.iterator();
            while (iter.hasNext()) {
                ShopListBean.DataBeanX shop = iter.next();
                if (shop.getData() == null || shop.getData().size() == 0) {
                    iter.remove();
                    continue;
                }

                List<String> value = new ArrayList<>();
                for (int i = 0; i < shop.getData().size(); i++) {
                    if (!"0".equals(shop.getData().get(i).getStock())) {
                        value.add(shop.getData().get(i).getSpec_id());
                    }
                }
                if (value.size() > 0) {
                    mSelectedSkuMap.put(shop.getStore_name(), value);
                }
            }
        }
        listener.refreshBuyProductBtnStatus(mSelectedSkuMap.size() > 0);
        this.data = data;
        // The flag is set directly rather than through setEditMode, so the per-position
        // removedSkuMap flags are not cleared here.
        mEditMode = true;
        calOrderAmount(false);
        notifyDataSetChanged();
    }

    @Override
    public ShopDataHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the root's layout params in item_shop_data are not
        // applied.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_shop_data, null);
        return new ShopDataHolder(view);
    }

    @Override
    public void onBindViewHolder(ShopDataHolder holder, final int position) {
        final ShopListBean.DataBeanX dataBeanX = data.get(position);
        holder.tvShopName.setText(dataBeanX.getStore_name());
        //显示不同来源的商品不同的icon
        if (dataBeanX.getData().get(0).getStore_id().equals("2")) {
            // The store id comes from the first item. Id "2" gets shop_lmz_icon and every other id
            // gets shop_third_icon.
            holder.ivShopIcon.setImageResource(R.mipmap.shop_lmz_icon);
        } else {
            holder.ivShopIcon.setImageResource(R.mipmap.shop_third_icon);
        }
        // 初始化每个商户checkbox的选中状态
        String key = dataBeanX.getStore_name();
        //该商户下有该数量的商品
        int size = dataBeanX.getData().size();

        // The header shows checked only when the store's id list is as long as its item list.
        // Example: a store with 3 items, one at stock "0", holds at most 2 selected ids; since 2
        // != 3, the header stays unchecked.
        if (!mEditMode) {
            if (mSelectedSkuMap.containsKey(key) && mSelectedSkuMap.get(key).size() == size && size > 0) {
                holder.ccbSelect.setImageResource(R.mipmap.shop_car_checkbox_a);
                for (int i = 0; i < dataBeanX.getData().size(); i++) {
                    // Puts true for this position for each item whose stock is not the empty
                    // string, so the flag ends up true if any such item exists.
                    if (!"".equals(dataBeanX.getData().get(i).getStock())) {
                        selectSkuMap.put(position, true);
                    }
                }
            } else {
                holder.ccbSelect.setImageResource(R.mipmap.shop_car_checkbox_b);
                selectSkuMap.put(position, false);
            }
        } else {
            if (mRemovedSkuMap.containsKey(key) && mRemovedSkuMap.get(key).size() == size && size > 0) {
                holder.ccbSelect.setImageResource(R.mipmap.shop_car_checkbox_a);
                removedSkuMap.put(position, true);
            } else {
                holder.ccbSelect.setImageResource(R.mipmap.shop_car_checkbox_b);
                removedSkuMap.put(position, false);
            }
        }

        // A new child adapter is made on every bind, with this adapter as its listener, so item
        // events reach onSelectSku, onRemoveSku, refreshGoodsQuantity and calTotalMoney.
        final ShopGoodsAdapter shopGoodsAdapter = new ShopGoodsAdapter(mContext, dataBeanX.getData(), dataBeanX.getStore_name(), mEditMode, this);
        if (mEditMode) {
            // A store with no entry in the active map passes null as its selected list.
            shopGoodsAdapter.setSelectedList(mRemovedSkuMap.get(dataBeanX.getStore_name()));
        } else {
            shopGoodsAdapter.setSelectedList(mSelectedSkuMap.get(dataBeanX.getStore_name()));
        }

        //checkbox的全部选中和取消
        listener.updataCheckState(updataShopState(!mEditMode));

        // setChildState reads this tag to know which position's flags to update. The
        // updataCheckState call above runs on every bind and sees only the positions flagged so
        // far.
        holder.ccbSelect.setTag(position);
        holder.recShopProductList.setAdapter(shopGoodsAdapter);
        // A header tap toggles the whole store through setChildState, then refreshes only this
        // store's nested list with its new id list.
        holder.ccbSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, List<String>> stringListMap = setChildState(v, dataBeanX);
                shopGoodsAdapter.setSelectedList(stringListMap.get(dataBeanX.getStore_name()));
                shopGoodsAdapter.notifyDataSetChanged();

            }
        });
    }

    @Override
    public int getItemCount() {
        // Before the first setData, data is null and the list is empty.
        return data == null ? 0 : data.size();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void refreshGoodsQuantity(ShopListBean.DataBeanX.DataBean shopCarDataEntity, int recId) {
        // Quantity changes from a child adapter pass straight to the host screen.
        listener.refreshGoodQuantity(shopCarDataEntity, recId);
    }


    /**
     * Toggles one spec id in a store's deletion list. It returns true when the id was taken out
     * and false when it was added. A store whose list empties loses its key, so the remove button
     * tracks whether any store still holds an id. Example: store A holds [s1]; calling with s1
     * empties it, drops A and returns true.
     */
    @Override
    public boolean onRemoveSku(String shopName, String skuId) {
        List<String> result = mRemovedSkuMap.get(shopName);
        boolean isRemoved = true;
        if (result == null) {
            result = new ArrayList<>();
        }

        if (result.contains(skuId)) {
            result.remove(skuId);
            if (result.size() == 0) {
                mRemovedSkuMap.remove(shopName);
            } else {
                mRemovedSkuMap.put(shopName, result);
            }

            listener.refreshRemoveProductBtnStatus(mRemovedSkuMap.size() > 0 ? true : false);
            // A full notify rebinds every store row so each header checkbox and the select-all
            // state are recomputed.
            notifyDataSetChanged();
        } else {
            result.add(skuId);
            mRemovedSkuMap.put(shopName, result);
            listener.refreshRemoveProductBtnStatus(true);

            notifyDataSetChanged();
            isRemoved = false;
        }

        return isRemoved;
    }

    /**
     * Checkout twin of onRemoveSku, with the same toggle and return convention. It does not
     * recompute the order total itself.
     */
    @Override
    public boolean onSelectSku(String shopName, String skuId) {
        List<String> result = mSelectedSkuMap.get(shopName);
        boolean isRemoved = true;
        if (result == null) {
            result = new ArrayList<>();
        }

        if (result.contains(skuId)) {
            result.remove(skuId);
            if (result.size() == 0) {
                mSelectedSkuMap.remove(shopName);
            } else {
                mSelectedSkuMap.put(shopName, result);
            }

            listener.refreshBuyProductBtnStatus(mSelectedSkuMap.size() > 0 ? true : false);
            notifyDataSetChanged();
        } else {
            result.add(skuId);
            mSelectedSkuMap.put(shopName, result);
            listener.refreshBuyProductBtnStatus(true);

            notifyDataSetChanged();
            isRemoved = false;
        }

        return isRemoved;
    }

    @Override
    public void calTotalMoney(boolean flg) {
        // flg chooses the set to total: true for checkout, false for deletion.
        calOrderAmount(flg);
    }


    /**
     * Holds one store row. The nested list's layout manager and divider are set up once per
     * holder, so rebinding only swaps the child adapter.
     */
    public class ShopDataHolder extends RecyclerView.ViewHolder {


        private ImageView ccbSelect;
        private TextView tvShopName;
        private TextView tvCoupon;
        private ImageView ivShopIcon;
        private RecyclerView recShopProductList;

        public ShopDataHolder(View itemView) {
            super(itemView);
            ccbSelect = (ImageView) itemView.findViewById(R.id.ccb_shop_item_select);
            tvShopName = (TextView) itemView.findViewById(R.id.tv_shop_item_name);
            tvCoupon = (TextView) itemView.findViewById(R.id.tv_shop_item_coupon);
            ivShopIcon = (ImageView) itemView.findViewById(R.id.iv_shop_item_icon);
            recShopProductList = (RecyclerView) itemView.findViewById(R.id.rec_shop_product_list);

            LinearLayoutManager manager = new LinearLayoutManager(mContext);
            manager.setOrientation(LinearLayoutManager.VERTICAL);
            recShopProductList.setLayoutManager(manager);
            recShopProductList.addItemDecoration(new CustomDecoration(mContext, 1, R.drawable.decoration_shop, DensityUtil.dip2px(mContext, 0)));
        }
    }

    /**
     * Sums quantity × price over the chosen set (checkout when flg is true, deletion otherwise)
     * and reports it through refreshOrderAmount. An empty set reports 0.00. Quantity is parsed as
     * an Integer and price as a Double, so a non-numeric string throws. Example: a matched item
     * with quantity "2" and price "9.5" adds 19.0.
     */
    public void calOrderAmount(boolean flg) {
        Map<String, List<String>> mSelectedSkuMap = new HashMap<>();
        Map<Integer, Boolean> shopSelectMap = new HashMap<>();
        if (flg) {
            mSelectedSkuMap.putAll(this.mSelectedSkuMap);
            shopSelectMap.putAll(selectSkuMap);
        } else {
            mSelectedSkuMap.putAll(mRemovedSkuMap);
            shopSelectMap.putAll(removedSkuMap);
        }

        if (mSelectedSkuMap.size() == 0 || data.size() == 0) {
            listener.refreshOrderAmount(0.00);
            return;
        }

        double orderAmount = 0;
        for (Map.Entry<String, List<String>> shop : mSelectedSkuMap.entrySet()) {
            String key = shop.getKey();
            List<String> skuList = shop.getValue();
            if (skuList == null || skuList.size() == 0) {
                continue;
            }


            // Each item of every store is tested against the key's spec id list. A store with no
            // items ends the scan over the remaining stores.
            for (ShopListBean.DataBeanX shopVoListBean : data) {
                //商户下没有商品
                if (shopVoListBean.getData() == null || shopVoListBean.getData().size() == 0) {
                    break;
                }
                for (ShopListBean.DataBeanX.DataBean sku : shopVoListBean.getData()) {
                    if (skuList.contains(sku.getSpec_id())) {
                        orderAmount += Integer.valueOf(sku.getQuantity()) * Double.valueOf(sku.getPrice());
                    }
                }
            }

        }

        listener.refreshOrderAmount(orderAmount);
    }

    //checkbox全选，取消
    public boolean updataShopState(boolean flg) {
        // flg true reads the normal-mode flags and false reads the edit-mode flags. It checks
        // positions 0 up to the map's size, skips any that are absent, and returns false at the
        // first false; an empty map gives true. Example: {0:true, 1:false} returns false at i = 1.
        Map<Integer, Boolean> shopSelectMap = new HashMap<>();
        shopSelectMap.clear();
        if (flg) {
            shopSelectMap.putAll(selectSkuMap);
        } else {
            shopSelectMap.putAll(removedSkuMap);
        }
        boolean state = true;
        for (int i = 0; i < shopSelectMap.size(); i++) {
            if (shopSelectMap.get(i) != null) {
                if (!shopSelectMap.get(i)) {
                    state = false;
                    return state;
                } else {
                    state = true;
                }
            }
        }
        return state;
    }

    /**
     * Entering edit mode empties the deletion set and its flags. Leaving edit mode keeps them, and
     * the checkout set is untouched either way.
     */
    public void setEditMode(boolean editMode) {
        mEditMode = editMode;
        if (mEditMode) {
            mRemovedSkuMap.clear();
            removedSkuMap.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Builds one ShopCarDataEntity per selected spec id, with the specification prefixed by "规格:".
     * Items with store id "2" are inserted at index i, which counts them, and the rest are
     * appended. Example: found in the order X (other), Y ("2"), Z ("2"), the result is Y, Z, X.
     */
    public ArrayList<ShopCarDataEntity> createOrderData() {
        ArrayList<ShopCarDataEntity> result = new ArrayList<>();
        int i = 0;
        for (Map.Entry<String, List<String>> shop : mSelectedSkuMap.entrySet()) {
            String key = shop.getKey();
            List<String> skuList = shop.getValue();
            if (skuList == null || skuList.size() == 0) {
                continue;
            }


            for (ShopListBean.DataBeanX shopVoListBean : data) {
                if (shopVoListBean.getData() == null || shopVoListBean.getData().size() == 0) {
                    break;
                }
                for (final ShopListBean.DataBeanX.DataBean sku : shopVoListBean.getData()) {
                    if (skuList.contains(sku.getSpec_id())) {
                        ShopCarDataEntity skuBean = new ShopCarDataEntity();
                        skuBean.setGoods_id(sku.getGoods_id());
                        skuBean.setSpec_id(sku.getSpec_id());
                        skuBean.setPrice(sku.getPrice());
                        skuBean.setSpecification("规格:" + sku.getSpecification());
                        skuBean.setRec_id(sku.getRec_id());
                        skuBean.setQuantity(sku.getQuantity());
                        skuBean.setMarket_price(sku.getMarket_price());
                        skuBean.setGoods_image(sku.getGoods_image());
                        skuBean.setGoods_name(sku.getGoods_name());
                        if (sku.getStore_id().equals("2")) {
                            result.add(i, skuBean);
                            i++;
                        } else {
                            result.add(skuBean);
                        }
                    }
                }
            }

        }
        return result;
    }

    /**
     * Serializes the deletion set to JSON with rec_id holding a comma-joined list of record ids.
     * Each selected spec id is matched to a store by name and then to that store's first item with
     * the same spec id.
     */
    public String requestRemoveShopSkus() {
        DeleteShopCarDataRequestModel deleteShopData = new DeleteShopCarDataRequestModel();
        StringBuilder params = new StringBuilder();

        int index = 0;
        for (Map.Entry<String, List<String>> shop : mRemovedSkuMap.entrySet()) {
            for (String skuId : shop.getValue()) {
                for (ShopListBean.DataBeanX sourceShop : data) {
                    if (sourceShop.getStore_name().equals(shop.getKey())) {
                        boolean isStop = false;
                        for (ShopListBean.DataBeanX.DataBean sku : sourceShop.getData()) {
                            if (!sku.getSpec_id().equals(skuId)) {
                                continue;
                            }

                            // index marks the first record, so commas go only between ids.
                            // Example: records 11 and 12 give "11,12", and an empty set gives "".
                            if (index == 0) {
                                params.append(sku.getRec_id());
                                index++;
                            } else {
                                params.append("," + sku.getRec_id());
                            }

                            isStop = true;
                            break;
                        }
                        if (isStop) {
                            break;
                        }
                    }
                }
            }
        }
        deleteShopData.setRec_id(params.toString());

        return new Gson().toJson(deleteShopData);
    }

    /**
     * Toggles one store's header against the active set: deletion in edit mode, checkout
     * otherwise. If every item's spec id is already listed, the store entry is removed. Otherwise
     * the list is replaced with all in-stock ids. It returns the whole active map, and the caller
     * takes this store's entry from it.
     */
    public Map<String, List<String>> setChildState(View view, ShopListBean.DataBeanX dataBeanX) {
        // The position comes from the tag set in onBindViewHolder.
        int position = (int) view.getTag();
        Map<String, List<String>> params;
        if (mEditMode) {
            params = mRemovedSkuMap;
        } else {
            params = mSelectedSkuMap;
        }

        String key = dataBeanX.getStore_name();
        if (params.containsKey(key)) {
            List<String> keys = params.get(key);
            boolean flg = true;
            for (int i = 0; i < dataBeanX.getData().size(); i++) {
                if (!keys.contains(dataBeanX.getData().get(i).getSpec_id())) {
                    flg = false;
                    break;
                }
            }


            // Every item's spec id was present, so this tap deselects the store and clears both
            // position flags.
            if (flg) {
                params.remove(dataBeanX.getStore_name());
                ((ImageView) view).setImageResource(R.mipmap.shop_car_checkbox_b);
                selectSkuMap.put(position, false);
                removedSkuMap.put(position, false);
            } else {
                // nullflg turns false when any item has stock "0", leaving the header unchecked
                // even though all in-stock items were just chosen. Example: 3 items with one sold
                // out give a 2-id list and an unchecked header.
                boolean nullflg = true;
                List<String> result = new ArrayList<>();
                for (int i = 0; i < dataBeanX.getData().size(); i++) {
                    // A spec id that repeats within the store is added only once.
                    if (!result.contains(dataBeanX.getData().get(i).getSpec_id())) {
                        if (!"0".equals(dataBeanX.getData().get(i).getStock())) {
                            result.add(dataBeanX.getData().get(i).getSpec_id());
                        } else {
                            nullflg = false;
                        }
                    }
                }
                params.put(dataBeanX.getStore_name(), result);
                if (nullflg) {
                    selectSkuMap.put(position, true);
                    ((ImageView) view).setImageResource(R.mipmap.shop_car_checkbox_a);

                } else {
                    selectSkuMap.put(position, false);
                    ((ImageView) view).setImageResource(R.mipmap.shop_car_checkbox_b);
                }
                // On this path the edit-mode flag for the position is set true whatever the stock.
                removedSkuMap.put(position, true);

            }
        } else {
            // The store has no entry yet, so it gets the same in-stock list and header logic as
            // above.
            List<String> result = new ArrayList<>();
            boolean nullflg = true;
            for (int i = 0; i < dataBeanX.getData().size(); i++) {
                if (!result.contains(dataBeanX.getData().get(i).getSpec_id())) {
                    if (!"0".equals(dataBeanX.getData().get(i).getStock())) {
                        result.add(dataBeanX.getData().get(i).getSpec_id());

                    } else {
                        nullflg = false;
                    }
                }
            }
            params.put(dataBeanX.getStore_name(), result);
            if (nullflg) {
                selectSkuMap.put(position, true);
                ((ImageView) view).setImageResource(R.mipmap.shop_car_checkbox_a);

            } else {
                selectSkuMap.put(position, false);
                ((ImageView) view).setImageResource(R.mipmap.shop_car_checkbox_b);
            }
            removedSkuMap.put(position, true);


        }
        // The total and the button for the active mode are recomputed after the change.
        if (mEditMode) {
            calOrderAmount(false);
            listener.refreshRemoveProductBtnStatus(mRemovedSkuMap.size() > 0);
        } else {
            calOrderAmount(true);
            listener.refreshBuyProductBtnStatus(mSelectedSkuMap.size() > 0);
        }
        return params;
    }

    //checkbox全选或取消时控制所有单条记录的选中状态
    public void controlAllShopSkusCheckStatus(boolean isChecked) {

        // Unchecking empties the checkout set. Checking adds every in-stock id of every store to
        // any existing lists and drops stores that end up with none.
        if (!isChecked) {
            mSelectedSkuMap.clear();
            listener.refreshBuyProductBtnStatus(false);
            calOrderAmount(true);
            notifyDataSetChanged();
        } else {
            if (data != null && data.size() > 0) {
                for (ShopListBean.DataBeanX shop : data) {
                    List<String> value = mSelectedSkuMap.get(shop.getStore_name());

                    if (value == null) {
                        value = new ArrayList<>();
                    }
                    for (ShopListBean.DataBeanX.DataBean sku : shop.getData()) {
                        if (!value.contains(sku.getSpec_id()) && !"0".equals(sku.getStock())) {
                            value.add(sku.getSpec_id());
                        }
                    }
                    if (value.size() == 0) {
                        mSelectedSkuMap.remove(shop.getStore_name());
                    } else {
                        mSelectedSkuMap.put(shop.getStore_name(), value);
                    }
                }

                // The buy button then shows whether any in-stock item exists.
                listener.refreshBuyProductBtnStatus(mSelectedSkuMap.size() > 0 ? true : false);
                calOrderAmount(true);

            }
            notifyDataSetChanged();
        }
    }

    //编辑模式下checkbox全选或取消时控制所有单条记录的删除选中状态
    public void controllAllShopSkusRemoveStatus(boolean isChecked) {

        // Unchecking empties the deletion set. Checking adds every item of every store whatever
        // the stock, so sold-out items can be deleted in bulk. The per-position flags are left
        // alone here.
        if (!isChecked) {
            mRemovedSkuMap.clear();
            listener.refreshRemoveProductBtnStatus(false);
            calOrderAmount(false);

            notifyDataSetChanged();
        } else {
            for (ShopListBean.DataBeanX shop : data) {
                List<String> value = mRemovedSkuMap.get(shop.getStore_name());

                if (value == null) {
                    value = new ArrayList<>();
                }
                for (ShopListBean.DataBeanX.DataBean sku : shop.getData()) {
                    if (!value.contains(sku.getSpec_id())) {
                        value.add(sku.getSpec_id());
                    }
                }
                if (value.size() == 0) {
                    mRemovedSkuMap.remove(shop.getStore_name());
                } else {
                    mRemovedSkuMap.put(shop.getStore_name(), value);
                }
            }

            listener.refreshRemoveProductBtnStatus(mRemovedSkuMap.size() > 0);
            calOrderAmount(false);
            notifyDataSetChanged();
        }
    }

    public boolean isSelectedSku() {
        // True when the checkout set holds any store entry.
        return mSelectedSkuMap.size() > 0;
    }

    /**
     * Callbacks to the host screen. Selection changes, totals, quantities and the select-all check
     * state are all reported through them.
     */
    public interface ShopCarClickListener {
        void refreshBuyProductBtnStatus(boolean isEnable);

        void refreshRemoveProductBtnStatus(boolean isEnable);

        void refreshGoodQuantity(ShopListBean.DataBeanX.DataBean shopCarDataEntity, int recId);

        void refreshOrderAmount(double orderAmount);

        void updataCheckState(boolean state);
    }

}
