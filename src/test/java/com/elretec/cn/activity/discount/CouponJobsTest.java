/*
 * Tests the coupon manager screen in Robolectric against the test server, changing and reading
 * server.data() around each action. open() logs in, starts CouponManagerActivity the way the Me
 * tab does, and waits until the three tab counts and the first coupon are shown. The tests redeem
 * a code twice, give a coupon to an unknown number and then to a registered one, and reload a page
 * after a load that failed offline. A last test only starts the clip coupons screen and leaves it.
 */
package com.elretec.cn.activity.discount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.elretec.cn.R;
import com.elretec.cn.ServerTest;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/** My coupons (job 18): the three tabs with counts, redeeming a code, giving a coupon to a phone number. */
public class CouponJobsTest extends ServerTest {
    /** Opened from the Me tab as MeFragment does. */
    private static Activity open() {
        logIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CouponManagerActivity.class)
                .putExtra("user_id", "1");
        Activity a = Robolectric.buildActivity(CouponManagerActivity.class, intent).setup().get();
        // The counts come from the server's seeded coupons: two unused, one used and one expired.
        awaitText(a, "未使用（2）");
        awaitText(a, "已使用（1）");
        awaitText(a, "已过期（1）");
        awaitText(a, "满100减10");
        return a;
    }

    @Test
    public void tabsCountAndRedeemACode() {
        Activity a = open();
        // The expired tab must list the expired coupon.
        a.findViewById(R.id.rb_over_btn).performClick();
        awaitText(a, "春节券");

        a.findViewById(R.id.rb_notUsed_btn).performClick();
        ((EditText) a.findViewById(R.id.edi_coupon_text)).setText("LMZ2019");
        // A valid code adds a coupon, which the unused count shows going from 2 to 3.
        a.findViewById(R.id.tv_confirm_btn).performClick();
        awaitText(a, "未使用（3）");
        awaitText(a, "兑换券");

        // the same code again is refused
        ((EditText) a.findViewById(R.id.edi_coupon_text)).setText("LMZ2019");
        a.findViewById(R.id.tv_confirm_btn).performClick();
        // A code already used is refused with a toast, and nothing on screen changes, so the test
        // polls the latest toast text.
        idleUntil("refused", () -> "兑换码无效或已被使用".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void giveACouponToAPhoneNumber() {
        // A second user with a phone number is added before the screen opens, so that giving a
        // coupon has a registered receiver.
        JsonObject friend = new JsonObject();
        friend.addProperty("user_id", 2);
        friend.addProperty("phone_mob", "13900139000");
        server.data().getAsJsonArray("users").add(friend);
        Activity a = open();
        RecyclerView list = a.findViewById(R.id.coupon_list);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_coupon_share).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edi_code)).setText("13900139001");
        dialog.findViewById(R.id.dis_yes_btn).performClick();
        idleUntil("unknown phone", () -> "该手机号未注册".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_coupon_share).performClick();
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edi_code)).setText("13900139000");
        dialog.findViewById(R.id.dis_yes_btn).performClick();
        // Once the coupon is given away it leaves this user's unused list, so the count drops from
        // 2 to 1.
        awaitText(a, "未使用（1）");
        // The first coupon now belongs to the added user, id 2.
        assertEquals(2, server.data().getAsJsonArray("coupons").get(0).getAsJsonObject().get("user_id").getAsInt());
    }

    @Test
    public void aPageThatFailedToLoadComesWhenScrolledAgain() {
        // Ten copies of the first coupon, each with its own codeId and name, make the list long
        // enough to need more than one load.
        for (int id = 10; id < 20; id++) {
            JsonObject c = server.data().getAsJsonArray("coupons").get(0).getAsJsonObject().deepCopy();
            c.addProperty("codeId", id);
            c.addProperty("couponName", "第" + id + "张");
            server.data().getAsJsonArray("coupons").add(c);
        }
        logIn();
        Activity a = Robolectric.buildActivity(CouponManagerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CouponManagerActivity.class).putExtra("user_id", "1")).setup().get();
        awaitText(a, "第17张");
        NestedScrollView scroll = a.findViewById(R.id.scroll);
        // The scroll range is the content height minus the viewport height, so scrolling to it
        // reaches the very end.
        int bottom = scroll.getChildAt(0).getMeasuredHeight() - scroll.getMeasuredHeight();
        ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network the page requested at the bottom fails.
        shadowOf(cm).setActiveNetworkInfo(null);
        scroll.scrollTo(0, bottom);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(cm).setActiveNetworkInfo(network);
        // Scrolling back to the top and down again fires the load once more, and now the missing
        // page comes.
        scroll.scrollTo(0, 0);
        scroll.scrollTo(0, bottom);
        awaitText(a, "第19张");
    }

    @Test
    public void clipCouponsScreenStartsAndGoesBack() {
        Activity a = Robolectric.buildActivity(ClipCouponsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ClipCouponsActivity.class)).setup().get();
        // can_coupon is a string resource, so the text is read from the app's own resources.
        awaitText(a, a.getString(R.string.can_coupon));
        awaitText(a, "使用说明");
        a.findViewById(R.id.title_back_btn).performClick();
        // The back button only finishes the activity.
        assertTrue(a.isFinishing());
    }
}
