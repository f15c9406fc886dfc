/*
 * Reaches goods detail as a user does, through the home feed with HomeFeedJobsTest's launch, tap
 * and next, then checks the page's texts, the description URL in the web view, the featured
 * reviews, the spec picker, the call dialog, the share popup and the link to all reviews. The
 * popup helper reads the latest popup window, so each step dismisses or opens one before the next
 * read. Further tests check that a sold-out colour is left out of the picker and that the badge
 * counts seeded cart rows.
 */
package com.elretec.cn.activity.goods;

import static com.elretec.cn.activity.home.HomeFeedJobsTest.launch;
import static com.elretec.cn.activity.home.HomeFeedJobsTest.next;
import static com.elretec.cn.activity.home.HomeFeedJobsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elretec.cn.R;
import com.elretec.cn.ServerTest;
import com.elretec.cn.activity.comment.CommentsListActivity;
import com.elretec.cn.customviews.CustomLabelsView;
import com.google.gson.JsonObject;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 6: goods detail from the feed: price, store, featured reviews, spec picker, phone, share, cart badge. */
public class GoodsDetailJobsTest extends ServerTest {

    /** From the start: the feed's hot goods of this name. */
    public static Activity openFromFeed(String name) {
        Activity home = launch();
        awaitText(home, name);
        tap(home, name);
        // next skips intents without a component and asserts the class; the intent it returns
        // builds the real detail activity.
        return Robolectric.buildActivity(GoodsDetailsActivity.class, next(home, GoodsDetailsActivity.class)).setup().get();
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static String text(Activity a, int id) {
        // Throws ClassCastException if the id is not a TextView.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void detailShowsTheGoodsItsStoreAndReviewsAndPicksASpec() {
        Activity detail = openFromFeed("东北大米");
        // Waiting for a piece of the description makes the reads below happen after the goods has
        // loaded.
        awaitText(detail, "当季新米");
        assertEquals("东北大米", text(detail, R.id.goods_details_name));
        assertEquals("¥39.90", text(detail, R.id.goods_details_market_price_txt));
        assertEquals("¥49.90", text(detail, R.id.tv_goods_vip_price));
        assertEquals("黑土地粮油店", text(detail, R.id.tv_third_party_name));
        // The loaded URL carries the goods id 4 and app_type=android.
        assertEquals("http://www.shop.example/mobile/index.php?app=goods&id=4&app_type=android",
                shadowOf((WebView) detail.findViewById(R.id.goods_details_webview)).getLastLoadedUrl());
        awaitText(detail, "评论(7)");
        awaitText(detail, "回购，家里人都爱吃"); // the newest good review
        awaitText(detail, "2025-11-30 18:53"); // its date
        // find gives null when no view shows the text: the average review must not be among the
        // featured ones.
        assertTrue(find(detail.getWindow().getDecorView(), "口感一般，价格还行") == null); // an average one

        detail.findViewById(R.id.goods_details_select_spec).performClick();
        View picker = popup().getContentView();
        assertEquals("重量", ((TextView) picker.findViewById(R.id.good_detail_space2_name)).getText().toString());
        tap(picker, "10kg");
        // Picking 10kg must update the picker's price to ¥75.00 and the page's chosen label; the
        // label's expected text ends in two spaces.
        assertEquals("¥75.00", ((TextView) picker.findViewById(R.id.good_detail_filer_price)).getText().toString());
        assertEquals("已选择:10kg  ", text(detail, R.id.good_detail_fiter_top_type));
        // Closing the picker lets the later popup() read the share popup.
        popup().dismiss();

        detail.findViewById(R.id.ll_service_btn).performClick();
        Dialog call = ShadowDialog.getLatestDialog();
        tap(call.getWindow().getDecorView(), "呼叫");
        // A null class accepts an intent with no component, which the dial intent is.
        Intent dial = next(detail, null);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0451-5550123", dial.getDataString());

        detail.findViewById(R.id.goods_details_share).performClick();
        PopupWindow share = popup();
        assertTrue(share.isShowing());
        share.getContentView().findViewById(R.id.ll_share_wx).performClick();
        assertEquals(detail.getString(R.string.no_install_wx), ShadowToast.getTextOfLatestToast());

        detail.findViewById(R.id.good_detail_all_comment_btn).performClick();
        // The default -1 makes a missing goodID fail.
        assertEquals(4, next(detail, CommentsListActivity.class).getIntExtra("goodID", -1));
    }

    @Test
    public void aSoldOutSpecIsNotOffered() {
        Activity detail = openFromFeed("双门冰箱 260L");
        awaitText(detail, "风冷无霜 一级能效");
        detail.findViewById(R.id.goods_details_select_spec).performClick();
        CustomLabelsView colours = popup().getContentView().findViewById(R.id.good_detail_space2_labes);
        // Only 白色 is offered, since 银色 has no stock.
        assertEquals(Arrays.asList("白色"), colours.getLabels()); // 银色 has no stock
    }

    @Test
    public void cartBadgeCountsTheLoggedInUsersCartRows() {
        logIn();
        for (int spec : new int[]{11, 41}) {
            JsonObject row = new JsonObject();
            row.addProperty("rec_id", spec);
            row.addProperty("user_id", 1);
            // Goods id is the spec divided by ten: spec 11 gives goods 1, spec 41 gives goods 4.
            row.addProperty("goods_id", spec / 10);
            row.addProperty("spec_id", spec);
            row.addProperty("quantity", 1);
            server.data().getAsJsonArray("carts").add(row);
        }
        Activity detail = openFromFeed("东北大米");
        idleUntil("badge", () -> detail.findViewById(R.id.tv_nav_number).getVisibility() == View.VISIBLE);
        // Two seeded rows give the badge text 2.
        assertEquals("2", text(detail, R.id.tv_nav_number));
    }
}
