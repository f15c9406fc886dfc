/*
 * Drives DiscountActivity with the extras an order screen sends for one spec and quantity, waits
 * for the logged-in user's coupons to load, and checks what the screen hands back to its caller.
 * One test presses the second coupon row and reads the result code and three coupon extras; the
 * other presses the no-use button and expects a different result code. Both log in first, before
 * the activity is built.
 */
package com.elretec.cn.activity.discount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elretec.cn.ServerTest;
import com.elretec.cn.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Job 19, a coupon for an order: the user's coupons against the order's goods; one picked, or none. */
public class DiscountJobsTest extends ServerTest {

    /** As CreateOrderActivity opens it for one washing machine (2599.00). */
    private static Intent forOrder() {
        // Spec 21 at quantity 1 is the order the coupons are checked against; isSince is the only
        // int extra, the rest are strings.
        return new Intent(RuntimeEnvironment.getApplication(), DiscountActivity.class)
                .putExtra("userId", "1").putExtra("specIds", "21").putExtra("quantity", "1")
                .putExtra("isSince", 0).putExtra("priceType", "0");
    }

    @Test
    public void pickAFreightCouponForTheOrder() {
        logIn();
        Activity coupons = Robolectric.buildActivity(DiscountActivity.class, forOrder()).setup().get();
        awaitText(coupons, "满100减10");
        awaitText(coupons, "运费券");
        // The assertion messages give why each coupon must be missing: one already used, one past
        // its date.
        assertFalse("used", shows(coupons.getWindow().getDecorView(), "新人券"));
        assertFalse("overdue", shows(coupons.getWindow().getDecorView(), "春节券"));
        RecyclerView list = coupons.findViewById(R.id.discount_recy);
        // Row 1 only holds the freight coupon while the list is laid out best first; if that order
        // changes, this clicks the other coupon.
        View second = list.getChildAt(1); // the best first: 10 off, then the freight coupon
        second.performClick();
        assertEquals(1215, shadowOf(coupons).getResultCode());
        Intent picked = shadowOf(coupons).getResultIntent();
        // The defaults 0, 99 and 0 differ from the expected id 2 and type 0, so a missing
        // coupon_code_id or coupon_type fails the test.
        assertEquals(2, picked.getIntExtra("coupon_code_id", 0));
        assertEquals(0, picked.getIntExtra("coupon_type", 99));
        assertEquals(8.0, picked.getDoubleExtra("coupon_value", 0), 0.001);
    }

    @Test
    public void noCouponForTheOrder() {
        logIn();
        Activity coupons = Robolectric.buildActivity(DiscountActivity.class, forOrder()).setup().get();
        // Waiting for a coupon to show makes the no-use press come after the list has loaded.
        awaitText(coupons, "运费券");
        coupons.findViewById(R.id.no_use).performClick();
        assertEquals(1216, shadowOf(coupons).getResultCode());
    }
}
