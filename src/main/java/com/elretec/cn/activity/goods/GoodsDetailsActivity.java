/*
 * Drives a product detail screen: it fetches the product, its featured comments and the cart badge
 * count, renders prices, images, store info and an HTML description, and runs a popup where the
 * user picks a SKU and quantity before adding to the cart or buying at once. GoodsApi and
 * ShopCarApi post their results back through MyHandler on the UI thread, and the other steps
 * branch on its "op" key. The spec popup keeps three label rows (spec columns 2, 3 and 4). Each
 * row is filtered by stock and by the row before it. The chosen values sit in selectSpace2..4, and
 * refreshFiter resolves them into the matching SKU held in space. initView must run before
 * initData, and the detail model must have loaded before the popup can open.
 */
package com.elretec.cn.activity.goods;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.andview.refreshview.XScrollView;
import com.bumptech.glide.Glide;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.google.gson.Gson;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.hintview.ColorPointHintView;
import com.elretec.cn.R;
import com.elretec.cn.activity.BaseActivity;
import com.elretec.cn.activity.comment.CommentsListActivity;
import com.elretec.cn.activity.home.HomeActivity;
import com.elretec.cn.activity.login.AccLoginActivity;
import com.elretec.cn.activity.order.CreateOrderActivity;
import com.elretec.cn.adapter.comment.GoodsDetailsCommentListAdapter;
import com.elretec.cn.adapter.goods.gooddetail.GoodDetailFiterListAdapter;
import com.elretec.cn.adapter.goods.gooddetail.GoodDetailImagePagerAdapter;
import com.elretec.cn.api.GoodsApi;
import com.elretec.cn.api.ShopCarApi;
import com.elretec.cn.bean.ShopListBean;
import com.elretec.cn.cfg.LmzCfg;
import com.elretec.cn.customviews.AmountView;
import com.elretec.cn.customviews.CustomLabelsView;
import com.elretec.cn.customviews.CustomviewListView;
import com.elretec.cn.customviews.FuroPopupWindow;
import com.elretec.cn.customviews.ProgressWebview;
import com.elretec.cn.customviews.SharePopupWindow;
import com.elretec.cn.customviews.StarView;
import com.elretec.cn.entity.comment.CommentModel;
import com.elretec.cn.entity.googds.filter.SelectFiterModel;
import com.elretec.cn.entity.googds.gooddetail.GoodDetailModel;
import com.elretec.cn.entity.googds.gooddetail.GoodDetailSpecEntity;
import com.elretec.cn.entity.shopcar.AddShopCarModel;
import com.elretec.cn.entity.shopcar.ShopCarDataEntity;
import com.elretec.cn.model.MyNetWorkCallback;
import com.elretec.cn.model.OkHttpUtils;
import com.elretec.cn.utils.CustomToast;
import com.elretec.cn.utils.GlideUtils;
import com.elretec.cn.utils.LogManager;
import com.elretec.cn.utils.MessageEvent;
import com.elretec.cn.utils.SharedPreferenceUtil;
import com.elretec.cn.utils.UserInfoUtils;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.smtt.sdk.WebView;
import com.tendcloud.tenddata.TCAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ProgressWebview.OnWebViewListener so the description page can call back into it
 * (toGoodDetails, callPhone, toWxPay, shareLink). The same object is also registered with the web
 * view as the JavaScript object "App" for resize.
 */
public class GoodsDetailsActivity extends BaseActivity implements View.OnClickListener, ProgressWebview.OnWebViewListener {

    public static final String TAG = "GoodsDetailsActivity";

    private View backBtn;
    private TextView goodName;
    private TextView brief;
    private TextView tvNamber;
    private ImageView iv_goods_level;// 品质
    private TextView tv_goods_vip_price;// 会员价
    private TextView tv_multi_price;
    private LinearLayout home_recommend_titles;// 跳转推荐页面
    private TextView tv_shop_bs;
    private View view_6;
    private ImageView goods_details_service;
    private LinearLayout llThirdShopInfo;
    private ImageView thirdShopIcon;
    private TextView thirdShopName;
    private StarView starView;
    private LinearLayout llContartService;

    /**
     * Store phone taken from the detail response. While it is empty, both service buttons ignore
     * clicks, so a product with no store never opens the call dialog.
     */
    private String servicePhone = "";
    /**
     * Built lazily on the first showService call and then reused. Its text is set only at that
     * first build, but the call button reads servicePhone when it is clicked.
     */
    private NormalDialog cancelDialog;


    private View buttonView;
    private XScrollView xscrolview;// 滑动控件
    private RollPagerView imagePager;
    private TextView marketPrice;
    private CustomviewListView commentListView;
    private TextView commentSiza;
    private View allCommentBtn;
    private ProgressWebview detailsWebview;
    private ImageView goodsDetailsShare;
    private TextView addShopCarBtn;

    /**
     * Root of the spec popup, inflated once in initView. Every popup field below is found inside
     * it, and the same instance becomes the PopupWindow content.
     */
    private RelativeLayout addShopCarView;
    /**
     * Created on the first showAddShopCarView call and reused afterwards, so listeners and style
     * are set only once.
     */
    private PopupWindow addShopCarWindow;
    private CustomviewListView fiterListview;
    private AmountView fiterAmount;
    private CustomLabelsView spaceLabels2;
    private CustomLabelsView spaceLabels3;
    private CustomLabelsView spaceLabels4;
    private TextView spaceTitle2;
    private TextView spaceTitle3;
    private TextView spaceTitle4;
    private ImageView fiterIconImage;
    private TextView filerPrice;
    private TextView tvAddVipPrice;
    private TextView selectFitertype;
    private TextView fiterTopType;
    private TextView buyNow;
    private View selectSpec;
    private View toShopCarBtn;
    private View addShopCarCloseBtn;
    private TextView selectSpecOKAddShopCar;
    private TextView selectSpecOKBuyNowok;

    /**
     * Stays null until the first successful getGoodDetail message. The label builders and purchase
     * paths dereference it without a check, so they are only reached after showAddShopCarView has
     * passed its null test.
     */
    private GoodDetailModel goodDetailModel;
    /**
     * Holds the purchase quantity sent as quantity and order count. It starts at 1, changes by one
     * per amount button, is lowered to the SKU stock by refreshStock, and is reset to 1 by
     * toGoodDetails.
     */
    private int stock = 1;
    /**
     * Read from the launching intent's "goodId" extra and parsed with Integer.parseInt in getData,
     * so it must be a decimal integer string.
     */
    private String goodId;
    /**
     * Built during field initialisation on the main thread, so the no-argument Handler binds to
     * the main Looper and handleMessage may touch views.
     */
    private MyHandler myHandler = new MyHandler();
    private SharePopupWindow sharePopupWindow;
    private ImageView soldOutIcon;

    private List<SelectFiterModel> selectFiterModels;
    private GoodDetailFiterListAdapter goodDetailFiterListAdapter;
    private View spaceLabelsLayout2;
    private View spaceLabelsLayout3;
    private View spaceLabelsLayout4;
    /**
     * Distinct values shown in row 2, rebuilt each time the popup opens. It stays null until the
     * popup first opens, and isSelectSku's null checks let a first click fall through to the space
     * == null branch.
     */
    private ArrayList<String> space2TxtList;
    private ArrayList<String> space3TxtList;
    private ArrayList<String> space4TxtList;
    /**
     * The empty string means nothing is chosen in that row. The three selections are joined with
     * single spaces to form the specification text sent with an order.
     */
    private String selectSpace2 = "";
    private String selectSpace3 = "";
    private String selectSpace4 = "";
    /**
     * SKU entry matched by refreshFiter from the current selections. Null means no usable SKU, and
     * both purchase paths stop with a toast until it is set.
     */
    private GoodDetailSpecEntity space;
    /**
     * Stock of the matched SKU, set by refreshStock. It is 0 until a SKU has matched, so before
     * that the increase button only shows the over-stock toast.
     */
    private int maxStock;// 最大库存
    private LinearLayout shop_gouwu;
    /**
     * Set by verLake. When true, showShareWind uses the image share form and adds userLakeid and
     * id to the product link.
     */
    private boolean isLake = false;
    /**
     * Logged-in user id for share links. It falls back to "0" when the user is logged out or the
     * stored value is empty, and it is refreshed after a login result.
     */
    private String id;
    private String userLakeid = "0";
    /**
     * Set to true once the order screen has been launched and to false when the user is sent to
     * log in. When true, the next updateViewData clears all three row selections.
     */
    private boolean selectorflg = false;//判断是否购买过规格
    /**
     * True when every SKU has zero stock or the product has no SKUs at all. It blocks the spec
     * button and isSelectSku with a stock toast before the popup can open.
     */
    private boolean stockFlag = false;// 判断商品库存
    /**
     * While false, refreshFiter makes a pick in row 3 or 4 wait for the earlier rows. The spec
     * button and isSelectSku set it to true before opening the popup.
     */
    private boolean selectSpecFlg = false;

    /**
     * Dispatches results from GoodsApi and ShopCarApi. Each message carries a Bundle with
     * "status", "op" and, on success, a serialized payload. Both keys must be present, because
     * equals is called on them directly.
     */
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg.getData().getString("status").equals("SUCCESS")) {
                String op = msg.getData().getString("op");
                if (op.equals("getGoodDetail")) {
                    // The share icon appears only after a detail load succeeds, so showShareWind
                    // normally runs with a loaded goodDetailModel.
                    updateViewData((GoodDetailModel) msg.getData().getSerializable("goodDetailModel"));
                    goodsDetailsShare.setVisibility(View.VISIBLE);

                } else if (op.equals("getFeaturedComments")) {
                    setFeaturedCommentModel((CommentModel) msg.getData().getSerializable("featuredCommentModel"));
                } else if (op.equals("addShopCar")) {
                    CustomToast.makeText(GoodsDetailsActivity.this, getResources().getString(R.string.add_shop_car_success), Toast.LENGTH_SHORT).show();
                    // After a successful add, the badge is re-counted from the server, and a
                    // type-201 MessageEvent is posted on the default EventBus for any subscribers.
                    getCarNumber();
                    MessageEvent messageEvent = new MessageEvent();
                    messageEvent.setType(201);
                    EventBus.getDefault().post(messageEvent);
                }
            } else {
                // Every failure hides the share icon, including a failed add-to-cart. The op then
                // picks which toast to show, and unknown ops fall to the generic load-failure
                // text.
                goodsDetailsShare.setVisibility(View.GONE);
                String op = msg.getData().getString("op");
                if (op.equals("addShopCar")) {
                    CustomToast.makeText(GoodsDetailsActivity.this, getResources().getString(R.string.add_shop_car_fail), Toast.LENGTH_SHORT).show();
                } else if (op.equals("inventoryShortage")) {
                    CustomToast.makeText(GoodsDetailsActivity.this, getResources().getString(R.string.inventoryShortage), Toast.LENGTH_SHORT).show();
                } else if (op.equals("LoginExpired")) {
                    CustomToast.makeText(GoodsDetailsActivity.this, "登录已经过期，请重新登录", Toast.LENGTH_SHORT).show();
                    // Request code 1 matches the check in onActivityResult. Only a result code of
                    // 200 there re-reads the user id.
                    Intent intent = new Intent(GoodsDetailsActivity.this, AccLoginActivity.class);
                    Bundle bundle = new Bundle();
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 1);
                } else {
                    CustomToast.makeText(GoodsDetailsActivity.this, getResources().getString(R.string.load_data_fail), Toast.LENGTH_SHORT).show();

                }
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_goods_details;
    }

    /**
     * Needs API 17 because of Display.getRealMetrics. It binds the page and popup views, sizes the
     * image pager and resolves the user id. It fetches nothing; initData starts the requests.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    protected void initView() {
        windowHeight = getWindowManager().getDefaultDisplay().getHeight();
        // getExtras() returns null when no extras were passed, so this screen must be started with
        // a Bundle holding "goodId".
        goodId = getIntent().getExtras().getString("goodId");
        buttonView = findViewById(R.id.goods_details_bootm_btn_layout);
        toShopCarBtn = findViewById(R.id.good_detail_toshop_car_btn);
        toShopCarBtn.setOnClickListener(this);
        xscrolview = (XScrollView) findViewById(R.id.xscrolview);
        // Starts the scroll view at the top. updateViewData and setFeaturedCommentModel scroll
        // back again once their content arrives and changes the height.
        xscrolview.fullScroll(ScrollView.FOCUS_UP);
        soldOutIcon = (ImageView) findViewById(R.id.sold_out_icon);

        allCommentBtn = findViewById(R.id.good_detail_all_comment_btn);
        allCommentBtn.setOnClickListener(this);
        commentListView = (CustomviewListView) findViewById(R.id.goods_details_comment_listview);
        commentSiza = (TextView) findViewById(R.id.goods_details_comment_siza);

        backBtn = findViewById(R.id.back_btn);
        backBtn.setOnClickListener(this);
        goodName = (TextView) findViewById(R.id.goods_details_name);
        brief = (TextView) findViewById(R.id.good_detail_brief);
        marketPrice = (TextView) findViewById(R.id.goods_details_market_price_txt);
        imagePager = (RollPagerView) findViewById(R.id.good_detail_image_pager);
        tvNamber = (TextView) findViewById(R.id.tv_nav_number);
        iv_goods_level = (ImageView) findViewById(R.id.iv_goods_level);
        tv_multi_price = (TextView) findViewById(R.id.tv_multi_price);
        tv_goods_vip_price = (TextView) findViewById(R.id.tv_goods_vip_price);
        home_recommend_titles = (LinearLayout) findViewById(R.id.home_recommend_titles);
        tv_shop_bs = (TextView) findViewById(R.id.tv_shop_bs);
        view_6 = findViewById(R.id.view_6);

        goods_details_service = (ImageView) findViewById(R.id.goods_details_service);
        goods_details_service.setOnClickListener(this);
        llThirdShopInfo = (LinearLayout) findViewById(R.id.ll_third_party_info);
        llContartService = (LinearLayout) findViewById(R.id.ll_service_btn);
        llContartService.setOnClickListener(this);
        thirdShopName = (TextView) findViewById(R.id.tv_third_party_name);
        thirdShopIcon = (ImageView) findViewById(R.id.iv_third_party_icon);
        starView = (StarView) findViewById(R.id.star_pingjia);

        // 设置ViewPager切换延时
        imagePager.setPlayDelay(10000);
        // 设置动画时长
        imagePager.setAnimationDurtion(1000);
        // 设置小圆点样式
        imagePager.setHintPadding(10, 10, 10, 10);
        // The selected dot uses the app colour and the others are white. updateViewData swaps this
        // for a fully transparent hint when there is only one image.
        imagePager.setHintView(new ColorPointHintView(this, getResources().getColor(R.color.viewpager_item_hint_select_color), Color.WHITE));

        //获取手机屏幕的信息
        DisplayMetrics metric = new DisplayMetrics();
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        // Real metrics include the system bars. On a 1080-pixel-wide screen the pager becomes 1080
        // by 1090 pixels, slightly taller than square.
        wm.getDefaultDisplay().getRealMetrics(metric);
        RelativeLayout.LayoutParams para;
        para = (RelativeLayout.LayoutParams) imagePager.getLayoutParams();
        para.width = metric.widthPixels;
        para.height = metric.widthPixels + 10;
        imagePager.setLayoutParams(para);
        detailsWebview = (ProgressWebview) findViewById(R.id.goods_details_webview);
        detailsWebview.setOnWebViewListener(this);
        addShopCarBtn = (TextView) findViewById(R.id.goods_details_add_shop_car_btn);
        addShopCarBtn.setOnClickListener(this);
        buyNow = (TextView) findViewById(R.id.good_detail_buy_now);
        buyNow.setOnClickListener(this);

        // Inflated with a null parent, so the root's own layout params are not applied. The
        // PopupWindow later sets its width to MATCH_PARENT and its height to WRAP_CONTENT.
        addShopCarView = (RelativeLayout) LayoutInflater.from(getApplicationContext()).inflate(R.layout.goods_details_add_shop_car_popwindow_layout, null);
        spaceLabelsLayout2 = addShopCarView.findViewById(R.id.good_detail_space2_layout);
        spaceLabelsLayout3 = addShopCarView.findViewById(R.id.good_detail_space3_layout);
        spaceLabelsLayout4 = addShopCarView.findViewById(R.id.good_detail_space4_layout);
        spaceLabels2 = (CustomLabelsView) addShopCarView.findViewById(R.id.good_detail_space2_labes);
        // Each row's listener carries its column number (2, 3 or 4). That number is the spec_names
        // id, the spec_N field and the checkLabelId that refreshFiter reads.
        spaceLabels2.setOnLabelSelectChangeListener(new LabeOnLabelSelectChangeListener(2));
        spaceLabels3 = (CustomLabelsView) addShopCarView.findViewById(R.id.good_detail_space3_labes);
        spaceLabels3.setOnLabelSelectChangeListener(new LabeOnLabelSelectChangeListener(3));
        spaceLabels4 = (CustomLabelsView) addShopCarView.findViewById(R.id.good_detail_space4_labes);
        spaceLabels4.setOnLabelSelectChangeListener(new LabeOnLabelSelectChangeListener(4));
        spaceTitle2 = (TextView) addShopCarView.findViewById(R.id.good_detail_space2_name);
        spaceTitle3 = (TextView) addShopCarView.findViewById(R.id.good_detail_space3_name);
        spaceTitle4 = (TextView) addShopCarView.findViewById(R.id.good_detail_space4_name);

        fiterListview = (CustomviewListView) addShopCarView.findViewById(R.id.goods_details_add_shop_car_fiter_listview);
        fiterIconImage = (ImageView) addShopCarView.findViewById(R.id.good_detail_fiter_icon);
        selectFitertype = (TextView) addShopCarView.findViewById(R.id.good_detail_select_type);
        filerPrice = (TextView) addShopCarView.findViewById(R.id.good_detail_filer_price);
        tvAddVipPrice = (TextView) addShopCarView.findViewById(R.id.tv_vip_price);

        fiterAmount = (AmountView) addShopCarView.findViewById(R.id.good_detail_fiter_amount);// 数量加减
        shop_gouwu = (LinearLayout) addShopCarView.findViewById(R.id.shop_gouwuche);
        shop_gouwu.setOnClickListener(this);
        fiterAmount.setTextColor(R.color.black);
        // A single listener serves both the plus and minus buttons and tells them apart by
        // comparing view ids with the AmountView.
        fiterAmount.setOnClickListener(new FiterAmountClickListener());
        fiterAmount.setAmount("1");
        // Found in the activity layout, not the popup, so the summary line on the main page
        // mirrors the popup's selection text.
        fiterTopType = (TextView) findViewById(R.id.good_detail_fiter_top_type);
        selectSpecOKAddShopCar = (TextView) addShopCarView.findViewById(R.id.goods_details_add_shop_car_select_ok_add_shop_car_btn);
        selectSpecOKAddShopCar.setOnClickListener(this);

        selectSpecOKBuyNowok = (TextView) addShopCarView.findViewById(R.id.goods_details_add_shop_car_select_buy_nowok_btn);
        selectSpecOKBuyNowok.setOnClickListener(this);
        selectSpec = findViewById(R.id.goods_details_select_spec);
        selectSpec.setOnClickListener(this);
        addShopCarCloseBtn = addShopCarView.findViewById(R.id.goods_details_add_shop_car_close_button_layout);
        addShopCarCloseBtn.setOnClickListener(this);
        goodsDetailsShare = (ImageView) findViewById(R.id.goods_details_share);
        goodsDetailsShare.setOnClickListener(this);
        home_recommend_titles.setOnClickListener(this);
        iv_goods_level.setOnClickListener(this);

        // The same id resolution is repeated in onActivityResult after a login. verLake runs only
        // when the user is logged in; otherwise isLake keeps its false default.
        id = "0";
        if (UserInfoUtils.getUserInfoUtils(this).isLogin()) {// 判断登录状态
            if ("".equals(SharedPreferenceUtil.getUserInfoUtils(this).getString("loginuser_id"))) {
                id = "0";
            } else {
                id = SharedPreferenceUtil.getUserInfoUtils(this).getString("loginuser_id");
            }
            verLake();
        }
    }

    @Override
    protected void initData() {
        // Exposes this activity to page script as "App" so the description page can call resize.
        // toGoodDetails runs this method again, which registers it again and refetches.
        detailsWebview.addJavascriptInterface(this, "App");

        getData();
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void loadData() {
        LmzCfg.mContext = getParent();
    }

    /**
     * Starts three independent asynchronous requests. Their results come back through myHandler or
     * the callback in any order, so the comments may render before the product details.
     */
    private void getData() {
        LogManager.e("TAG", goodId + "商品Id");
        // Integer.parseInt throws NumberFormatException for an empty or non-numeric goodId.
        GoodsApi.getGoodsApi(this).getGoodsDetail(myHandler, Integer.parseInt(goodId), this);
        GoodsApi.getGoodsApi(this).getFeaturedComments(goodId, myHandler);
        getCarNumber();//获取购物车数量
    }

    /**
     * 获取购物车数量
     */
    public void getCarNumber() {
        // Sends a GET with no parameters. The badge shows the number of entries across all nested
        // groups, not their quantities. For example, groups holding 3 and 1 entries show "4". An
        // empty top-level list hides the badge. A non-200 status, a JSON error or onError leaves
        // the badge as it was.
        Map<String, String> params = new HashMap<>();
        OkHttpUtils.getInstance(this).get("http://api.shop.example/app/cart/goods", params, new MyNetWorkCallback() {
            @Override
            public void onSuccess(String back) {
                try {
                    JSONObject jsonObject = new JSONObject(back);
                    if (jsonObject.getInt("status_code") == 200) {
                        ShopListBean shopListBean = new Gson().fromJson(back, ShopListBean.class);

                        if (shopListBean.getData().size() > 0) {
                            int goodsNum = 0;
                            // The inner loop adds one per entry, which gives the sum of each
                            // group's inner list size.
                            for (int i = 0; i < shopListBean.getData().size(); i++) {
                                for (int n = 0; n < shopListBean.getData().get(i).getData().size(); n++) {
                                    goodsNum++;
                                }
                            }
                            tvNamber.setVisibility(View.VISIBLE);
                            tvNamber.setText(goodsNum + "");
                        } else if (shopListBean.getData().size() <= 0) {
                            tvNamber.setVisibility(View.GONE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
            }
        });
    }

    // 将fiter集合转成字符串 颜色尺码
    private void setFiterTopTypeTxt() {
        // Joins the names of every spec_names entry whose id is not 1, separated by "/". For
        // example, ids 1, 2 and 3 named A, Color and Size give "Color/Size". With no model loaded
        // both texts still get their prefix, followed by nothing.
        String fiterType = "";
        if (goodDetailModel != null) {
            for (int i = 0; i < goodDetailModel.getData().getSpec_names().size(); i++) {
                if (goodDetailModel.getData().getSpec_names().get(i).getId() != 1) {
                    // A separator is left out only after the last index of the whole list, whether
                    // or not that entry was itself skipped.
                    if (i == goodDetailModel.getData().getSpec_names().size() - 1) {
                        fiterType = fiterType + goodDetailModel.getData().getSpec_names().get(i).getName();
                    } else {
                        fiterType = fiterType + goodDetailModel.getData().getSpec_names().get(i).getName() + "/";
                    }
                }
            }
        }

        fiterTopType.setText("选择：" + fiterType);
        selectFitertype.setText("请选择：" + fiterType);
    }

    // 将获取的Model 加载到界面
    private void updateViewData(GoodDetailModel goodDetailModel) {
        // A null model only shows a toast, and every field keeps its previous state. On success it
        // also loads the web description, may clear the selections, and enables or disables buying
        // by if_show.
        if (goodDetailModel != null) {


            // The loop stops at the first SKU with non-zero stock. Stocks [0, 0, 5] end with false
            // at index 2, while [0, 0] or an empty list give true and block the popup.
            if (goodDetailModel.getData().getSpec().size() != 0) {
                for (int i = 0; i < goodDetailModel.getData().getSpec().size(); i++) {
                    if (goodDetailModel.getData().getSpec().get(i).getStock() != 0) {// 判断商品有无库存
                        stockFlag = false;
                        break;
                    } else {// 库存为0
                        stockFlag = true;
                    }
                }
            } else {// 规格为0
                stockFlag = true;
            }
            // A null or empty quality, or one that matches none of the three labels, leaves the
            // layout's default image in place.
            String level = goodDetailModel.getData().getQuality();
            if (level == null || "".equals(level)) {

            } else {
                if (level.equals("标选")) {
                    iv_goods_level.setImageResource(R.mipmap.goods_level_c);
                } else if (level.equals("优选")) {
                    iv_goods_level.setImageResource(R.mipmap.goods_level_b);
                } else if (level.equals("甄选")) {
                    iv_goods_level.setImageResource(R.mipmap.goods_level_a);
                }
            }
            // With no store the service icon keeps its layout visibility and servicePhone stays
            // empty. Store id 2 shows tv_shop_bs and hides the third-party block; every other id
            // shows the block with its logo, name and rating.
            if (goodDetailModel.getData().getStore() == null) {

            } else {
                if (goodDetailModel.getData().getStore_id() == 2) {
                    tv_shop_bs.setVisibility(View.VISIBLE);
                    llThirdShopInfo.setVisibility(View.GONE);
                    view_6.setVisibility(View.GONE);
                } else {
                    tv_shop_bs.setVisibility(View.GONE);
                    llThirdShopInfo.setVisibility(View.VISIBLE);
                    view_6.setVisibility(View.VISIBLE);
                    if (goodDetailModel.getData().getStore().getStore_logo() == null
                            || "".equals(goodDetailModel.getData().getStore().getStore_logo())) {
                        thirdShopIcon.setVisibility(View.GONE);
                    } else {
                        thirdShopIcon.setVisibility(View.VISIBLE);
                        // Glide refuses to start a load for a destroyed activity, so the logo load
                        // is skipped once the activity is finishing.
                        if (!isFinishing()) {
                            GlideUtils.setImage(this, goodDetailModel.getData().getStore().getStore_logo(), 0, thirdShopIcon);
                        }

                    }
                    thirdShopName.setText(goodDetailModel.getData().getStore().getStore_name());
                    // Float.valueOf throws on a null or non-numeric evaluation_service string.
                    starView.setMark(Float.valueOf(goodDetailModel.getData().getStore().getEvaluation_service()));
                }
                goods_details_service.setVisibility(View.VISIBLE);
                servicePhone = goodDetailModel.getData().getStore().getTel();
            }
            // Always two decimals with at least one integer digit, so 12.5 becomes "¥12.50" and
            // 0.3 becomes "¥0.30". Both prices must parse as doubles.
            DecimalFormat df = new DecimalFormat("¥######0.00");
            // The field is assigned only here, after the store block, so the popup and purchase
            // paths see the new product only after a successful parse.
            this.goodDetailModel = goodDetailModel;
            goodName.setText(this.goodDetailModel.getData().getGoods_name());
            brief.setText(this.goodDetailModel.getData().getGoods_subname());
            marketPrice.setText(Html.fromHtml("<b>" + df.format(Double.parseDouble(this.goodDetailModel.getData().getPrice())) + "</b>"));
            tv_goods_vip_price.setText(df.format(Double.parseDouble(this.goodDetailModel.getData().getMarket_price())));
            // tv_goods_vip_price shows market_price with strike-through, while marketPrice shows
            // price in bold.
            tv_goods_vip_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            tv_multi_price.setText(goodDetailModel.getData().getMulti_price() + "：");
            // A null or empty image list leaves the pager as it was, including any adapter from a
            // product shown earlier through toGoodDetails.
            if (this.goodDetailModel.getData().getImages() == null || this.goodDetailModel.getData().getImages().size() <= 0) {
            } else {
                // With one image the dots are drawn in transparent colours, so no indicator shows.
                // Two or more keep the hint set in initView.
                if (this.goodDetailModel.getData().getImages().size() == 1) {// 设置指示器有无
                    imagePager.setHintView(new ColorPointHintView(this, getResources().getColor(R.color.transparent),
                            getResources().getColor(R.color.transparent)));
                }
                GoodDetailImagePagerAdapter goodDetailImagePagerAdapter = new GoodDetailImagePagerAdapter(this,
                        this.goodDetailModel.getData().getImages());
                imagePager.setAdapter(goodDetailImagePagerAdapter);
            }

            loadGoodWebInfoData(String.valueOf(this.goodDetailModel.getData().getGoods_id()));

            // A purchase launched since the last load had set selectorflg, so the previous SKU
            // choice is dropped before the popup is rebuilt.
            if (selectorflg) {
                selectSpace2 = "";
                selectSpace3 = "";
                selectSpace4 = "";
            }

            setFiterTopTypeTxt();
            xscrolview.smoothScrollTo(0, 0);
            xscrolview.setFocusable(true);

            // An if_show of 0 disables the spec, add and buy controls, greys them and shows the
            // sold-out badge. Any other value restores them and shows the bottom bar, which this
            // method makes visible only in that branch.
            if (this.goodDetailModel.getData().getIf_show() == 0) {
                selectSpec.setClickable(false);
                addShopCarBtn.setClickable(false);
                buyNow.setClickable(false);
                buyNow.setTextColor(getResources().getColor(R.color.gray_btn_bg_pressed_color));
                addShopCarBtn.setBackgroundColor(getResources().getColor(R.color.gray_btn_bg_pressed_color));
                addShopCarBtn.setTextColor(getResources().getColor(R.color.white));
                soldOutIcon.setVisibility(View.VISIBLE);
            } else {
                selectSpec.setClickable(true);
                addShopCarBtn.setClickable(true);
                buyNow.setClickable(true);
                buyNow.setTextColor(getResources().getColor(R.color.white));
                addShopCarBtn.setTextColor(getResources().getColor(R.color.seet_text_color));
                addShopCarBtn.setBackgroundColor(getResources().getColor(R.color.white));
                selectSpec.setFocusable(true);
                soldOutIcon.setVisibility(View.GONE);
                buttonView.setVisibility(View.VISIBLE);
            }
        } else {
            CustomToast.makeText(this, getResources().getString(R.string.good_no_load_detail_data), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A null model or empty data still shows the list and the all-comments button, but with a
     * placeholder title instead of the count.
     */
    private void setFeaturedCommentModel(CommentModel featuredCommentModel) {
        if (featuredCommentModel != null && featuredCommentModel.getData().size() > 0) {
            allCommentBtn.setVisibility(View.VISIBLE);
            commentSiza.setText("评论(" + featuredCommentModel.getMeta().getCount() + ")");
            commentListView.setAdapter(new GoodsDetailsCommentListAdapter(this, featuredCommentModel));
            commentListView.setVisibility(View.VISIBLE);
            xscrolview.smoothScrollTo(0, 0);
            xscrolview.setFocusable(true);
        } else {
            commentListView.setVisibility(View.VISIBLE);
            commentSiza.setText("评论(买了再来评论哦)");
            allCommentBtn.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onProgressChange(WebView view, int newProgress) {

    }

    @Override
    public void onPageFinish(WebView view) {

    }

    /**
     * Called from the description page when another product is tapped. It resets the SKU selection
     * and quantity, blanks the old page and refetches everything for the new id on this same
     * activity. The analytics event name ends with a random digit from 0 to 2 followed by "1".
     */
    @Override
    public void toGoodDetails(String goodId) {
        LogManager.e("TAG", "商品详情，大家都在买：" + goodId);
        TCAgent.onEvent(GoodsDetailsActivity.this, "商品详情页 大家都在买" + new Random().nextInt(3) + "1");

        this.goodId = goodId;
        space = null;
        selectSpace2 = "";
        selectSpace3 = "";
        selectSpace4 = "";
        stock = 1;
        // Loading a blank page first clears the old description before the new one arrives through
        // updateViewData.
        detailsWebview.loadUrl("about:blank");
        detailsWebview = (ProgressWebview) findViewById(R.id.goods_details_webview);
        detailsWebview.setOnWebViewListener(this);
        initData();
        loadData();
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in and places no call itself.
     * callUrl must already carry its own scheme.
     */
    @Override
    public void callPhone(String callUrl) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(callUrl));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Checks that the WeChat app is installed before handing payUrl to any activity that can view
     * it. Otherwise it shows a long toast and opens nothing.
     */
    @Override
    public void toWxPay(String payUrl) {
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        boolean installFlg = api.isWXAppInstalled();
        if (!installFlg) {
            CustomToast.makeText(this, getResources().getString(R.string.no_install_wx), Toast.LENGTH_LONG).show();
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(payUrl));
            startActivity(intent);
        }
    }

    @Override
    public void shareLink(String shareUrl) {

    }

    /**
     * 商品详情
     *
     * @param goodId 商品Id
     */
    public void loadGoodWebInfoData(String goodId) {
        // Skips loading when the id is null or empty, or when the activity is finishing.
        if (goodId != null && (!"".equals(goodId)) && (!this.isFinishing())) {
            detailsWebview
                    .loadUrl("http://www.shop.example/mobile/index.php?app=goods&id=" + goodId + "&app_type=android");
        }
    }

    /**
     * Dispatches every registered click by view id through one if/else chain. The all-comments
     * branch reads goodDetailModel, so it relies on the details having loaded.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.goods_details_add_shop_car_btn) {
            // true means add to cart. The same validation with false is used for the buy-now
            // button below.
            isSelectSku(true);//添加购物车

        } else if (v.getId() == R.id.shop_gouwuche) {
            // The popup's cart link and the toolbar cart button behave alike: a logged-in user
            // goes to HomeActivity with page index "2" and this screen finishes; otherwise the
            // login screen opens for result code 1.
            if (UserInfoUtils.getUserInfoUtils(this).isLogin()) {
                Intent intent = new Intent(this, HomeActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("toPgeIndex", "2");
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
            } else {
                Intent intent = new Intent(this, AccLoginActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("login_op", "home_login");
                intent.putExtras(bundle);
                startActivityForResult(intent, 1);
            }
        } else if (v.getId() == R.id.good_detail_buy_now) {// 立即购买
            isSelectSku(false);
        } else if (v.getId() == R.id.goods_details_select_spec) {
            // Opening from the spec button shows both confirm buttons and restyles buy-now with
            // the plain colours. isSelectSku shows only one button and uses the highlighted
            // buy-now colours.
            if (stockFlag) {
                CustomToast.makeText(this, "库存不足", Toast.LENGTH_SHORT).show();
            } else {
                TCAgent.onEvent(GoodsDetailsActivity.this, "商品详情页 选择规格属性按钮");
                selectSpecFlg = true;        //选择规格
                showAddShopCarView();
                selectSpecOKBuyNowok.setVisibility(View.VISIBLE);//  立即购买
                selectSpecOKAddShopCar.setVisibility(View.VISIBLE);//  添加购物车
                selectSpecOKBuyNowok.setTextColor(getResources().getColor(R.color.goods_details_name_color));
                selectSpecOKBuyNowok.setBackground(getResources().getDrawable(R.color.white));
            }


        } else if (v.getId() == R.id.goods_details_add_shop_car_select_ok_add_shop_car_btn) {
            toBuyOrShopCar(true);// 添加购物车
            TCAgent.onEvent(this, "商品详情页 加入购物车按钮");
        } else if (v.getId() == R.id.good_detail_toshop_car_btn) {// 进入购物车按钮

            TCAgent.onEvent(this, "商品详情页 进入购物车按钮");
            if (UserInfoUtils.getUserInfoUtils(this).isLogin()) {
                Intent intent;
                intent = new Intent(this, HomeActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("toPgeIndex", "2");
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
            } else {
                Intent intent = new Intent(this, AccLoginActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("login_op", "home_login");
                intent.putExtras(bundle);
                startActivityForResult(intent, 1);
            }
        } else if (v.getId() == R.id.goods_details_add_shop_car_select_buy_nowok_btn) {
            toBuyOrShopCar(false);
            TCAgent.onEvent(this, "商品详情页 立即购买按钮");
        } else if (v.getId() == R.id.goods_details_add_shop_car_close_button_layout) {
            dismissAddShopCarView();
        } else if (v.getId() == R.id.goods_details_share) {
            showShareWind();
        } else if (v.getId() == R.id.back_btn) {
            finish();
        } else if (v.getId() == R.id.good_detail_all_comment_btn) {
            TCAgent.onEvent(GoodsDetailsActivity.this, "商品详情页 查看评论按钮");
            Intent intent = new Intent(this, CommentsListActivity.class);
            intent.putExtra("goodID", goodDetailModel.getData().getGoods_id());
            startActivity(intent);
        } else if (v.getId() == R.id.home_recommend_titles) {// 推荐页面
            // The recommend title and the quality image open the same popup class, with type 1 or
            // 2.
            showFour(1);
        } else if (v.getId() == R.id.iv_goods_level) {//品质评论
            showFour(2);
        } else if (v.getId() == R.id.goods_details_service) {
            // An empty servicePhone, the state when there is no store, makes both service buttons
            // do nothing.
            if (!"".equals(servicePhone)) {
                showService();
            }
        } else if (v.getId() == R.id.ll_service_btn) {
            if (!"".equals(servicePhone)) {
                showService();
            }
        }
    }

    private void showFour(int type) {
        FuroPopupWindow furoPopupWindow = new FuroPopupWindow(this, this, type);
        furoPopupWindow.showAtLocation(home_recommend_titles, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    // 判断是否选中规格
    private void isSelectSku(boolean isSelect) {
        // Checks run in a fixed order: no stock at all, then an empty row 2, row 3 or row 4 that
        // has values, then no matched SKU, then a zero quantity. The first failing check reopens
        // the popup with only the confirm button for this action. Only when all pass does it act,
        // after a login check. For example, with row 2 holding two values and none chosen, the
        // popup opens showing only add-to-cart.
        selectSpecFlg = true;
        if (stockFlag) {// 规格库存为0
            CustomToast.makeText(this, "库存不足", Toast.LENGTH_SHORT).show();
        } else if (space2TxtList != null && space2TxtList.size() > 0 && selectSpace2.equals("")) {
            if (isSelect) {
                showAddShopCarView();
                selectSpecOKBuyNowok.setVisibility(View.GONE);//  立即购买
                selectSpecOKAddShopCar.setVisibility(View.VISIBLE);//  添加购物车
            } else {
                showAddShopCarView();
                selectSpecOKAddShopCar.setVisibility(View.GONE);//  添加购物车
                selectSpecOKBuyNowok.setVisibility(View.VISIBLE);//  立即购买
                selectSpecOKBuyNowok.setTextColor(getResources().getColor(R.color.white));
                selectSpecOKBuyNowok.setBackground(getResources().getDrawable(R.color.goods_list_item_market_price_color));
            }
        } else if (space3TxtList != null && space3TxtList.size() > 0 && selectSpace3.equals("")) {
            if (isSelect) {
                showAddShopCarView();
                selectSpecOKBuyNowok.setVisibility(View.GONE);//  立即购买
                selectSpecOKAddShopCar.setVisibility(View.VISIBLE);//  添加购物车
            } else {
                showAddShopCarView();
                selectSpecOKAddShopCar.setVisibility(View.GONE);//  添加购物车
                selectSpecOKBuyNowok.setVisibility(View.VISIBLE);//  立即购买
                selectSpecOKBuyNowok.setTextColor(getResources().getColor(R.color.white));
                selectSpecOKBuyNowok.setBackground(getResources().getDrawable(R.color.goods_list_item_market_price_color));
            }
        } else if (space4TxtList != null && space4TxtList.size() > 0 && selectSpace4.equals("")) {
            if (isSelect) {
                showAddShopCarView();
                selectSpecOKBuyNowok.setVisibility(View.GONE);//  立即购买
                selectSpecOKAddShopCar.setVisibility(View.VISIBLE);//  添加购物车
            } else {
                showAddShopCarView();
                selectSpecOKAddShopCar.setVisibility(View.GONE);//  添加购物车
                selectSpecOKBuyNowok.setVisibility(View.VISIBLE);//  立即购买
                selectSpecOKBuyNowok.setTextColor(getResources().getColor(R.color.white));
                selectSpecOKBuyNowok.setBackground(getResources().getDrawable(R.color.goods_list_item_market_price_color));
            }
        } else if (space == null) {
            CustomToast.makeText(this, "请选择商品规格", Toast.LENGTH_SHORT).show();
            if (isSelect) {
                showAddShopCarView();

                selectSpecOKBuyNowok.setVisibility(View.GONE);//  立即购买
                selectSpecOKAddShopCar.setVisibility(View.VISIBLE);//  添加购物车
            } else {
                showAddShopCarView();
                selectSpecOKAddShopCar.setVisibility(View.GONE);//  添加购物车
                selectSpecOKBuyNowok.setVisibility(View.VISIBLE);//  立即购买
                selectSpecOKBuyNowok.setTextColor(getResources().getColor(R.color.white));
                selectSpecOKBuyNowok.setBackground(getResources().getDrawable(R.color.goods_list_item_market_price_color));
            }
        } else if (stock == 0) {
            if (isSelect) {
                showAddShopCarView();
                selectSpecOKBuyNowok.setVisibility(View.GONE);//  立即购买
                selectSpecOKAddShopCar.setVisibility(View.VISIBLE);//  添加购物车
            } else {
                showAddShopCarView();
                selectSpecOKAddShopCar.setVisibility(View.GONE);//  添加购物车
                selectSpecOKBuyNowok.setVisibility(View.VISIBLE);//  立即购买
                selectSpecOKBuyNowok.setTextColor(getResources().getColor(R.color.white));
                selectSpecOKBuyNowok.setBackground(getResources().getDrawable(R.color.goods_list_item_market_price_color));
            }
        } else {
            if (UserInfoUtils.getUserInfoUtils(this).isLogin()) {
                if (isSelect) {
                    // The specification is the three selections joined by single spaces, so
                    // choosing only a row-2 value of Red sends "Red  " with two trailing spaces.
                    AddShopCarModel addShopCarModel = new AddShopCarModel();
                    addShopCarModel.setGoods_id(goodDetailModel.getData().getGoods_id());
                    addShopCarModel.setSpec_id(space.getSpec_id());
                    addShopCarModel.setQuantity(stock);
                    addShopCarModel.setSpecification(selectSpace2 + " " + selectSpace3 + " " + selectSpace4);
                    ShopCarApi.getShopCarApi(this).addShopCar(myHandler, addShopCarModel, this);
                } else {
                    // Buy-now skips the cart and hands CreateOrderActivity a one-item list priced
                    // from the matched SKU. It reads the first product image, so the image list
                    // must not be empty.
                    ArrayList<ShopCarDataEntity> buyGoodList = new ArrayList<>();
                    ShopCarDataEntity shopCarDataEntity = new ShopCarDataEntity();
                    shopCarDataEntity.setQuantity(String.valueOf(stock));
                    shopCarDataEntity.setGoods_id(String.valueOf(goodDetailModel.getData().getGoods_id()));
                    shopCarDataEntity.setSpec_id(String.valueOf(space.getSpec_id()));
                    shopCarDataEntity.setPrice(space.getPrice());
                    shopCarDataEntity.setSpecification("规格:" + selectSpace2 + " " + selectSpace3 + " " + selectSpace4);
                    shopCarDataEntity.setMarket_price(space.getMarket_price());
                    shopCarDataEntity.setGoods_image(goodDetailModel.getData().getImages().get(0).getImage_url());
                    shopCarDataEntity.setGoods_name(goodDetailModel.getData().getGoods_name());
                    buyGoodList.add(shopCarDataEntity);
                    dismissAddShopCarView();
                    Intent intent = new Intent(this, CreateOrderActivity.class);
                    intent.putExtra("buyGoodList", buyGoodList);
                    startActivityForResult(intent, 1);
                    // Marks that an order screen was opened, so the next detail load clears the
                    // selections.
                    selectorflg = true;
                }
            } else {
                Intent intent = new Intent(this, AccLoginActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("login_op", "home_login");
                intent.putExtras(bundle);
                startActivityForResult(intent, 1);
                // A login detour leaves the selections in place; onActivityResult re-reads the id
                // but does not reopen the popup.
                selectorflg = false;
            }
        }
    }

    /**
     * Reads the stored flag and, only when it is true, the matching id. Otherwise userLakeid keeps
     * its last value, "0" by default.
     */
    private void verLake() {
        if (UserInfoUtils.getUserInfoUtils(this).isLake()) {
            isLake = true;
            userLakeid = UserInfoUtils.getUserInfoUtils(this).lakeId();
        } else {
            isLake = false;
        }
    }

    /**
     * Only request code 1 with result code 200 counts as a completed login. That refreshes the
     * share id and flag but not the cart badge or the product data.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == 200) {// 登录返回
            id = "0";
            if (UserInfoUtils.getUserInfoUtils(this).isLogin()) {// 判断登录状态
                if ("".equals(SharedPreferenceUtil.getUserInfoUtils(this).getString("loginuser_id"))) {
                    id = "0";
                } else {
                    id = SharedPreferenceUtil.getUserInfoUtils(this).getString("loginuser_id");
                }
                verLake();
            }
        }
    }

    //  加入购物车，立即购买。
    private void toBuyOrShopCar(boolean toBuyOrShopCar) {
        // Runs from inside the popup's confirm buttons, so a failed check only shows a toast
        // naming the missing row instead of reopening the popup. Row 4 returns early, and the
        // remaining checks match isSelectSku.
        if (space2TxtList != null && space2TxtList.size() > 0 && selectSpace2.equals("")) {
            CustomToast.makeText(this, "请选择" + spaceTitle2.getText().toString(), Toast.LENGTH_SHORT).show();
        } else if (space3TxtList != null && space3TxtList.size() > 0 && selectSpace3.equals("")) {
            CustomToast.makeText(this, "请选择" + spaceTitle3.getText().toString(), Toast.LENGTH_SHORT).show();
        } else {
            if (space4TxtList != null && space4TxtList.size() > 0) {
                LogManager.e("TAG", selectSpace4 + "立即购买");
                if (selectSpace4.equals("")) {
                    CustomToast.makeText(this, "请选择" + spaceTitle4.getText().toString(), Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            if (space == null) {
                CustomToast.makeText(this, "请选择商品规格", Toast.LENGTH_SHORT).show();
            } else if (stock == 0) {
                // A quantity of 0 stops here. The amount buttons themselves never go below 1.
                CustomToast.makeText(this, "请选购买数量", Toast.LENGTH_SHORT).show();
            } else {
                if (UserInfoUtils.getUserInfoUtils(this).isLogin()) {
                    if (toBuyOrShopCar) {
                        AddShopCarModel addShopCarModel = new AddShopCarModel();
                        addShopCarModel.setGoods_id(goodDetailModel.getData().getGoods_id());
                        addShopCarModel.setSpec_id(space.getSpec_id());
                        addShopCarModel.setQuantity(stock);
                        addShopCarModel.setSpecification(selectSpace2 + " " + selectSpace3 + " " + selectSpace4);
                        ShopCarApi.getShopCarApi(this).addShopCar(myHandler, addShopCarModel, this);
                    } else {
                        ArrayList<ShopCarDataEntity> buyGoodList = new ArrayList<>();
                        ShopCarDataEntity shopCarDataEntity = new ShopCarDataEntity();
                        shopCarDataEntity.setQuantity(String.valueOf(stock));
                        shopCarDataEntity.setGoods_id(String.valueOf(goodDetailModel.getData().getGoods_id()));
                        shopCarDataEntity.setSpec_id(String.valueOf(space.getSpec_id()));
                        shopCarDataEntity.setPrice(space.getPrice());
                        shopCarDataEntity.setMarket_price(space.getMarket_price());
                        shopCarDataEntity.setSpecification("规格:" + selectSpace2 + " " + selectSpace3 + " " + selectSpace4);
                        shopCarDataEntity.setGoods_image(goodDetailModel.getData().getImages().get(0).getImage_url());
                        shopCarDataEntity.setGoods_name(goodDetailModel.getData().getGoods_name());
                        buyGoodList.add(shopCarDataEntity);
                        dismissAddShopCarView();
                        Intent intent = new Intent(this, CreateOrderActivity.class);
                        intent.putExtra("buyGoodList", buyGoodList);
                        startActivityForResult(intent, 1);
                        selectorflg = true;
                    }
                } else {
                    Intent intent = new Intent(this, AccLoginActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("login_op", "home_login");
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 1);
                    selectorflg = false;
                }
            }
        }
    }

    /**
     * Builds a new share popup on every tap. In lake mode it shares an image card whose link
     * carries userLakeid and id; otherwise it shares a plain link titled with the price and name.
     * In lake mode both prices go through Double.parseDouble, and both modes read goodDetailModel.
     */
    private void showShareWind() {
        sharePopupWindow = new SharePopupWindow(this, this);
        if (isLake) {
            sharePopupWindow.setShareContent(3);
            sharePopupWindow.setBitmap("http://www.shop.example/" + goodDetailModel.getData().getDefault_image(),
                    "http://www.shop.example"
                            + "/mobile/index.php?app=goods&id=" + goodDetailModel.getData().getGoods_id() + "&sharelkid="
                            + userLakeid + "&lkuser_id=" + id,
                    goodDetailModel.getData().getGoods_name(), Double.parseDouble(goodDetailModel.getData().getPrice()),
                    Double.parseDouble(goodDetailModel.getData().getMarket_price()),
                    goodDetailModel.getData().getGoods_subname(), goodDetailModel.getData().getMulti_price());
        } else {
            sharePopupWindow.setShareContent(
                    "http://www.shop.example/mobile/index.php?app=goods&id=" + goodDetailModel.getData().getGoods_id(),
                    "【" + goodDetailModel.getData().getPrice() + "元】" + goodDetailModel.getData().getGoods_name()
                            + " -辣么值",
                    getResources().getString(R.string.user_share_fu),
                    "http://www.shop.example/" + goodDetailModel.getData().getDefault_image(), 0);
        }

        sharePopupWindow.showAtLocation(goodsDetailsShare, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
                0, 0);
    }


    /**
     * Does nothing until the detail model exists, and returns at once if the popup is already
     * showing, so the dim and row rebuild are not repeated. Each open rebuilds every row from the
     * full SKU list, then re-selects the labels matching the stored selections or index 0 when a
     * selection is empty.
     */
    private void showAddShopCarView() {
        if (goodDetailModel == null) {

        } else {
            if (addShopCarWindow != null) {
                if (addShopCarWindow.isShowing()) {
                    return;
                } else {
                    addShopCarWindow.showAtLocation(addShopCarBtn,
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
            } else {
                addShopCarWindow = new PopupWindow(addShopCarView);
                addShopCarWindow.setAnimationStyle(R.style.popwindow_filter_style);
                addShopCarWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
                addShopCarWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                addShopCarWindow.setBackgroundDrawable(getResources().getDrawable(R.color.gwtouming));
                addShopCarWindow.setFocusable(true);
                addShopCarWindow.setOutsideTouchable(true);
                addShopCarWindow.setOnDismissListener(new PopdismissListener());
            }
            //设置背景色半透明
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.alpha = 0.5f;
            getWindow().setAttributes(params);

            // Row 2 is built with no filter and cascades into rows 3 and 4. Row 2 and row 3 lists
            // are rebuilt here, and row 4 through row 3's cascade.
            setSpaceLabels2DataList(2, "", true, false);
            addShopCarWindow.showAtLocation(addShopCarBtn, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
                    0, 0); // 在底部显示弹出窗口
            TCAgent.onEvent(GoodsDetailsActivity.this, "商品详情页 选择:规格属性");
            // A tap on the popup's root, outside its inner controls, closes the popup like the
            // close button does.
            addShopCarView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    addShopCarWindow.dismiss();
                }
            });

            LogManager.e("TAG", selectSpace2 + "--" + selectSpace3 + "--" + selectSpace4);

            // Finds each stored value's index in the freshly built list. A value no longer present
            // selects nothing, while an empty selection selects index 0.
            if (!selectSpace2.equals("")) {
                for (int i = 0; i < space2TxtList.size(); i++) {
                    if (space2TxtList.get(i).equals(selectSpace2)) {
                        spaceLabels2.setSelects(i);
                    }
                }
            } else {
                spaceLabels2.setSelects(0);
            }

            if (!selectSpace3.equals("")) {
                for (int i = 0; i < space3TxtList.size(); i++) {
                    if (space3TxtList.get(i).equals(selectSpace3)) {
                        spaceLabels3.setSelects(i);
                    }
                }
            } else {
                spaceLabels3.setSelects(0);
            }

            if (!selectSpace4.equals("")) {
                for (int i = 0; i < space4TxtList.size(); i++) {
                    if (space4TxtList.get(i).equals(selectSpace4)) {
                        spaceLabels4.setSelects(i);
                    }
                }
            } else {
                spaceLabels4.setSelects(0);
            }
        }
    }

    /**
     * 第二列数据
     *
     * @param spaceId       当前选中的id,列表id
     * @param spaceFiter    当前选中的列表Text值
     * @param isRefreshOther 是否刷新后续列
     */
    private void setSpaceLabels2DataList(int spaceId, String spaceFiter, boolean isRefreshOther, boolean flg) {
        // Fills space2TxtList with the distinct spec_2 values of SKUs that have stock above 0.
        // With an empty spaceFiter there is no filter; otherwise only SKUs whose column spaceId
        // equals spaceFiter count. For SKUs (Red,S,5), (Red,M,0) and (Blue,S,2) with no filter,
        // the row is [Red, Blue]. Only a spec_names entry with id 2 makes the row. The last
        // parameter is not read.
        space2TxtList = new ArrayList<>();
        // With no spec names at all, the rows are left untouched and only the default image is
        // loaded.
        if (goodDetailModel.getData().getSpec_names().size() > 0) {
            for (int i = 0; i < goodDetailModel.getData().getSpec_names().size(); i++) {
                if (goodDetailModel.getData().getSpec_names().get(i).getId() == 2) {
                    spaceTitle2.setText(goodDetailModel.getData().getSpec_names().get(i).getName());

                    for (int j = 0; j < goodDetailModel.getData().getSpec().size(); j++) {
                        String addSpace = "";
                        if (spaceFiter.equals("")) {
                            // 判断spec_2是否为空，库存大于0
                            if (goodDetailModel.getData().getSpec().get(j).getSpec_2() != null && !goodDetailModel.getData().getSpec().get(j).getSpec_2().equals("")
                                    && (goodDetailModel.getData().getSpec().get(j).getStock() > 0)) {
                                addSpace = goodDetailModel.getData().getSpec().get(j).getSpec_2();
                            }
                        } else {
                            if (spaceId == 2) {
                                if (goodDetailModel.getData().getSpec().get(j).getSpec_2() != null && !goodDetailModel.getData().getSpec().get(j).getSpec_2().equals("")
                                        && (goodDetailModel.getData().getSpec().get(j).getSpec_2().equals(spaceFiter)
                                        && goodDetailModel.getData().getSpec().get(j).getStock() > 0)) {
                                    addSpace = goodDetailModel.getData().getSpec().get(j).getSpec_2();
                                }
                            } else if (spaceId == 3) {
                                if (goodDetailModel.getData().getSpec().get(j).getSpec_2() != null && !goodDetailModel.getData().getSpec().get(j).getSpec_2().equals("")
                                        && (goodDetailModel.getData().getSpec().get(j).getSpec_3().equals(spaceFiter)
                                        && goodDetailModel.getData().getSpec().get(j).getStock() > 0)) {
                                    addSpace = goodDetailModel.getData().getSpec().get(j).getSpec_2();
                                }
                            } else if (spaceId == 4) {
                                if (goodDetailModel.getData().getSpec().get(j).getSpec_2() != null && !goodDetailModel.getData().getSpec().get(j).getSpec_2().equals("")
                                        && (goodDetailModel.getData().getSpec().get(j).getSpec_4().equals(spaceFiter)
                                        && goodDetailModel.getData().getSpec().get(j).getStock() > 0)) {
                                    addSpace = goodDetailModel.getData().getSpec().get(j).getSpec_2();
                                }
                            }
                        }

                        if (!addSpace.equals("")) {

                            // Deduplicates by linear scan, which keeps the first-seen order of the
                            // SKU list.
                            if (space2TxtList.size() > 0) {
                                boolean isex = true;
                                for (String k : space2TxtList) {
                                    if (k.equals(addSpace)) {
                                        isex = false;
                                    }
                                }

                                if (isex) {
                                    space2TxtList.add(addSpace);
                                }

                            } else {
                                space2TxtList.add(addSpace);
                            }
                        }
                    }
                }
            }


            if (space2TxtList.size() > 0) {
                spaceLabels2.setLabels(space2TxtList);
                spaceLabels2.setVisibility(View.VISIBLE);
                // Resets row 3, then appends row-3 values for each row-2 value in turn, so row 3
                // becomes their union. In the example above, Red yields S (M has no stock) and
                // Blue yields S again, giving [S].
                if (isRefreshOther) {
                    space3TxtList = new ArrayList<>();
                    for (int i = 0; i < space2TxtList.size(); i++) {
                        setSpaceLabels3DataList(2, space2TxtList.get(i), true);
                    }
                }
            } else {
                spaceLabelsLayout2.setVisibility(View.GONE);
                spaceLabels2.setVisibility(View.GONE);

                // With no row 2, row 3 is built from every in-stock SKU without a filter.
                if (isRefreshOther) {
                    space3TxtList = new ArrayList<>();
                    setSpaceLabels3DataList(0, "", true);
                }
            }
        }
        // Every call resets the popup icon to the product's default image. refreshFiter replaces
        // it with the SKU image once a SKU matches.
        Glide.with(this).load("http://www.shop.example/" + goodDetailModel.getData().getDefault_image()).into
                (fiterIconImage);// 获取默认图片
    }

    /**
     * 第三列数据
     *
     * @param spaceFiter        当前选中的Text值
     * @param isRefreshOther 是否刷新第4列
     */
    private void setSpaceLabels3DataList(int spaceId, String spaceFiter, boolean isRefreshOther) {
        // Appends to space3TxtList without clearing it, so callers must supply a fresh list first.
        // That is why setSpaceLabels2DataList and the row-2 listener recreate it before calling.
        if (goodDetailModel.getData().getSpec_names().size() > 0) {
            for (int i = 0; i < goodDetailModel.getData().getSpec_names().size(); i++) {
                if (goodDetailModel.getData().getSpec_names().get(i).getId() == 3) {
                    spaceTitle3.setText(goodDetailModel.getData().getSpec_names().get(i).getName());
                    for (int j = 0; j < goodDetailModel.getData().getSpec().size(); j++) {
                        String addSpace = "";
                        if (spaceFiter.equals("")) {
                            if (goodDetailModel.getData().getSpec().get(j).getSpec_3() != null && !goodDetailModel.getData().getSpec().get(j).getSpec_3().equals("")
                                    && (goodDetailModel.getData().getSpec().get(j).getStock() > 0)) {
                                addSpace = goodDetailModel.getData().getSpec().get(j).getSpec_3();
                            }
                        } else {
                            if (spaceId == 2) {
                                if (goodDetailModel.getData().getSpec().get(j).getSpec_2() != null && !goodDetailModel.getData().getSpec().get(j).getSpec_2().equals("")
                                        && (goodDetailModel.getData().getSpec().get(j).getSpec_2().equals(spaceFiter)
                                        && goodDetailModel.getData().getSpec().get(j).getStock() > 0)) {
                                    addSpace = goodDetailModel.getData().getSpec().get(j).getSpec_3();
                                }
                            } else if (spaceId == 3) {
                                if (goodDetailModel.getData().getSpec().get(j).getSpec_3() != null && !goodDetailModel.getData().getSpec().get(j).getSpec_3().equals("")
                                        && (goodDetailModel.getData().getSpec().get(j).getSpec_3().equals(spaceFiter)
                                        && goodDetailModel.getData().getSpec().get(j).getStock() > 0)) {
                                    addSpace = goodDetailModel.getData().getSpec().get(j).getSpec_3();
                                }
                            } else if (spaceId == 4) {
                                if (goodDetailModel.getData().getSpec().get(j).getSpec_3() != null && !goodDetailModel.getData().getSpec().get(j).getSpec_3().equals("")
                                        && (goodDetailModel.getData().getSpec().get(j).getSpec_4().equals(spaceFiter)
                                        && goodDetailModel.getData().getSpec().get(j).getStock() > 0)) {
                                    addSpace = goodDetailModel.getData().getSpec().get(j).getSpec_3();
                                }
                            }
                        }


                        if (!addSpace.equals("")) {

                            if (space3TxtList.size() > 0) {
                                boolean isex = true;
                                for (String k : space3TxtList) {
                                    if (k.equals(addSpace)) {
                                        isex = false;
                                    }
                                }

                                if (isex) {
                                    space3TxtList.add(addSpace);
                                }

                            } else {
                                space3TxtList.add(addSpace);
                            }
                        }
                    }
                }
            }

            // An empty row hides itself. With isRefreshOther, row 4 is rebuilt as the union over
            // row-3 values, or unfiltered when row 3 is empty. Row 4 is always called with false,
            // so the cascade stops there.
            if (space3TxtList == null || space3TxtList.size() <= 0) {
                spaceLabelsLayout3.setVisibility(View.GONE);
                spaceLabels3.setVisibility(View.GONE);
                if (isRefreshOther) {
                    space4TxtList = new ArrayList<>();
                    setSpaceLabels4DataList(0, "", false);
                }
            } else {
                spaceLabels3.setVisibility(View.VISIBLE);
                spaceLabels3.setLabels(space3TxtList);
                if (isRefreshOther) {
                    space4TxtList = new ArrayList<>();
                    for (int i = 0; i < space3TxtList.size(); i++) {
                        setSpaceLabels4DataList(3, space3TxtList.get(i), false);
                    }
                }
            }
        }
        Glide.with(this).load("http://www.shop.example/" + goodDetailModel.getData().getDefault_image()).into
                (fiterIconImage);// 获取默认图片
    }

    /**
     * 第4列表数据
     */
    private void setSpaceLabels4DataList(int spaceId, String spaceFiter, boolean isRefreshOther) {
        // Appends to space4TxtList in the same way, so callers reset it beforehand. Both callers
        // pass isRefreshOther as false, so the branches that call back into row 2 are not taken
        // and the row-2 to row-4 cascade ends here.
        if (goodDetailModel.getData().getSpec_names().size() > 0) {
            for (int i = 0; i < goodDetailModel.getData().getSpec_names().size(); i++) {
                if (goodDetailModel.getData().getSpec_names().get(i).getId() == 4) {
                    spaceTitle4.setText(goodDetailModel.getData().getSpec_names().get(i).getName());

                    for (int j = 0; j < goodDetailModel.getData().getSpec().size(); j++) {
                        String addSpace = "";
                        if (spaceFiter.equals("")) {
                            if (goodDetailModel.getData().getSpec().get(j).getSpec_4() != null && !goodDetailModel.getData().getSpec().get(j).getSpec_4().equals("")
                                    && (goodDetailModel.getData().getSpec().get(j).getStock() > 0)) {
                                addSpace = goodDetailModel.getData().getSpec().get(j).getSpec_4();
                            }
                        } else {
                            if (spaceId == 2) {
                                if (goodDetailModel.getData().getSpec().get(j).getSpec_4() != null && !goodDetailModel.getData().getSpec().get(j).getSpec_4().equals("")
                                        && (goodDetailModel.getData().getSpec().get(j).getSpec_2().equals(spaceFiter)
                                        && goodDetailModel.getData().getSpec().get(j).getStock() > 0)) {
                                    addSpace = goodDetailModel.getData().getSpec().get(j).getSpec_4();
                                }
                            } else if (spaceId == 3) {
                                if (goodDetailModel.getData().getSpec().get(j).getSpec_4() != null && !goodDetailModel.getData().getSpec().get(j).getSpec_4().equals("")
                                        && (goodDetailModel.getData().getSpec().get(j).getSpec_3().equals(spaceFiter)
                                        && goodDetailModel.getData().getSpec().get(j).getStock() > 0)) {
                                    addSpace = goodDetailModel.getData().getSpec().get(j).getSpec_4();
                                }
                            } else if (spaceId == 4) {
                                if (goodDetailModel.getData().getSpec().get(j).getSpec_4() != null && !goodDetailModel.getData().getSpec().get(j).getSpec_4().equals("")
                                        && (goodDetailModel.getData().getSpec().get(j).getSpec_4().equals(spaceFiter)
                                        && goodDetailModel.getData().getSpec().get(j).getStock() > 0)) {
                                    addSpace = goodDetailModel.getData().getSpec().get(j).getSpec_4();
                                }
                            }
                        }


                        if (!addSpace.equals("")) {

                            if (space4TxtList.size() > 0) {
                                boolean isex = true;
                                for (String k : space4TxtList) {
                                    if (k.equals(addSpace)) {
                                        isex = false;
                                    }
                                }

                                if (isex) {
                                    space4TxtList.add(addSpace);
                                }

                            } else {
                                space4TxtList.add(addSpace);
                            }
                        }
                    }
                }
            }

            if (space4TxtList == null || space4TxtList.size() <= 0) {
                spaceLabelsLayout4.setVisibility(View.GONE);
                spaceLabels4.setVisibility(View.GONE);
                if (isRefreshOther) {
                    setSpaceLabels2DataList(4, "", true, false);
                }
            } else {
                spaceLabels4.setVisibility(View.VISIBLE);
                spaceLabels4.setLabels(space4TxtList);
                if (isRefreshOther) {
                    setSpaceLabels2DataList(4, space4TxtList.get(0), true, false);
                }
            }
        }
        Glide.with(this).load("http://www.shop.example/" + goodDetailModel.getData().getDefault_image()).into
                (fiterIconImage);// 获取默认图片
    }

    public void refreshType(String typeTxt) {
        selectFitertype.setText("已选择:" + typeTxt);

    }

    /**
     * Shows a SKU's image and price in the popup. The price string is prefixed as it is, without
     * reformatting.
     */
    private void refreshSelectFiterInfo(String iconUrl, String price) {
        Glide.with(this).load(iconUrl).into(fiterIconImage);
        filerPrice.setText("¥" + price);
    }

    /**
     * Caps the chosen quantity at the new SKU's stock. A quantity of 5 with stock 3 becomes 3,
     * while 2 with stock 3 stays 2. The display is rewritten in both cases.
     */
    private void refreshStock(int stock) {
        this.maxStock = stock;
        if (this.stock > maxStock) {
            this.stock = stock;
        }
        fiterAmount.setAmount(String.valueOf(this.stock));
    }


    /**
     * 刷新所有选择产品规格
     */
    public void refreshFiter() {
        // Scans every SKU and takes one whose filled-in rows match the selections and whose stock
        // is above 0. The branch is chosen by the first non-empty row. Later matches overwrite
        // earlier ones, and space is not cleared beforehand, so with no match the previous SKU
        // stays. For example, Red and S pick (Red,S,5); the headers then show the three selections
        // joined by spaces, and the stock cap and price update.
        for (int i = 0; i < goodDetailModel.getData().getSpec().size(); i++) {
            if (!selectSpace2.equals("")) {
                if (!selectSpace2.equals("") && !selectSpace3.equals("") && !selectSpace4.equals("")) {
                    if (goodDetailModel.getData().getSpec().get(i).getSpec_2().equals(selectSpace2) && goodDetailModel.getData().getSpec().get(i)
                            .getSpec_3().equals(selectSpace3) && goodDetailModel.getData().getSpec().get(i).getSpec_4()
                            .equals(selectSpace4) && goodDetailModel.getData().getSpec().get(i).getStock() > 0) {
                        space = goodDetailModel.getData().getSpec().get(i);
                    }
                } else if (!selectSpace2.equals("") && !selectSpace3.equals("")) {
                    if (goodDetailModel.getData().getSpec().get(i).getSpec_2().equals(selectSpace2) && goodDetailModel.getData().getSpec().get(i)
                            .getSpec_3().equals(selectSpace3) && goodDetailModel.getData().getSpec().get(i).getStock() > 0) {
                        space = goodDetailModel.getData().getSpec().get(i);
                    }
                } else if (!selectSpace2.equals("") && !selectSpace4.equals("")) {
                    if (goodDetailModel.getData().getSpec().get(i).getSpec_2().equals(selectSpace2) && goodDetailModel.getData().getSpec().get(i)
                            .getSpec_4().equals(selectSpace4) && goodDetailModel.getData().getSpec().get(i).getStock() > 0) {
                        space = goodDetailModel.getData().getSpec().get(i);
                    }
                } else if (!selectSpace2.equals("")) {
                    if (goodDetailModel.getData().getSpec().get(i).getSpec_2().equals(selectSpace2) && goodDetailModel.getData().getSpec().get(i).getStock() > 0) {
                        space = goodDetailModel.getData().getSpec().get(i);
                    }
                }
            } else if (!selectSpace3.equals("")) {
                if (!selectSpace3.equals("") && !selectSpace2.equals("") && !selectSpace4.equals("")) {
                    if (goodDetailModel.getData().getSpec().get(i).getSpec_2().equals(selectSpace2) && goodDetailModel.getData().getSpec().get(i)
                            .getSpec_3().equals(selectSpace3) && goodDetailModel.getData().getSpec().get(i).getSpec_4()
                            .equals(selectSpace4) && goodDetailModel.getData().getSpec().get(i).getStock() > 0) {
                        space = goodDetailModel.getData().getSpec().get(i);
                    }
                } else if (!selectSpace3.equals("") && !selectSpace2.equals("")) {
                    if (goodDetailModel.getData().getSpec().get(i).getSpec_3().equals(selectSpace3) && goodDetailModel.getData().getSpec().get(i)
                            .getSpec_2().equals(selectSpace2) && goodDetailModel.getData().getSpec().get(i).getStock() > 0) {
                        space = goodDetailModel.getData().getSpec().get(i);
                    }
                } else if (!selectSpace3.equals("") && !selectSpace4.equals("")) {
                    if (goodDetailModel.getData().getSpec().get(i).getSpec_3().equals(selectSpace3) && goodDetailModel.getData().getSpec().get(i)
                            .getSpec_4().equals(selectSpace4) && goodDetailModel.getData().getSpec().get(i).getStock() > 0) {
                        space = goodDetailModel.getData().getSpec().get(i);
                    }
                } else if (!selectSpace3.equals("")) {
                    if (goodDetailModel.getData().getSpec().get(i).getSpec_3().equals(selectSpace3) && goodDetailModel.getData().getSpec().get(i).getStock() > 0) {
                        space = goodDetailModel.getData().getSpec().get(i);
                    }
                }
            } else if (!selectSpace4.equals("")) {
                if (!selectSpace4.equals("") && !selectSpace2.equals("") && !selectSpace3.equals("")) {
                    if (goodDetailModel.getData().getSpec().get(i).getSpec_2().equals(selectSpace2) && goodDetailModel.getData().getSpec().get(i)
                            .getSpec_3().equals(selectSpace3) && goodDetailModel.getData().getSpec().get(i).getSpec_4()
                            .equals(selectSpace4) && goodDetailModel.getData().getSpec().get(i).getStock() > 0) {
                        space = goodDetailModel.getData().getSpec().get(i);
                    }
                } else if (!selectSpace4.equals("") && !selectSpace3.equals("")) {
                    if (goodDetailModel.getData().getSpec().get(i).getSpec_4().equals(selectSpace4) && goodDetailModel.getData().getSpec().get(i)
                            .getSpec_3().equals(selectSpace3) && goodDetailModel.getData().getSpec().get(i).getStock() > 0) {
                        space = goodDetailModel.getData().getSpec().get(i);
                    }
                } else if (!selectSpace4.equals("") && !selectSpace2.equals("")) {
                    if (goodDetailModel.getData().getSpec().get(i).getSpec_2().equals(selectSpace2) && goodDetailModel.getData().getSpec().get(i)
                            .getSpec_3().equals(selectSpace4) && goodDetailModel.getData().getSpec().get(i).getStock() > 0) {
                        space = goodDetailModel.getData().getSpec().get(i);
                    }
                } else if (!selectSpace4.equals("")) {
                    if (goodDetailModel.getData().getSpec().get(i).getSpec_4().equals(selectSpace4) && goodDetailModel.getData().getSpec().get(i).getStock() > 0) {
                        space = goodDetailModel.getData().getSpec().get(i);
                    }
                }
            }
        }
        if (space != null) {
            if (space.getStock() != 0) {

                // Cancels a pick in a later row while an earlier row has no selection. It clears
                // space, names the missing row and deselects the label just clicked, using
                // checkLabelIndex.
                if (!selectSpecFlg) {
                    if (checkLabelId == 3) {
                        if (spaceLabels2.getSelectLabels().size() == 0) {
                            space = null;
                            CustomToast.makeText(this, "请选择" + spaceTitle2.getText(), Toast.LENGTH_SHORT).show();
                            spaceLabels3.deselectedLable(checkLabelIndex);
                        }

                    } else if (checkLabelId == 4) {
                        if (spaceLabels2.getSelectLabels().size() == 0) {
                            space = null;
                            CustomToast.makeText(this, "请选择" + spaceTitle2.getText(), Toast.LENGTH_SHORT).show();
                            spaceLabels4.deselectedLable(checkLabelIndex);
                            return;
                        }

                        if (spaceLabels3.getSelectLabels().size() == 0) {
                            space = null;
                            CustomToast.makeText(this, "请选择" + spaceTitle3.getText(), Toast.LENGTH_SHORT).show();
                            spaceLabels4.deselectedLable(checkLabelIndex);
                            return;
                        }
                    }

                }


                if (space != null) {
                    selectFitertype.setText("已选择:" + selectSpace2 + " " + selectSpace3 + " " + selectSpace4);
                    fiterTopType.setText("已选择:" + selectSpace2 + " " + selectSpace3 + " " + selectSpace4);
                    refreshStock(space.getStock());
                    // Uses the SKU's spec_1 path as its image when one is present, otherwise the
                    // product's default image.
                    if (!(space.getSpec_1() == null || space.getSpec_1().equals(""))) {
                        refreshSelectFiterInfo("http://www.shop.example/" + space.getSpec_1(), space.getPrice());
                    } else {
                        refreshSelectFiterInfo("http://www.shop.example/" + goodDetailModel.getData().getDefault_image(), space.getPrice());
                    }

                }
            } else {
                // A matched SKU with zero stock is dropped. The label that triggered the lookup is
                // deselected, using the column and position recorded by the label listener.
                space = null;
                CustomToast.makeText(this, "库存不足", Toast.LENGTH_SHORT).show();

                if (checkLabelId == 2) {
                    spaceLabels2.deselectedLable(checkLabelIndex);
                } else {
                    if (checkLabelId == 3) {
                        spaceLabels3.deselectedLable(checkLabelIndex);
                    } else if (checkLabelId == 4) {
                        spaceLabels4.deselectedLable(checkLabelIndex);
                    }
                }
            }
        }
    }

    private void dismissAddShopCarView() {
        if (addShopCarWindow != null && addShopCarWindow.isShowing()) {
            addShopCarWindow.dismiss();
        }
    }

    private int windowHeight;

    /**
     * Called from the description page's script to fit the web view to its content. Such calls
     * arrive off the main thread, which is why the layout change is posted to the UI thread. The
     * height is in CSS pixels times the display density, so 800 at density 2.75 gives 2200 pixels.
     * The width is the full screen width.
     */
    @JavascriptInterface
    public void resize(final float height) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                detailsWebview.setLayoutParams(new LinearLayout.LayoutParams(getResources()
                        .getDisplayMetrics().widthPixels, (int) (height * getResources()
                        .getDisplayMetrics().density)));
            }
        });
    }

    /**
     * Detaches the web view from its parent before stopping it and dropping its clients. The field
     * is then nulled so the view is no longer referenced after destroy.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (detailsWebview != null) {
            if (detailsWebview != null) {
                detailsWebview.clearHistory();
                ((ViewGroup) detailsWebview.getParent()).removeView(detailsWebview);
                detailsWebview.stopLoading();
                detailsWebview.setWebChromeClient(null);
                detailsWebview.setWebViewClient(null);
                detailsWebview = null;
            }
        }
    }

    /**
     * Restores full window opacity when the spec popup closes, undoing the 0.5 alpha set in
     * showAddShopCarView. This applies to the close button, an outside tap, a tap on the root or a
     * purchase.
     */
    private class PopdismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.alpha = 1f;
            getWindow().setAttributes(params);
        }
    }

    // 最近一次变化的标签列及其位置
    private int checkLabelId;
    /**
     * The listener writes this position and checkLabelId on every change. refreshFiter reads them
     * to deselect the exact label whose pick was rejected.
     */
    private int checkLabelIndex;

    /**
     * 标签选择变化监听
     */
    private class LabeOnLabelSelectChangeListener implements
            CustomLabelsView.OnLabelSelectChangeListener {
        /**
         * Column number 2, 3 or 4 that this listener serves. It selects which selectSpace field
         * and which following row the listener updates.
         */
        private int labelsViewId;

        public LabeOnLabelSelectChangeListener(int labelsViewId) {
            this.labelsViewId = labelsViewId;
        }

        /**
         * Records the clicked column and position, stores or clears the selection, rebuilds the
         * following rows filtered by the clicked label's text, and then re-matches the SKU. The
         * filter uses the clicked text even on deselect, so the next row stays narrowed to that
         * value.
         */
        @Override
        public void onLabelSelectChange(View label, String labelText,
                                        boolean isSelect, int position) {
            checkLabelId = labelsViewId;
            checkLabelIndex = position;
            if (labelsViewId == 2) {
                if (isSelect) {
                    selectSpace2 = labelText;
                } else {
                    selectSpace2 = "";
                }

                // Row 3 is rebuilt from the row-2 value and, with isRefreshOther true, row 4 is
                // rebuilt from the new row-3 values.
                space3TxtList.clear();
                space3TxtList = new ArrayList<>();
                setSpaceLabels3DataList(2, space2TxtList.get(position), true);
                refreshFiter();
            } else if (labelsViewId == 3) {
                if (isSelect) {
                    selectSpace3 = labelText;
                } else {
                    selectSpace3 = "";
                }

                // Row 4 is filtered by the clicked row-3 value only, and row 2 is left as it is.
                space4TxtList.clear();
                space4TxtList = new ArrayList<>();
                setSpaceLabels4DataList(3, space3TxtList.get(position), false);
                refreshFiter();
            } else if (labelsViewId == 4) {
                if (isSelect) {
                    selectSpace4 = labelText;
                    LogManager.e("TAG", "第4选中" + selectSpace4);
                } else {
                    selectSpace4 = "";
                    LogManager.e("TAG", "第4取消选中" + selectSpace4);
                }
                // Row 4 has no following row, so only the SKU match is refreshed.
                refreshFiter();
            }
        }
    }


    /**
     * Fiter数量加减
     */
    private class FiterAmountClickListener implements android.view.View.OnClickListener {

        /**
         * Allows a quantity change only after every row that has labels has a selection. Increase
         * stops at maxStock, so with stock 3 and quantity 3 it shows the limit toast. Decrease
         * stops at 1, and reaching 1 (for example 2 down to 1) disables the minus button.
         */
        @Override
        public void onClick(View v) {

            TCAgent.onEvent(GoodsDetailsActivity.this, "商品详情页 数量增减");
            if (spaceLabels2.getLabels().size() > 0 && selectSpace2.equals("")) {
                CustomToast.makeText(GoodsDetailsActivity.this, "请选择" + spaceTitle2.getText().toString(), Toast.LENGTH_SHORT)
                        .show();
            } else if (spaceLabels3.getLabels().size() > 0 && selectSpace3.equals("")) {
                CustomToast.makeText(GoodsDetailsActivity.this, "请选择" + spaceTitle3.getText().toString(), Toast.LENGTH_SHORT)
                        .show();
            } else if (spaceLabels4.getLabels().size() > 0 && selectSpace4.equals("")) {
                CustomToast.makeText(GoodsDetailsActivity.this, "请选择" + spaceTitle4.getText().toString(), Toast.LENGTH_SHORT)
                        .show();
            } else {
                if (v.getId() == fiterAmount.getIncreaseBtnViewID()) {

                    if (stock < maxStock) {
                        stock = stock + 1;
                        fiterAmount.setAmount(String.valueOf(stock));
                        fiterAmount.setDecNotClickable(true);
                    } else {
                        CustomToast.makeText(GoodsDetailsActivity.this,
                                getResources().getString(R.string.exceed_good_stock_amount), Toast.LENGTH_SHORT).show();
                    }
                } else if (v.getId() == fiterAmount.getDecreaseBtnViewID()) {
                    if (stock > 1) {
                        stock = stock - 1;
                        fiterAmount.setDecNotClickable(true);
                        fiterAmount.setAmount(String.valueOf(stock));
                    }
                    if (stock == 1) {
                        fiterAmount.setDecNotClickable(false);

                    }
                }
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The analytics page start and end are keyed by the displayed product name. Before the
        // details load this is whatever text the layout holds, and after toGoodDetails the pair
        // can carry different names.
        TCAgent.onPageStart(this, "商品详情页_" + goodName.getText().toString().trim());
    }

    @Override
    protected void onPause() {
        super.onPause();
        TCAgent.onPageEnd(this, "商品详情页_" + goodName.getText().toString().trim());
    }

    /**
     * The left button only closes the dialog. The right one opens the dialer with "tel:" plus the
     * current servicePhone and then closes it.
     */
    private void showService() {
        if (cancelDialog == null) {
            cancelDialog = new NormalDialog(this);
            cancelDialog.content(servicePhone);
            cancelDialog.isTitleShow(false);
            cancelDialog.cornerRadius(5);
            cancelDialog.contentGravity(Gravity.CENTER);
            cancelDialog.bgColor(getResources().getColor(R.color.lmz_bg));
            cancelDialog.dividerColor(getResources().getColor(R.color.line_color_2));
            cancelDialog.contentTextColor(getResources().getColor(R.color.goods_details_name_color));
            cancelDialog.btnTextSize(15.5f, 15.5f);
            cancelDialog.btnTextColor(Color.parseColor("#333333"), Color.parseColor("#B3272D"));
            cancelDialog.btnPressColor(Color.parseColor("#ffd2d2d2"));
            cancelDialog.btnText("取消", "呼叫");
            cancelDialog.widthScale(0.85f);
            cancelDialog.setOnBtnClickL(
                    new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            cancelDialog.dismiss();
                        }
                    },
                    new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + servicePhone));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            cancelDialog.dismiss();
                        }
                    }
            );
        }
        cancelDialog.show();

    }
}
