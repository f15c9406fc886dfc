/*
 * Shows an order confirmation screen for the goods passed in the buyGoodList intent extra, lets
 * the user choose an address, a delivery option and a coupon, and submits the order before moving
 * on to payment. Control moves through network replies. Once an address is shown, delivery options
 * are fetched, setKD picks the first allowed one, and initOrder then asks for free-shipping status
 * and coupons. Each reply and each user choice ends in countTotalAmount, which rebuilds the total
 * from the shared price, freight and coupon fields. MyHandler receives the address, delivery and
 * create-order results, and a created order removes the cart items and opens PayActivity.
 */
package com.elretec.cn.activity.order;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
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
import com.elretec.cn.activity.login.AccLoginActivity;
import com.elretec.cn.activity.me.AddressMangerActivity;
import com.elretec.cn.activity.me.EditOrAddAddressActivite;
import com.elretec.cn.activity.pay.PayActivity;
import com.elretec.cn.adapter.order.OrderConfirmationGoodsAdapter;
import com.elretec.cn.api.AddressApi;
import com.elretec.cn.api.ExpressDeliveryApi;
import com.elretec.cn.api.OrderApis;
import com.elretec.cn.api.ShopCarApi;
import com.elretec.cn.bean.OrderCouponBean;
import com.elretec.cn.cfg.LmzCfg;
import com.elretec.cn.customviews.CustomGridView;
import com.elretec.cn.customviews.ExpressDeliveryDialog;
import com.elretec.cn.entity.address.UserAddressListEntity;
import com.elretec.cn.entity.address.UserAddressListModel;
import com.elretec.cn.entity.express.ExpressDeliveryEntity;
import com.elretec.cn.entity.express.ExpressDeliveryModel;
import com.elretec.cn.entity.order.CreateOrderGoodsEntity;
import com.elretec.cn.entity.order.CreateOrderModel;
import com.elretec.cn.entity.order.SpceIdEntity;
import com.elretec.cn.entity.shopcar.ShopCarDataEntity;
import com.elretec.cn.model.MyNetWorkCallback;
import com.elretec.cn.model.OkHttpUtils;
import com.elretec.cn.model.entity.CouponCodeModel;
import com.elretec.cn.utils.AppUtils;
import com.elretec.cn.utils.CacheUtils;
import com.elretec.cn.utils.CustomToast;
import com.elretec.cn.utils.DialogUtils;
import com.elretec.cn.utils.LogManager;
import com.elretec.cn.utils.SharedPreferenceUtil;
import com.elretec.cn.utils.UserInfoUtils;
import com.tendcloud.tenddata.TCAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener and as the delivery dialog's selection listener, so both user
 * paths run methods of this class and share its price and selection fields.
 */
public class OrderConfirmationActivity extends BaseActivity implements View.OnClickListener, ExpressDeliveryDialog.ExpressDeliverSelectListener {
    private View backBtn;
    private TextView disCountText;
    private LinearLayout disCountBtn;
    private CustomGridView goodList;
    private TextView addressName, addressPhoneNumber, addressInfo;
    private TextView totalAmountText;
    private View submitBtn;
    private View expressSinceMentioning;
    private View addressBtn;
    private View eliveryMethodView;
    private TextView expressType;
    /**
     * Receives results posted by the address, delivery, order and cart API calls, told apart by
     * the status and op strings in each message's data.
     */
    private MyHandler myHandler = new MyHandler();
    private UserAddressListModel userAddressListModel;
    /**
     * The chosen delivery address. It is null until the cached list or the address picker supplies
     * one, and order submission is refused while it is null.
     */
    private UserAddressListEntity addressEntity = null;
    private OrderConfirmationGoodsAdapter orderConfirmationGoodsAdapter;
    private ArrayList<ShopCarDataEntity> buyGoodList;
    /**
     * Filled in getData from buyGoodList with one entry per line item, in list order. spceIdArray
     * is also sent as JSON by initOrder.
     */
    private ArrayList<String> goodsIdArray;
    private ArrayList<String> spceIdArray;
    private ExpressDeliveryModel expressDeliveryModel;
    private ExpressDeliveryDialog expressDeliveryDialog;
    /**
     * The currently chosen delivery option. setKD sets it to the first allowed option, the dialog
     * replaces it, and an address change clears it. Both the coupon button and order submission
     * require it.
     */
    private ExpressDeliveryEntity expressDeliveryEntity;
    /**
     * The amount payable. countTotalAmount recomputes it from scratch, and toPay passes it to
     * PayActivity as the price.
     */
    private double totalAmount;
    /**
     * Freight for the chosen delivery option. countTotalAmount forces it to 0 while shoppingIs is
     * set.
     */
    private Double expressAmount = 0d;
    private int orderId = 0;
    private NormalDialog backDialog;
    private OrderCouponBean orderCouponBean;//订单优惠卷实体类
    /**
     * Value of the applied coupon. It is shown in the discount row but subtracted from the total
     * only for coupon type 1.
     */
    private double couponMoney = 0;//优惠卷金额
    //包邮商品
    private boolean shoppingIs = false;
    private String can_double_use = "99";
    private String specidArray = "";
    private String quanlityArray = "";
    /**
     * True while a coupon is applied. It decides whether countTotalAmount deducts anything and
     * whether xialan sends coupon fields.
     */
    private boolean selectorCoupon = false;
    /**
     * Sent as coupon_id when an order is created with a coupon.
     */
    private int couponCodeid=0;//优惠券ID
    private String userId = "";//userid
    /**
     * 99 means no coupon. countTotalAmount acts on 0, where the freight is deducted, and on 1,
     * where couponMoney is deducted.
     */
    private int couponType = 99;//优惠券类型

    private RelativeLayout orderExpress;//快递费用
    private TextView priceExpress;//快递费用金额
    private CouponCodeModel couponCodeModel;//选择优惠卷数据
    private RelativeLayout orderDisCount;//优惠金额
    private TextView price_discount;//折扣金额
    private TextView order_express_text;                  //运费文字
    private TextView priceAll;
    private double mallPrice = 0;                         //原价
    private double lmzPrice = 0;                                //乐米哆价格
    private double goodsAllMoney = 0;                           //总商品金额
    /**
     * Sent to the coupon endpoints. It stays 99 until a delivery option is set, then becomes 1 for
     * shipping id 5 and 0 for every other id.
     */
    private int isSince = 99;                                   //是否自提
    private boolean isLake=false;                               //是否为Lake用户
    /**
     * Sent as priceType to the coupon endpoints: "1" when verLake finds a logged-in isLake user,
     * otherwise "0".
     */
    private String priceType="0";                               //价格类型
    private DialogUtils dialogUtils ;
    private TextView order_goods_money;                           //合计商品价格

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_confirmation;
    }

    /**
     * Binds every view and click listener before getData runs, because later steps write straight
     * into these views.
     */
    @Override
    protected void initView() {
        backBtn = findViewById(R.id.back_btn);
        backBtn.setOnClickListener(this);
        addressName = (TextView) findViewById(R.id.address_name);
        addressInfo = (TextView) findViewById(R.id.address_info);
        addressPhoneNumber = (TextView) findViewById(R.id.address_phone_number);
        goodList = (CustomGridView) findViewById(R.id.order_confirm_good_list);
        totalAmountText = (TextView) findViewById(R.id.order_confirm_total_amount);
        expressSinceMentioning = findViewById(R.id.express_since_mentioning_layout);
        submitBtn = findViewById(R.id.order_confirm_submit_btn);
        order_goods_money = (TextView) findViewById(R.id.order_goods_money);//商品费用
        submitBtn.setOnClickListener(this);
        addressBtn = findViewById(R.id.order_confirm_address_btn);
        addressBtn.setOnClickListener(this);
        eliveryMethodView = findViewById(R.id.order_confirm_delivery_method);
        expressType = (TextView) findViewById(R.id.order_express_type);
        eliveryMethodView.setOnClickListener(this);
        disCountBtn = (LinearLayout) findViewById(R.id.order_discountCode_btn);//跳转优惠卷界面
        disCountBtn.setOnClickListener(this);
        orderDisCount = (RelativeLayout) findViewById(R.id.price_discount_btn);//显示优惠多少钱
        price_discount = (TextView) findViewById(R.id.price_discount);//显示优惠多少钱
        order_express_text = (TextView) findViewById(R.id.order_express_text);//运费文字
        orderExpress = (RelativeLayout) findViewById(R.id.order_express_btn);//快递费用
        disCountText = (TextView) findViewById(R.id.order_discount_text);
        priceAll = (TextView) findViewById(R.id.order_price_all);                    //合计商品费用
        priceExpress = (TextView) findViewById(R.id.price_express);                 //快递费用金额
        goodsIdArray = new ArrayList<String>();
        spceIdArray = new ArrayList<String>();
        // When the stored loginuser_id is empty, userId becomes "0", which is what the coupon
        // endpoints and DiscountActivity receive.
        if("".equals(SharedPreferenceUtil.getUserInfoUtils(this).getString("loginuser_id"))){
            userId = "0";
        }else{
            userId = SharedPreferenceUtil.getUserInfoUtils(this).getString("loginuser_id");
        }

        dialogUtils = new DialogUtils();
        // getData has to run after goodsIdArray and spceIdArray are created above, since it
        // appends to them.
        getData();

    }

    /**
     * Posts the spec id list, serialised by Gson through SpceIdEntity, under the jsondata
     * parameter to the free-shipping check, then starts the coupon lookup.
     */
    private void initOrder() {
        String spceidArray[] = spceIdArray.toArray(new String[spceIdArray.size()]);
        SpceIdEntity spceIdEntity = new SpceIdEntity();
        spceIdEntity.setSpceid(spceidArray);
        Gson gson = new Gson();
        String jsonData = gson.toJson(spceIdEntity);
        Map<String,String> params = new HashMap<>();
        params.put("jsondata",jsonData);
        OkHttpUtils.getInstance(this).post("http://203.0.113.10/lake/feeshipping/verification", params, new MyNetWorkCallback() {
            @Override
            public void onSuccess(String t) {
                // Dismisses the shared progress dialog that couponGet shows, whichever of the two
                // replies arrives first.
                dialogUtils.dismissDialog();
                try {
                        LogManager.e("TAG",t);
                        JSONObject obj = new JSONObject(t);
                        String status = obj.getString("status");
                        // A status other than success leaves shoppingIs unchanged and skips the
                        // recompute. A success zeroes the freight the next time countTotalAmount
                        // runs.
                        if("success".equals(status)){
                            shoppingIs = true;//包邮
                            countTotalAmount();
                            LogManager.e("TAG","有包邮商品");
                        }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                dialogUtils.dismissDialog();
                LogManager.e("TAG","请求该商品包邮失败："+errorMsg);
            }
        });

        // The coupon request starts right after the free-shipping request and does not wait for
        // it; each reply runs countTotalAmount, so the total follows whichever arrives last.
        // Logged-out users get no coupon lookup, and the total is computed right away.
        if (UserInfoUtils.getUserInfoUtils(this).isLogin()) {
            if(!isFinishing()){
                couponGet(isSince);
            }
        } else {
            countTotalAmount();
        }
    }


    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void loadData() {

    }

    /**
     * Reads the line items passed by the caller and derives the comma-joined spec id and quantity
     * strings used by the coupon endpoints and DiscountActivity.
     */
    private void getData() {
        StringBuilder specArr = new StringBuilder();
        StringBuilder storeArr = new StringBuilder();
        buyGoodList = (ArrayList<ShopCarDataEntity>) getIntent().getSerializableExtra("buyGoodList");
        LogManager.e("TAG",buyGoodList.toString());
        for (int i = 0; i < buyGoodList.size(); i++) {
            goodsIdArray.add(buyGoodList.get(i).getGoods_id());
            spceIdArray.add(buyGoodList.get(i).getSpec_id());
            if (i != buyGoodList.size()) {
                specArr.append(buyGoodList.get(i).getSpec_id() + ",");
                storeArr.append(buyGoodList.get(i).getQuantity() + ",");
            }
        }
        // Each value was appended with a trailing comma, so the last character is cut. Spec ids 12
        // and 34 with quantities 1 and 2 give "12,34," and "1,2,", which become "12,34" and "1,2".
        specidArray = specArr.toString().substring(0,specArr.toString().length()-1);
        quanlityArray = storeArr.toString().substring(0,storeArr.toString().length()-1);
        // verLake runs here, before any coupon request is made, so priceType already holds its
        // final value when it is sent.
        verLake();
        setBuyGoodListToView();
    }

    /**
     * Leaves isLake false and priceType "0" for logged-out users and for users whose isLake check
     * is false.
     */
    private void verLake(){
        if (UserInfoUtils.getUserInfoUtils(this).isLogin()) {
            if(UserInfoUtils.getUserInfoUtils(this).isLake()){
                isLake = true;
                priceType="1";
            }
        }
    }

    /**
     * 获取优惠券数据
     */
    private void couponGet(final int isSince) {
        // Asks the server for coupons usable with the current items, quantities, pickup flag and
        // price type. The reply applies the first coupon when it is usable, and it ends in
        // countTotalAmount unless the body is not valid JSON.
        dialogUtils.showDialog(this);
        Map<String,String> params = new HashMap<>();
        params.put("userId",userId);
        params.put("specIds",specidArray);
        params.put("quantity",quanlityArray);
        params.put("isSince",""+isSince);
        params.put("priceType",priceType);
        OkHttpUtils.getInstance(this).get("http://203.0.113.10/lake/coupons/check/getAvailableCoupons", params, new MyNetWorkCallback() {
            @Override
            public void onSuccess(String t) {
                dialogUtils.dismissDialog();
                LogManager.e("TAG",t);
                /**status  success     返回代码success为成功，error为失败*/
                try {
                    JSONObject json = new JSONObject(t);
                    //"isAvailable": 2,//是否可用1,此券不可用（已过期，已使用，未生效，不符合使用、是否和其他优惠券通用条件）   2，此券可以使用
                    if("success".equals(json.getString("status"))){
                        orderCouponBean = new Gson().fromJson(t,OrderCouponBean.class);
                        // Only the first entry is checked. isAvailable 2 marks it usable, so its
                        // value, code id and deductible type are applied. An empty list or any
                        // other flag clears the coupon. Because this replaces whatever the user
                        // picked earlier, each couponGet call resets the selection to the server's
                        // first entry.
                        if(orderCouponBean.getData().size()!=0 && orderCouponBean.getData().get(0).getIsAvailable()==2){
                            disCountText.setText(orderCouponBean.getData().get(0).getUseMethod());
                            selectorCoupon = true;
                            couponMoney = orderCouponBean.getData().get(0).getCouponValue();
                            couponCodeid = orderCouponBean.getData().get(0).getCodeId();
                            couponType = orderCouponBean.getData().get(0).getDeductible();
                            LogManager.e("TAG",couponMoney + "---"+couponCodeid+"---"+couponType);
                        }else{
                            disCountText.setText("无可用");
                            selectorCoupon = false;
                            couponMoney=0;
                        }
                    }else if("error".equals(json.getString("status"))){
                        disCountText.setText("无可用");
                        selectorCoupon = false;
                        couponMoney=0;
                    }

                    countTotalAmount();

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                // A failed request drops any applied coupon, so the total is recomputed without a
                // discount.
                dialogUtils.dismissDialog();
                disCountText.setText("无可用");
                selectorCoupon = false;
                couponMoney = 0;
                countTotalAmount();
            }
        });
    }

    /**
     * 获取用户地址列表
     */
    public void getUserAddressList() {
        // Reads the address list cached under user_address_list. When the list is missing or
        // empty, it opens the address editor in new mode with request code 100. Otherwise it picks
        // the default address and shows it.
        userAddressListModel = (UserAddressListModel) CacheUtils.getAsObject("user_address_list");
        if (userAddressListModel == null || userAddressListModel.getData() == null || userAddressListModel.getData().size() <= 0) {
            Intent intent = new Intent(this, EditOrAddAddressActivite.class);
            Bundle bundle = new Bundle();
            bundle.putBoolean("newAddressReturn", true);
            intent.putExtras(bundle);
            intent.putExtra("editOrNew", "new");
            startActivityForResult(intent, 100);
        } else {
            // The loop does not stop at the first match, so the last entry with default_type "1"
            // wins. With no match, addressEntity keeps its previous value, and setAddressToView
            // falls back to the first entry if that value is null.
            for (UserAddressListEntity addressListEntity : userAddressListModel.getData()) {
                if (addressListEntity.getDefault_type().equals("1")) {
                    addressEntity = addressListEntity;
                }

            }
            setAddressToView();
        }
    }

    /**
     * Branches are tested in order. The first two look only at resultCode, so a result of 100 or
     * 404 from any child screen is handled before any request code is checked.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 100) {//新增地址返回时
            // After a new address is saved, the list is fetched again through AddressApi, with
            // myHandler as the reply target.
            AddressApi.getAddressApi(this).getUserAddressList(myHandler, true);
        } else if (resultCode == 404) {
            // Result code 404 closes this screen as well.
            finish();
        } else if(requestCode == 1214 && resultCode == 1215) {//优惠券返回
                // The coupon screen returns the coupon text, value, code id and type. Missing
                // extras default to 0, 0 and 99.
                String discount = data.getStringExtra("discount");
                disCountText.setText(discount);
                couponMoney = data.getDoubleExtra("coupon_value",0);
                couponCodeid = data.getIntExtra("coupon_code_id",0);
                couponType = data.getIntExtra("coupon_type",99);
                LogManager.e("TAG",couponMoney + "--"+couponCodeid+"--"+couponType);
                selectorCoupon = true;
                countTotalAmount();
        }else if (requestCode == 200) {//选择地址返回

            // Picking an address discards the old delivery choice and freight, and nulls the
            // dialog so it is rebuilt from the new option list. setAddressToView then requests
            // delivery options again, and that reply selects a new default.
            if (data != null && data.getExtras() != null) {
                addressEntity = (UserAddressListEntity) data.getExtras().getSerializable("addressData");
                expressType.setText(getResources().getString(R.string.please_select_delivery_method));                          //配送方式
                expressAmount = 0d;                               //快递费用
                expressDeliveryDialog = null;                     //重新加载配送方式
                expressDeliveryEntity = null;                     //重新加载配送方式
                setAddressToView();
            }
        }else if(requestCode == 1214 && resultCode == 1216) {//优惠券返回
                // Result 1216 means no coupon, so every coupon field goes back to its default
                // before the recompute.
                disCountText.setText("未使用");
                couponMoney = 0;
                couponCodeid = 0;
                couponType = 99;
                LogManager.e("TAG",couponMoney + "--"+couponCodeid+"--"+couponType);
                selectorCoupon = false;
                countTotalAmount();
        }
    }

    /**
     * 统计总价
     */
    private void countTotalAmount() {
        // Rebuilds every sum from the line items each time, so it is safe to call after any
        // change. Example: one item at price 10, market price 15 and quantity 2, with freight 8,
        // gives lmzPrice 20, mallPrice 30, and 28 for both totalAmount and goodsAllMoney.
        totalAmount = 0;
        goodsAllMoney = 0;
        mallPrice = 0;
        lmzPrice = 0;
        for (ShopCarDataEntity goodEntity : buyGoodList) {
            // Price, market price and quantity are held as strings and parsed as doubles, and the
            // quantity serves as the multiplier.
            double price = Double.parseDouble(goodEntity.getPrice());
            double mp = Double.parseDouble(goodEntity.getMarket_price());
            double siz = Double.parseDouble(goodEntity.getQuantity());
            double total = siz * price;
            double malltotal = siz * mp;
            mallPrice+=malltotal;
            lmzPrice += total;
            totalAmount += total;
            goodsAllMoney += total;
        }
        totalAmount += expressAmount;
        // goodsAllMoney, shown in order_goods_money, includes the freight as well.
        goodsAllMoney += expressAmount;
        // Free shipping removes the freight already added to totalAmount and zeroes expressAmount,
        // so the coupon steps below subtract nothing for freight. In the example, totalAmount
        // drops from 28 to 20.
        if(shoppingIs){
            if (expressAmount != 0) {
                totalAmount = totalAmount - expressAmount;
            }
            expressAmount = 0d;
            priceExpress.setText("¥0.00");
            order_express_text.setText("快递费（该商品包邮）");
        }
        if ((selectorCoupon)){
            // Type 0 removes the freight and leaves couponMoney out of the total, although the
            // discount row still shows it. In the example, 28 minus 8 gives 20.
            if(couponType==0){
                totalAmount = totalAmount - expressAmount;
                orderDisCount.setVisibility(View.VISIBLE);
            }else if(couponType==1){
                // Type 1 subtracts the coupon from the goods part only, floors that part at 0.01,
                // then adds the freight back. A coupon of 5 gives 28 - 8 - 5 + 8 = 23, and a
                // coupon of 30 gives 0.01 + 8 = 8.01.
                totalAmount = totalAmount - expressAmount - couponMoney;
                if(totalAmount<=0){
                    totalAmount = 0.01;
                }
                totalAmount +=expressAmount;
                orderDisCount.setVisibility(View.VISIBLE);
            }

        }else{
            // With no coupon the discount row is hidden. A selected coupon whose type is neither 0
            // nor 1 leaves the row's visibility unchanged.
            orderDisCount.setVisibility(View.GONE);
        }

        // Formats with exactly two decimals and at least one integer digit, so 0.5 shows as 0.50.
        DecimalFormat df = new DecimalFormat("######0.00");
        //合计金额最低按0.01元显示
        if (totalAmount <= 0) {
            totalAmountText.setText("合计:0.01元");
            totalAmount = 0.01;
            price_discount.setText("-¥"+df.format(couponMoney));
            priceExpress.setText("¥"+df.format(expressAmount));
            order_goods_money.setText("¥"+df.format(goodsAllMoney));
        } else {
            totalAmountText.setText("合计:" + df.format(totalAmount) + "元");
            price_discount.setText("-¥"+df.format(couponMoney));
            priceExpress.setText("¥"+df.format(expressAmount));
            order_goods_money.setText("¥"+df.format(goodsAllMoney));
        }
        // priceAll shows the goods sum with neither freight nor coupon applied.
        priceAll.setText("¥"+df.format(lmzPrice));
    }

    /**
     * Binds the intent's line items to the grid. buyGoodList is not modified anywhere in this
     * class, so the adapter is never refreshed.
     */
    private void setBuyGoodListToView() {
        orderConfirmationGoodsAdapter = new OrderConfirmationGoodsAdapter(this, buyGoodList);
        goodList.setAdapter(orderConfirmationGoodsAdapter);
    }

    /**
     * Shows the chosen address, falling back to the first cached entry, then requests delivery
     * options for it. The fallback reads userAddressListModel, so it relies on getUserAddressList
     * having loaded that model.
     */
    private void setAddressToView() {
        if (addressEntity == null) {
            addressEntity = (UserAddressListEntity) userAddressListModel.getData().get(0);
        }
        addressPhoneNumber.setText(addressEntity.getPhone_mob());
        addressName.setText(addressEntity.getConsignee());
        addressInfo.setText(addressEntity.getRegion_name() + addressEntity.getAddress());
        // Stores the value returned by Activity.getParent in LmzCfg.mContext before the delivery
        // request is made.
        LmzCfg.mContext = this.getParent();
        ExpressDeliveryApi.getExpressDeliveryApi(this).getExpressDelivery(myHandler);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.order_confirm_submit_btn) {//点击提交订单
            createOrder();
        } else if (v.getId() == R.id.order_confirm_address_btn) {
            Intent intent = new Intent(OrderConfirmationActivity.this, AddressMangerActivity.class);
            Bundle bundle = new Bundle();
            bundle.putBoolean("selectAddress", true);
            intent.putExtras(bundle);
            startActivityForResult(intent, 200);
        } else if (v.getId() == R.id.order_confirm_delivery_method) {
            showExpressDeliveryDialog();
        } else if (v.getId() == R.id.back_btn) {
            back();
        }else if(v.getId() == R.id.order_discountCode_btn){//点击优惠券跳转
            // The coupon screen is sent isSince, which is set together with the delivery option,
            // so the screen stays closed until an option has been chosen.
            if(expressDeliveryEntity == null){
                CustomToast.makeText(this,getResources().getString(R.string.please_select_delivery_method),Toast.LENGTH_SHORT).show();
            }else {
                TCAgent.onEvent(this, "确认订单页 手动选择优惠券");
                Intent intent = new Intent(this,DiscountActivity.class);
                intent.putExtra("userId",userId);
                intent.putExtra("specIds",specidArray);
                intent.putExtra("quantity",quanlityArray);
                intent.putExtra("isSince",isSince);
                intent.putExtra("priceType",priceType);
                // Request code 1214 is matched in onActivityResult with result 1215, a coupon
                // chosen, or 1216, the coupon cleared.
                startActivityForResult(intent,1214);
            }
        }
    }

    private void createOrder() {
        xialan();
    }

    /**
     * Validates in order: goods present, address chosen, delivery chosen. Each failure shows a
     * toast and sends nothing. Coupon fields, with an empty code, are added only while a coupon is
     * applied. The reply reaches MyHandler as createOrder or as one of the FAIE ops.
     */
    private void xialan() {
        if (buyGoodList == null || buyGoodList.size() == 0) {
            CustomToast.makeText(OrderConfirmationActivity.this, getResources().getString(R.string.no_select_good), Toast.LENGTH_SHORT).show();
        } else if (addressEntity == null) {
            CustomToast.makeText(OrderConfirmationActivity.this, getResources().getString(R.string.please_select_addres), Toast.LENGTH_SHORT).show();
        } else if (expressDeliveryEntity == null) {
            CustomToast.makeText(OrderConfirmationActivity.this, getResources().getString(R.string.please_select_delivery_method), Toast.LENGTH_SHORT).show();
        } else {
            TCAgent.onEvent(this, "确认订单页 提交订单按钮");
            CreateOrderModel createOrderModel = new CreateOrderModel();
            createOrderModel.setVersion(AppUtils.getAppVersionName(this, getPackageName()));
            createOrderModel.setAddr_id(addressEntity.getAddr_id());
            createOrderModel.setShipping_id(expressDeliveryEntity.getShipping_id());
            createOrderModel.setType("material");
            if (selectorCoupon){
                createOrderModel.setCode("");
                createOrderModel.setCoupon_id(""+couponCodeid);
                createOrderModel.setCoupon_discount(String.valueOf(couponMoney));
            }
            List<CreateOrderGoodsEntity> createOrderGoodsEntityList = new ArrayList<CreateOrderGoodsEntity>();
            for (ShopCarDataEntity shopCarDataEntity : buyGoodList) {
                CreateOrderGoodsEntity createOrderGoodsEntity = new CreateOrderGoodsEntity();
                // Goods ids, quantities and spec ids are held as strings in the cart entity and
                // parsed to int for the request.
                createOrderGoodsEntity.setGoods_id(Integer.parseInt(shopCarDataEntity.getGoods_id()));
                createOrderGoodsEntity.setQuantity(Integer.parseInt(shopCarDataEntity.getQuantity()));
                createOrderGoodsEntity.setSpec_id(Integer.parseInt(shopCarDataEntity.getSpec_id()));
                createOrderGoodsEntityList.add(createOrderGoodsEntity);
            }
            createOrderModel.setGoods(createOrderGoodsEntityList);
            OrderApis.getOrderApis(this).createOrder(myHandler, createOrderModel,this);
        }
    }

    private void showExpressDeliveryDialog() {
        TCAgent.onEvent(this, "确认订单页 配送方式按钮");
        // The dialog is built once from the current expressDeliveryModel and then reused. A new
        // address nulls it, so the next open rebuilds it from the new list.
        if (expressDeliveryDialog == null) {
            expressDeliveryDialog = new ExpressDeliveryDialog(this, expressDeliveryModel);
            expressDeliveryDialog.setExpressDeliverSelectListener(this);
        }
        expressDeliveryDialog.showAtLocation(submitBtn, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Picking the option that is already selected only refreshes the label and keeps
     * expressAmount, which free shipping may have zeroed. A different option loads its first_price
     * as freight and recomputes. Either way isSince is updated and couponGet runs again, since
     * coupon availability is requested with isSince.
     */
    @Override
    public void selectExpressDeliver(ExpressDeliveryEntity expressDeliveryEntity) {
        if(this.expressDeliveryEntity!=null && this.expressDeliveryEntity.getShipping_id()==expressDeliveryEntity.getShipping_id()){
            this.expressDeliveryEntity = expressDeliveryEntity;
            expressType.setText(expressDeliveryEntity.getShipping_name() + " ¥" + expressDeliveryEntity.getFirst_price());
        }else{
            this.expressDeliveryEntity = expressDeliveryEntity;
            expressType.setText(expressDeliveryEntity.getShipping_name() + " ¥" + expressDeliveryEntity.getFirst_price());
            expressAmount = Double.parseDouble(expressDeliveryEntity.getFirst_price());
            priceExpress.setText("¥"+expressDeliveryEntity.getFirst_price());
            orderExpress.setVisibility(View.VISIBLE);
            countTotalAmount();
        }
        if(expressDeliveryEntity.getShipping_id() ==5){
            expressSinceMentioning.setVisibility(View.VISIBLE);
            isSince=1;
        }else{
            expressSinceMentioning.setVisibility(View.GONE);
            isSince=0;
        }
        couponGet(isSince);
    }

    /**
     * Unless the address region's area equals 45056, options with shipping id 5 are removed from
     * the shared expressDeliveryModel, which the dialog also reads. setKD then takes the first
     * remaining option.
     */
    private void filterExpressDeliveryData() {
        if (!String.valueOf(addressEntity.getRegion().getArea()).equals("45056")) {
            for (int i = 0; i < expressDeliveryModel.getData().size(); i++) {
                if (expressDeliveryModel.getData().get(i).getShipping_id() == 5) {
                    expressDeliveryModel.getData().remove(i);
                }
            }
        }
        setKD();
    }

    /**
     * Applies the first delivery option as the default, recomputes, sets isSince, and only then
     * calls initOrder, so the coupon request made there carries the matching pickup flag.
     */
    private void setKD() {
        expressDeliveryEntity = expressDeliveryModel.getData().get(0);
        expressType.setText(expressDeliveryEntity.getShipping_name() + " ¥" + expressDeliveryEntity.getFirst_price());
        expressAmount = Double.parseDouble(expressDeliveryEntity.getFirst_price());
        priceExpress.setText("¥"+expressDeliveryEntity.getFirst_price());
        orderExpress.setVisibility(View.VISIBLE);
        countTotalAmount();
        if(expressDeliveryEntity.getShipping_id() ==5){
            expressSinceMentioning.setVisibility(View.VISIBLE);
            isSince=1;
        }else{
            expressSinceMentioning.setVisibility(View.GONE);
            isSince=0;
        }
        initOrder();
    }


    /**
     * Dispatches on the status and op strings in each message's data. SUCCESS carries
     * getAddressList, getExpressDelivery or createOrder, and FAIE carries error ops that are shown
     * as toasts. Any other op is ignored.
     */
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            String status = msg.getData().getString("status");
            String op = msg.getData().getString("op");
            if (status.equals("SUCCESS")) {
                if (op.equals("getAddressList")) {

                    getUserAddressList();
                } else if (op.equals("getExpressDelivery")) {

                    expressDeliveryModel = (ExpressDeliveryModel) msg.getData().getSerializable("expressDeliveryModel");
                    filterExpressDeliveryData();
                } else if (op.equals("createOrder")) {
                    // For a created order, the purchased items are passed to the cart API for
                    // deletion, and toPay runs as soon as that call returns.
                    orderId = msg.getData().getInt("orderId");
                    String orderSn = msg.getData().getString("orderSn");
                    if (buyGoodList != null && buyGoodList.size() > 0) {
                        ShopCarApi.getShopCarApi(OrderConfirmationActivity.this).deteleShopCarData(myHandler, buyGoodList, OrderConfirmationActivity.this);
                    }
                    toPay(orderId,orderSn);
                }
            } else if (status.equals("FAIE")) {
                // An expired login opens the account login screen for a result, with request code
                // 1.
                if(op.equals("LoginExpired")){
                    CustomToast.makeText(OrderConfirmationActivity.this,"登录已经过期，请重新登录",Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(OrderConfirmationActivity.this, AccLoginActivity.class);
                    Bundle bundle = new Bundle();
                    intent.putExtras(bundle);
                    startActivityForResult(intent,1);
                }else if (op.equals("Goods_Out")){
                    CustomToast.makeText(OrderConfirmationActivity.this,"商品已下架",Toast.LENGTH_SHORT).show();
                }else if(op.equals("Number_No")){
                    CustomToast.makeText(OrderConfirmationActivity.this,"库存不足",Toast.LENGTH_SHORT).show();
                }else if(op.equals("COUPON_NO")){
                    CustomToast.makeText(OrderConfirmationActivity.this,"优惠券校检失败",Toast.LENGTH_SHORT).show();
                }else if(op.equals("timeout")){
                    CustomToast.makeText(OrderConfirmationActivity.this, "请求超时", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Hands PayActivity the computed total as a string price together with the order id, and adds
     * the order sn only when it is non-empty. finish() follows right away, closing this screen
     * once payment opens.
     */
    private void toPay(int orderId,String orderSn){
        Intent intent = new Intent(OrderConfirmationActivity.this, PayActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("price", String.valueOf(totalAmount));
        bundle.putInt("orderId", orderId);
        if (orderSn != null && !"".equals(orderSn)) {
            bundle.putString("orderSn", orderSn);
        }
        LogManager.e("TAG",orderSn);
        intent.putExtras(bundle);
        startActivityForResult(intent, 300);
        finish();
    }

    /**
     * Builds the leave-confirmation dialog once and reuses it. The first button only closes it;
     * the second closes it and finishes the activity.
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
            backDialog.widthScale(0.85f);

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

    /**
     * Each back key press goes to the confirmation dialog. super.onKeyDown is not called, and
     * false is returned for every key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
        }
        return false;
    }
}
