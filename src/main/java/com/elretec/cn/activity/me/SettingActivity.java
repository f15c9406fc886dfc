/*
 * Runs the settings screen. It hides the sign-out and user-settings rows for logged-out users,
 * shows the cache size, and sends each row tap to clearing the cache, sharing, rating the app, the
 * about page or signing out. Both the sign-out confirm button and a request-300 result of 400 from
 * UserSettingActivity call UserApi.signOut with a Myhandler and post a MessageEvent of type 88 on
 * EventBus. When Myhandler gets a successful "signOut" reply, it revokes the WEIXIN authorization,
 * shows a toast, opens HomeActivity and finishes this screen. The two confirmation dialogs and the
 * share popup are built on first use and reused after that.
 */
package com.elretec.cn.activity.me;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.elretec.cn.R;
import com.elretec.cn.activity.BaseActivity;
import com.elretec.cn.activity.home.HomeActivity;
import com.elretec.cn.api.UserApi;
import com.elretec.cn.customviews.CustomSharePopView;
import com.elretec.cn.utils.CustomToast;
import com.elretec.cn.utils.DataCleanManager;
import com.elretec.cn.utils.MessageEvent;
import com.elretec.cn.utils.UserInfoUtils;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private View backBtn;
    private View clearCacheBtn;
    private View encourageElretecBtn;
    private View shareAppBtn;
    private  View aboutUsBtn;
    private  View userBtn;
    private TextView signOut;
    /**
     * Built on the first call to signOut() and reused by every later call, so its styling and
     * button listeners are set up only once.
     */
    private NormalDialog backDialog;
    private TextView cacheTextView;
    private DataCleanManager dataCleanManager;
    /**
     * Built the same way as backDialog, lazily inside clearCache(), and reused.
     */
    private NormalDialog clearCacheDialog;

    /**
     * Created on the first share tap. Its height, width and share content are fixed at that
     * moment.
     */
    private CustomSharePopView customSharePopView;
    /**
     * Display height read in initView(), used as the share popup's height so the popup covers the
     * whole window.
     */
    private int windowHeight;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initView() {

        windowHeight = getWindowManager().getDefaultDisplay().getHeight();

        backBtn = findViewById(R.id.back_btn);
        backBtn.setOnClickListener(this);

        clearCacheBtn = findViewById(R.id.setting_clear_cache_btn);
        cacheTextView = (TextView) findViewById(R.id.setting_cache);
        clearCacheBtn.setOnClickListener(this);

        encourageElretecBtn = findViewById(R.id.setting_encourage_elretec_btn);
        encourageElretecBtn.setOnClickListener(this);

        shareAppBtn = findViewById(R.id.setting_share_app_btn);
        shareAppBtn.setOnClickListener(this);

        userBtn= findViewById(R.id.setting_user_btn);
        userBtn.setOnClickListener(this);

        aboutUsBtn= findViewById(R.id.setting_about_us_btn);
        aboutUsBtn.setOnClickListener(this);

        signOut = (TextView) findViewById(R.id.sign_out);
        signOut.setOnClickListener(this);
        // Login state is read only here, when the view is set up. The sign-out text and the
        // user-settings row both follow it.
        if(UserInfoUtils.getUserInfoUtils(this).isLogin()) {
            signOut.setVisibility(View.VISIBLE);
            userBtn.setVisibility(View.VISIBLE);
        }else {
            signOut.setVisibility(View.GONE);
            userBtn.setVisibility(View.GONE);
        }
        // Fills the cache label at start; clearCache() calls the same method again after deleting.
        getCacheSize();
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
     * Picks the action by comparing the clicked view's id. A view with an id not listed here does
     * nothing.
     */
    @Override
    public void onClick(View v) {

        if(v.getId() == R.id.back_btn) {
            back();
        }else if(v.getId() == R.id.setting_clear_cache_btn) {
            clearCache();
        }else if(v.getId() == R.id.setting_share_app_btn) {
            showShareWind();
        }else if(v.getId() == R.id.setting_encourage_elretec_btn) {
            toAppMarket();
        }else if(v.getId() == R.id.setting_about_us_btn) {
            toAbout();
        } else if(v.getId() == R.id.sign_out) {
            signOut();
        }else if(v.getId() == R.id.setting_user_btn) {
            Intent intent = new Intent(this,UserSettingActivity.class);
            // Request code 300 is the value that onActivityResult checks to decide whether to sign
            // out.
            startActivityForResult(intent,300);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Sign-out runs only when both codes match. Any other request or result code is passed to
        // super and nothing more.
        if(requestCode == 300 && resultCode == 400) {
            // Same steps as the confirm button in signOut(); the server reply is handled by
            // Myhandler.
            UserApi.getUserApi(this).signOut(new Myhandler());
            MessageEvent event = new MessageEvent();
            event.setType(88);
            EventBus.getDefault().post(event);
        }
    }

    /**
     * The first call builds and styles the dialog; every call then shows it. The left button only
     * dismisses it, and the right button dismisses it and starts sign-out.
     */
    private void signOut() {
        if(backDialog == null) {
            backDialog = new NormalDialog(this);
            backDialog.content("确定退出登录？");
            backDialog.isTitleShow(false);
            backDialog.cornerRadius(5f);
            backDialog.contentGravity(Gravity.CENTER);
            backDialog.bgColor(getResources().getColor(R.color.lmz_bg));
            backDialog.dividerColor(getResources().getColor(R.color.line_color_2));
            backDialog.contentTextColor(getResources().getColor(R.color.goods_details_name_color));
            backDialog.btnTextSize(15.5f, 15.5f);
            backDialog.btnTextColor(Color.parseColor("#333333"), Color.parseColor("#B3272D"));
            backDialog.btnPressColor(Color.parseColor("#ffd2d2d2"));
            backDialog.widthScale(0.85f);

            backDialog.setOnBtnClickL(
                    new OnBtnClickL() {//left btn click listener
                        @Override
                        public void onBtnClick() {
                            backDialog.dismiss();
                        }
                    },
                    new OnBtnClickL() {//right btn click listener
                        @Override
                        public void onBtnClick() {
                            backDialog.dismiss();
                            // The event below is posted straight away and does not wait for the
                            // server reply that Myhandler receives.
                            UserApi.getUserApi(SettingActivity.this).signOut(new Myhandler());
                            MessageEvent event = new MessageEvent();
                            event.setType(88);
                            EventBus.getDefault().post(event);
                        }
                    });
        }
        backDialog.show();
    }

    private void back() {
        finish();
    }

    private void toAbout() {
        Intent intent = new Intent(this, AboutUSActivity.class);
        startActivity(intent);
    }

    /**
     * The share popup is anchored to shareAppBtn at the bottom centre with zero offsets. Because
     * content and size are set only when it is created, showing it again reuses the first setup.
     */
    private void showShareWind() {

        if(customSharePopView == null ) {
            customSharePopView = new CustomSharePopView(this, this);
            customSharePopView.setHeight(windowHeight);
            customSharePopView.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);

            customSharePopView.setShareContent("http://www.shop.example", "优品集市","每天提供物美价廉的品质好物","000",1);
        }

        customSharePopView.showAtLocation(shareAppBtn, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,0,0);
    }

    /**
     * Handles replies from UserApi, which sends "status" and "op" strings in the message Bundle.
     * It is created with no Looper argument from click and result callbacks, so it uses the main
     * thread's Looper and can touch views and start activities directly.
     */
    private class Myhandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            String status = msg.getData().getString("status");
            String op = msg.getData().getString("op");
            if (status.equals("SUCCESS")) {
                if (op.equals("signOut")) {
                    // Drops the stored WEIXIN authorization; umAuthListener ignores every outcome.
                    UMShareAPI.get(SettingActivity.this).deleteOauth(SettingActivity.this, SHARE_MEDIA.WEIXIN, umAuthListener);
                    CustomToast.makeText(SettingActivity.this, getResources().getString(R.string.sign_out_success), Toast.LENGTH_LONG).show();
                    // Returns to HomeActivity with "toPgeIndex" set to the string "0", then
                    // finishes this screen so it is not left on the back stack.
                    Intent intent = new Intent(SettingActivity.this,HomeActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("toPgeIndex","0");
                    intent.putExtras(bundle);
                    startActivity(intent);
                    finish();
                }

            } else if (status.equals("FAIE")) {
                // A null op counts as a sign-out failure too, so the failure toast still appears
                // when the reply has no op.
                if (op == null || op.equals("signOut")) {
                    CustomToast.makeText(SettingActivity.this,getResources().getString(R.string.sign_out_fail ), Toast.LENGTH_LONG).show();
                }
            }

        }
    }

    /**
     * Mirrors signOut(): one styled dialog is built lazily and reused. Only the right button
     * clears the cache.
     */
    private void clearCache() {
        if(clearCacheDialog == null) {
            clearCacheDialog = new NormalDialog(this);
            clearCacheDialog.content("确定清除缓存？");
            clearCacheDialog.isTitleShow(false);
            clearCacheDialog.cornerRadius(5f);
            clearCacheDialog.contentGravity(Gravity.CENTER);
            clearCacheDialog.bgColor(getResources().getColor(R.color.lmz_bg));
            clearCacheDialog.dividerColor(getResources().getColor(R.color.line_color_2));
            clearCacheDialog.contentTextColor(getResources().getColor(R.color.goods_details_name_color));
            clearCacheDialog.btnTextSize(15.5f, 15.5f);
            clearCacheDialog.btnTextColor(Color.parseColor("#333333"), Color.parseColor("#B3272D"));
            clearCacheDialog.btnPressColor(Color.parseColor("#ffd2d2d2"));
            clearCacheDialog.widthScale(0.85f);

            clearCacheDialog.setOnBtnClickL(
                    new OnBtnClickL() {//left btn click listener
                        @Override
                        public void onBtnClick() {
                            clearCacheDialog.dismiss();
                        }
                    },
                    new OnBtnClickL() {//right btn click listener
                        @Override
                        public void onBtnClick() {
                            clearCacheDialog.dismiss();
                            try {
                                // The cache is cleared first and then measured again, so the label
                                // shows the new size. An exception from either step shows the
                                // error toast instead of the success toast.
                                DataCleanManager.clearAllCache(SettingActivity.this);
                                getCacheSize();
                                CustomToast.makeText(SettingActivity.this, SettingActivity.this.getResources().getString(R.string.clear_cache_success), Toast.LENGTH_LONG).show();
                            } catch (Exception e) {
                                CustomToast.makeText(SettingActivity.this, SettingActivity.this.getResources().getString(R.string.clear_cache_error), Toast.LENGTH_LONG).show();
                            }

                        }
                    });
        }
        clearCacheDialog.show();
    }

    /**
     * Puts the text from DataCleanManager.getTotalCacheSize into the label. If that throws, the
     * label keeps its old text and a generic error toast is shown.
     */
    private void getCacheSize() {
        try {
            String cacheTxt = DataCleanManager.getTotalCacheSize(this);
            cacheTextView.setText(cacheTxt);
        } catch (Exception e) {
            CustomToast.makeText(SettingActivity.this, SettingActivity.this.getResources().getString(R.string.app_error), Toast.LENGTH_LONG).show();
        }

    }

    private void toAppMarket() {
        try{
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id="+getApplication().getPackageName()));
            startActivity(intent);
        } catch (Exception e) {
            CustomToast.makeText(SettingActivity.this, getResources().getString(R.string.no_install_app_market), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }

    }

    /**
     * Passed to deleteOauth during sign-out. All four callbacks are empty, so revocation success,
     * error or cancel has no effect on the flow.
     */
    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {

        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {

        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {

        }
    };

}
