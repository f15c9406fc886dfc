/*
 * Shows the web page named by the "goToUri" extra and, once it finishes loading, writes the user
 * and lake ids into page fields and reads share data back from the page. onCreate reads the extras
 * and stored user ids first, then initView wires the views and calls loadWebViewData, so id,
 * lakeId and titleTxt are set before the page loads. The page-finish callbacks keep shareUrl,
 * shareIcon, articleId, webTitle and subTitle in fields, and they show the share button only when
 * the page gave a share URL. Tapping share opens a CustomSharePopView built from those fields, and
 * its share-user callback posts a share record to the server.
 */
package com.elretec.cn.activity.other;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.elretec.cn.model.MyNetWorkCallback;
import com.elretec.cn.model.OkHttpUtils;
import com.elretec.cn.model.entity.LakeModel;
import com.elretec.cn.utils.CustomToast;
import com.elretec.cn.utils.LogManager;
import com.elretec.cn.utils.SharedPreferenceUtil;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.HashMap;
import java.util.Map;

/**
 * 分享界面
 */
public class ShareWebActivity extends Activity implements View.OnClickListener, ProgressWebview.WebViewInfoListener, ProgressWebview.OnWebViewListener {
    public static final String TAG = ShareWebActivity.class.getSimpleName();
    private ImmersionBar mImmersionBar;
    private View backBtn;
    private ProgressWebview webView;
    private TextView title;
    private String titleTxt;
    private String toUri;
    private CustomSharePopView customSharePopView;
    private String ifTitle = "";
    private String lakeId = "";
    private int windowHeight;
    /**
     * Holds the share URL exactly as evaluateJavascript returned it, with its first and last
     * character still in place; onClick drops them before sharing.
     */
    private String shareUrl = "";
    private String shareIcon = "";
    private LinearLayout webShareBtn;
    private LakeModel lakeModel;
    /**
     * id, openid and unId come from stored user info in getInitData and are "0" when the stored
     * value is empty; articleId keeps the raw script result, still quoted.
     */
    private String id, openid = "", unId = "", articleId = "";
    private String subTitle = "", webTitle = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.statusBarColor(R.color.white)
                .statusBarDarkFont(true)
                .init();
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        getInitData();
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // The view is emptied, stripped of child views and destroyed, and the field is cleared
            // so the activity keeps no reference to it.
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
        title = (TextView) findViewById(R.id.web_view_title);
        webShareBtn = (LinearLayout) findViewById(R.id.web_share_btn);
        webShareBtn.setOnClickListener(this);
        backBtn = findViewById(R.id.web_back_btn);
        backBtn.setOnClickListener(this);
        webView = (ProgressWebview) findViewById(R.id.web_view);
        webView.showProgress();
        webView.setWebViewInfoListener(this);
        webView.setOnWebViewListener(this);
        title.setText(titleTxt);
        // The full window height becomes the pop-up height in share, so the pop-up covers the
        // whole screen.
        windowHeight = getWindowManager().getDefaultDisplay().getHeight();
        // Stays hidden until the page-finish script reports a share URL.
        webShareBtn.setVisibility(View.GONE);
        loadWebViewData();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.web_back_btn) {
            // Back steps through the page history first and closes the activity only when there is
            // no earlier page.
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
        } else if (v.getId() == R.id.web_share_btn) {
            // Strips the surrounding quote characters from the script result, so a stored value of
            // "abc" with its quotes becomes abc.
            String substring = shareUrl.substring(1, shareUrl.length() - 1);
            share(substring);
        }
    }

    /**
     * 分享
     *
     * @param shareUr 分享链接
     */
    private void share(String shareUr) {
        LogManager.e(TAG, shareIcon);
        // The pop-up is built only when none exists, so its content is taken from the fields at
        // the first tap after the last dismissal.
        if (customSharePopView == null) {
            customSharePopView = new CustomSharePopView(ShareWebActivity.this, this);
            customSharePopView.setHeight(windowHeight);
            customSharePopView.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            customSharePopView.setShareContent(shareUr, webTitle, subTitle, shareIcon, 1);
            customSharePopView.shareWx();
            // When the user confirms a share in the pop-up, shareResult records it on the server.
            customSharePopView.setOnClickShareUser(new CustomSharePopView.OnClickShareUser() {
                @Override
                public void onClickShareUser() {
                    shareResult();
                }
            });
        }
        customSharePopView.showAtLocation(webShareBtn, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // Clearing the field on dismiss makes the next share call build a fresh pop-up with the
        // current title, subtitle and icon.
        customSharePopView.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                customSharePopView = null;
            }
        });
    }

    /**
     * Posts userId, platformOpenId, unionId and articleId as parameters; a success is only logged
     * and an error is ignored.
     */
    private void shareResult() {
        String url = "http://www.shop.example/shop-lake/lake/article/createLakeArticleUser";
        Map<String, String> parms = new HashMap<>();
        parms.put("userId", id);
        parms.put("platformOpenId", openid);
        parms.put("unionId", unId);
        // No request is sent when the page gave no article id, the JS literal null, or fewer than
        // two characters; the length check also keeps substring(1, length - 1) from getting an end
        // below its start.
        if (articleId == null || articleId.length() < 2 || "null".equals(articleId)) {
            return;
        }
        // Removes the quotes left by the script result, so a quoted 42 becomes 42, and a value of
        // just two quote characters becomes an empty id.
        String substring = articleId.substring(1, articleId.length() - 1);
        parms.put("articleId", substring);
        LogManager.e("TAG", openid + "------" + unId);
        OkHttpUtils.getInstance(this).post(url, parms, new MyNetWorkCallback() {
            @Override
            public void onSuccess(String t) {
                LogManager.e("TAG", t);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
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
        lakeId = bundle.getString("lakeId");
        // Each stored field that is empty falls back to "0", so the page fields and the share
        // request always get a value.
        if ("".equals(SharedPreferenceUtil.getUserInfoUtils(this).getString("loginuser_id"))) {
            id = "0";
        } else {
            id = SharedPreferenceUtil.getUserInfoUtils(this).getString("loginuser_id");
        }

        if ("".equals(SharedPreferenceUtil.getUserInfoUtils(this).getString("unionid"))) {
            unId = "0";
        } else {
            unId = SharedPreferenceUtil.getUserInfoUtils(this).getString("unionid");
        }

        if ("".equals(SharedPreferenceUtil.getUserInfoUtils(this).getString("openid"))) {
            openid = "0";
        } else {
            openid = SharedPreferenceUtil.getUserInfoUtils(this).getString("openid");
        }
    }

    /**
     * 转义后放入 js 单引号字符串
     */
    private static String escapeJs(String value) {
        // Null becomes the bare word null, which inside the caller's quotes gives the text 'null'.
        if (value == null) {
            return "null";
        }
        // Backslashes are escaped first so the backslashes added for quotes and line breaks are
        // not doubled; it's becomes it\'s and a\b becomes a\\b.
        return value.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
    }

    /**
     * 加载网页
     */
    public void loadWebViewData() {
        // Here ifTitle only decides whether the URL is logged.
        if (ifTitle == null) {
            LogManager.e("WebViewActivity", toUri);
        }
        // The client is set in the same main-thread call right after loadUrl, before any page
        // callback can run.
        webView.loadUrl(toUri);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView webView, String s) {
                // The id is put inside single quotes after escaping, so a quote in it cannot end
                // the string early.
                webView.evaluateJavascript("javascript:document.getElementById('userId').value='" + escapeJs(id) + "';", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        //此处为 js 返回的结果
                        LogManager.e("userId", value);
                    }
                });
                // The same lakeId goes into both lakeId and to_promote_lakeid.
                webView.evaluateJavascript("javascript:document.getElementById('lakeId').value='" + escapeJs(lakeId) + "';", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        //此处为 js 返回的结果
                        LogManager.e("列表页lakeId：", value);
                    }
                });
                webView.evaluateJavascript("javascript:document.getElementById('to_promote_lakeid').value='" + escapeJs(lakeId) + "';", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        //此处为 js 返回的结果
                        LogManager.e("lakeId", value);
                    }
                });
                // The callback gets the result encoded as a JSON string, quotes included; the
                // button shows only when the result is neither Java null nor the text null.
                webView.evaluateJavascript("javascript:document.getElementById('sharedUrl').value;", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        //此处为 js 返回的结果
                        LogManager.e("shareUrl", value);
                        if (value != null && !"null".equals(value)) {
                            webShareBtn.setVisibility(View.VISIBLE);
                            shareUrl = value;
                        } else {
                            webShareBtn.setVisibility(View.GONE);
                        }
                    }
                });

                // The icon URL is stored with its quotes already stripped, unlike shareUrl, which
                // is stripped at click time.
                webView.evaluateJavascript("javascript:document.getElementById('share_img').src;", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        //此处为 js 返回的结果
                        LogManager.e("share_img", value);
                        shareIcon = value.substring(1, value.length() - 1);
                    }
                });

                // Stored still quoted; shareResult checks and strips it before sending.
                webView.evaluateJavascript("javascript:document.getElementById('articleId').value;", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        //此处为 js 返回的结果
                        LogManager.e("articleId", value);
                        articleId = value;
                    }
                });

                // A non-empty page title, with its quotes removed, replaces the header text and
                // becomes the share title.
                webView.evaluateJavascript("javascript:document.title;", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        //此处为 js 返回的结果
                        LogManager.e("Title", value);
                        if (!TextUtils.isEmpty(value)) {
                            String substring = value.substring(1, value.length() - 1);
                            webTitle = substring;
                            title.setText(webTitle);
                        }
                    }
                });

                // Looks up the meta element named subTitle through the collection's name lookup
                // and keeps its content, with the quotes removed, as the share subtitle.
                webView.evaluateJavascript("javascript:document.getElementsByTagName('meta')['subTitle'].content;", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        //此处为 js 返回的结果
                        LogManager.e("subTitle", value);
                        String substring = value.substring(1, value.length() - 1);
                        subTitle = substring;
                    }
                });

                super.onPageFinished(webView, s);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key follows the same rule as the back button: page history first,
        // otherwise the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void webViewInfo(String title, String url, int progress) {
        // The page's title is used only when no title extra was passed; onPageFinished can still
        // replace it later with document.title.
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
        // Opens the goods detail screen, passing the id under the key "goodId".
        Intent intent = new Intent(ShareWebActivity.this, GoodsDetailsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("goodId", goodId);
        intent.putExtras(bundle);
        Log.e("WebViewActivity", "跳转的商品详情ID：" + goodId);
        startActivity(intent);
    }

    @Override
    public void callPhone(String callUrl) {
        // ACTION_DIAL opens the dialer with the number filled in and does not place the call;
        // callUrl must be a URI the dialer accepts, such as a tel: URI.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(callUrl));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void toWxPay(String payUrl) {
        // Without WeChat installed only a toast is shown; otherwise the pay URL is opened with
        // ACTION_VIEW for whichever app handles it.
        IWXAPI api = WXAPIFactory.createWXAPI(ShareWebActivity.this, "YOUR_WX_APP_ID");
        if (!api.isWXAppInstalled()) {
            CustomToast.makeText(ShareWebActivity.this, getResources().getString(R.string.no_install_wx), Toast.LENGTH_LONG).show();
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(payUrl));
            startActivity(intent);
        }
    }

    @Override
    public void shareLink(String shareUrl) {
        // A share started by the page passes its URL unchanged, unlike the button, which strips
        // the first and last character.
        LogManager.e("TAG", "分享链接：" + shareUrl);
        share(shareUrl);
    }
}
