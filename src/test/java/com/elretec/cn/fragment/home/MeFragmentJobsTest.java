/*
 * Tests the Me tab of HomeActivity: the profile and the order and message count badges loaded from
 * the fake server, the screens and extras its entries start, and leaving while a pull-to-refresh
 * is pending. opened() taps an entry and returns the first started Intent that names a component.
 */
package com.elretec.cn.fragment.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;

import com.elretec.cn.R;
import com.elretec.cn.ServerTest;
import com.elretec.cn.activity.discount.CouponManagerActivity;
import com.elretec.cn.activity.home.HomeActivity;
import com.elretec.cn.activity.me.SettingActivity;
import com.elretec.cn.activity.me.SuggestionActivity;
import com.elretec.cn.activity.message.MineMsgActivity;
import com.elretec.cn.activity.order.OrderMangerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;

/** Job 20: the Me tab's profile, order and message counts, and its entries. */
public class MeFragmentJobsTest extends ServerTest {
    /** The screen the tap opens (skipping the start's permission requests). */
    private static Intent opened(Activity home, int id) {
        home.findViewById(id).performClick();
        Intent next;
        // Intents without a component, such as the permission requests sent at start, are skipped;
        // null when none is left.
        do {
            next = shadowOf(home).getNextStartedActivity();
        } while (next != null && next.getComponent() == null);
        return next;
    }

    @Test
    public void profileCountsAndEntries() {
        logIn();
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.home_nav_me_btn).performClick();
        awaitText(home, "小王");
        // the seed's orders: one to pay, one to ship, one to receive; eight unread messages
        idleUntil("counts", () -> shows(home.findViewById(R.id.me_back_pay_btn), "1")
                && shows(home.findViewById(R.id.wait_goods_to_receipt_btn), "1")
                && shows(home.findViewById(R.id.wait_goods_receipt_btn), "1")
                && shows(home.findViewById(R.id.mine_message_btn), "8"));

        Intent pay = opened(home, R.id.me_back_pay_btn);
        assertEquals(OrderMangerActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("back_pay", pay.getStringExtra("orderType"));
        assertEquals(SettingActivity.class.getName(), opened(home, R.id.setting_btn).getComponent().getClassName());
        assertEquals(SuggestionActivity.class.getName(), opened(home, R.id.me_mine_suggest).getComponent().getClassName());
        Intent coupons = opened(home, R.id.discount_money);
        assertEquals(CouponManagerActivity.class.getName(), coupons.getComponent().getClassName());
        // The coupon screen gets the user id as the String "1".
        assertEquals("1", coupons.getStringExtra("user_id"));

        // reading the first page of messages leaves two unread
        Intent msgs = opened(home, R.id.mine_message_btn);
        assertEquals(MineMsgActivity.class.getName(), msgs.getComponent().getClassName());
        Activity list = Robolectric.buildActivity(MineMsgActivity.class, msgs).setup().get();
        awaitText(list, "您的反馈已处理");
        // Eight unread before and two after, so opening the list marks six as read.
        idleUntil("unread", () -> shows(home.findViewById(R.id.mine_message_btn), "2"));
    }

    @Test
    public void leavingDuringARefreshDoesNotCrash() throws Exception {
        logIn();
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        home.get().findViewById(R.id.home_nav_me_btn).performClick();
        awaitText(home.get(), "小王");
        // mListener is the private field where SwipeRefreshLayout keeps the listener MeFragment
        // set; calling its onRefresh directly starts a refresh without a swipe gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        for (Fragment tab : home.get().getSupportFragmentManager().getFragments()) {
            if (tab instanceof MeFragment) {
                ((SwipeRefreshLayout.OnRefreshListener) listener.get(tab.getView().findViewById(R.id.srl))).onRefresh();
            }
        }
        home.pause().stop().destroy(); // before the refresh's 1.5 seconds are up
        // Advancing the clock 2 seconds runs the callback due at 1.5 seconds after destroy; the
        // test passes when it throws nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }
}
