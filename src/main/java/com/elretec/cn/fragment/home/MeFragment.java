/*
 * Builds the user-center tab of the home screen. It binds the menu buttons, routes taps to the
 * order, address, coupon, message and other screens, and sends a logged-out user to the login
 * screen with request code 1 so that onActivityResult can reload after a successful login. Data
 * arrives on two paths: UserApi, AddressApi and OrderApis answer through MyHandler with a Bundle
 * keyed by "status" and "op", while the OkHttpUtils callbacks for badge counts, the lake check and
 * the profile update parse JSON inline. uRefreshDate fills in the name and the circular avatar,
 * stores user_id and then starts verLake, which sets lakeId and the lake-only views. Shared
 * preferences keep one-time flags for the red dot and the first-visit popup, and EventBus events
 * of type 555 refresh the badges.
 */
package com.elretec.cn.fragment.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.RequestOptions;
import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.ActionSheetDialog;
import com.google.gson.Gson;
import com.elretec.cn.R;
import com.elretec.cn.activity.discount.CouponManagerActivity;
import com.elretec.cn.activity.lake.LakeCenterActivity;
import com.elretec.cn.activity.login.AccLoginActivity;
import com.elretec.cn.activity.me.AddressMangerActivity;
import com.elretec.cn.activity.me.SettingActivity;
import com.elretec.cn.activity.me.SuggestionActivity;
import com.elretec.cn.activity.message.MineMsgActivity;
import com.elretec.cn.activity.order.OrderMangerActivity;
import com.elretec.cn.activity.order.RefundListActivity;
import com.elretec.cn.activity.other.WebViewActivity;
import com.elretec.cn.activity.promote.EvaluatelistActivity;
import com.elretec.cn.api.AddressApi;
import com.elretec.cn.api.OrderApis;
import com.elretec.cn.api.UserApi;
import com.elretec.cn.bean.CheckLakeBean;
import com.elretec.cn.cfg.LmzCfg;
import com.elretec.cn.customviews.LakeDataPopupDialog;
import com.elretec.cn.customviews.VpSwipeRefreshLayout;
import com.elretec.cn.entity.OrderCount;
import com.elretec.cn.entity.address.UserAddressListModel;
import com.elretec.cn.entity.order.OrderStatisticsModel;
import com.elretec.cn.entity.user.UserInfoEntity;
import com.elretec.cn.fragment.BaseFragment;
import com.elretec.cn.model.MyNetWorkCallback;
import com.elretec.cn.model.OkHttpUtils;
import com.elretec.cn.utils.CacheUtils;
import com.elretec.cn.utils.CustomToast;
import com.elretec.cn.utils.LogManager;
import com.elretec.cn.utils.MessageEvent;
import com.elretec.cn.utils.NavSelectorButton;
import com.elretec.cn.utils.SharedPreferenceUtil;
import com.elretec.cn.utils.UserInfoUtils;
import com.tendcloud.tenddata.TCAgent;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户中心
 */

public class MeFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Simple class name, used as the log tag for the lake-status response.
     */
    public static final String TAG = MeFragment.class.getSimpleName();
    /**
     * Last badge-count response parsed by chacun; replaced on each successful call.
     */
    private OrderCount order;
    private NavSelectorButton waitPayBtn;//待付款
    private NavSelectorButton waitGoodsReceiptBtn;//待收货
    private NavSelectorButton to_receipt_btn;
    private LinearLayout lookAllOrderBtn;//查看所有的订单按钮
    private NavSelectorButton discount_money;//优惠券
    private NavSelectorButton addressMangerBtn;//地址管理按钮
    private NavSelectorButton helpBtn;//帮助中心
    private NavSelectorButton settingBtn;//设置按钮
    private NavSelectorButton backCommentBtn;//待评价
    private NavSelectorButton backOrdersBtn;//退换货
    private NavSelectorButton mineMessage;//我的消息
    private RelativeLayout extension_center_btn;//扩展中心
    private NavSelectorButton me_mine_suggest;//我的建议
    private RelativeLayout kefuBtn;//联系客服
    private TextView phoneNumber;
    private ImageView headerIcon;//头像
    private LinearLayout ll_3;
    private View view_5;
    private TextView tv_lake_vip;
    private RelativeLayout rela_login;
    /**
     * Login state cached by the last loadData. onClick and lookOrder read this field instead of
     * asking UserInfoUtils again, so it stays stale until loadData runs again, for example after
     * the login result in onActivityResult.
     */
    private boolean loginFlg;//登录标志
    /**
     * Set by uRefreshDate from the user info. It is 0 until the first reply and is passed as a
     * string to verLake and to the lake and coupon screens.
     */
    private int user_id;
    /**
     * Popup built by toLakeCenter; submitWx reads the entered account from it, so toLakeCenter
     * must have run before any submit.
     */
    private LakeDataPopupDialog vip;
    /**
     * Latest order statistics delivered through MyHandler.
     */
    private OrderStatisticsModel orderStatisticsModel;//统计数据model
    /**
     * Address list delivered through MyHandler, or filled from the cache by getUserAddressInfo
     * when still null.
     */
    private UserAddressListModel userAddressListModel;
    /**
     * Created lazily on the first tap of the service button and reused afterward.
     */
    private ActionSheetDialog reasonChoiceDialog;
    /**
     * Phone entries loaded from a string array in initView; the dialog lists all of them, and
     * dialing uses entry 0.
     */
    private String[] arrayItem;
    private VpSwipeRefreshLayout swipeRefreshLayout;

    /**
     * Value of the "status" key that MyHandler treats as a successful API reply; any other status
     * goes to the failure branch.
     */
    private static final String SUCCESS = "SUCCESS";
    /**
     * Receives the results of the API helpers; it is created with the fragment, so it exists
     * before initView issues the first requests.
     */
    private MyHandler myHandler = new MyHandler();
    private RelativeLayout meBossMain;
    private TextView tv_hongdian;
    /**
     * Copy of the "one_hongdian" preference read in loadData. False means the red dot is shown;
     * toLakeCenter sets the preference to true.
     */
    private boolean one_hongdian;
    /**
     * Lake ID from verLake. It stays 0 until a lake status of 1 is seen, and it is passed as a
     * string to LakeCenterActivity and to the profile update.
     */
    private int lakeId;
    /**
     * Copy of the "one_wx_show" preference, reread on each tap of the extension center; false
     * routes the tap to the one-time popup.
     */
    private boolean one_wx_show;

    /**
     * Layout inflated by BaseFragment for this tab.
     */
    @Override
    protected int setContentView() {
        return R.layout.fragment_me;
    }

    @Override
    protected void initView(View view) {
        // Registered here and unregistered in onDestroyView, so the subscription follows the view
        // lifecycle. EventBus rejects a second register of the same subscriber, which this pairing
        // avoids when the view is recreated.
        EventBus.getDefault().register(this);
        // Requests are only made when logged in. Their replies are handled in MyHandler, which
        // uses phoneNumber and headerIcon, bound below.
        getUserInfo();

        me_mine_suggest = view.findViewById(R.id.me_mine_suggest);
        me_mine_suggest.setOnClickListener(this);

        phoneNumber = view.findViewById(R.id.me_phone_number);
        tv_lake_vip = view.findViewById(R.id.tv_lake_vip);
        headerIcon = view.findViewById(R.id.me_header_icon);
        ll_3 = view.findViewById(R.id.ll_3);
        view_5 = view.findViewById(R.id.view_5);
        kefuBtn = view.findViewById(R.id.mine_kefu_btn);
        kefuBtn.setOnClickListener(this);

        discount_money = view.findViewById(R.id.discount_money);//优惠券
        discount_money.setOnClickListener(this);

        waitPayBtn = view.findViewById(R.id.me_back_pay_btn);
        waitPayBtn.setOnClickListener(this);//待付款
        waitGoodsReceiptBtn = view.findViewById(R.id.wait_goods_receipt_btn);
        waitGoodsReceiptBtn.setOnClickListener(this);//待收货
        to_receipt_btn = view.findViewById(R.id.wait_goods_to_receipt_btn);
        to_receipt_btn.setOnClickListener(this);//待提货
        backCommentBtn = view.findViewById(R.id.back_comment_btn);
        backCommentBtn.setOnClickListener(this);//待评价
        backOrdersBtn = view.findViewById(R.id.back_orders_btn);
        backOrdersBtn.setOnClickListener(this);//退换货
        rela_login = view.findViewById(R.id.rela_login);
        rela_login.setOnClickListener(this);
        extension_center_btn = view.findViewById(R.id.extension_center_btn);
        extension_center_btn.setOnClickListener(this);//跳转到扩展中心

        lookAllOrderBtn = view.findViewById(R.id.look_all_order_btn);
        lookAllOrderBtn.setOnClickListener(this);
        addressMangerBtn = view.findViewById(R.id.address_manger_btn);
        addressMangerBtn.setOnClickListener(this);//地址管理按钮
        helpBtn = view.findViewById(R.id.home_me_help_btn);
        helpBtn.setOnClickListener(this);//帮助中心按钮
        settingBtn = view.findViewById(R.id.setting_btn);
        settingBtn.setOnClickListener(this);//设置按钮
        // 消息
        mineMessage = view.findViewById(R.id.mine_message_btn);
        mineMessage.setOnClickListener(this);
        meBossMain = (RelativeLayout) view.findViewById(R.id.me_boss_main);
        tv_hongdian = view.findViewById(R.id.tv_hongdian);
        // Entries for the phone dialog; dialing always takes index 0.
        arrayItem = getResources().getStringArray(R.array.mine_dianhua);

        swipeRefreshLayout = view.findViewById(R.id.srl);
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
        // The spinner cycles through three colors while refreshing.
        swipeRefreshLayout.setColorSchemeResources(R.color.top_category_item_txt_select_color, R.color.colorAccent, R.color.green);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.setRefreshing(true);//正在刷新
                // Waits 1500 ms, then reloads the user data and badges and stops the spinner. The
                // Handler posts to the looper of the thread that runs onRefresh.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Skips the reload if the fragment was detached during the delay, because
                        // loadData and chacun both need getContext() and the bound views.
                        if (!isAdded()) { return; }
                        loadData();
                        // loadData also calls chacun when logged in, so a logged-in refresh
                        // requests the badge counts twice; when logged out, only this call runs.
                        chacun();
                        swipeRefreshLayout.setRefreshing(false);//停止刷新
                    }
                }, 1500);
            }
        });


    }

    @Override
    protected void initData() {
    }

    @Override
    protected void loadData() {
        // Stored in loginFlg so that every click handler can branch on it without another lookup.
        loginFlg = UserInfoUtils.getUserInfoUtils(getContext()).isLogin();//判断用户是否登录
        if (loginFlg) {
            // The red dot shows until the preference becomes true, which toLakeCenter does on the
            // first extension-center visit.
            one_hongdian = SharedPreferenceUtil.getUserInfoUtils(getContext()).getBoolean("one_hongdian");
            if (!one_hongdian) {
                tv_hongdian.setVisibility(View.VISIBLE);
            } else {
                tv_hongdian.setVisibility(View.GONE);
            }
            // Badge counts first, then user info, address list and order statistics through
            // getUserInfo. The next line requests the address list again, so it is fetched twice
            // per logged-in load.
            chacun();
            getUserInfo();
            AddressApi.getAddressApi(getContext()).getUserAddressList(myHandler, false);//获取用户的默认地址

        } else {
            // Logged-out state: hides the lake row and shows the not-logged-in label in place of
            // the name. Badges and avatar are left as they were.
            ll_3.setVisibility(View.GONE);
            phoneNumber.setText("未登录");
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the view ID. Most account screens check loginFlg first and fall back to
        // toLogin, while help, settings, suggestions, the extension center and the phone dialog
        // open regardless of login state.
        if (v.getId() == R.id.address_manger_btn) {//地址管理
            if (loginFlg) {
                // Records an analytics event before opening address management.
                TCAgent.onEvent(getContext(), "地址管理");
                Intent intent = new Intent(getContext(), AddressMangerActivity.class);
                startActivity(intent);
            } else {
                toLogin();
            }

        } else if (v.getId() == R.id.home_me_help_btn) {//帮助中心
            TCAgent.onEvent(getContext(), "帮助中心");
            Intent intent = new Intent(getContext(), WebViewActivity.class);
            Bundle bundle = new Bundle();
            // Passes the help page address under "goToUri" and the screen title under "title" in
            // the extras bundle.
            bundle.putString("goToUri", "http://www.shop-a.example/mobile/index.php?app=help_center");
            bundle.putString("title", getResources().getString(R.string.help_center));
            intent.putExtras(bundle);
            startActivity(intent);
        } else if (v.getId() == R.id.setting_btn) {//设置按钮
            Intent intent = new Intent(getContext(), SettingActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.look_all_order_btn) {//查看所有订单
            // null means no orderType extra, so the order screen is opened without a filter.
            lookOrder(null);
        } else if (v.getId() == R.id.me_back_pay_btn) {//待付款
            lookOrder("back_pay");
        } else if (v.getId() == R.id.wait_goods_receipt_btn) {//待收货
            lookOrder("wait_goods_receipt");
        } else if (v.getId() == R.id.back_comment_btn) {//待评价
            if (loginFlg) {
                Intent intent = new Intent(getContext(), EvaluatelistActivity.class);
                startActivity(intent);
            } else {
                toLogin();
            }

        } else if (v.getId() == R.id.back_orders_btn) {//退换货
            if (loginFlg) {
                Intent intent = new Intent(getContext(), RefundListActivity.class);
                startActivity(intent);
            } else {
                toLogin();
            }
        } else if (v.getId() == R.id.mine_message_btn) {//我的消息
            if (loginFlg) {
                Intent intent = new Intent(getContext(), MineMsgActivity.class);
                startActivity(intent);
            } else {
                toLogin();
            }
        } else if (v.getId() == R.id.extension_center_btn) {
            // The first tap, while the preference is still false, goes through toLakeCenter, which
            // sets the flag. Later taps open LakeCenterActivity directly with user_id and lakeId
            // as strings.
            one_wx_show = SharedPreferenceUtil.getUserInfoUtils(getContext()).getBoolean("one_wx_show");
            if (!one_wx_show) {
                toLakeCenter();
            } else {
                Intent intent = new Intent(getContext(), LakeCenterActivity.class);
                intent.putExtra("user_id", String.valueOf(user_id));
                intent.putExtra("lakeId", String.valueOf(lakeId));
                startActivity(intent);
            }
        } else if (v.getId() == R.id.me_mine_suggest) {
            Intent intent = new Intent(getContext(), SuggestionActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.mine_kefu_btn) {//联系客服
            showReasonChoiceDialog();
        } else if (v.getId() == R.id.discount_money) {//我的优惠券
            if (loginFlg) {
                Intent intent = new Intent(getContext(), CouponManagerActivity.class);
                intent.putExtra("user_id", String.valueOf(user_id));
                startActivity(intent);
            } else {
                toLogin();
            }
        } else if (v.getId() == R.id.wait_goods_to_receipt_btn) {//待提货
            lookOrder("to_goods_receipt");
        } else if (v.getId() == R.id.rela_login) {
            // Tapping the login header does nothing once logged in.
            if (!loginFlg) {
                toLogin();
            }
        }

    }

    /**
     * Uses request code 1 so that onActivityResult can recognise this login and reload; the extras
     * tag the request with "login_op" set to "home_login".
     */
    private void toLogin() {
        Intent intent = new Intent(getContext(), AccLoginActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("login_op", "home_login");
        intent.putExtras(bundle);
        startActivityForResult(intent, 1);
    }

    private void toLakeCenter() {
        // Marks both one-time flags in preferences, so the red dot is hidden on the next loadData
        // and later extension-center taps skip this method. The one_wx_show and one_hongdian
        // fields themselves are not changed here.
        if (!one_wx_show) {
            SharedPreferenceUtil.getUserInfoUtils(getContext()).putBoolean("one_wx_show", true);
        }
        if (!one_hongdian) {
            SharedPreferenceUtil.getUserInfoUtils(getContext()).putBoolean("one_hongdian", true);
        }
        // A new dialog is built on every call. Its listener either opens LakeCenterActivity and
        // closes the dialog, or submits the entered account through submitWx.
        vip = new LakeDataPopupDialog(getContext());
        vip.setOnItemClickListener(new LakeDataPopupDialog.OnItemClickListener() {
            @Override
            public void setOnItemClick(View v) {
                switch (v.getId()) {
                    case R.id.ll_lake_data_dis_btn:
                        Intent intent1 = new Intent(getContext(), LakeCenterActivity.class);
                        intent1.putExtra("user_id", String.valueOf(user_id));
                        intent1.putExtra("lakeId", String.valueOf(lakeId));
                        startActivity(intent1);
                        vip.dismiss();
                        break;
                    case R.id.tv_lake_data_submit:
                        submitWx();
                        break;
                }
            }
        });

    }

    //    提交微信号
    private void submitWx() {
        // Validates the entered account before posting. Empty input shows one toast, and a length
        // outside 6 to 20 inclusive shows another: 5 characters fails, while 6 or 20 pass.
        if (TextUtils.isEmpty(vip.getCode())) {
            CustomToast.makeText(getContext(), "请输入微信号", 0).show();
        } else if (vip.getCode().length() < 6 || vip.getCode().length() > 20) {
            CustomToast.makeText(getContext(), "微信号长度应为6-20位的字母和数字组成", 0).show();
        } else {
            // The dialog is closed before the request is sent, so on a non-zero rtnCode the user
            // stays on this screen with only the rtnTip toast.
            vip.dismiss();
            Map<String, String> params = new HashMap<>();
            params.put("lakeId", String.valueOf(lakeId));
            params.put("wechatAccount", vip.getCode());
            // Posts lakeId and the entered account as parameters. An rtnCode of "0" opens
            // LakeCenterActivity; any other code shows the server's rtnTip text.
            OkHttpUtils.getInstance(getContext()).post("http://svc-b.example/portal/lake/user/updateLakeProfile", (params), new MyNetWorkCallback() {
                @Override
                public void onSuccess(String t) {
                    LogManager.e("TAG", t);
                    try {
                        JSONObject json = new JSONObject(t);
                        if ("0".equals(json.getString("rtnCode"))) {
                            Intent intent1 = new Intent(getContext(), LakeCenterActivity.class);
                            intent1.putExtra("user_id", String.valueOf(user_id));
                            intent1.putExtra("lakeId", String.valueOf(lakeId));
                            startActivity(intent1);
                        } else {
                            CustomToast.makeText(getContext(), json.getString("rtnTip"), 0).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                }
            });
        }
    }

    //    判断是否为大使
    private void verLake() {
        // Asks the server for the lake record of user_id on channel "1". user_id must already be
        // set, which is why uRefreshDate assigns it before calling this.
        Map<String, String> params = new HashMap<>();

        params.put("userId", user_id + "");
        params.put("channelId", "1");
        OkHttpUtils.getInstance(getContext()).get("http://svc-b.example/portal/lake/user/getLakeIdByUserId", (params), new MyNetWorkCallback() {
            @Override
            public void onSuccess(String t) {
                LogManager.e(TAG, t);
                try {
                    JSONObject object = new JSONObject(t);
                    // An rtnCode other than "0" is treated as not a lake member, and a JSON error
                    // leaves the views unchanged.
                    String status_code = object.getString("rtnCode");
                    if ("0".equals(status_code)) {
                        CheckLakeBean checkLakeBean = new Gson().fromJson(t, CheckLakeBean.class);
                        if (checkLakeBean != null) {
                            // Status 1 shows the lake row, the divider and the badge, and saves
                            // lakeId both in the field and in preferences under "isLake" and
                            // "lakeId". Any other status hides them through notLake.
                            if (checkLakeBean.getData().getLakeStatus() == 1) {//是大使
                                ll_3.setVisibility(View.VISIBLE);
                                view_5.setVisibility(View.VISIBLE);
                                tv_lake_vip.setVisibility(View.VISIBLE);
                                lakeId = checkLakeBean.getData().getLakeId();
                                SharedPreferenceUtil.getUserInfoUtils(getContext()).putBoolean("isLake", true);
                                SharedPreferenceUtil.getUserInfoUtils(getContext()).putString("lakeId", String.valueOf(lakeId));
                            } else {
                                notLake();
                            }
                        } else {
                            notLake();
                        }


                    } else {
                        notLake();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                Log.e("TAG", "errorMsg：" + errorMsg);
            }
        });
    }

    /**
     * Hides the three lake views and records "isLake" as false. The stored "lakeId" preference and
     * the lakeId field keep their previous values.
     */
    private void notLake() {
        ll_3.setVisibility(View.GONE);
        view_5.setVisibility(View.GONE);
        tv_lake_vip.setVisibility(View.GONE);
        SharedPreferenceUtil.getUserInfoUtils(getContext()).putBoolean("isLake", false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    //电话咨询
    private void showReasonChoiceDialog() {
        // Builds the dialog on the first tap only; later taps just show it again.
        if (null == reasonChoiceDialog) {

            reasonChoiceDialog = new ActionSheetDialog(getContext(), arrayItem, null);
            reasonChoiceDialog.isTitleShow(false);//不显示标题内容
            reasonChoiceDialog.cancelText(getResources().getColor(R.color.goods_details_name_color));//字体颜色
            reasonChoiceDialog.itemTextColor(getResources().getColor(R.color.goods_details_name_color));
            reasonChoiceDialog.setOnOperItemClickL(new OnOperItemClickL() {
                @Override
                public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                    //调用系统拨打电话界面
                    checkCameraPermission();

                    reasonChoiceDialog.dismiss();
                }
            });
            reasonChoiceDialog.show();
        } else {
            reasonChoiceDialog.show();
        }
    }

    private void checkCameraPermission() {
        // ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
        // involved; the intent is started in a new task.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + arrayItem[0]));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Shared entry point for the order buttons: it opens the order screen with an optional filter,
     * or sends the user to log in.
     */
    private void lookOrder(String orderType) {
        if (loginFlg) {
            Intent intent = new Intent(getContext(), OrderMangerActivity.class);
            // Both null and empty mean no orderType extra.
            if (orderType != null && !orderType.equals("")) {
                intent.putExtra("orderType", orderType);
            }
            startActivity(intent);
        } else {
            toLogin();
        }
    }

    /**
     * Each message carries a Bundle with "status" and "op", and op chooses the target. User info
     * goes to uRefreshDate, order statistics are stored and passed to updateOrderStatistics, and
     * the address list is only stored.
     */
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            String status = msg.getData().getString("status");
            String op = msg.getData().getString("op");
            // For a status other than SUCCESS, only a failed address-list request has an effect:
            // the avatar is reset to the default icon, cropped to a circle.
            if (status.equals(SUCCESS)) {
                if (op.equals("getUserInfo")) {
                    uRefreshDate((UserInfoEntity) msg.getData().getSerializable("user_info_cache_name"));
                } else if (op.equals("getOrderStatistics")) {
                    orderStatisticsModel = (OrderStatisticsModel) msg.getData().getSerializable("OrderStatisticsModel");
                    updateOrderStatistics();
                } else if (op.equals("getAddressList")) {
                    userAddressListModel = (UserAddressListModel) msg.getData().getSerializable("userAddressListModel");
                }
            } else {
                if (op.equals("getAddressList")) {
                    RequestOptions requestOptions = new RequestOptions();
                    requestOptions.error(R.mipmap.default_user_uead_portrait_icon);
                    requestOptions.placeholder(R.mipmap.default_user_uead_portrait_icon);
                    requestOptions.transform(new GlideCircleTransform(getContext()));

                    Glide.with(MeFragment.this).load(R.mipmap.default_user_uead_portrait_icon).apply(requestOptions).into(headerIcon);

                }
            }
        }
    }

    /**
     * Does nothing on null. The label prefers the user name, falls back to the mobile number, and
     * keeps its current text if both are null or empty.
     */
    private void uRefreshDate(UserInfoEntity userInfoEntity) {
        if (userInfoEntity != null) {
            if (userInfoEntity.getUser_name() != null && !userInfoEntity.getUser_name().equals("")) {
                phoneNumber.setText("" + userInfoEntity.getUser_name());//用户名
            } else if (userInfoEntity.getPhone_mob() != null && !userInfoEntity.getPhone_mob().equals("")) {
                phoneNumber.setText("" + userInfoEntity.getPhone_mob());//手机号
            }
            // Assigned before verLake below, which sends it as the userId parameter.
            user_id = userInfoEntity.getUser_id();
            // The same default icon serves as the placeholder while loading and as the error
            // image, and both are drawn as a circle.
            RequestOptions requestOptions = new RequestOptions();
            requestOptions.error(R.mipmap.default_user_uead_portrait_icon);
            requestOptions.placeholder(R.mipmap.default_user_uead_portrait_icon);
            requestOptions.transform(new GlideCircleTransform(getContext()));
            verLake();
            if (userInfoEntity.getAvatar() != null && !userInfoEntity.getAvatar().equals("")) {
                Glide.with(this).load(userInfoEntity.getAvatar()).apply(requestOptions).into(headerIcon);
            } else {
                Glide.with(this).load(R.mipmap.default_user_uead_portrait_icon).apply(requestOptions).into(headerIcon);
            }
        }

    }

    /**
     * Glide transformation that keeps the centered square of the image and draws it as an
     * anti-aliased circle on an ARGB_8888 bitmap of the same side length.
     */
    private class GlideCircleTransform extends BitmapTransformation {

        public GlideCircleTransform(Context context) {
            super(context);
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            return circleCrop(pool, toTransform);
        }

        private Bitmap circleCrop(BitmapPool pool, Bitmap source) {
            if (source == null) return null;

            // Example: a 200x120 source gives size 120, x = 40 and y = 0, so the middle 120x120
            // square is kept.
            int size = Math.min(source.getWidth(), source.getHeight());
            int x = (source.getWidth() - size) / 2;
            int y = (source.getHeight() - size) / 2;

            // TODO this could be acquired from the pool too
            Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);

            // Reuses a bitmap of that size from Glide's pool when one is available; otherwise a
            // new one is allocated.
            Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            }

            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            // The shader paints the squared bitmap, whose size matches the canvas, so each pixel
            // inside the circle maps straight onto the cropped image.
            paint.setShader(new BitmapShader(squared, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
            paint.setAntiAlias(true);
            // The radius is half the side, e.g. 60 for a 120 px square, so the circle touches all
            // four edges.
            float r = size / 2f;
            canvas.drawCircle(r, r, r, paint);
            return result;
        }

        @Override
        public void updateDiskCacheKey(MessageDigest messageDigest) {
        }
    }

    /**
     * Runs only when logged in. It stores the host activity's parent in LmzCfg.mContext, then
     * starts the user info, address list and order statistics requests, all answering through
     * myHandler.
     */
    private void getUserInfo() {

        if (UserInfoUtils.getUserInfoUtils(getContext()).isLogin()) {
            LmzCfg.mContext = getActivity().getParent();
            UserApi.getUserApi(getContext()).getUserInfo(myHandler);
            AddressApi.getAddressApi(getContext()).getUserAddressList(myHandler, false);//获取用户的默认地址
            getOrderStatistics();
        }
    }

    private void getOrderStatistics() {//获取未付款，未收货更新数据
        OrderApis.getOrderApis(getContext()).getOrderStatistics(myHandler);
    }

    private void updateOrderStatistics() {

    }

    /**
     * Fills userAddressListModel from the "user_address_list" cache only when no list has arrived
     * through MyHandler yet.
     */
    public void getUserAddressInfo() {
        if (userAddressListModel == null) {
            userAddressListModel = (UserAddressListModel) CacheUtils.getAsObject("user_address_list");
        }
    }

    /**
     * 获取角标数据
     */

    public void chacun() {
        // Requests the badge counts with no parameters and applies them only when status_code is
        // 200 and code is 0. Otherwise, or on a JSON error, the badges keep their current values.
        Map<String, String> map = new HashMap<>();
        OkHttpUtils.getInstance(getContext()).get("http://api.shop-a.example/app/member/order/count", (map), new MyNetWorkCallback() {
            @Override
            public void onSuccess(String t) {
                LogManager.e("TAG", "角标：" + t);
                try {
                    JSONObject jsonObject = new JSONObject(t);
                    int status_code = jsonObject.getInt("status_code");
                    int code = jsonObject.getInt("code");
                    if (status_code == 200 && code == 0) {
                        Gson gson = new Gson();
                        order = gson.fromJson(t, OrderCount.class);
                        // Each badge follows the same rule: 1 to 98 shows the number, 99 or more
                        // shows "99+", and 0 or less calls setNumberGone(false). For example, 7
                        // shows "7" and 150 shows "99+".
                        if (order != null) {//大于等于99都显示99+
                            if (order.getData().getWait_pay_count() > 0 && order.getData().getWait_pay_count() < 99) {
                                waitPayBtn.setNumberGone(true);
                                waitPayBtn.setNumber(order.getData().getWait_pay_count() + "");
                            } else if (order.getData().getWait_pay_count() >= 99) {
                                waitPayBtn.setNumberGone(true);
                                waitPayBtn.setNumber("99+");
                            } else if (order.getData().getWait_pay_count() <= 0) {
                                waitPayBtn.setNumberGone(false);
                            }

                            if (order.getData().getWait_receipt_count() > 0 && order.getData().getWait_receipt_count() < 99) {
                                waitGoodsReceiptBtn.setNumberGone(true);
                                waitGoodsReceiptBtn.setNumber(order.getData().getWait_receipt_count() + "");
                            } else if (order.getData().getWait_receipt_count() >= 99) {
                                waitGoodsReceiptBtn.setNumberGone(true);
                                waitGoodsReceiptBtn.setNumber("99+");
                            } else if (order.getData().getWait_receipt_count() <= 0) {
                                waitGoodsReceiptBtn.setNumberGone(false);
                            }


                            if (order.getData().getWait_message_count() > 0 && order.getData().getWait_message_count() < 99) {
                                mineMessage.setNumberGone(true);
                                mineMessage.setNumber(order.getData().getWait_message_count() + "");
                            } else if (order.getData().getWait_message_count() >= 99) {
                                mineMessage.setNumberGone(true);
                                mineMessage.setNumber("99+");
                            } else if (order.getData().getWait_message_count() <= 0) {
                                mineMessage.setNumberGone(false);
                            }

                            // The pickup button takes the wait_shipping count.
                            if (order.getData().getWait_shipping_count() > 0 && order.getData().getWait_shipping_count() < 99) {
                                to_receipt_btn.setNumberGone(true);
                                to_receipt_btn.setNumber(order.getData().getWait_shipping_count() + "");
                            } else if (order.getData().getWait_shipping_count() >= 99) {
                                to_receipt_btn.setNumberGone(true);
                                to_receipt_btn.setNumber("99+");
                            } else if (order.getData().getWait_shipping_count() <= 0) {
                                to_receipt_btn.setNumberGone(false);
                            }

                        } else {
                            // When Gson yields null, setNumberGone(false) is called on the pay,
                            // receipt, comment and message buttons.
                            waitPayBtn.setNumberGone(false);
                            waitGoodsReceiptBtn.setNumberGone(false);
                            backCommentBtn.setNumberGone(false);
                            mineMessage.setNumberGone(false);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
            }
        });
    }

    /**
     * Runs on the main thread with priority 100. Only events of type 555 refresh the badges
     * through chacun; other types are ignored.
     */
    @Subscribe(priority = 100, threadMode = ThreadMode.MAIN)
    public void onData(MessageEvent event) {
        if (event.getType() == 555) {
            chacun();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the login started by toLogin (request code 1) returning result 200 triggers a
        // reload, which rereads loginFlg and fetches the user data.
        if (requestCode == 1 && resultCode == 200) {
            loadData();
        }
    }
}
