/*
 * Tests the Cart tab inside HomeActivity: cart rows are put straight into the server's "carts"
 * array, the home screen is opened and its shop button tapped, and taps on a row's quantity,
 * select and delete controls are checked against the total text and the stored rows. Two tests
 * hold the server object's lock while the user leaves, so the reply lands after the activity is
 * destroyed; they pass when nothing throws.
 */
package com.elretec.cn.fragment.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elretec.cn.R;
import com.elretec.cn.ServerTest;
import com.elretec.cn.activity.home.HomeActivity;
import com.elretec.cn.activity.order.CreateOrderActivity;
import com.elretec.cn.entity.shopcar.ShopCarDataEntity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Job 9, the Cart tab: list by store, quantity, select and select all, total, delete, check out. */
public class CartJobsTest extends ServerTest {

    /** Puts one cart row of the seed user on the server (the state a past add-to-cart left). */
    private static void inCart(int recId, int goodsId, int specId, int quantity) {
        // user_id 1 is the seed user, so the row belongs to the cart of whoever logIn() signs in
        // as in these tests.
        JsonObject row = new JsonObject();
        row.addProperty("rec_id", recId);
        row.addProperty("user_id", 1);
        row.addProperty("goods_id", goodsId);
        row.addProperty("spec_id", specId);
        row.addProperty("quantity", quantity);
        server.data().getAsJsonArray("carts").add(row);
    }

    private static int quantityOnServer(int recId) {
        for (com.google.gson.JsonElement e : server.data().getAsJsonArray("carts")) {
            if (e.getAsJsonObject().get("rec_id").getAsInt() == recId) {
                return e.getAsJsonObject().get("quantity").getAsInt();
            }
        }
        // Gives 0 for a row not on the server, which the quantity wait keeps polling past.
        return 0;
    }

    private static Activity openCart() {
        logIn();
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.home_nav_shop_btn).performClick();
        return home;
    }

    /** The cart row that shows this goods name. */
    static View row(Activity home, String name) {
        // Climbs from the text's view to the nearest ancestor holding the select checkbox, the row
        // itself; null when the name is not shown.
        View v = findAny(home.findViewById(R.id.rec_goods_list), name);
        while (v != null && v.findViewById(R.id.ccb_goods_item_select) == null) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** The next frames: the lists bind again after a change. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String total(Activity home) {
        return ((TextView) home.findViewById(R.id.tv_all_money)).getText().toString();
    }

    @Test
    public void cartListsSelectsTotalsAndChecksOut() {
        inCart(1, 4, 41, 2);
        inCart(2, 1, 11, 1);
        Activity home = openCart();
        awaitText(home, "购物车(2)");
        awaitText(home, "黑土地粮油店");
        awaitText(home, "自营旗舰店");
        // Two bags of rice and one fridge: 2 × 39.90 + 2999.00 = 3078.80; one more bag makes 3 ×
        // 39.90 = 119.70, and 3118.70 in all.
        assertEquals("¥3078.80", total(home));

        // one more bag of rice: the server keeps the new quantity, the total follows
        row(home, "东北大米").findViewById(R.id.amount_inc_btn).performClick();
        idleUntil("quantity saved", () -> quantityOnServer(1) == 3);
        assertEquals("¥3118.70", total(home));

        // the fridge left out, then everything selected again
        row(home, "双门冰箱 260L").findViewById(R.id.ccb_goods_item_select).performClick();
        idle();
        // With the fridge unselected only the three bags count, 119.70; the shop-level select then
        // takes both back in.
        assertEquals("¥119.70", total(home));
        home.findViewById(R.id.iv_shop_select).performClick();
        idle();
        assertEquals("¥3118.70", total(home));

        home.findViewById(R.id.tv_imm_buy_btn).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(CreateOrderActivity.class.getName(), next.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        ArrayList<ShopCarDataEntity> list = (ArrayList<ShopCarDataEntity>) next.getSerializableExtra("buyGoodList");
        assertEquals(2, list.size());
        // The list order is not assumed, so the rice entry is found by goods_id "4".
        int rice = list.get(0).getGoods_id().equals("4") ? 0 : 1;
        assertEquals("3", list.get(rice).getQuantity());
        assertEquals("41", list.get(rice).getSpec_id());
    }

    /** Marks 东北大米 in the cart's edit mode and taps 删除; gives the asking dialog's 确定. */
    private static View askToDeleteRice(Activity home) {
        awaitText(home, "购物车(2)");
        // In edit mode the bottom button deletes instead of buying, and the marked row is what it
        // deletes.
        home.findViewById(R.id.title_message).performClick(); // 编辑
        idle();
        row(home, "东北大米").findViewById(R.id.ccb_goods_item_select).performClick();
        idle();
        home.findViewById(R.id.tv_imm_buy_btn).performClick(); // 删除
        // Returns the dialog's 确定 unclicked, so the caller taps it at a moment of its choosing.
        return findAny(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
    }

    @Test
    public void cartDeletesTheMarkedGoods() {
        inCart(1, 4, 41, 2);
        inCart(2, 1, 11, 1);
        Activity home = openCart();
        askToDeleteRice(home).performClick();
        awaitText(home, "购物车(1)");
        JsonArray carts = server.data().getAsJsonArray("carts");
        assertEquals(1, carts.size());
        // Only rec_id 2, the fridge row, remains.
        assertEquals(2, carts.get(0).getAsJsonObject().get("rec_id").getAsInt());
        assertFalse(shows(home.getWindow().getDecorView(), "东北大米"));
    }

    @Test
    public void aCartReplyAfterTheUserLeftDoesNotCrash() {
        inCart(1, 4, 41, 2);
        logIn();
        synchronized (server) { // a slow network: the user leaves before the cart comes
            ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
            home.get().findViewById(R.id.home_nav_shop_btn).performClick();
            home.pause().stop().destroy();
        }
        // Once the lock is released the held reply completes and reaches the destroyed screen; the
        // test passes when that throws nothing.
        awaitCallsInFlight();
    }

    @Test
    public void aDeleteReplyAfterTheUserLeftDoesNotCrash() {
        inCart(1, 4, 41, 2);
        inCart(2, 1, 11, 1);
        logIn();
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        Activity home = controller.get();
        home.findViewById(R.id.home_nav_shop_btn).performClick();
        View ok = askToDeleteRice(home);
        synchronized (server) { // a slow network: the user leaves before the delete is answered
            // The tap sends the delete while the lock is held, and the screen is destroyed before
            // it can be answered.
            ok.performClick();
            controller.pause().stop().destroy();
        }
        awaitCallsInFlight();
    }
}
