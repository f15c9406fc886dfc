/*
 * Extends the WebView with a thin horizontal progress bar, a fixed set of settings and a
 * JavaScript bridge named JSInterface. The first loadUrl(String) with a non-null URL records its
 * host as appHost. WVClient then appends the header-map entries as query parameters to navigations
 * on that host, hands pay and tel URLs to the OnWebViewListener, and loads every other URL itself.
 * WVChromeClient drives the bar and reports progress and titles to the two listeners. After
 * destroy(), the isDestroy flag makes both loadUrl overloads do nothing, and the
 * showProgress/hideProgress flag decides whether the bar reappears during loads.
 */
package com.elretec.cn.customviews;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.elretec.cn.R;
import com.elretec.cn.entity.other.WebViewHead;
import com.elretec.cn.utils.CustomToast;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * @Desc 自定义的带有进度条的webView
 */

public class ProgressWebview extends WebView {
    private ProgressBar progressbar;
    /**
     * The height of the bar in pixels, passed straight into the bar's layout params.
     */
    private int progressHeight = 5;
    private boolean isDestroy = false;
    private boolean isShowProgress;
    private WebViewInfoListener webViewInfoListener;
    private Context context;//上下文
    private String appHost;//应用打开的页面的域名

    public ProgressWebview(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        initView(context);
    }

    public ProgressWebview(Context context) {
        super(context);
        this.context = context;
        initView(context);
    }

    /**
     * 加载页面的方法，销毁后不再加载
     *
     * @param url
     */

    @Override
    public void loadUrl(String url) {
        if (!isDestroy) {
            // Only the first non-null URL sets appHost. Later loads leave it unchanged, and so
            // does the two-argument overload.
            if (appHost == null && url != null) {
                appHost = Uri.parse(url).getHost();
            }
            super.loadUrl(url);
        }
    }

    /**
     * 加载页面的方法，销毁后不再加载
     *
     * @param url
     * @param additionalHttpHeaders
     */

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        if (!isDestroy) {
            super.loadUrl(url, additionalHttpHeaders);
        }
    }

    /**
     * 初始化控件
     *
     * @param context
     */

    private void initView(Context context) {
        getSettings().setJavaScriptEnabled(true);
        progressbar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // The AbsoluteLayout params place the bar at x=0, y=0 across the full width, on top of the
        // page content.
        progressbar.setLayoutParams(new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, progressHeight, 0, 0));
        Drawable drawable = context.getResources().getDrawable(R.drawable.progress_bar_horizontal);
        progressbar.setProgressDrawable(drawable);
        addView(progressbar);


        getSettings().setUseWideViewPort(true);

        getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        getSettings().setLoadWithOverviewMode(true);

        getSettings().setSupportZoom(true);
        getSettings().setBuiltInZoomControls(true);
        getSettings().setDisplayZoomControls(false);

        getSettings().setJavaScriptEnabled(true);
        getSettings().setBlockNetworkImage(false);

        getSettings().setDomStorageEnabled(true);

        getSettings().setNeedInitialFocus(true);

        getSettings().setLoadsImagesAutomatically(true);
        getSettings().setDefaultTextEncodingName("UTF-8");

        getSettings().setUseWideViewPort(true);
        getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

        this.requestFocusFromTouch();
        setWebChromeClient(new WVChromeClient());
        setWebViewClient(new WVClient());
        JavaScriptInterface jsInterface = new JavaScriptInterface(this.context);
        // Page scripts see this object as window.JSInterface and can call its @JavascriptInterface
        // methods.
        addJavascriptInterface(jsInterface, "JSInterface");

    }

    private class WVClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            String ourl = url;

            // 设置 header头
            Map<String, String> map = WebViewHead.getWebViewHead(context).getHeadData();
            Set<String> set = map.keySet();
            Uri target = Uri.parse(url);
            String host = target.getHost();
            // equalsIgnoreCase is false while appHost is still null, so nothing is appended until
            // a URL with a host has been loaded.
            if (host != null && host.equalsIgnoreCase(appHost)) {
                // 遍历拼接：
                Uri.Builder builder = target.buildUpon();
                Iterator<String> iter = set.iterator();
                while (iter.hasNext()) {
                    String key = iter.next();
                    String value = map.get(key);
                    // Parameters already in the URL win. For example, with the map {x=2, y=3}, a
                    // same-host path /p?x=1 becomes /p?x=1&y=3.
                    if (target.getQueryParameter(key) == null) {
                        builder.appendQueryParameter(key, value);
                    }
                }
                url = builder.build().toString();
            }

            // The two special cases test the original URL, not the one with added parameters, and
            // they match the text anywhere in the string. With no listener, nothing happens for
            // these URLs, because true is returned either way.
            if (ourl.indexOf("weixin://wap/pay?") >= 0) {
                if (mListener != null)
                    mListener.toWxPay(ourl);
            } else if (ourl.indexOf("tel:") != -1) {
                if (mListener != null)
                    mListener.callPhone(ourl);
            } else {
                // Every other URL, including any added parameters, is loaded in this view instead
                // of by the default handling.
                view.loadUrl(url);
                Log.e("Url", url);
            }
            // Returning true tells the engine that the navigation was handled here.
            return true;
        }


        /**
         * Any certificate error cancels the request, so the page does not load.
         */
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // 证书有误时不继续加载
            handler.cancel();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // The bar is hidden whenever a page finishes, whether or not showProgress is on.
            progressbar.setVisibility(GONE);
            if (mListener != null)
                mListener.onPageFinish(view);
            super.onPageFinished(view, url);
        }

    }

    private class WVChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar hides. Below 100 it is shown and updated only while isShowProgress is
            // true, so hideProgress keeps it off for later loads.
            if (newProgress == 100) {
                progressbar.setVisibility(GONE);

            } else {
                if (isShowProgress) {
                    if (progressbar.getVisibility() == GONE)
                        progressbar.setVisibility(VISIBLE);
                    progressbar.setProgress(newProgress);
                }
            }
            if (mListener != null)
                mListener.onProgressChange(view, newProgress);
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView webView, String s) {
            super.onReceivedTitle(webView, s);
            if (webViewInfoListener != null) {
                // Reports the new title together with the view's current URL and progress.
                webViewInfoListener.webViewInfo(s, getUrl(), getProgress());
            }

        }
    }

    public void setOnWebViewListener(OnWebViewListener onWebViewListener) {
        this.mListener = onWebViewListener;
    }

    public void setWebViewInfoListener(WebViewInfoListener webViewInfoListener) {
        this.webViewInfoListener = webViewInfoListener;
    }

    private OnWebViewListener mListener;

    public interface OnWebViewListener {
        void onProgressChange(WebView view, int newProgress);

        void onPageFinish(WebView view);

        void toWxPay(String loadUrl);

        void callPhone(String loadUrl);
        void shareLink(String info);
        void toGoodDetails(String info);
    }

    public interface WebViewInfoListener {
        void webViewInfo(String title, String url, int progress);
    }

    /**
     * 显示加载条
     */
    public void showProgress() {
        progressbar.setVisibility(VISIBLE);
        isShowProgress = true;
    }

    /**
     * 隐藏加载条
     */
    public void hideProgress() {
        progressbar.setVisibility(GONE);
        isShowProgress = false;
    }

    /**
     * 标记已销毁，之后不再加载页面
     */
    @Override
    public void destroy() {
        // The flag is set before super.destroy(), so any later loadUrl call is ignored.
        isDestroy = true;
        super.destroy();
    }

    /**
     * JS交互类
     */
    public class JavaScriptInterface {
        Context mContext;
        JavaScriptInterface(Context c) {
            mContext = c;
        }

        //跳转到商品详情页
        @JavascriptInterface
        public void toGoodDetails(String goodId) {
            // Null and the literal text "undefined" both count as no product and show a toast
            // instead of calling the listener.
            if(goodId!=null && !goodId.equals("undefined")){
                if (mListener != null)
                    mListener.toGoodDetails(goodId);
            }else{
                CustomToast.makeText(context, "抱歉，没有该商品", Toast.LENGTH_SHORT).show();
            }

        }
        //分享链接：
        @JavascriptInterface
        public void shareLink(String shareUrl) {
            // The URL is forwarded as given; with no listener set, the call does nothing.
            if (mListener != null)
                mListener.shareLink(shareUrl);
        }
    }
}
