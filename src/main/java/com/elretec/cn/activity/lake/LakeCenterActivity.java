/*
 * Shows a member's earnings dashboard, but only after the server confirms that the given user id
 * belongs to an active member account. initView reads user_id from the launch extra or, when a
 * view-action link opens the screen, from the link's user_id query parameter. initData then calls
 * verLake: on success it stores the member id in shared preferences and calls getData to fill the
 * counters, otherwise notLake sends the user home. Clicks open detail, list, withdrawal, school
 * and share screens with user_id and lake_id as extras, and onActivityResult refreshes the figures
 * or the badges when some of those screens return.
 */
package com.elretec.cn.activity.lake;

import android.app.ActionBar;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.elretec.cn.R;
import com.elretec.cn.activity.BaseActivity;
import com.elretec.cn.activity.home.HomeActivity;
import com.elretec.cn.activity.other.ShareWebActivity;
import com.elretec.cn.bean.CheckLakeBean;
import com.elretec.cn.bean.LakeCenterBean;
import com.elretec.cn.customviews.CustomSharePopView;
import com.elretec.cn.model.MyNetWorkCallback;
import com.elretec.cn.model.OkHttpUtils;
import com.elretec.cn.utils.CustomToast;
import com.elretec.cn.utils.DialogUtils;
import com.elretec.cn.utils.LogManager;
import com.elretec.cn.utils.SharedPreferenceUtil;
import com.elretec.cn.utils.UserInfoUtils;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 辣客中心
 */
public class LakeCenterActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = LakeCenterActivity.class.getSimpleName();

    private LinearLayout title_back_btn;
    private TextView oeder_count;
    private TextView today_lake;
    private TextView todayyj;
    private TextView tvLj,tv_hongdian;
    private TextView lake_title;
    private TextView cangetmoney,tv_open_pro;
    private LinearLayout lakeinfo;
    private LinearLayout melake;
    private LinearLayout meinvite;
    private String user_id;
    /**
     * Preloaded from stored user info when that info marks the user as a member, and overwritten
     * by verLake on an active status; getData and every navigation extra read this value.
     */
    private String lake_id;
    private RelativeLayout rea;
    private LinearLayout recommand;

    /**
     * To_LAKEID and TO_USERID are the extra keys that child screens such as LakeDataActivity read
     * back.
     */
    public static final String To_LAKEID = "lakeId";
    public static final String To_CANDRAW = "lakeId";
    public static final String To_COMMISSION = "lakeId";
    public static final String TO_USERID = "userId";
    private String yqLakeTitle ="我在这买了好多低价好物，你也来吧";
    private String yqLake = "马上成为会员，自用省，分享赚。邀请好友马上再赚，获取稳定收入~";
    /**
     * Raw display height in pixels, used as the share popup's height so the popup covers the whole
     * screen.
     */
    private int windowHeight;
    private LinearLayout me_lake_share;

    private LakeCenterBean lakeModel;

    private CustomSharePopView customSharePopView;

    private RelativeLayout me_lake_school;
    private DialogUtils dialogUtils;
    /**
     * Whether the school entry has been opened before; while false, the red dot and its label stay
     * visible.
     */
    private boolean two_hongdian;
    /**
     * Set when a view-action link opened the screen; it makes verLake also require the fetched
     * member id to match the member stored on this device.
     */
    private boolean fromLink;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_spicyguest;
    }

    @Override
    protected void initView() {

        Intent intent = getIntent();
        user_id = intent.getStringExtra("user_id");
        // Preload the stored member id so the navigation extras have a value even before verLake
        // answers.
        if (UserInfoUtils.getUserInfoUtils(this).isLake()) {
            lake_id = UserInfoUtils.getUserInfoUtils(this).lakeId();
        }

        //通过链接打开时从链接中读取user_id
        String action = intent.getAction();
        // Only a view-action intent with a data URI overrides the extra; if the link has no
        // user_id parameter, getQueryParameter returns null and user_id becomes null.
        if (action != null && Intent.ACTION_VIEW.equals(action)) {
            Uri uri = intent.getData();
            if (uri != null) {
                user_id = uri.getQueryParameter("user_id");
                fromLink = true;
                LogManager.e(TAG, user_id);
            }
        }

        // Each clickable view registers this activity, and onClick dispatches on the view id.
        title_back_btn = (LinearLayout) findViewById(R.id.title_back_btn);
        title_back_btn.setOnClickListener(this);
        oeder_count = (TextView) findViewById(R.id.order_count);
        today_lake = (TextView) findViewById(R.id.today_lake);
        todayyj = (TextView) findViewById(R.id.order_yongjin);
        tvLj = (TextView) findViewById(R.id.lj_money);
        tv_hongdian = (TextView) findViewById(R.id.tv_hongdian);
        tv_open_pro = (TextView) findViewById(R.id.tv_open_pro);
        lake_title = (TextView) findViewById(R.id.lake_title);
        me_lake_share = (LinearLayout) findViewById(R.id.me_lake_share);
        me_lake_share.setOnClickListener(this);
        cangetmoney = (TextView) findViewById(R.id.cangetmoney);
        lakeinfo = (LinearLayout) findViewById(R.id.lake_info);
        lakeinfo.setOnClickListener(this);
        me_lake_school = (RelativeLayout) findViewById(R.id.me_lake_school);
        me_lake_school.setOnClickListener(this);
        melake = (LinearLayout) findViewById(R.id.me_lake_enter);
        melake.setOnClickListener(this);
        meinvite = (LinearLayout) findViewById(R.id.me_lake_invite);
        meinvite.setOnClickListener(this);
        rea = (RelativeLayout) findViewById(R.id.withdraw_mony);
        rea.setOnClickListener(this);
        recommand = (LinearLayout) findViewById(R.id.me_lake_pro);
        recommand.setOnClickListener(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // For an instance that already exists, the link's user id replaces the current one and
        // membership is checked again straight away, which can redirect home while this screen is
        // open.
        super.onNewIntent(intent);
        //页面已存在时通过链接打开，重新读取user_id并校验辣客身份
        String action = intent.getAction();
        if (action != null && Intent.ACTION_VIEW.equals(action)) {
            Uri uri = intent.getData();
            if (uri != null) {
                user_id = uri.getQueryParameter("user_id");
                fromLink = true;
                LogManager.e(TAG, user_id);
                verLake();
            }
        }
    }

    @Override
    protected void initData() {
        dialogUtils = new DialogUtils();
        // A stored false shows both the red dot and its label, and a stored true hides them;
        // onActivityResult repeats the same check after the school screen returns.
        two_hongdian = SharedPreferenceUtil.getUserInfoUtils(this).getBoolean("two_hongdian");
        if(!two_hongdian){
            tv_hongdian.setVisibility(View.VISIBLE);
            tv_open_pro.setVisibility(View.VISIBLE);
        }else{
            tv_hongdian.setVisibility(View.GONE);
            tv_open_pro.setVisibility(View.GONE);
        }
        WindowManager wm = this.getWindowManager();
        windowHeight = wm.getDefaultDisplay().getHeight();
        //未做辣客情况下的处理
        verLake();
    }

    private void verLake() {
        Map<String, String> params = new HashMap<>();
        // String concatenation turns a null user_id into the text "null" instead of leaving the
        // parameter out.
        params.put("userId",""+ user_id);
        // The channel is fixed at "1", matching channelid=1 in the invite link built by invite.
        params.put("channelId","1");
        OkHttpUtils.getInstance(this).get("https://lake.service.example/elretec-lake/lake/user/getLakeIdByUserId", params, new MyNetWorkCallback() {

            @Override
            public void onSuccess(String response) {
                LogManager.e(TAG,response);
                try {
                    JSONObject jsonObject1 = new JSONObject(response);
                    String status_code = jsonObject1.getString("rtnCode");
                    // Only rtnCode "0" counts as success, and any other code redirects home; a
                    // response without rtnCode throws JSONException, which is only printed, so the
                    // screen stays empty and there is no redirect.
                    if ("0".equals(status_code)) {
                        Gson gson = new Gson();
                        CheckLakeBean checkLakeBean = gson.fromJson(response, CheckLakeBean.class);
                        if (checkLakeBean != null) {
                            String fetchedLakeId = String.valueOf(checkLakeBean.getData().getLakeId());
                            // When opened from a link, the fetched member id must equal the id
                            // stored for this device's member, or the user is sent home even if
                            // the status is active. Example: stored lakeId "42" and a link user
                            // that maps to 57 redirects; a fetched 42 with isLake true goes on to
                            // the status check.
                            if (fromLink && !(UserInfoUtils.getUserInfoUtils(LakeCenterActivity.this).isLake()
                                    && fetchedLakeId.equals(UserInfoUtils.getUserInfoUtils(LakeCenterActivity.this).lakeId()))) {
                                notLake();
                            } else if (checkLakeBean.getData().getLakeStatus()==1) {
                                //已经是辣客直接获取数据
                                lake_id = fetchedLakeId;
                                SharedPreferenceUtil.getUserInfoUtils(LakeCenterActivity.this).putBoolean("isLake", true);
                                SharedPreferenceUtil.getUserInfoUtils(LakeCenterActivity.this).putString("lakeId", lake_id);
                                getData();
                            }else {
                                //跳转页面
                              notLake();
                            }
                        }else {
                            //跳转页面
                            notLake();
                        }
                    }else {
                        //跳转页面
                        notLake();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                // A network error is only logged: there is no redirect and no data load, so the
                // counters keep their layout text.
                Log.e("TAG", "errorMsg：" + errorMsg);
            }
        });
    }
//跳转首页
    private void notLake() {
        // Shows a toast, opens the home screen with toPgeIndex "0", and finishes so the dashboard
        // is not left on the back stack.
        CustomToast.makeText(LakeCenterActivity.this, "您目前还不是辣客哦", Toast.LENGTH_SHORT).show();
        Intent intent = new Intent(this, HomeActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("toPgeIndex","0");
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }

    private void getData() {
        // The progress dialog is dismissed first in both callbacks, so a malformed response cannot
        // leave it showing.
        dialogUtils.showDialog(this);
        Map<String, String> params = new HashMap<>();
        // Callers must set lake_id first; verLake assigns it just before calling, and
        // onActivityResult reuses the value already set.
        params.put("lakeId", lake_id);
        OkHttpUtils.getInstance(this).get("https://lake.service.example/elretec-lake/lake/user/home", params, new MyNetWorkCallback() {
            @Override
            public void onSuccess(String response) {
                dialogUtils.dismissDialog();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status_code = jsonObject.getString("rtnCode");
                    if ("0".equals(status_code)) {
                        Gson gson = new Gson();
                        lakeModel = gson.fromJson(response, LakeCenterBean.class);
                        if (lakeModel != null) {
                            lakeModel.getData().getLakeId();
                            // "0.00" always prints two decimals and at least one integer digit,
                            // rounding half-even: 3.5 shows "3.50" and 0.456 shows "0.46".
                            DecimalFormat df = new DecimalFormat("0.00");
                            tvLj.setText(df.format(lakeModel.getData().getCommission()));
                            cangetmoney.setText(df.format(lakeModel.getData().getCanDrawAmount()));
                            // The member and order counts are shown as plain numbers, with no
                            // formatting.
                            today_lake.setText("" + lakeModel.getData().getTodayLake());
                            oeder_count.setText("" + lakeModel.getData().getTodayOrder());
                            todayyj.setText(df.format(lakeModel.getData().getTodayCommission()));
                            lake_title.setText(lakeModel.getData().getUserName());
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                dialogUtils.dismissDialog();
            }
        });
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void loadData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_btn:
                finish();
                break;
            case R.id.lake_info:
                toInifo();
                break;
            case R.id.me_lake_enter:
                toMelake();
                break;
            case R.id.me_lake_invite:
                invite();
                break;
            case R.id.withdraw_mony:
                toTiXian();
                break;
            case R.id.me_lake_share:
                // Opens the web share screen on the article list page with an empty title and the
                // member id, so the page can attribute shares.
                Intent shareintent = new Intent(this, ShareWebActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("goToUri", "http://www.shop.example/elretec-lake/lake/article/pageToArticleList");
                bundle.putString("title","");
                bundle.putString("lakeId",lake_id);
                shareintent.putExtras(bundle);
                startActivity(shareintent);
                break;
            case R.id.me_lake_pro:
                recommandgoods();
                break;
            case R.id.me_lake_school:
                // The flag is saved on the first tap, but the badges are only hidden when the
                // school screen returns result 234 to onActivityResult.
                if(!two_hongdian){
                    SharedPreferenceUtil.getUserInfoUtils(this).putBoolean("two_hongdian",true);
                }
                Intent intentsc = new Intent(this, LakeSchoolActivity.class);
                // Request code 233 is paired with result 234 in onActivityResult.
                startActivityForResult(intentsc, 233);
                break;
        }
    }

    private void recommandgoods() {
        Intent intent = new Intent(this,PushGoodsActivity.class);
        intent.putExtra(TO_USERID,user_id);
        intent.putExtra(To_LAKEID,lake_id);
        startActivity(intent);
    }

    private void invite() {
        // The member id goes into the invite link as referid; a null lake_id appends the text
        // "null".
        showShareWind("http://lake.service.example/elretec-lake/appPages/share_h5.html?channelid=1&referid="+lake_id,yqLakeTitle,yqLake);

    }

    private void toInifo() {
        Intent intent = new Intent(this, LakeDataActivity.class);
        intent.putExtra(TO_USERID, user_id);
        intent.putExtra(To_LAKEID, lake_id);
        startActivity(intent);
    }

    private void toMelake() {
        Intent mineIntent = new Intent(this, LakeListActivity.class);
        mineIntent.putExtra("lakeId", lake_id);
        startActivity(mineIntent);
    }

    private void toTiXian() {
        Intent intent = new Intent(this, SettlementActivity.class);
        intent.putExtra(TO_USERID, user_id);
        intent.putExtra(To_LAKEID, lake_id);
        // Request code 8 is paired with result 9 in onActivityResult, which reloads the balances
        // after a withdrawal.
        startActivityForResult(intent, 8);
    }


    private void showShareWind(String urls, String title, String micro) {
        // Share content is set only when the popup is created. Because the dismiss listener clears
        // the field, each showing after a dismissal builds a new popup from the current arguments.
        if(customSharePopView == null){
            customSharePopView = new CustomSharePopView(this,this);
            customSharePopView.setHeight(windowHeight);
            customSharePopView.setWidth(ActionBar.LayoutParams.MATCH_PARENT);
            customSharePopView.setShareContent(urls,title,micro,"000",1);
        }
        customSharePopView.showAtLocation(meinvite,Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,0,0);
        customSharePopView.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                customSharePopView = null;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the pairs 8/9 and 233/234 are handled; any other request or result code is ignored.
        if (requestCode == 8 && resultCode == 9) {
            getData();
        }else if(requestCode == 233 && resultCode == 234){
            if(!SharedPreferenceUtil.getUserInfoUtils(this).getBoolean("two_hongdian")){
               tv_hongdian.setVisibility(View.VISIBLE);
                tv_open_pro.setVisibility(View.VISIBLE);
            }else{
               tv_hongdian.setVisibility(View.GONE);
                tv_open_pro.setVisibility(View.GONE);
            }
        }
    }

}
