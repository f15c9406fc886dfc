/*
 * Drives a swipeable shopping-cart list backed by a ShopCarDataModel. fillValues binds each row's
 * price, name, spec, image, quantity stepper and selection checkbox, and wires swipe-to-delete
 * through a confirmation dialog. Selection is tracked in three places: checkBoxStateMap (position
 * to checked), selectShopCarDataList (position to entity) and each entity's select flag. The
 * checkbox listener updates all three, while selectAllData, reverseSelect and deleteData each
 * update some of them and then rebind. Quantity changes are written into the model and reported
 * through ShopCarListChechClickListener, which also carries deletes and total refreshes.
 * isOpenDeteleView blocks row-tap navigation during swipes and is cleared by a Timer through
 * MyHandler after a row closes.
 */
package com.elretec.cn.adapter.shopcar;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.elretec.cn.R;
import com.elretec.cn.activity.goods.GoodsDetailsActivity;
import com.elretec.cn.customviews.AmountView;
import com.elretec.cn.entity.shopcar.ShopCarDataEntity;
import com.elretec.cn.entity.shopcar.ShopCarDataModel;
import com.elretec.cn.fragment.home.ShopCarFragment;
import com.elretec.cn.utils.CustomToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class ShopCarListAdapter extends BaseSwipeAdapter {

    /**
     * Host callbacks used for total refreshes, quantity updates and deletes.
     */
    private ShopCarListChechClickListener shopCarListChechClickListener;
    private ShopCarDataModel shopCarDataModel;
    private Map<Integer, Boolean> checkBoxStateMap = new HashMap<>(); // 记录各行的选中状态，键为ListView的下标

    private Context context;
    /**
     * When false, fillValues hides the quantity stepper. hideQuantityControlView and
     * showQuantityControlView toggle it and rebind all rows.
     */
    private boolean isShowQuantityControlView = true;
    private Map<Integer, Integer> selectGoodsNumber;
    private Map<Integer, ShopCarDataEntity> selectShopCarDataList; // ListView的下标 -> 选中的ShopCarDataEntity
    /**
     * Created on the first row close. It must exist before startCountDown runs, because the timer
     * task posts to it. It is created inside onClose, so it uses that thread's looper, and
     * handleMessage runs there.
     */
    private MyHandler myHandler;
    /**
     * Holds the current countdown; startCountDown cancels it before replacing it.
     */
    private Timer timer;
    /**
     * Set while a row is opening, closing or open; while true, a row tap does not open goods
     * details.
     */
    private boolean isOpenDeteleView = false;
    private View btnDecrease;


    /**
     * The model is held by reference, so every position used here indexes its current data list.
     */
    public ShopCarListAdapter(final Context context, ShopCarDataModel shopCarDataModel,
                              ShopCarListChechClickListener shopCarListChechClickListener) {

        this.shopCarDataModel = shopCarDataModel;
        this.context = context;
        selectShopCarDataList = new HashMap<>();
        selectGoodsNumber = new HashMap<>();
        this.shopCarListChechClickListener = shopCarListChechClickListener;
    }

    @Override
    public int getCount() {
        // Count comes straight from the model's list, so removals in deleteData shrink it once
        // notifyDataSetChanged runs.
        return shopCarDataModel.getData().size();
    }

    @Override
    public Object getItem(int position) {
        return shopCarDataModel.getData().get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when entries are removed.
        return position;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Every row uses the same SwipeLayout id, which BaseSwipeAdapter uses to find the swipe
        // container in a row.
        return R.id.swipe;
    }

    @Override
    public View generateView(final int position, ViewGroup parent) {

        // Inflated without a parent; all data binding happens separately in fillValues.
        View convertView = LayoutInflater.from(context).inflate(R.layout.home_shop_car_list_item_layout, null);
        return convertView;
    }

    @Override
    public void fillValues(final int position, final View convertView) {

        final SwipeLayout swipeLayout = (SwipeLayout) convertView.findViewById(getSwipeLayoutResourceId(position));
        final AmountView amountView = (AmountView) convertView.findViewById(R.id.shop_car_list_item_amountview);
        final CheckBox checkbox = (CheckBox) convertView.findViewById(R.id.home_shop_car_list_item_checkbox);
        final TextView goodAmount = (TextView) convertView.findViewById(R.id.shop_car_list_item_good_size);
        final TextView goodName = (TextView) convertView.findViewById(R.id.shop_car_list_item_good_name);
        final TextView goodStandard = (TextView) convertView.findViewById(R.id.shop_car_list_item_good_standard);
        final TextView price = (TextView) convertView.findViewById(R.id.shop_car_list_item_good_price);
        final TextView nullGoods = (TextView) convertView.findViewById(R.id.tv_shap_null_goods);
        final ImageView image = (ImageView) convertView.findViewById(R.id.shop_car_list_item_image);
        // Price is set before the guard below, so the model's data must already hold this
        // position.
        price.setText("¥" + shopCarDataModel.getData().get(position).getPrice());


        // The listener is installed before the setChecked calls further down. Whenever one of
        // those calls changes the box's current state, including a box reused from another row,
        // the bookkeeping below runs for this position.
        if (shopCarDataModel != null && shopCarDataModel.getData() != null && shopCarDataModel.getData().size() > 0) {

            // 设置checkBox操作
            checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Checking stores the position in both maps and flags the entity as selected.
                    // Unchecking removes the position from both maps and clears the flag.
                    if (isChecked) {
                        checkBoxStateMap.put(position, true);
                        selectShopCarDataList.put(position, shopCarDataModel.getData().get(position));
                        shopCarDataModel.getData().get(position).setSelect(isChecked);

                    } else {
                        checkBoxStateMap.remove(position);
                        selectShopCarDataList.remove(position);
                        shopCarDataModel.getData().get(position).setSelect(isChecked);
                    }

                    // The host recomputes the total after every state change, including changes
                    // triggered while binding.
                    shopCarListChechClickListener.refreshTotalAmount();//更新总价

                }
            });

            // Stock is compared as the string "0". An out-of-stock row is disabled, forced
            // unchecked and shows the sold-out notice; any other stock value re-enables the box
            // and hides the notice.
            if ("0".equals(shopCarDataModel.getData().get(position).getStock())) { // 商品库存等于0，全选按钮设置不可选
                checkbox.setEnabled(false);
                checkbox.setChecked(false);
                nullGoods.setVisibility(View.VISIBLE);
            } else {

                checkbox.setEnabled(true);
                nullGoods.setVisibility(View.GONE);
            }
            // 选中处理，因为存在库存的商品存在选中后更新库存，为0的时候，不选中，不计入结算界面和订单
            if (checkBoxStateMap != null && checkBoxStateMap.containsKey(position)) {
                // Both branches reduce to the same rule: an out-of-stock row stays unchecked, and
                // any other row takes its stored value. A position with no entry in the map falls
                // to the unchecked branch.
                if (checkBoxStateMap.get(position)) {
                    if ("0".equals(shopCarDataModel.getData().get(position).getStock())) {
                        checkbox.setChecked(false);
                    } else {
                        checkbox.setChecked(checkBoxStateMap.get(position));
                    }

                } else {
                    if ("0".equals(shopCarDataModel.getData().get(position).getStock())) {
                        checkbox.setChecked(false);
                    } else {
                        checkbox.setChecked(checkBoxStateMap.get(position));
                    }
                }
            } else {
                checkbox.setChecked(false);
            }

            goodStandard.setText(shopCarDataModel.getData().get(position).getSpecification());
            // The stored goods_image path is appended to a fixed site base before Glide loads it.
            String imageUrl="http://www.shop.example/"+shopCarDataModel.getData().get(position).getGoods_image();
            Glide.with(context)
                        .load(imageUrl)
                        .into(image);
            goodName.setText(shopCarDataModel.getData().get(position).getGoods_name());
            // With quantity 3 this shows x3; the stepper handler rewrites it in the same form.
            goodAmount.setText("x" + shopCarDataModel.getData().get(position).getQuantity());

            if (isShowQuantityControlView) {
                amountView.setVisibility(View.VISIBLE);
                amountView.setAmount(String.valueOf(shopCarDataModel.getData().get(position).getQuantity()));
                // A new listener is built on each bind, capturing this position, this stepper and
                // this row's quantity label.
                amountView.setOnClickListener(
                        new AmountOnClickListener(position, amountView, goodAmount).setMaxClickable(true));
                amountView.setDecNotClickable(false);
                amountView.setMaxClickable(true);

            } else {
                amountView.setVisibility(View.GONE);
            }

        }

        // 整行设置响应事件
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isEdit is a static flag on ShopCarFragment. The goods id is passed as a string
                // under the goodId key.
                if (!ShopCarFragment.isEdit && !isOpenDeteleView) { // 非编辑模式跳转到商品详情界面，并且非删除模式
                    Intent intent = new Intent(context, GoodsDetailsActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("goodId", String.valueOf(shopCarDataModel.getData().get(position).getGoods_id()));
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }

            }
        });

        // Resets a reused row to closed before this bind's swipe listener is added.
        swipeLayout.close();// 先关闭该条目

        swipeLayout.addSwipeListener(new SimpleSwipeListener() {
            @Override
            public void onOpen(SwipeLayout layout) {
                // Opening marks the delete view active and arms the trash icon, whose confirmation
                // targets this row's rec_id.
                isOpenDeteleView = true;
                final ImageView trash = (ImageView) layout.findViewById(R.id.trash);
                trash.setImageResource(R.mipmap.address_manger_detele_icon);
                trash.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final NormalDialog backDialog = new NormalDialog(context);
                        backDialog.content("确定删除该商品？").isTitleShow(false).cornerRadius(5)
                                .contentGravity(Gravity.CENTER).bgColor(context.getResources().getColor(R.color.lmz_bg))
                                .dividerColor(context.getResources().getColor(R.color.line_color_2))
                                .contentTextColor(context.getResources().getColor(R.color.goods_details_name_color))
                                .btnTextSize(15.5f, 15.5f).btnTextColor(Color.parseColor("#333333"), Color.parseColor("#B3272D"))
                                .btnPressColor(Color.parseColor("#ffd2d2d2")).widthScale(0.85f);
                        // The first button only dismisses. The second asks the host to delete this
                        // row's rec_id and then dismisses; the adapter removes nothing from the
                        // model itself here.
                        backDialog.setOnBtnClickL(new OnBtnClickL() {
                            @Override
                            public void onBtnClick() {
                                backDialog.dismiss();
                            }
                        }, new OnBtnClickL() {
                            @Override
                            public void onBtnClick() {
                                shopCarListChechClickListener
                                        .deleteGood(shopCarDataModel.getData().get(position).getRec_id());
                                backDialog.dismiss();
                            }
                        });
                        backDialog.show();
                    }
                });
            }

            @Override
            public void onClose(SwipeLayout layout) {
                super.onClose(layout);
                // The handler is made on first close so the countdown task always has a target.
                if (myHandler == null) {
                    myHandler = new MyHandler();
                }
                startCountDown();

            }

            @Override
            public void onStartOpen(SwipeLayout layout) {
                super.onStartOpen(layout);
                // Any swipe start, opening or closing, sets the flag; only the countdown clears
                // it.
                isOpenDeteleView = true;
            }

            @Override
            public void onStartClose(SwipeLayout layout) {
                super.onStartClose(layout);
                isOpenDeteleView = true;
            }
        });

    }

    // 设置倒计时将isOpenDeteleView改为false
    private void startCountDown() {
        // Cancelling the previous timer means repeated closes leave a single timer scheduled.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                Message message = myHandler.obtainMessage();
                message.what = 1;
                myHandler.sendMessage(message);
            }
        };
        // The first run comes after 100 ms, then one every 1000 ms until cancelled. Each run posts
        // what=1, which clears isOpenDeteleView, so a row tap about 100 ms after a close navigates
        // again.
        timer.schedule(task, 100, 1000); // 1秒
    }

    public void setMaxClickable(boolean clickableState) {

        btnDecrease.setClickable(clickableState);
        btnDecrease.setClickable(clickableState);
        btnDecrease.setBackground(context.getResources().getDrawable(R.mipmap.amount_dec_b));
        btnDecrease.setBackground(context.getResources().getDrawable(R.drawable.amountview_dec_btn_bg));

    }

    /**
     * Handles one row's stepper buttons. It keeps the quantity as a string in the entity and
     * mirrors it to the stepper and the x label.
     */
    private class AmountOnClickListener implements View.OnClickListener {
        private int index;
        private AmountView amountView;
        private TextView goodAmount;

        public AmountOnClickListener(int index, AmountView amountView, TextView goodAmount) {
            super();
            this.index = index;
            this.amountView = amountView;
            this.goodAmount = goodAmount;
        }

        public AmountOnClickListener setMaxClickable(boolean isbool) {

            Integer integer = Integer.parseInt(shopCarDataModel.getData().get(index).getQuantity());

            int num = 1;
            if (integer> num && amountView != null) {

            }
            return this;

        }

        /**
         * Every stepper click ends by reporting the entity and its rec_id to the host and
         * refreshing the total, even when the quantity did not change.
         */
        @Override
        public void onClick(View v) {
            // 点击减少按钮
            if (v.getId() == amountView.getDecreaseBtnViewID()) {

                // Quantity never drops below 1. From 3 a tap stores 2. At 1 the value stays 1, and
                // setDecNotClickable(false) is applied, the same call fillValues makes on each
                // bind.
                if (Integer.parseInt(shopCarDataModel.getData().get(index).getQuantity()) > 1) {

                    int amount = Integer.parseInt(shopCarDataModel.getData().get(index).getQuantity());
                    amount--;
                    amountView.setDecNotClickable(true);
                    shopCarDataModel.getData().get(index).setQuantity(String.valueOf(amount));
                }
                // 点击后重新判断一下，现在的值 是否为一，再进行设置。
                if (Integer.parseInt(shopCarDataModel.getData().get(index).getQuantity()) == 1) {
                    amountView.setDecNotClickable(false);
                }
                amountView.setAmount(shopCarDataModel.getData().get(index).getQuantity());
                // 更新数量
                goodAmount.setText("x" + shopCarDataModel.getData().get(index).getQuantity());

            }

            // 点击增加按钮
            if (v.getId() == amountView.getIncreaseBtnViewID()) {

                // Increase is capped by stock, with both values parsed from strings. Quantity 4
                // with stock 5 becomes 5. Quantity 5 with stock 5 shows the exceed-stock toast and
                // stays 5. A non-numeric string throws NumberFormatException.
                if (Integer.parseInt(shopCarDataModel.getData().get(index).getQuantity())
                        < Integer.parseInt(shopCarDataModel.getData().get(index).getStock())) {

                    amountView.setDecNotClickable(true);

                    int amount = Integer.parseInt(shopCarDataModel.getData().get(index).getQuantity());
                    amount++;
                    shopCarDataModel.getData().get(index).setQuantity(String.valueOf(amount));

                } else {
                    CustomToast.makeText(context,
                            context.getResources().getString(R.string.exceed_good_stock_amount),
                            Toast.LENGTH_SHORT).show();
                }
                amountView.setAmount(shopCarDataModel.getData().get(index).getQuantity());
                // 更新数量
                goodAmount.setText("x" + shopCarDataModel.getData().get(index).getQuantity());
            }
            // 更新服务器中保存的商品数量数据
            shopCarListChechClickListener.refreshGoodQuantity(shopCarDataModel.getData().get(index),
                    shopCarDataModel.getData().get(index).getRec_id());
            // 更新总价
            shopCarListChechClickListener.refreshTotalAmount();

        }

    }

    /**
     * Builds the result from each entity's select flag, in list order, rather than from
     * selectShopCarDataList; it returns an empty list when nothing is flagged.
     */
    public ArrayList<ShopCarDataEntity> getSelectShopCarDataList() {
        ArrayList<ShopCarDataEntity> shopCarDataEntities = new ArrayList<>();

        for (ShopCarDataEntity entry : shopCarDataModel.getData()) {
            if (entry.isSelect()) {
                shopCarDataEntities.add(entry);
            }
        }
        return shopCarDataEntities;

    }

    /**
     * Out-of-stock rows get an explicit false entry and a cleared flag; all others get true. The
     * rebind then lets fillValues apply the new map to each bound checkbox.
     */
    public void selectAllData() {
        checkBoxStateMap.clear();
        for (int i = 0; i < shopCarDataModel.getData().size(); i++) {
            if ("0".equals(shopCarDataModel.getData().get(i).getStock())) {
                checkBoxStateMap.put(i, false);
                shopCarDataModel.getData().get(i).setSelect(false);
                Log.e("TAG", "库存不足，不中");
            } else {
                checkBoxStateMap.put(i, true);
                shopCarDataModel.getData().get(i).setSelect(true);
                Log.e("TAG", "库存充足，选中");
            }

        }
        notifyDataSetChanged();
    }

    public void deleteData() {
        // Removes each entity held in selectShopCarDataList from the model using
        // List.remove(Object), which matches by equals, then empties that map. checkBoxStateMap
        // keeps its position keys.
        for (ShopCarDataEntity selectEntity : selectShopCarDataList.values()) {

            shopCarDataModel.getData().remove(selectEntity);
        }
        selectShopCarDataList.clear();
        notifyDataSetChanged();
    }

    public void hideQuantityControlView() {
        // Rebinds every row so fillValues applies the new visibility to each stepper.
        isShowQuantityControlView = false;
        notifyDataSetChanged();
    }

    public void showQuantityControlView() {
        isShowQuantityControlView = true;
        notifyDataSetChanged();
    }

    /**
     * 取消全选
     */
    public void reverseSelect() {
        // Clears every entity's flag and stores false for every position, so all boxes come out
        // unchecked on rebind.
        checkBoxStateMap.clear();
        for (int i = 0; i < shopCarDataModel.getData().size(); i++) {

            shopCarDataModel.getData().get(i).setSelect(false);
            checkBoxStateMap.put(i, false);
            Log.e("TAG", "取消全选");
        }

        notifyDataSetChanged();
    }

    /**
     * The total refresh follows any selection or quantity change. The quantity callback receives
     * the entity and its rec_id, and the delete callback receives the rec_id.
     */
    public interface ShopCarListChechClickListener {

        void refreshTotalAmount();  // 刷新总价格

        void refreshGoodQuantity(ShopCarDataEntity goodEntity, int recId); // 刷新商品数量

        void deleteGood(int recId);// 删除商品
    }

    private class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Only message 1, posted by the countdown task, is handled; it reopens row-tap
                // navigation.
                case 1:
                    isOpenDeteleView = false;
                    break;
                default:
                    break;
            }
        }
    }

}
