/*
 * Shows an order-confirmation screen for the cart entries passed in the intent, prices them, and
 * submits the order. initData renders the goods and starts a chain: the cached address list feeds
 * setAddressToView, which requests freight, whose response requests an available coupon (unless
 * the user declined one), and each branch ends in totalAllMoney printing the grand total. The
 * address picker, coupon screen and freight dialog report back through onActivityResult and
 * onExpressData, which update shared fields and re-run the relevant part of that chain.
 * goodsMoney, price, expressMoney, couponMoney, couponType and selectorCoupon are shared by every
 * pricing step. createOrder posts the chosen address, selected shippings and coupon, then hands
 * the computed total to the payment screen.
 */
package com.elretec.cn.activity.order;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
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
import com.elretec.cn.activity.BaseActivity;
import com.elretec.cn.activity.discount.DiscountActivity;
import com.elretec.cn.activity.me.AddressMangerActivity;
import com.elretec.cn.activity.me.EditOrAddAddressActivite;
import com.elretec.cn.activity.pay.PayActivity;
import com.elretec.cn.adapter.order.CreateOrderSkusPicAdapter;
import com.elretec.cn.bean.ExpressTypeBean;
import com.elretec.cn.bean.OrderCouponBean;
import com.elretec.cn.customviews.dialog.OrderFreightDialog;
import com.elretec.cn.entity.address.UserAddressListEntity;
import com.elretec.cn.entity.address.UserAddressListModel;
import com.elretec.cn.entity.order.CreateOrderGoodsEntity;
import com.elretec.cn.entity.order.ExpressTypeModel;
import com.elretec.cn.entity.order.GoodsListModel;
import com.elretec.cn.entity.order.ShoppingModel;
import com.elretec.cn.entity.order.SubmitOrderModel;
import com.elretec.cn.entity.shopcar.ShopCarDataEntity;
import com.elretec.cn.model.MyNetWorkCallback;
import com.elretec.cn.model.OkHttpUtils;
import com.elretec.cn.utils.AppUtils;
import com.elretec.cn.utils.CacheUtils;
import com.elretec.cn.utils.CustomToast;
import com.elretec.cn.utils.DialogUtils;
import com.elretec.cn.utils.GlideUtils;
import com.elretec.cn.utils.LogManager;
import com.elretec.cn.utils.SharedPreferenceUtil;
import com.elretec.cn.utils.UIUtils;
import com.elretec.cn.utils.UserInfoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for every tappable view and as the freight dialog's listener, so
 * shipping changes made in the dialog arrive in onExpressData.
 */
public class CreateOrderActivity extends BaseActivity implements View.OnClickListener, OrderFreightDialog
        .OnExpressDataListener {
    private static final String TAG = "CreateOrderActivity";
    private LinearLayout backBtn;
    private TextView titleName;
    private TextView noAddressTv;
    private TextView addressNameTv;
    private TextView addressPhoneTv;
    private TextView isDefaultTv;
    private TextView detailAddressTv;
    private TextView logisticsMoneyTv;
    private TextView logisticsWayTv;
    private TextView couponSelectedTv;
    private TextView couponTv;
    private TextView totalMoneyTv;
    private TextView expressMoneyTv;
    private TextView totalTv;
    private TextView isSinceTv;
    private TextView sinceTv;
    private RelativeLayout logisticsLayout;
    private RelativeLayout couponLayout;
    private TextView expressCountTv;
    private TextView createOrderTv;
    private LinearLayout hasAddressLayout;
    private LinearLayout skuLayout;
    private RelativeLayout relaLookExpress;
    /**
     * Request code for the address picker; onActivityResult tests this request code before it
     * looks at any result code.
     */
    public static final int SELECT_ADDRESS_CODE = 200;

    private DialogUtils dialogUtils;
    private String userId;
    private NormalDialog serviceDialog;
    private NormalDialog backDialog;
    private LinearLayout llServiceBtn;
    private ImageView ivKefu;
    private ArrayList<String> goodsIdArray;
    private ArrayList<String> spceIdArray;
    /**
     * Freight groups from the last shipping response, reordered so store "2" groups come first.
     * initView hands this list to freightDialog, and getExpressType clears and refills it in place
     * rather than assigning a new list.
     */
    private List<ExpressTypeBean.DataBeanX.DataBean> expressDataList;
    private OrderFreightDialog freightDialog;

    private UserAddressListModel userAddressListModel; // 获取地址列表返回数据
    private UserAddressListEntity addressEntity; // 默认地址实体类
    /**
     * One entry per cart item carrying only the goods id; it becomes the goods part of every
     * freight request.
     */
    private List<GoodsListModel> goodsList = new ArrayList<>();
    /**
     * Selected store/shipping pairs reported by the freight dialog; they are put on the freight
     * request only when non-empty.
     */
    private List<ShoppingModel> shoppingList = new ArrayList<>();
    /**
     * Request body for the freight call, serialized with Gson on each call, so anything set on it
     * before getExpressType shapes the next request.
     */
    private ExpressTypeModel expressTypeModel = new ExpressTypeModel();
    /**
     * Stays -1 until setAddressToView copies an id from a shown address.
     */
    private int address_id = -1; // 默认地址ID
    private double goodsMoney = 0.00; // 商品原价
    private double expressMoney = 0.00; // 快递费用
    private double price; // 接口返回的运费总额

    private int sinceType = -1; // -1为默认状态，0为无自提包裹，1为含自提包裹

    /**
     * Comma-joined spec ids in cart order, e.g. "11,12"; quanlityArray holds the quantities at the
     * same positions. Both go to the coupon API and the coupon screen.
     */
    private String specidArray = "";
    private String quanlityArray = "";
    private OrderCouponBean orderCouponBean;
    /**
     * True while a coupon is applied; totalAllMoney deducts only then, and createOrder sends
     * coupon fields only then.
     */
    private boolean selectorCoupon;
    private boolean isLake = false;
    /**
     * "0" by default and switched to "1" by verLake; sent to both the coupon API and the coupon
     * screen.
     */
    private String priceType = "0";
    private double couponMoney = 0.00; // 优惠券金额
    private int codeId; // 优惠券召回的券码id，不是优惠券id
    private int couponType; // 优惠券类型 0，额外运费，1代表普通抵用券
    private double total; // 合计金额= 商品金额+运费-优惠券
    private boolean isCoupon = true; // true表示计算优惠券，false表示用户手动取消了优惠券

    @Override
    protected int getLayoutId() {
        return R.layout.activity_create_order;
    }

    @Override
    protected void initView() {
        titleName = (TextView) findViewById(R.id.title_name);
        titleName.setText(R.string.submit_order);
        noAddressTv = (TextView) findViewById(R.id.no_address_tv);
        addressNameTv = (TextView) findViewById(R.id.address_name_tv);
        addressPhoneTv = (TextView) findViewById(R.id.address_phone_tv);
        isDefaultTv = (TextView) findViewById(R.id.is_default_tv);
        detailAddressTv = (TextView) findViewById(R.id.detail_address_tv);
        logisticsMoneyTv = (TextView) findViewById(R.id.logistics_money_tv);
        logisticsWayTv = (TextView) findViewById(R.id.logistics_way_tv);
        couponSelectedTv = (TextView) findViewById(R.id.coupon_selected_tv);
        couponTv = (TextView) findViewById(R.id.coupon_tv);
        totalMoneyTv = (TextView) findViewById(R.id.total_money_tv);
        expressCountTv = (TextView) findViewById(R.id.express_count);
        expressMoneyTv = (TextView) findViewById(R.id.express_money_tv);
        totalTv = (TextView) findViewById(R.id.total_tv);
        sinceTv = (TextView) findViewById(R.id.tv_since_msg);

        relaLookExpress = (RelativeLayout) findViewById(R.id.rela_look_express);
        relaLookExpress.setOnClickListener(this);
        logisticsLayout = (RelativeLayout) findViewById(R.id.logistics_layout);
        logisticsLayout.setOnClickListener(this);
        couponLayout = (RelativeLayout) findViewById(R.id.coupon_layout);
        couponLayout.setOnClickListener(this);
        isSinceTv = (TextView) findViewById(R.id.is_since_tv);

        createOrderTv = (TextView) findViewById(R.id.create_order_tv);
        createOrderTv.setOnClickListener(this);

        llServiceBtn = (LinearLayout) findViewById(R.id.title_share_Btn);
        llServiceBtn.setVisibility(View.VISIBLE);
        ivKefu = (ImageView) findViewById(R.id.kefu);
        ivKefu.setImageResource(R.mipmap.goods_service);
        llServiceBtn.setOnClickListener(this);
        hasAddressLayout = (LinearLayout) findViewById(R.id.has_address_layout);
        hasAddressLayout.setOnClickListener(this);
        skuLayout = (LinearLayout) findViewById(R.id.sku_layout);
        backBtn = (LinearLayout) findViewById(R.id.title_back_btn);
        backBtn.setOnClickListener(this);
        dialogUtils = new DialogUtils();
        // When the stored login id is empty, userId falls back to "0" so the coupon request and
        // coupon screen still receive a value.
        if ("".equals(SharedPreferenceUtil.getUserInfoUtils(this).getString("loginuser_id"))) {
            userId = "0";
        } else {
            userId = SharedPreferenceUtil.getUserInfoUtils(this).getString("loginuser_id");
        }
        goodsIdArray = new ArrayList<>();
        spceIdArray = new ArrayList<>();
        expressDataList = new ArrayList<>();
        // The dialog is created once with the shared list; later calls only refresh it.
        freightDialog = new OrderFreightDialog(this, expressDataList);
        freightDialog.setOnExpressDataListener(this);
    }

    private ArrayList<ShopCarDataEntity> buyGoodList;

    @Override
    protected void initData() {
        // The "buyGoodList" extra must hold at least one entry: a null list throws at size(), and
        // an empty one leaves nothing to trim below, so substring gets an end of -1 and throws.
        buyGoodList = (ArrayList<ShopCarDataEntity>) getIntent().getSerializableExtra("buyGoodList");
        goodsList.clear();
        StringBuilder specArr = new StringBuilder();
        StringBuilder storeArr = new StringBuilder();
        for (int i = 0; i < buyGoodList.size(); i++) {
            GoodsListModel goodsListModel = new GoodsListModel();
            goodsListModel.setGoods_id(buyGoodList.get(i).getGoods_id());
            goodsList.add(goodsListModel);
            goodsIdArray.add(buyGoodList.get(i).getGoods_id());
            spceIdArray.add(buyGoodList.get(i).getSpec_id());
            if (i != buyGoodList.size()) {
                // Every entry appends its value plus a comma, e.g. spec ids 11 and 12 build
                // "11,12," and quantities 1 and 3 build "1,3,".
                specArr.append(buyGoodList.get(i).getSpec_id() + ",");
                storeArr.append(buyGoodList.get(i).getQuantity() + ",");
            }
        }
        // Drops the final comma, turning "11,12," into "11,12".
        specidArray = specArr.toString().substring(0, specArr.toString().length() - 1);
        quanlityArray = storeArr.toString().substring(0, storeArr.toString().length() - 1);
        expressTypeModel.setGoods(goodsList);

        //商品显示(单个商品 or 多个商品)
        if (buyGoodList.size() == 1) {
            // Either branch sets goodsMoney, the base that every later total is computed from.
            showSingleSku(buyGoodList.get(0));
        } else {
            showSkus();
        }

        //获取地址
        getUserAddressList();
    }

    /**
     * 显示单个商品
     */
    private void showSingleSku(ShopCarDataEntity sku) {
        // With attachToRoot true the inflater returns skuLayout itself, so the lookups below
        // search that container; only one item layout is ever added to it.
        View itemView = LayoutInflater.from(this).inflate(R.layout.item_product_create_order, skuLayout, true);
        ImageView productPicIv = (ImageView) itemView.findViewById(R.id.product_pic_iv);
        TextView productNameTv = (TextView) itemView.findViewById(R.id.product_name_tv);
        TextView countTv = (TextView) itemView.findViewById(R.id.count_tv);
        TextView attrsTv = (TextView) itemView.findViewById(R.id.attrs_tv);
        TextView priceTv = (TextView) itemView.findViewById(R.id.price_tv);

        GlideUtils.setImage(this, sku.getGoods_image(), 0, productPicIv);
        productNameTv.setText(sku.getGoods_name());
        countTv.setText("x" + sku.getQuantity());
        attrsTv.setText(sku.getSpecification());
        // Price and quantity arrive as strings and are parsed here; a non-numeric value throws.
        priceTv.setText(UIUtils.priceFormat(this, Double.valueOf(sku.getPrice())));
        totalMoneyTv.setText(UIUtils.priceFormat(this, Double.valueOf(sku.getPrice()) * (Integer.valueOf(sku.getQuantity()))));
        // E.g. price "9.90" and quantity "3" give goodsMoney 29.7.
        goodsMoney = Double.valueOf(sku.getPrice()) * (Integer.valueOf(sku.getQuantity()));
    }

    /**
     * 显示多个商品
     */
    private void showSkus() {
        View itemView = LayoutInflater.from(this).inflate(R.layout.item_more_product_create_order, skuLayout, true);
        RecyclerView recyclerView = (RecyclerView) itemView.findViewById(R.id.recyclerView);
        findViewById(R.id.skus_layout).setOnClickListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        CreateOrderSkusPicAdapter adapter = new CreateOrderSkusPicAdapter(this, buyGoodList);
        recyclerView.setAdapter(adapter);
        // Space left for the thumbnails is the screen width minus 95dp, against 80dp per item; on
        // a 360dp-wide screen that is 265dp, so four items (320dp) overflow and the "total" link
        // appears.
        int scrollW = UIUtils.getScreenWH(this)[0] - UIUtils.dp2px(this, 95);
        int realScrollW = UIUtils.dp2px(this, 80) * buyGoodList.size();
        if (realScrollW > scrollW) {
            itemView.findViewById(R.id.sku_total_layout).setVisibility(View.VISIBLE);
            itemView.findViewById(R.id.sku_total_layout).setOnClickListener(this);
            ((TextView) itemView.findViewById(R.id.sku_total_tv)).setText(UIUtils.textFormat(this, R.string
                    .sku_total_format, buyGoodList.size()));
        }
        // This local total shadows the field; only goodsMoney receives the sum, the field total is
        // left for totalAllMoney.
        double total = 0;
        for (ShopCarDataEntity sku : buyGoodList) {
            total += Double.valueOf(sku.getPrice()) * (Integer.valueOf(sku.getQuantity()));
        }
        totalMoneyTv.setText(UIUtils.priceFormat(this, total));
        goodsMoney = total;
    }

    @Override
    protected void initListener() {

    }

    /**
     * 获取收货地址列表数据
     */
    public void getUserAddressList() {
        // Reads the list that getAddressData caches under the same key, so a reload only takes
        // effect through the cache.
        userAddressListModel = (UserAddressListModel) CacheUtils.getAsObject("user_address_list");
        if (userAddressListModel != null && userAddressListModel.getData() != null && userAddressListModel.getData().size() > 0) {
            // Keeps the last entry whose default_type is "1"; when none is marked, addressEntity
            // keeps its previous value (null on first load) and setAddressToView falls back to the
            // first entry.
            for (UserAddressListEntity addressListEntity : userAddressListModel.getData()) {
                if (addressListEntity.getDefault_type().equals("1")) {
                    addressEntity = addressListEntity;
                }
            }
            setAddressToView();
        } else {
            // With no cached addresses the add-address screen opens under request 100; a return
            // with result code 100 reloads the list through getAddressData.
            Intent intent = new Intent(this, EditOrAddAddressActivite.class);
            Bundle bundle = new Bundle();
            bundle.putBoolean("newAddressReturn", true);
            intent.putExtras(bundle);
            intent.putExtra("editOrNew", "new");
            startActivityForResult(intent, 100);
        }

    }

    /**
     * 设置默认地址项
     */
    private void setAddressToView() {
        // The fallback needs userAddressListModel to be non-null, which holds when this is reached
        // from getUserAddressList.
        if (addressEntity == null) {
            addressEntity = userAddressListModel.getData().get(0);
        }
        // The "default" badge reflects the shown address, so a picked non-default address hides
        // it.
        if (addressEntity.getDefault_type().equals("1")) {
            isDefaultTv.setVisibility(View.VISIBLE);
        } else {
            isDefaultTv.setVisibility(View.GONE);
        }
        hasAddressLayout.setVisibility(View.VISIBLE);
        addressPhoneTv.setText(addressEntity.getPhone_mob());
        addressNameTv.setText(addressEntity.getConsignee());
        detailAddressTv.setText(addressEntity.getRegion_name() + addressEntity.getAddress());
        address_id = addressEntity.getAddr_id();
        // verLake runs before the freight request so priceType is already set when the freight
        // response goes on to request coupons.
        expressTypeModel.setAddress_id(String.valueOf(address_id));
        verLake();
        getExpressType();
    }

    private void getExpressType() {
        // Posts the freight request; only a body with code 0 and status_code 200 updates anything,
        // any other body leaves every field and view unchanged.
        OkHttpUtils.getInstance(this).postArray("http://api.shop.example/app/shipping", new Gson().toJson(expressTypeModel), new MyNetWorkCallback() {
            @Override
            public void onSuccess(String t) {
                LogManager.log(TAG, t);
                try {
                    JSONObject json = new JSONObject(t);
                    int code = json.getInt("code");
                    int status_code = json.getInt("status_code");
                    if (code == 0 && status_code == 200) {
                        ExpressTypeBean expressTypeBean = new Gson().fromJson(t, ExpressTypeBean.class);
                        int num = expressTypeBean.getData().getNum();
                        // price keeps the raw freight total, while expressMoney is later reduced
                        // by freight coupons in totalAllMoney.
                        price = Double.valueOf(expressTypeBean.getData().getTotal_fee());
                        expressMoney = price;
                        logisticsMoneyTv.setText(UIUtils.priceFormat(CreateOrderActivity.this, price));
                        expressMoneyTv.setText(UIUtils.priceFormat(CreateOrderActivity.this, price));
                        expressDataList.clear();
                        // 商店id为"2"的排在前面
                        int s = 0;
                        for (int i = 0; i < expressTypeBean.getData().getData().size(); i++) {
                            // Only the first shipping of each group is checked, and each group
                            // must have at least one shipping or get(0) throws.
                            if (expressTypeBean.getData().getData().get(i).getShippings().get(0).getStore_id().equals("2")) {
                                expressDataList.add(s, expressTypeBean.getData().getData().get(i));
                                s++;
                            } else {
                                expressDataList.add(expressTypeBean.getData().getData().get(i));
                            }
                        }
                        boolean sinceFlg = false;
                        // Looks for a selected shipping with id 5 from store "2"; break leaves
                        // only the inner loop, but once set the flag cannot be cleared.
                        for (int i = 0; i < expressDataList.size(); i++) {
                            for (ExpressTypeBean.DataBeanX.DataBean.ShippingsBean shippingsBean : expressDataList.get(i).getShippings()) {
                                if ("2".equals(shippingsBean.getStore_id())
                                        && shippingsBean.getSelected() == 1
                                        && shippingsBean.getShipping_id() == 5) { //SINCE TYPE
                                    sinceFlg = true;
                                    break;
                                }
                            }
                        }
                        if (sinceFlg) {
                            // sinceType is sent as isSince to the coupon API and the coupon
                            // screen, so it must be settled before couponGet runs.
                            sinceType = 1;
                            sinceTv.setVisibility(View.VISIBLE);
                            isSinceTv.setVisibility(View.VISIBLE);
                            expressCountTv.setText(Html.fromHtml("快递费(" + num + "包裹，<font color='#B4282D'>含自提包裹</font>)"));
                        } else {
                            sinceType = 0;
                            sinceTv.setVisibility(View.GONE);
                            isSinceTv.setVisibility(View.GONE);
                            expressCountTv.setText(UIUtils.textFormat(CreateOrderActivity.this, R.string
                                    .express_fee, num));
                        }
                        // isCoupon is false after the user declined a coupon, so a freight refresh
                        // then only recomputes the total instead of picking a coupon again.
                        if (isCoupon) {
                            couponGet(sinceType);
                        } else {
                            totalAllMoney();
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                // On failure the total is still recomputed with whatever price holds, which is 0
                // before any freight response has arrived.
                CustomToast.makeText(CreateOrderActivity.this, "获取快递数据失败", Toast.LENGTH_SHORT).show();
                totalAllMoney();
            }
        });
    }

    private void verLake() {
        // Both checks must pass; otherwise isLake and priceType keep their defaults.
        if (UserInfoUtils.getUserInfoUtils(this).isLogin() && UserInfoUtils.getUserInfoUtils(this).isLake()) {
            isLake = true;
            priceType = "1";
        }
    }


    /**
     * 获取available coupon
     */
    private void couponGet(int sinceType) {
        // Same keys and values the coupon screen receives in onClick, so the automatic pick and
        // the manual list are asked for the same cart.
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("specIds", specidArray);
        params.put("quantity", quanlityArray);
        params.put("isSince", sinceType + "");
        // priceType is the field set by verLake, the same value the coupon screen opened from
        // onClick receives.
        params.put("priceType", priceType);
        OkHttpUtils.getInstance(this).get("http://203.0.113.10/lake/coupons/check/getAvailableCoupons", params, new MyNetWorkCallback() {
            @Override
            public void onSuccess(String t) {
                dialogUtils.dismissDialog();
                LogManager.e("TAG", t);
                try {
                    JSONObject json = new JSONObject(t);
                    String status = json.getString("status");
                    if ("success".equals(status)) {
                        orderCouponBean = new Gson().fromJson(t, OrderCouponBean.class);
                        // Only the first returned coupon is considered, and it is applied only
                        // when its isAvailable equals 2.
                        if (orderCouponBean.getData().size() != 0 && orderCouponBean.getData().get(0).getIsAvailable() == 2) {
                            couponTv.setText(orderCouponBean.getData().get(0).getUseMethod());
                            selectorCoupon = true;
                            couponMoney = orderCouponBean.getData().get(0).getCouponValue();
                            codeId = orderCouponBean.getData().get(0).getCodeId();
                            // The coupon's deductible value becomes couponType, which selects the
                            // deduction rule in totalAllMoney.
                            couponType = orderCouponBean.getData().get(0).getDeductible();
                            LogManager.e("TAG", couponMoney + "---" + codeId + "---" + couponType);
                        } else {
                            couponTv.setText("无可用");
                            selectorCoupon = false;
                            couponMoney = 0.00;
                        }

                    } else if ("error".equals(status)) {
                        couponTv.setText("无可用");
                        selectorCoupon = false;
                        couponMoney = 0.00;
                    }
                    totalAllMoney();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onError(int errorCode, String errorMsg) {
                dialogUtils.dismissDialog();
                couponTv.setText("无可用");
                selectorCoupon = false;
                couponMoney = 0.00;
                totalAllMoney();
            }
        });
    }

    /**
     * 计算合计金额
     */
    private void totalAllMoney() {
        // E.g. goods 100 and freight 12 give 112 before any coupon.
        total = 0.00;
        // Restarts from the untouched freight so repeated calls never deduct a freight coupon
        // twice.
        expressMoney = price;
        total = goodsMoney + expressMoney;
        if (selectorCoupon) {
            // E.g. a 15 freight coupon: 112 minus 12 is 100, freight 12 minus 15 is -3 and clamps
            // to 0, so the total is 100.
            if (couponType == 0) { //额外运费券，只抵扣运费
                total = total - expressMoney;
                expressMoney = expressMoney - couponMoney;

                if (expressMoney <= 0.00) {
                    expressMoney = 0.00;
                }
                total = total + expressMoney;
            } else if (couponType == 1) { //普通抵用券 例：所有商品-10元
                total = total - expressMoney;
                total = total - couponMoney;

                if (total <= 0.00) {
                    total = 0.01;
                }

                total = total + expressMoney;
            }
        }
        // Any other couponType, such as 99 after a declined coupon, falls through with no
        // deduction.
        totalTv.setText("合计：" + UIUtils.priceFormat(CreateOrderActivity.this, total));
    }


    /**
     * 创建订单
     */
    private void createOrder() {
        // The loading dialog is dismissed in both request callbacks.
        dialogUtils.showDialog(this);
        SubmitOrderModel submitOrderModel = new SubmitOrderModel();
        submitOrderModel.setVersion(AppUtils.getAppVersionName(this, getPackageName()));
        submitOrderModel.setType("material");
        submitOrderModel.setAddr_id(address_id);
        List<CreateOrderGoodsEntity> createOrderGoodsEntityList = new ArrayList<>();
        for (ShopCarDataEntity shopCarDataEntity : buyGoodList) {
            CreateOrderGoodsEntity createOrderGoodsEntity = new CreateOrderGoodsEntity();
            // Ids and quantities are parsed with parseInt, so a non-numeric string throws before
            // any request is sent.
            createOrderGoodsEntity.setGoods_id(Integer.parseInt(shopCarDataEntity.getGoods_id()));
            createOrderGoodsEntity.setQuantity(Integer.parseInt(shopCarDataEntity.getQuantity()));
            createOrderGoodsEntity.setSpec_id(Integer.parseInt(shopCarDataEntity.getSpec_id()));
            createOrderGoodsEntityList.add(createOrderGoodsEntity);
        }
        submitOrderModel.setGoods(createOrderGoodsEntityList);

        List<ShoppingModel> shoppingModelList = new ArrayList<>();
        // Sends every shipping marked selected across all groups, the same filter onExpressData
        // uses.
        for (int i = 0; i < expressDataList.size(); i++) {
            for (ExpressTypeBean.DataBeanX.DataBean.ShippingsBean dataBean : expressDataList.get(i).getShippings()) {
                if (dataBean.getSelected() == 1) {//被选中的配送方式的配送id和商店id
                    ShoppingModel shoppingModel = new ShoppingModel();
                    shoppingModel.setStore_id(dataBean.getStore_id());
                    shoppingModel.setShipping_id(dataBean.getShipping_id());
                    shoppingModelList.add(shoppingModel);
                }
            }
        }
        submitOrderModel.setShipping(shoppingModelList);
        // Coupon fields are attached only when a coupon is applied; coupon_id carries codeId, not
        // a coupon id.
        if (selectorCoupon) {
            submitOrderModel.setCode("");
            submitOrderModel.setCoupon_id(codeId + "");
            submitOrderModel.setCoupon_discount(String.valueOf(couponMoney));
        }

        LogManager.e(TAG, new Gson().toJson(submitOrderModel));
        OkHttpUtils.getInstance(this).postArray("https://api.shop.example/app/order", new Gson().toJson
                (submitOrderModel), new MyNetWorkCallback() {
            @Override
            public void onSuccess(String t) {
                LogManager.e(TAG, "创建订单成功：" + t);
                dialogUtils.dismissDialog();
                try {
                    JSONObject json = new JSONObject(t);
                    int code = json.getInt("code");
                    int status_code = json.getInt("status_code");
                    // Success needs code 0 and status_code 200 and a data object with order_id and
                    // order_sn; otherwise the server's message is shown.
                    if (code == 0 && status_code == 200) {
                        int orderId = json.getJSONObject("data").getInt("order_id");
                        String orderSn = json.getJSONObject("data").getString("order_sn");
                        toPay(orderId, orderSn);
                    } else {
                        String message = json.getString("message");
                        CustomToast.makeText(CreateOrderActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                // On failure only the log and loading dialog change; the user stays on this
                // screen.
                LogManager.e(TAG, "创建订单失败：" + errorMsg);
                dialogUtils.dismissDialog();
            }
        });
    }

    /**
     * 去支付
     */
    private void toPay(int orderId, String orderSn) {
        Intent intent = new Intent(this, PayActivity.class);
        Bundle bundle = new Bundle();
        // The payment screen receives the locally computed total as text, e.g. 102.0 becomes
        // "102.0".
        bundle.putString("price", String.valueOf(total));
        bundle.putInt("orderId", orderId);
        // orderSn is added only when present and non-empty.
        if (orderSn != null && !"".equals(orderSn)) {
            bundle.putString("orderSn", orderSn);
        }
        LogManager.e("TAG", orderSn);
        intent.putExtras(bundle);
        startActivityForResult(intent, 300);
        // This screen closes right after starting payment.
        finish();
    }

    @Override
    protected void loadData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.coupon_layout:
                // 选择优惠券
                Intent disintent = new Intent(this, DiscountActivity.class);
                disintent.putExtra("userId", userId);
                disintent.putExtra("specIds", specidArray);
                disintent.putExtra("quantity", quanlityArray);
                disintent.putExtra("isSince", sinceType);
                disintent.putExtra("priceType", priceType);
                startActivityForResult(disintent, 1200);
                break;
            case R.id.create_order_tv:
                // Submission needs freight groups, since the order's shipping list is built from
                // them.
                if (expressDataList.size() != 0) {
                    createOrder();
                } else {
                    CustomToast.makeText(CreateOrderActivity.this, "获取快递数据失败", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.has_address_layout:
                // Opens the address list in pick mode; the chosen address returns under
                // SELECT_ADDRESS_CODE.
                Intent intent = new Intent(this, AddressMangerActivity.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("selectAddress", true);
                intent.putExtras(bundle);
                startActivityForResult(intent, SELECT_ADDRESS_CODE);
                break;
            case R.id.logistics_layout:
            case R.id.rela_look_express:
                if (expressDataList.size() != 0) {
                    // refresh runs after show so the dialog reflects the current contents of the
                    // shared list.
                    freightDialog.show();
                    freightDialog.refresh();
                } else {
                    CustomToast.makeText(CreateOrderActivity.this, "获取快递数据失败", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.title_back_btn:
                back();
                break;
            case R.id.title_share_Btn:
                showService();
                break;
            case R.id.sku_total_layout:
                // Opens the full goods list; this link is only visible when the thumbnails
                // overflow.
                Intent skuIntent = new Intent(this, OrderGoodsListActivity.class);
                skuIntent.putExtra("ORDER_LIST", buyGoodList);
                startActivity(skuIntent);
                break;
        }
    }

    /**
     * 呼叫客服
     */
    private void showService() {
        // The dialog is built once on first use and reused; the second button opens the dialer
        // with the number already filled in.
        if (serviceDialog == null) {
            serviceDialog = new NormalDialog(this);
            serviceDialog.content("400-000-0000");
            serviceDialog.isTitleShow(false);
            serviceDialog.cornerRadius(5);
            serviceDialog.contentGravity(Gravity.CENTER);
            serviceDialog.bgColor(getResources().getColor(R.color.lmz_bg));
            serviceDialog.dividerColor(getResources().getColor(R.color.line_color_2));
            serviceDialog.contentTextColor(getResources().getColor(R.color.goods_details_name_color));
            serviceDialog.btnTextSize(15.5f, 15.5f);
            serviceDialog.btnTextColor(Color.parseColor("#333333"), Color.parseColor("#B3272D"));
            serviceDialog.btnPressColor(Color.parseColor("#ffd2d2d2"));
            serviceDialog.btnText("取消", "呼叫");
            serviceDialog.widthScale((float) 0.85);
            serviceDialog.setOnBtnClickL(
                    new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            serviceDialog.dismiss();
                        }
                    },
                    new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:400-000-0000"));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            serviceDialog.dismiss();
                        }
                    }
            );
        }
        serviceDialog.show();
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matching order matters: an address pick is handled first, then result code 100 from any
        // request, then the two coupon results.
        if (requestCode == SELECT_ADDRESS_CODE) {
            if (data != null && data.getExtras() != null) {
                addressEntity = (UserAddressListEntity) data.getExtras().getSerializable("addressData");
                // Drops the old address's shipping choices so the next freight request carries
                // none.
                shoppingList.clear();
                expressTypeModel.setShippings(null);
                setAddressToView();
            }

        } else if (resultCode == 100) {
            getAddressData();
        } else if (requestCode == 1200 && resultCode == 1216) {
            // Marks the coupon as declined; isCoupon false stops later freight refreshes from
            // re-applying one.
            couponTv.setText("未使用");
            couponMoney = 0.00;
            codeId = 0;
            couponType = 99;
            selectorCoupon = false;
            isCoupon = false;
            totalAllMoney();
        } else if (requestCode == 1200 && resultCode == 1215) {
            // Missing extras fall back to value 0, code id 0 and couponType 99, which
            // totalAllMoney treats as no deduction.
            String discount = data.getStringExtra("discount");
            couponTv.setText(discount);
            couponMoney = data.getDoubleExtra("coupon_value", 0.00);
            codeId = data.getIntExtra("coupon_code_id", 0);
            couponType = data.getIntExtra("coupon_type", 99);
            LogManager.e(TAG, discount + "--" + couponMoney + "--" + couponType);
            selectorCoupon = true;
            isCoupon = true;
            totalAllMoney();
        }
    }

    /**
     * 请求所有地址列表数据
     */
    private void getAddressData() {
        // Requests the full address list with no parameters.
        Map<String, String> params = new HashMap<>();
        OkHttpUtils.getInstance(this).get("http://api.shop.example/app/member/address", params,
                new MyNetWorkCallback() {
                    @Override
                    public void onSuccess(String t) {
                        try {
                            JSONObject json = new JSONObject(t);
                            int code = json.getInt("code");
                            int status_code = json.getInt("status_code");
                            if (code == 0 && status_code == 200) {
                                UserAddressListModel userAddressListModel = new Gson().fromJson(t, UserAddressListModel.class);
                                // Must be cached before getUserAddressList, which reads only from
                                // the cache; if the list is still empty, the add-address screen
                                // opens again.
                                CacheUtils.get(CreateOrderActivity.this).put("user_address_list",
                                        userAddressListModel);
                                getUserAddressList();
                            } else {
                                String message = json.getString("message");
                                CustomToast.makeText(CreateOrderActivity.this, message, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // Failures are ignored, leaving the address area as it was.
                    @Override
                    public void onError(int errorCode, String errorMsg) {

                    }
                });
    }

    /**
     * Built once and reused; the confirm button finishes the screen, cancel just closes the
     * dialog.
     */
    private void back() {
        if (backDialog == null) {
            backDialog = new NormalDialog(this);
            backDialog.content("确认放弃购买？");
            backDialog.isTitleShow(false);
            backDialog.cornerRadius(5);
            backDialog.contentGravity(Gravity.CENTER);
            backDialog.bgColor(getResources().getColor(R.color.lmz_bg));
            backDialog.dividerColor(getResources().getColor(R.color.line_color_2));
            backDialog.contentTextColor(getResources().getColor(R.color.goods_details_name_color));
            backDialog.btnTextSize(15.5f, 15.5f);
            backDialog.btnTextColor(Color.parseColor("#333333"), Color.parseColor("#B3272D"));
            backDialog.btnPressColor(Color.parseColor("#ffd2d2d2"));
            backDialog.widthScale((float) 0.85);
            backDialog.setOnBtnClickL(
                    new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            backDialog.dismiss();
                        }
                    },
                    new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            backDialog.dismiss();
                            finish();
                        }
                    }
            );
        }

        backDialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key shows the same confirmation as the title bar's back button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
        }
        return false;
    }

    @Override
    public void onExpressData(List<ExpressTypeBean.DataBeanX.DataBean> expressDataList) {
        shoppingList.clear();
        for (int i = 0; i < expressDataList.size(); i++) {
            for (ExpressTypeBean.DataBeanX.DataBean.ShippingsBean shippingsBean : expressDataList.get(i).getShippings()) {
                ShoppingModel shoppingModel = new ShoppingModel();
                if (shippingsBean.getSelected() == 1) {//被选中的配送方式的配送id和商店id
                    shoppingModel.setStore_id(shippingsBean.getStore_id());
                    shoppingModel.setShipping_id(shippingsBean.getShipping_id());
                    shoppingList.add(shoppingModel);
                }
            }

        }
        // An empty selection leaves the request's previous shippings in place, or null after an
        // address change.
        if (shoppingList.size() != 0) {
            expressTypeModel.setShippings(shoppingList);
        }
        // Re-requesting freight recomputes the fee, the pickup flag, the coupon and the total for
        // the new choices.
        getExpressType();
    }
}
