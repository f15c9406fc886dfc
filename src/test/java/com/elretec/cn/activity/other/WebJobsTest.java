/*
 * Drives the in-app web screens under Robolectric against the test server, checking what the
 * page's JavaScript bridge and the WebViewClient do. ShadowPage replaces evaluateJavascript so a
 * test can preset, in the static DOM map, the values that page scripts hand back. The map is
 * static, so entries put by one test stay visible to later tests in the same run. helpCentre
 * builds WebViewActivity from the same extras the help link uses. The tests then call bridge
 * methods, shouldOverrideUrlLoading and onPageFinished directly, and read the resulting Intents,
 * toasts and popups from Robolectric shadows.
 */
package com.elretec.cn.activity.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.elretec.cn.R;
import com.elretec.cn.ServerTest;
import com.elretec.cn.activity.goods.GoodsDetailsActivity;
import com.elretec.cn.activity.lake.LakeCenterActivity;
import com.elretec.cn.customviews.ProgressWebview;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** In-app web pages (job 33): the JS bridge, tel: links, and the article page whose shares are recorded. */
@Config(shadows = WebJobsTest.ShadowPage.class)
public class WebJobsTest extends ServerTest {
    /** Stands in for the page's DOM: a script naming one of these gets its value (JSON-quoted), others "null". */
    @Implements(WebView.class)
    public static class ShadowPage extends ShadowWebView {
        /**
         * Keys are matched as substrings of the script text. Values are already JSON-encoded, so
         * string values carry their own quotes, as evaluateJavascript hands them over.
         */
        static final Map<String, String> DOM = new HashMap<>();

        @Implementation
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            // "null" is what evaluateJavascript gives for an undefined result, so a script that
            // matches no key looks to the activity like missing data.
            String value = "null";
            // Every entry is checked and a later match overwrites an earlier one. HashMap order is
            // unspecified, so a script containing two keys gets whichever of them iterates last.
            for (Map.Entry<String, String> e : DOM.entrySet()) {
                if (script.contains(e.getKey())) {
                    value = e.getValue();
                }
            }
            // The callback runs at once on the calling thread, so the activity's result handling
            // has finished before evaluateJavascript returns.
            callback.onReceiveValue(value);
        }
    }

    /** Opens the help centre as MeFragment does. */
    private static Activity helpCentre() {
        Bundle bundle = new Bundle();
        // goToUri and title are the extras WebViewActivity reads; the URL already has a query,
        // which matters for how app_type is appended.
        bundle.putString("goToUri", "http://www.shop-a.example/mobile/index.php?app=help_center");
        bundle.putString("title", "帮助中心");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtras(bundle);
        // setup() runs create, start and resume, so the WebView has already been told to load the
        // URL when the test reads getLastLoadedUrl.
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    @Test
    public void helpPageBridgeOpensGoodsAndTelLinksDial() {
        Activity web = helpCentre();
        ProgressWebview view = web.findViewById(R.id.web_view);
        // The loaded URL gains app_type=android joined with "&", because the start URL already
        // holds "?app=help_center".
        assertEquals("http://www.shop-a.example/mobile/index.php?app=help_center&app_type=android",
                shadowOf(view).getLastLoadedUrl());

        ProgressWebview.JavaScriptInterface js =
                (ProgressWebview.JavaScriptInterface) shadowOf(view).getJavascriptInterface("JSInterface");
        // The string JavaScript yields for an unset value gets a toast instead of the details
        // screen.
        js.toGoodDetails("undefined");
        assertEquals("抱歉，没有该商品", ShadowToast.getTextOfLatestToast());
        js.toGoodDetails("3");
        // Robolectric records started Intents instead of launching them, so the test takes the
        // next one from the activity shadow.
        Intent goods = shadowOf(web).getNextStartedActivity();
        assertEquals(GoodsDetailsActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals("3", goods.getStringExtra("goodId"));

        // A return of true means the client handled the tel: URL itself, by starting a dial Intent
        // rather than loading it in the view.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "tel:4008001234"));
        Intent dial = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4008001234", dial.getDataString());

        js.shareLink("http://www.shop.example/mobile/index.php?app=goods&id=3");
        // A PopupWindow is not part of the activity's views, so the check reads the latest one
        // from the application shadow.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }

    @Test
    public void appParamsGoOnlyToTheSiteTheAppOpened() {
        ProgressWebview view = helpCentre().findViewById(R.id.web_view);
        // a link out, then a link within that other site: neither gets the app's parameters
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://www.other.example/a");
        // A host other than the opened one is loaded exactly as given, with no query added.
        assertEquals("http://www.other.example/a", shadowOf(view).getLastLoadedUrl());
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://www.other.example/b");
        assertEquals("http://www.other.example/b", shadowOf(view).getLastLoadedUrl());
        // a page of the opened site gets them as query parameters
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://www.shop-a.example/mobile/help");
        // Parsing the URL lets the test check path and parameter without depending on parameter
        // order or on other parameters that may be added.
        Uri page = Uri.parse(shadowOf(view).getLastLoadedUrl());
        assertEquals("/mobile/help", page.getPath());
        assertEquals("android", page.getQueryParameter("app_type"));
    }

    @Test
    public void articleShareIsRecorded() {
        // Gives the first seeded user lake_id 101 before logging in, so the lake centre loads as
        // it does for a lake member.
        server.data().getAsJsonArray("users").get(0).getAsJsonObject().addProperty("lake_id", 101);
        logIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LakeCenterActivity.class)
                .putExtra("user_id", "1").putExtra("lakeId", "0");
        Activity centre = Robolectric.buildActivity(LakeCenterActivity.class, intent).setup().get();
        awaitText(centre, "小王");
        centre.findViewById(R.id.me_lake_share).performClick();
        // The Intent the share button started is fed straight into ShareWebActivity, since
        // Robolectric does not start it.
        Activity page = Robolectric.buildActivity(ShareWebActivity.class, shadowOf(centre).getNextStartedActivity())
                .setup().get();
        ProgressWebview view = page.findViewById(R.id.web_view);
        assertEquals("http://www.shop.example/elretec-lake/lake/article/pageToArticleList", shadowOf(view).getLastLoadedUrl());

        // The keys must occur in the scripts the activity evaluates after the page loads, or it
        // gets "null"; each value is JSON-quoted, as a returned string would be.
        ShadowPage.DOM.put("sharedUrl", "\"http://www.shop.example/lake/article/7\"");
        ShadowPage.DOM.put("articleId", "\"7\"");
        ShadowPage.DOM.put("share_img", "\"http://www.shop.example/a7.jpg\"");
        ShadowPage.DOM.put("document.title", "\"辣客入门\"");
        ShadowPage.DOM.put("subTitle", "\"分享赚钱\"");
        // The shadow never really loads a page, so onPageFinished is called by hand to run the
        // scripts that ShadowPage answers.
        shadowOf(view).getWebViewClient().onPageFinished(view, shadowOf(view).getLastLoadedUrl());
        awaitText(page, "辣客入门");
        page.findViewById(R.id.web_share_btn).performClick();

        // WeChat is on the phone: picking it starts the share, which the server records
        PackageInfo wx = new PackageInfo();
        // With this package installed, the app treats the messaging app as present, so its friend
        // button starts a share instead of refusing.
        wx.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wx);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.wx_share_friend_btn).performClick();
        // The server records the share off the main thread, so the test polls its data until
        // exactly one entry exists.
        idleUntil("share recorded", () -> server.data().getAsJsonObject("lake").getAsJsonArray("article_shares").size() == 1);
        JsonObject share = server.data().getAsJsonObject("lake").getAsJsonArray("article_shares").get(0).getAsJsonObject();
        // The article id "7" comes from the preset DOM value, and userId "1" comes from the
        // logged-in seed user.
        assertEquals("7", share.get("articleId").getAsString());
        assertEquals("1", share.get("userId").getAsString());
    }
}
