/*
 * Shows the web page named by the "goToUri" extra and lets the user share it through
 * CustomSharePopView. onCreate calls isLake first to set id, isLake and lakeId from the login
 * state, then getInitData reads the extras and initView wires the views and loads the page. When
 * no "ifTitle" extra is given, loadWebViewData appends "&app_type=android" to the URL; share
 * removes that suffix again and adds lake and user parameters for lake users. The share button is
 * made visible only when an "imageUrl" extra is present.
 */
package com.elretec.cn.activity.other;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.gyf.barlibrary.ImmersionBar;
import com.elretec.cn.R;
import com.elretec.cn.activity.goods.GoodsDetailsActivity;
import com.elretec.cn.customviews.CustomSharePopView;
import com.elretec.cn.customviews.ProgressWebview;
import com.elretec.cn.utils.CustomToast;
import com.elretec.cn.utils.LogManager;
import com.elretec.cn.utils.SharedPreferenceUtil;
import com.elretec.cn.utils.UserInfoUtils;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.smtt.sdk.WebView;

public class WebViewActivity extends Activity implements View.OnClickListener, ProgressWebview.WebViewInfoListener, ProgressWebview.OnWebViewListener {
    private ImmersionBar mImmersionBar;
    private View backBtn;
    private ProgressWebview webView;
    private TextView title;
    private String titleTxt;
    private String toUri;
    private CustomSharePopView customSharePopView;
    private String ifTitle = "";
    /**
     * Set by the isLake method; when true, shared links carry the lake id and user id.
     */
    private boolean isLake = false;
    private String lakeId = "";
    /**
     * Stays "0" unless the user is logged in and a non-empty user id is stored.
     */
    private String id;
    private int windowHeight;
    /**
     * Decides whether the share button is shown and supplies the share image.
     */
    private String imageUrl;
    private LinearLayout webShareBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.statusBarColor(R.color.white)
                .statusBarDarkFont(true)
                .init();
        // Runs before getInitData and initView, so id, isLake and lakeId are ready before the page
        // loads.
        isLake();
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        getInitData();
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.loadUrl("");
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        if (mImmersionBar != null) {
            mImmersionBar.destroy();
        }
    }

    private void initView() {
        title = findViewById(R.id.web_view_title);
        webShareBtn = findViewById(R.id.web_share_btn);
        webShareBtn.setOnClickListener(this);
        backBtn = findViewById(R.id.web_back_btn);
        backBtn.setOnClickListener(this);
        webView = findViewById(R.id.web_view);
        webView.showProgress();
        webView.setWebViewInfoListener(this);
        webView.setOnWebViewListener(this);
        title.setText(titleTxt);
        windowHeight = getWindowManager().getDefaultDisplay().getHeight();
        // Shown only when an image URL was passed; otherwise the button keeps the visibility the
        // layout gives it.
        if (imageUrl != null) {
            webShareBtn.setVisibility(View.VISIBLE);
        }
        loadWebViewData();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.web_back_btn) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
        } else if (v.getId() == R.id.web_share_btn) {
            // toUri may already carry the appended app_type suffix; share removes it.
            share(toUri);
        }
    }

    /**
     * 分享
     *
     * @param shareUr 分享链接
     */
    private void share(String shareUr) {
        String url;
        String imgurl = "";
        // 去掉加载时追加的 app_type 参数
        String appTypeSuffix = "&app_type=android";
        // The suffix is removed only when it ends the URL exactly, so x?a=1&app_type=android
        // becomes x?a=1.
        if (shareUr.endsWith(appTypeSuffix)) {
            shareUr = shareUr.substring(0, shareUr.length() - appTypeSuffix.length());
        }
        // For a lake user with lakeId 7 and id 15, x?a=1 becomes x?a=1&sharelkid=7&lkuser_id=15;
        // the "&" assumes the URL already has a query.
        if (isLake == true) {
            url = shareUr + "&sharelkid=" + lakeId + "&lkuser_id=" + id;
        } else {
            url = shareUr;
        }
        if (imageUrl != null) {
            imgurl = imageUrl;
        }
        // Content is set only when the pop-up is built, so a new URL takes effect only after the
        // last pop-up was dismissed.
        if (customSharePopView == null) {
            customSharePopView = new CustomSharePopView(WebViewActivity.this, this);
            customSharePopView.setHeight(windowHeight);
            customSharePopView.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            // The title and subtitle are fixed text, whatever the page shows.
            customSharePopView.setShareContent(url, "好物商城","每天提供物美价廉的品质好物",imgurl,1);
        }
        customSharePopView.showAtLocation(webShareBtn, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        customSharePopView.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Clearing the field lets the next share build a pop-up with the current URL.
                customSharePopView = null;
            }
        });
    }

    /**
     * 获取初始化数据
     */
    private void getInitData() {
        Bundle bundle = getIntent().getExtras();
        titleTxt = bundle.getString("title");
        toUri = bundle.getString("goToUri");
        ifTitle = bundle.getString("ifTitle");
        imageUrl = bundle.getString("imageUrl");
    }

    /**
     * 加载网页
     */
    public void loadWebViewData() {
        if (ifTitle == null) {
            // The field itself is changed, so the later share sees the suffix and strips it.
            toUri += "&app_type=android";
        }
        Log.e("WebViewActivity", toUri);
        webView.loadUrl(toUri);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void webViewInfo(String title, String url, int progress) {
        if (titleTxt == null || titleTxt.equals("")) {
            this.title.setText(title);
        }
    }

    @Override
    public void onProgressChange(WebView view, int newProgress) {

    }

    @Override
    public void onPageFinish(WebView newProgress) {

    }


    /**
     * 跳转到商品详情
     *
     * @param goodId 商品ID
     */
    @Override
    public void toGoodDetails(String goodId) {
        Intent intent = new Intent(WebViewActivity.this, GoodsDetailsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("goodId", goodId);
        intent.putExtras(bundle);
        Log.e("WebViewActivity", "跳转的商品详情ID：" + goodId);
        startActivity(intent);
    }

    @Override
    public void callPhone(String callUrl) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(callUrl));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void toWxPay(String payUrl) {
        IWXAPI api = WXAPIFactory.createWXAPI(WebViewActivity.this, "YOUR_WX_APP_ID");
        if (!api.isWXAppInstalled()) {
            CustomToast.makeText(WebViewActivity.this, getResources().getString(R.string.no_install_wx), Toast.LENGTH_LONG).show();
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(payUrl));
            startActivity(intent);
        }
    }

    /**
     * A share started by the page goes through the same suffix removal and lake parameters as the
     * button.
     */
    @Override
    public void shareLink(String shareUrl) {
        LogManager.e("TAG", "分享链接");
        share(shareUrl);
    }


    /**
     * Resets id to "0" and reads the stored id and lake state only for a logged-in user; lakeId
     * keeps its empty default unless the user is a lake user.
     */
    public void isLake() {
        id = "0";
        if (UserInfoUtils.getUserInfoUtils(this).isLogin() == true) {
            if ("".equals(SharedPreferenceUtil.getUserInfoUtils(this).getString("loginuser_id"))) {
                id = "0";
            } else {
                id = SharedPreferenceUtil.getUserInfoUtils(this).getString("loginuser_id");
            }
            if (UserInfoUtils.getUserInfoUtils(this).isLake() == true) {
                isLake = true;
                lakeId = UserInfoUtils.getUserInfoUtils(this).lakeId();
            }
        }

    }
}
