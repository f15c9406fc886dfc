/*
 * Shows the shopping cart as a list of grouped items fetched from the server, where the user
 * selects items to buy or, in edit mode, items to delete. The flags isEdit and isCheck decide
 * which adapter methods the select-all icon and the bottom button call. Cart data flows from a GET
 * request into shopDataList and then to the adapter through setData or setRemoveData. The adapter
 * reports back through the ShopCarClickListener methods to enable the button, update the total and
 * select-all icon, and push quantity changes. A delete goes through a confirmation dialog and a
 * DELETE request, then reloads the cart.
 */
package com.elretec.cn.fragment.home;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.google.gson.Gson;
import com.elretec.cn.R;
import com.elretec.cn.activity.home.HomeActivity;
import com.elretec.cn.activity.login.AccLoginActivity;
import com.elretec.cn.activity.order.CreateOrderActivity;
import com.elretec.cn.adapter.shopcar.ShopDataAdapter;
import com.elretec.cn.bean.ShopListBean;
import com.elretec.cn.entity.shopcar.RefreshShopCarDataRequestModel;
import com.elretec.cn.entity.shopcar.ShopCarDataEntity;
import com.elretec.cn.fragment.BaseFragment;
import com.elretec.cn.model.MyNetWorkCallback;
import com.elretec.cn.model.OkHttpUtils;
import com.elretec.cn.utils.CustomToast;
import com.elretec.cn.utils.DialogUtils;
import com.elretec.cn.utils.LogManager;
import com.elretec.cn.utils.UIUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for its own views and as the adapter's callback target, so both
 * user taps and adapter events end up changing the same button, icon and flags.
 */
public class ShopNewsFragment extends BaseFragment implements View.OnClickListener, ShopDataAdapter.ShopCarClickListener {

    public static final String TAG = "ShopNewsFragment";
    private TextView titleName;
    private LinearLayout llBack;
    private TextView titleBJTv;
    private RecyclerView recGoodsList;
    private LinearLayout llLayoutButtom;
    private LinearLayout llGoodsNull;

    private TextView immbuyTvBtn;

    /**
     * Holds the groups from the last successful load; each group has an inner item list. It is
     * cleared and refilled in place on every load, and the same list is handed to the adapter.
     */
    private List<ShopListBean.DataBeanX> shopDataList = new ArrayList<>();
    private ShopDataAdapter shopAdapter;
    private ImageView ivAllSelect;
    private RelativeLayout iv_null_btn;
    /**
     * Built on the first delete request and reused for later ones.
     */
    private NormalDialog dialog;
    private DialogUtils dialogUtils;
    /**
     * True while the bottom button deletes instead of buying; it picks which adapter methods the
     * select-all icon and refreshes call.
     */
    private boolean isEdit = false;

    private TextView tvAllMoney;

    /**
     * Paired with the icon: false goes with shop_car_checkbox_a and true with shop_car_checkbox_b.
     * Every place that changes the icon also sets this flag to match.
     */
    private boolean isCheck = false;
    public ShopNewsFragment() {
        // Required empty public constructor
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_shop_news;
    }

    @Override
    protected void initView(View view) {
        titleName = view.findViewById(R.id.title_name);
        titleName.setText("购物车");
        llBack = view.findViewById(R.id.title_back_btn);
        llGoodsNull = view.findViewById(R.id.shop_car_data_null_view);
        llBack.setVisibility(View.GONE);
        immbuyTvBtn = view.findViewById(R.id.tv_imm_buy_btn);
        immbuyTvBtn.setOnClickListener(this);
        titleBJTv = view.findViewById(R.id.title_message);
        llLayoutButtom = view.findViewById(R.id.ll_shop_buttom);

        tvAllMoney = view.findViewById(R.id.tv_all_money);
        titleBJTv.setText("编辑");
        titleBJTv.setVisibility(View.VISIBLE);
        titleBJTv.setOnClickListener(this);
        recGoodsList = view.findViewById(R.id.rec_goods_list);
        ivAllSelect = view.findViewById(R.id.iv_shop_select);
        iv_null_btn = view.findViewById(R.id.iv_null_btn);
        iv_null_btn.setOnClickListener(this);
        recGoodsList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        shopAdapter = new ShopDataAdapter(getContext(), this);
        recGoodsList.setAdapter(shopAdapter);
        // A tap passes the flag's value from before the tap to the adapter, then flips it. For
        // example, with isCheck true, the tap calls controlAllShopSkusCheckStatus(true), or the
        // remove variant in edit mode, and shows icon a.
        ivAllSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogManager.e(TAG,"" + isCheck);
                if (isCheck){
                    isCheck = false;
                    if (isEdit){
                        shopAdapter.controllAllShopSkusRemoveStatus(true);
                    } else {
                        shopAdapter.controlAllShopSkusCheckStatus(true);
                    }

                    ivAllSelect.setImageResource(R.mipmap.shop_car_checkbox_a);
                } else {
                    isCheck = true;
                    if (isEdit){
                        shopAdapter.controllAllShopSkusRemoveStatus(false);
                    } else {
                        shopAdapter.controlAllShopSkusCheckStatus(false);
                    }
                    ivAllSelect.setImageResource(R.mipmap.shop_car_checkbox_b);
                }
            }
        });
        dialogUtils = new DialogUtils();

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void loadData() {
        // The cart is fetched whenever BaseFragment calls this hook; getShopData is also reused
        // after a successful delete.
        getShopData();
    }

    /*****
     * 刷新购物车
     */
    private void getShopData() {
        dialogUtils.showDialog(getContext());
        Map<String, String> params = new HashMap<>();


        // The loading dialog shown above is dismissed in both callbacks, except that a success
        // reply arriving after the fragment left its activity is dropped; any new exit path from
        // this request must also dismiss it.
        OkHttpUtils.getInstance(getContext()).get("https://api.shop-cart.example/app/cart/goods", params, new MyNetWorkCallback() {
            @Override
            public void onSuccess(String t) {
                // After detach, getContext() and getActivity() return null, so the reply is
                // ignored before any view or context is touched.
                if (!isAdded()) { return; }
                dialogUtils.dismissDialog();
                LogManager.e(TAG, t);

                try {
                    JSONObject json = new JSONObject(t);
                    // getInt throws JSONException when a key is missing or not numeric; the catch
                    // only prints it, so the views keep their previous state.
                    int code = json.getInt("code");
                    int status_code = json.getInt("status_code");
                    if (code == 0 && status_code == 200) {
                        ShopListBean shopListBean = new Gson().fromJson(t, ShopListBean.class);
                        shopDataList.clear();
                        shopDataList.addAll(shopListBean.getData());

                        if (shopDataList.size() > 0) {

                            // In edit mode, reloaded data goes in as removal data, the delete
                            // button starts disabled and the icon is reset to b; outside edit mode
                            // the icon is reset to a.
                            if (isEdit) { //编辑界面刷新数据
                                shopAdapter.setRemoveData(shopDataList);
                                refreshRemoveProductBtnStatus(false);
                                isCheck = true;
                                ivAllSelect.setImageResource(R.mipmap.shop_car_checkbox_b);
                            } else { //非编辑界面
                                shopAdapter.setData(shopDataList);
                                isCheck = false;
                                ivAllSelect.setImageResource(R.mipmap.shop_car_checkbox_a);
                            }
                            // Counts items across all groups, not groups. For example, groups
                            // holding 2 and 3 items give goodsNum 5 for the title.
                            int goodsNum = 0;
                            for (int i = 0; i < shopListBean.getData().size(); i++) {
                                for (int j = 0; j < shopListBean.getData().get(i).getData().size(); j++) {
                                    goodsNum += 1;
                                }
                            }

                            titleName.setText(UIUtils.textFormat(getContext(), R.string.shop_cart_num, goodsNum));

                            llGoodsNull.setVisibility(View.GONE);
                            llLayoutButtom.setVisibility(View.VISIBLE);
                            titleBJTv.setVisibility(View.VISIBLE);
                            recGoodsList.setVisibility(View.VISIBLE);

                        } else { //没有数据的时候
                            // An empty cart hides the list, the bottom bar and the edit button,
                            // shows the empty view and resets the title without a count.
                            llGoodsNull.setVisibility(View.VISIBLE);
                            llLayoutButtom.setVisibility(View.GONE);
                            titleBJTv.setVisibility(View.GONE);
                            recGoodsList.setVisibility(View.GONE);
                            titleName.setText("购物车");

                        }
                    } else if (status_code == 401) {

                        // This branch is taken for 401 whatever code holds. Any other status
                        // leaves the screen unchanged.
                        CustomToast.makeText(ShopNewsFragment.this.getContext(), "登录已经过期，请重新登录", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(getActivity(), AccLoginActivity.class);
                        Bundle bundle1 = new Bundle();
                        intent.putExtras(bundle1);
                        // The activity's startActivityForResult is used with request code 1, so
                        // the login result goes to the host activity and not to this fragment.
                        getActivity().startActivityForResult(intent, 1);
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                dialogUtils.dismissDialog();
                LogManager.e(TAG, "购物车请求失败：" + errorMsg);
                // A failed request shows the same empty-cart layout as an empty reply.
                llGoodsNull.setVisibility(View.VISIBLE);
                llLayoutButtom.setVisibility(View.GONE);
                titleBJTv.setVisibility(View.GONE);
                recGoodsList.setVisibility(View.GONE);
                titleName.setText("购物车");

            }

        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_message: //编辑 和完成

                // Entering edit mode relabels the button as delete and disables it until something
                // is marked. Leaving edit mode enables buying only if the adapter reports a
                // selected item.
                if (!isEdit) {
                    isEdit = true;
                    immbuyTvBtn.setText(UIUtils.textFormat(getContext(), R.string.delect));
                    titleBJTv.setText(UIUtils.textFormat(getContext(), R.string.complete));
                    shopAdapter.setEditMode(true);
                    refreshRemoveProductBtnStatus(false);
                } else {
                    isEdit = false;
                    immbuyTvBtn.setText(UIUtils.textFormat(getContext(), R.string.imm_buy));
                    titleBJTv.setText(UIUtils.textFormat(getContext(), R.string.bianji));
                    shopAdapter.setEditMode(false);
                    refreshBuyProductBtnStatus(shopAdapter.isSelectedSku());
                }
                // Passes true only outside edit mode.
                shopAdapter.calOrderAmount(isEdit?false:true);

                break;
            case R.id.tv_imm_buy_btn: //立即购买

                if (isEdit) { //删除
                    toDeleteServerData();
                } else { //立即购买
                    // The adapter builds the order from its current selection. Fragment-level
                    // startActivityForResult sends the result back to this fragment with request
                    // code 1.
                    ArrayList<ShopCarDataEntity> buyGoodList = shopAdapter.createOrderData();
                    Intent intent = new Intent(getContext(), CreateOrderActivity.class);
                    intent.putExtra("buyGoodList", buyGoodList);
                    startActivityForResult(intent, 1);
                }

                break;
            case R.id.iv_null_btn: //去看看
                // Opens HomeActivity with toPgeIndex set to "0" through the public context.
                Intent intent = new Intent(getContext(), HomeActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("toPgeIndex", "0");
                intent.putExtras(bundle);
                getContext().startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Can be called from outside to force buy mode and select every item. When the adapter does
     * not exist yet, only isEdit changes, and with an empty list only the labels and mode are
     * reset.
     */
    public void setSelectAll() {

        isEdit = false;
        if (shopAdapter != null) {
            immbuyTvBtn.setText(UIUtils.textFormat(getContext(), R.string.imm_buy));
            titleBJTv.setText(UIUtils.textFormat(getContext(), R.string.bianji));
            shopAdapter.setEditMode(false);
            if (shopDataList != null && shopDataList.size() > 0) {
                shopAdapter.controlAllShopSkusCheckStatus(true);
                refreshBuyProductBtnStatus(shopAdapter.isSelectedSku());
            }
        }
    }


    private void toDeleteServerData() {

        // requestRemoveShopSkus is called here for the check and again when the dialog is
        // confirmed. Null or "" means nothing is marked, so a toast is shown and no dialog opens.
        if (shopAdapter.requestRemoveShopSkus() == null || "".equals(shopAdapter.requestRemoveShopSkus())) {
            CustomToast.makeText(getContext(), getResources().getString(R.string.please_select_detele_good), Toast.LENGTH_SHORT).show();
            return;
        }
        // The dialog and its listeners are set up once; later calls only show it again.
        if (dialog == null) {
            dialog = new NormalDialog(getContext());
            dialog.content(getContext().getResources().getString(R.string.is_delete_select_good));
            dialog.isTitleShow(false);
            dialog.cornerRadius(5);
            dialog.contentGravity(Gravity.CENTER);//内容居中，默认左边
            dialog.bgColor(getResources().getColor(R.color.lmz_bg));
            dialog.dividerColor(getResources().getColor(R.color.line_color_2));
            dialog.contentTextColor(getResources().getColor(R.color.goods_details_name_color));
            dialog.btnTextSize(15.5f, 15.5f);
            // The two colors apply to the cancel and confirm buttons, in that order.
            dialog.btnTextColor(Color.parseColor("#333333"), Color.parseColor("#B3272D"));
            dialog.btnPressColor(Color.parseColor("#ffd2d2d2"));
            //设置自定义属性
            dialog.widthScale(0.85f);

            // The first listener only closes the dialog. The second also starts the delete.
            dialog.setOnBtnClickL(
                    new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            dialog.dismiss();
                        }
                    },
                    new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            dialog.dismiss();
                            // The selection is read at confirmation time, so items marked after
                            // the dialog was built are still included.
                            delectShopGoods(shopAdapter.requestRemoveShopSkus());
                        }

                    });
        }
        dialog.show();
    }


    /****
     * 删除购物内的商品
     */
    private void delectShopGoods(String arr) {

        // Sends the selection string as the JSON body of a DELETE request.
        OkHttpUtils.getInstance(getContext()).deleteJson("https://api.shop-cart.example/app/cart/goods/0", arr, new MyNetWorkCallback() {
            @Override
            public void onSuccess(String json) {
                if (!isAdded()) { return; }

                try {
                    JSONObject jsonObject = new JSONObject(json);
                    int statusCode = jsonObject.getInt("status_code");
                    int code = jsonObject.getInt("code");

                    // Only a reply with both status_code 200 and code 0 reloads the cart, which
                    // shows the loading dialog again and redraws the list in the current mode.
                    if (statusCode == 200 && code == 0) {

                        getShopData();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            // A failed delete leaves the list and selection as they were, with no message.
            @Override
            public void onError(int errorCode, String errorMsg) {

            }


        });


    }

    /***
     * 更新购物车中商品的数量
     */
    @Override
    public void refreshGoodQuantity(ShopListBean.DataBeanX.DataBean shopCarDataEntity, int recId) {

        // Goods, quantity and spec ids are stored as strings in the bean. Integer.parseInt throws
        // NumberFormatException on non-numeric text, and it is not caught here.
        RefreshShopCarDataRequestModel requestModel = new RefreshShopCarDataRequestModel();
        requestModel.setGoods_id(Integer.parseInt(shopCarDataEntity.getGoods_id()));
        requestModel.setQuantity(Integer.parseInt(shopCarDataEntity.getQuantity()));
        requestModel.setSpec_id(Integer.parseInt(shopCarDataEntity.getSpec_id()));
        String json = new Gson().toJson(requestModel);


        // recId goes into the URL path. Both outcomes are ignored, so the shown quantity is not
        // rolled back if the update fails.
        OkHttpUtils.getInstance(getContext()).postArray("https://api.shop-cart.example/app/cart/goods/" + recId + "/update", json, new MyNetWorkCallback() {
            @Override
            public void onSuccess(String t) {
                //no prompt
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                //更新数据失败
            }
        });
    }


    @Override
    public void refreshRemoveProductBtnStatus(boolean isEnabled) {
        // The same view serves as both the buy and delete button, so this method and the buy
        // variant apply identical enabled state and colors.
        immbuyTvBtn.setEnabled(isEnabled);
        if (isEnabled) {
            immbuyTvBtn.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.seet_red));
        } else {
            immbuyTvBtn.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_e6e6e6));
        }
    }

    @Override
    public void refreshBuyProductBtnStatus(boolean isEnabled) {
        immbuyTvBtn.setEnabled(isEnabled);
        if (isEnabled) {
            immbuyTvBtn.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.seet_red));
        } else {
            immbuyTvBtn.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_e6e6e6));
        }
    }

    @Override
    public void refreshOrderAmount(double orderAmount) {
        // updataShopState receives true only outside edit mode. A true result means everything is
        // selected, which shows icon a and sets isCheck false so the next tap clears the
        // selection.
        if (shopAdapter.updataShopState(isEdit?false:true)){
            ivAllSelect.setImageResource(R.mipmap.shop_car_checkbox_a);
            isCheck = false;
        } else {
            ivAllSelect.setImageResource(R.mipmap.shop_car_checkbox_b);
            isCheck = true;
        }

        // The total is formatted by UIUtils.priceFormat from the amount the adapter computed.
        tvAllMoney.setText(UIUtils.priceFormat(getContext(), orderAmount));
    }

    @Override
    public void updataCheckState(boolean flg) {
        LogManager.e(TAG,"选中：" + flg);
        // Uses the same icon-to-flag mapping as refreshOrderAmount, so the next select-all tap
        // does the opposite of the state reported here.
        if (flg){
            ivAllSelect.setImageResource(R.mipmap.shop_car_checkbox_a);
            isCheck = false;
        } else {
            ivAllSelect.setImageResource(R.mipmap.shop_car_checkbox_b);
            isCheck = true;
        }
    }
}
