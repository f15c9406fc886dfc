/*
 * Shows the user's shopping cart: it renders the cached cart at once, then asks the server for a
 * fresh copy when the user is logged in, and lets the user select items, change quantities, delete
 * items or go on to order creation. Server calls go through ShopCarApi with a MyHandler, which
 * gets each result as a Message bundle keyed by "status" and "op" and re-renders through setData.
 * Selection lives in the adapter; the adapter calls back into refreshTotalAmount,
 * refreshGoodQuantity and deleteGood. countTotalAmount keeps the select-all checkbox in step with
 * the items, and the cheis flag tells the checkbox listener whether an uncheck came from the user
 * or from that sync. isEdit is static, so every instance of this fragment shares one edit state.
 */
package com.elretec.cn.fragment.home;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.swipe.util.Attributes;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.elretec.cn.R;
import com.elretec.cn.activity.home.HomeActivity;
import com.elretec.cn.activity.login.AccLoginActivity;
import com.elretec.cn.activity.order.CreateOrderActivity;
import com.elretec.cn.adapter.shopcar.ShopCarListAdapter;
import com.elretec.cn.api.ShopCarApi;
import com.elretec.cn.bean.GoodsBean;
import com.elretec.cn.customviews.CustomviewListView;
import com.elretec.cn.entity.shopcar.RefreshShopCarDataRequestModel;
import com.elretec.cn.entity.shopcar.ShopCarDataEntity;
import com.elretec.cn.entity.shopcar.ShopCarDataModel;
import com.elretec.cn.fragment.BaseFragment;
import com.elretec.cn.utils.CacheUtils;
import com.elretec.cn.utils.CustomToast;
import com.elretec.cn.utils.UserInfoUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 购物车Fragment
 */

public class ShopCarFragment extends BaseFragment implements View.OnClickListener, ShopCarListAdapter.ShopCarListChechClickListener {
    /**
     * 删除待更新的数据
     */
    private boolean isDelete = false;

    /**
     * ListView布局
     */
    private View listViewLayout;// 列表布局


    /**
     * 视图View
     */
    private View nullView;// 空数据布局

    /**
     * 编辑
     */
    private TextView edittextView;// 编辑

    /**
     * 总额
     */
    private TextView allAmount;// 总额

    /**
     * 已选数量
     */
    private TextView selectNumber;// 已选数量


    /**
     * 立即购买 Or 删除
     */
    private TextView toBuyButton;// 结算按钮


    /**
     * 全选
     */
    private CheckBox selectAllCheckbox;// 全选


    /**
     * 商品列表
     */
    private CustomviewListView shopCarListView;//列表

    /**
     * 商品列表适配器
     */
    private ShopCarListAdapter shopCarListAdapter;//列表适配器

    /**
     * 商品列表数据
     */
    private ShopCarDataModel shopCarDataModel;//列表数据

    /**
     * 购物车标题
     */
    private TextView tvShopTitle;//购物车标题

    /**
     * 购物车为空后的那个按钮
     */
    private RelativeLayout iv_null_btn;

    /**
     * 总额
     */
    private double totalAmount;

    /**
     * 界面布局
     */
    private RelativeLayout real_main;

    /**
     * 是否为编辑状态
     */
    public static boolean isEdit = false;


    /**
     * 消息处理
     */
    private MyHandler myHandler = new MyHandler();

    /**
     * True when the select-all box was checked by the user or every item is selected;
     * countTotalAmount clears it just before unchecking the box itself, so the listener then skips
     * reverseSelect and leaves the other items' selection as it is.
     */
    private boolean cheis = true;

    @Override
    protected int setContentView() {
        return R.layout.fragment_shop_car;
    }

    @Override
    protected void initView(View view) {
        //初始化view
        listViewLayout = view.findViewById(R.id.shop_car_data_list_view);
        nullView = view.findViewById(R.id.shop_car_data_null_view);
        edittextView = (TextView) view.findViewById(R.id.home_shop_car_edit);
        allAmount = (TextView) view.findViewById(R.id.shop_car_list_amount);
        selectNumber = (TextView) view.findViewById(R.id.shop_car_list_select_number);
        toBuyButton = (TextView) view.findViewById(R.id.shop_car_list_buy);
        selectAllCheckbox = (CheckBox) view.findViewById(R.id.shop_car_list_select_all_checkbox);
        shopCarListView = (CustomviewListView) view.findViewById(R.id.home_shop_car_list);
        tvShopTitle = (TextView) view.findViewById(R.id.tv_shop_title);
        iv_null_btn = (RelativeLayout) view.findViewById(R.id.iv_null_btn);
        real_main = (RelativeLayout) view.findViewById(R.id.pop_member);

		/*
         * 绑定事件
		 */
        iv_null_btn.setOnClickListener(this);
		/*
		 * 绑定事件
		 */
        edittextView.setOnClickListener(this);
        toBuyButton.setOnClickListener(this);
        // The listener is registered before any adapter exists, so it null-checks the adapter on
        // each change.
        selectAllCheckbox.setOnCheckedChangeListener(new SelectAllOnCheckedChangeListener());

    }

    @Override
    protected void initData() {

    }

    /**
     * 加载数据
     */
    @Override
    protected void loadData() {
        // The cached cart is drawn first so the list appears without waiting for the network; an
        // empty or missing cache leaves the current views untouched.
        shopCarDataModel = (ShopCarDataModel) CacheUtils.getAsObject("user_shop_car_data");

        if ((shopCarDataModel != null) && (shopCarDataModel.getData() != null) && (shopCarDataModel.getData().size() > 0)) {
            setData();
        }

        if (UserInfoUtils.getUserInfoUtils(getContext()).isLogin()) {
            // A fresh MyHandler is used here rather than myHandler. The reply comes back in
            // handleMessage under op "getUserShopCarData" and replaces shopCarDataModel. loadData
            // runs from onStart, visibility changes, selectAll and a successful delete, so each of
            // these starts a new request.
            ShopCarApi.getShopCarApi(getContext()).getUserShopCarData(new MyHandler());
        }
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.home_shop_car_edit) {
            // 编辑,完成 按钮
            if (!isEdit) {
                // Entering edit mode turns the bottom button into a delete button; the label and
                // the isEdit flag must change together, because onClick branches on isEdit and not
                // on the text.
                isEdit = true;
                shopCarListAdapter.showQuantityControlView();
                toBuyButton.setText("删除");
                edittextView.setText("完成");
            } else {
                isEdit = false;
                shopCarListAdapter.hideQuantityControlView();
                toBuyButton.setText("立即购买");
                edittextView.setText("编辑");
            }
        } else if (v.getId() == R.id.shop_car_list_buy) {

            // The same bottom button deletes the selection in edit mode and buys it otherwise.
            if (isEdit) {
                //删除服务器上的数据
                toDeleteServerData();
            } else {
                //跳转到购买页面
                toBuy();
            }
        } else if (v.getId() == R.id.iv_null_btn) {
            // Sends the user back to HomeActivity with the extra "toPgeIndex" set to the string
            // "0", spelled as the key stands.
            Intent intent = new Intent(getContext(), HomeActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("toPgeIndex", "0");
            intent.putExtras(bundle);
            getContext().startActivity(intent);

        }
    }

    /**
     * 跳转到购买页面
     */
    private void toBuy() {
        // Only the selected entries go to order creation, passed as a single list extra.
        ArrayList<ShopCarDataEntity> shopCarDataEntities = shopCarListAdapter.getSelectShopCarDataList();
        if (shopCarDataEntities.size() == 0) {
            //没有选择商品
            CustomToast.makeText(getContext(), getResources().getString(R.string.please_select_buy_good), Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(getContext(), CreateOrderActivity.class);
            intent.putExtra("buyGoodList", shopCarDataEntities);
            // Started through the host activity with request code 1, so the result goes to the
            // activity's onActivityResult and not to this fragment's.
            getActivity().startActivityForResult(intent,1);

        }
    }

    /**
     * Built once on first delete and reused; the confirm callback reads shopCarListAdapter at
     * click time, so it always deletes the selection in the adapter that is current at that click.
     */
    private NormalDialog dialog;

    /**
     * 删除服务器上的数据
     */
    private void toDeleteServerData() {
        if (shopCarListAdapter.getSelectShopCarDataList().size() == 0)

        {
            CustomToast.makeText(getContext(), getResources().getString(R.string.please_select_detele_good), Toast.LENGTH_SHORT).show();
        } else {
            if (dialog == null) {
                dialog = new NormalDialog(getContext());
                dialog.content(getContext().getResources().getString(R.string.is_delete_select_good)).//
                        isTitleShow(false).//
                        cornerRadius(5).//
                        contentGravity(Gravity.CENTER).//
                        bgColor(getResources().getColor(R.color.lmz_bg)).//
                        dividerColor(getResources().getColor(R.color.line_color_2)).//
                        contentTextColor(getResources().getColor(R.color.goods_details_name_color)).//
                        btnTextSize(15.5f, 15.5f).//
                        btnTextColor(Color.parseColor("#333333"), Color.parseColor("#B3272D")).//
                        btnPressColor(Color.parseColor("#ffd2d2d2")).//
                        widthScale(0.85f); //显示宽度 设置物理屏幕宽度的比例为0.85

                // The first listener serves the first button (grey text) and only closes the
                // dialog; the second (red text) confirms, closes the dialog and asks the server to
                // delete the selected entries, and the outcome comes back to myHandler as op
                // "deteleShopCarData".
                dialog.setOnBtnClickL(new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                    }
                }, new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                        ShopCarApi.getShopCarApi(getContext()).deteleShopCarData(myHandler, shopCarListAdapter.getSelectShopCarDataList(), getContext());
                    }
                });
            }
            dialog.show();
        }
    }

    /**
     * 购物车商品的数量有改变
     */
    @Override
    public void refreshGoodQuantity(ShopCarDataEntity shopCarDataEntity, int recId) {

        // Goods id, quantity and spec id are held as strings on the entity and parsed here; an
        // empty or non-numeric value throws NumberFormatException before any request is sent.
        RefreshShopCarDataRequestModel requestModel = new RefreshShopCarDataRequestModel();
        requestModel.setGoods_id(Integer.parseInt(shopCarDataEntity.getGoods_id()));
        requestModel.setQuantity(Integer.parseInt(shopCarDataEntity.getQuantity()));
        requestModel.setSpec_id(Integer.parseInt(shopCarDataEntity.getSpec_id()));

        // recId names the cart row to update, and the request model carries the new quantity.
        ShopCarApi.getShopCarApi(getContext()).refreshShopCar(myHandler, requestModel, recId, getContext());//购物车改变数量

    }

    /**
     * 计算总额
     */
    private void countTotalAmount(ArrayList<ShopCarDataEntity> shopCarDataEntities) {

        // Each line is priced as an exact BigDecimal product and then summed as a double. For
        // example, price "12.50" times quantity "3" gives 37.5, and DecimalFormat shows it as
        // "¥37.50"; a total of 1234.5 shows as "¥1,234.50". A null or non-numeric price or
        // quantity throws from the BigDecimal constructor.
        totalAmount = 0;
        for (ShopCarDataEntity goodEntity : shopCarDataEntities) {
            BigDecimal price = new BigDecimal(goodEntity.getPrice());
            BigDecimal siz = new BigDecimal(goodEntity.getQuantity());
            BigDecimal total = siz.multiply(price); //乘法
            totalAmount += total.doubleValue();
        }

        DecimalFormat df = new DecimalFormat("¥##,##0.00");
        allAmount.setText(df.format(totalAmount));
        // Checks every item in the model, not only the list passed in; an empty model leaves flg
        // true and so checks the box.
        boolean flg = true;
        for (int i = 0; i < shopCarDataModel.getData().size(); i++) {
            if (!shopCarDataModel.getData().get(i).isSelect()) {
                flg = false;
                break;
            }
        }
        if (flg) {
            cheis = true;
            selectAllCheckbox.setChecked(true);
        } else {
            // cheis must be false before setChecked(false), or the listener would call
            // reverseSelect on the whole list.
            cheis = false;
            selectAllCheckbox.setChecked(false);
        }


    }

    /**
     * 删除购物车商品，同时删除服务器上面的数据
     */
    @Override
    public void deleteGood(int recId) {
        // Builds a one-item list that holds only the rec_id, so a single delete goes through the
        // same API path and the same handler result as a bulk delete.
        ArrayList<ShopCarDataEntity> deleteShopCarDataList = new ArrayList<ShopCarDataEntity>();
        ShopCarDataEntity shopCarDataEntity = new ShopCarDataEntity();
        shopCarDataEntity.setRec_id(recId);
        deleteShopCarDataList.add(shopCarDataEntity);
        //删除服务器数据
        ShopCarApi.getShopCarApi(getContext()).deteleShopCarData(myHandler, deleteShopCarDataList, getContext());
    }

    /**
     * 刷新总额
     */
    @Override
    public void refreshTotalAmount() {
        ArrayList<ShopCarDataEntity> shopCarDataEntities = shopCarListAdapter.getSelectShopCarDataList();
        List<GoodsBean> goods = new ArrayList<>();
        //获取id和quantity
        for (int i = 0; i < shopCarDataEntities.size(); i++) {
            GoodsBean goodsbean = new GoodsBean();
            String goods_id = shopCarDataEntities.get(i).getGoods_id();
            String quantity = shopCarDataEntities.get(i).getQuantity();
            String spec_id = shopCarDataEntities.get(i).getSpec_id();
            goodsbean.setSpec_id(spec_id);
            goodsbean.setGoods_id(goods_id);
            if (quantity != null && !"".equals(quantity)) {
                goodsbean.setQuantity(Integer.parseInt(quantity));
            }
            goods.add(goodsbean);
        }

        // The total is computed from the adapter's current selection, and the select-all box is
        // synced in the same call.
        countTotalAmount(shopCarDataEntities);
    }

    /**
     * 可见性变化时加载数据
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reloads on every visibility change, both when the page is shown and when it is hidden.
        loadData();

    }

    private void setData() {
        if ((shopCarDataModel != null) && (shopCarDataModel.getData() != null) && (shopCarDataModel.getData().size() > 0)) {
            // The title shows the item count, e.g. "购物车（3）" for three items.
            tvShopTitle.setText("购物车（" + shopCarDataModel.getData().size() + "）");
            // A non-empty delete_info from the server is shown as a toast each time the data is
            // rendered.
            if (!"".equals(shopCarDataModel.getDelete_info())) {
                CustomToast.makeText(getContext(), shopCarDataModel.getDelete_info(), Toast.LENGTH_SHORT).show();
            }
            listViewLayout.setVisibility(View.VISIBLE);
            edittextView.setVisibility(View.VISIBLE);
            nullView.setVisibility(View.GONE);
            // A new adapter is built on each render, so any earlier selection and edit-mode
            // controls are dropped and the quantity controls start hidden.
            shopCarListAdapter = new ShopCarListAdapter(getActivity(), shopCarDataModel, this);
            shopCarListAdapter.setMode(Attributes.Mode.Single);
            shopCarListView.setAdapter(shopCarListAdapter);
            shopCarListAdapter.hideQuantityControlView();
            // Checking the box here fires the listener, which selects all items when cheis allows;
            // isDelete then picks selectAllData or reverseSelect on the new adapter.
            selectAllCheckbox.setChecked(true);
            if (!isDelete) {
                shopCarListAdapter.selectAllData();
            } else {
                shopCarListAdapter.reverseSelect();
            }
        } else {
            // With no items, the empty view replaces the list and the edit button is hidden, so
            // edit mode cannot be entered.
            listViewLayout.setVisibility(View.GONE);
            nullView.setVisibility(View.VISIBLE);
            edittextView.setVisibility(View.GONE);
            tvShopTitle.setText("购物车");
        }
    }

    /**
     * 显示状态变化时的操作
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Showing the page again always leaves edit mode and resets both labels to their
            // normal text.
            isEdit = false;
            toBuyButton.setText("立即购买");
            edittextView.setText("编辑");
            //切换到当前页面
            loadData();

            //选中所有商品
            if (shopCarListAdapter != null) {
                // The adapter here may be the old one, because the server reply to loadData
                // renders later through setData.
                shopCarListAdapter.selectAllData();
                selectAllCheckbox.setChecked(true);
            }

        }
    }

    /**
     * 购物车选中所有商品 外部指令的调用
     */

    public void selectAll() {
        if (shopCarListAdapter != null) {
            // Checking the box selects all items through the listener; loadData then redraws from
            // the cache and the server.
            selectAllCheckbox.setChecked(true);
            loadData();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        //实现数据加载
        loadData();

        if (shopCarListAdapter != null) {
            // Re-checks select-all after the cached render, since setData only runs when the cache
            // has items.
            selectAllCheckbox.setChecked(true);
        }
    }

    /**
     * Handler() with no arguments binds to the looper of the thread that builds the fragment, and
     * handleMessage runs on that thread.
     */
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Results that arrive after the fragment is detached are dropped, because getResources
            // and getContext need an attached fragment.
            if (!isAdded()) { return; }
            String status = msg.getData().getString("status");
            // Status values are compared as exact strings, "SUCCESS" and "FAIE"; any other status
            // is ignored.
            if (status.equals("SUCCESS")) {
                String op = msg.getData().getString("op");
                if (op.equals("getUserShopCarData")) {
                    shopCarDataModel = (ShopCarDataModel) msg.getData().getSerializable("shopCarDataModel");
                    setData();

                } else if (op.equals("deteleShopCarData")) {

                    // After a delete, the cart is reloaded and all items are reselected on the
                    // current adapter; the server copy replaces it when getUserShopCarData
                    // returns.
                    isDelete = false;
                    loadData();
                    shopCarListAdapter.selectAllData();
                    selectAllCheckbox.setChecked(true);
                }
            } else if (status.equals("FAIE")) {
                String op = msg.getData().getString("op");
                if (op.equals("deteleShopCarData")) {
                    CustomToast.makeText(getContext(), getResources().getString(R.string.delete_fail), Toast.LENGTH_SHORT).show();
                } else if (op.equals("LoginExpired")) {
                    CustomToast.makeText(getContext(), "登录已经过期，请重新登录", Toast.LENGTH_SHORT).show();
                    // An expired login opens AccLoginActivity through the host activity with
                    // request code 1 and an empty bundle.
                    Intent intent = new Intent(getActivity(), AccLoginActivity.class);
                    Bundle bundle = new Bundle();
                    intent.putExtras(bundle);

                    getActivity().startActivityForResult(intent, 1);

                } else if (op.equals("getUserShopCarData")) {
                    CustomToast.makeText(getContext(), getResources().getString(R.string.get_shop_car_good_list_fail), Toast.LENGTH_SHORT).show();
                    // A failed fetch reuses the empty-cart view but swaps its image and title for
                    // the load-failure versions.
                    listViewLayout.setVisibility(View.GONE);
                    nullView.setVisibility(View.VISIBLE);
                    edittextView.setVisibility(View.GONE);
                    ((ImageView) nullView.findViewById(R.id.null_data_image)).setImageResource(R.mipmap.load_data_fail_icon);
                    ((TextView) nullView.findViewById(R.id.null_data_title)).setText(getResources().getString(R.string.load_data_fail));
                }
            }
        }
    }

    /**
     * 全选按钮
     */

    private class SelectAllOnCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Checking always selects every item. Unchecking calls reverseSelect only while cheis
            // is true, which means the user unchecked the box; when countTotalAmount unchecks it
            // after a single item was deselected, cheis is already false and nothing else changes.
            if (isChecked) {
                cheis = true;
                if (shopCarListAdapter != null) {
                    shopCarListAdapter.selectAllData();
                }
            } else {
                if (cheis) {
                    if (shopCarListAdapter != null) {
                        shopCarListAdapter.reverseSelect();
                    }
                }
            }
        }
    }
}
