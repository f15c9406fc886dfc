/*
 * Drives order creation end to end against the test server. checkout() builds the cart intent with
 * two lines from two stores. loggedInWithAddresses() logs in and opens the address list first, so
 * the order screen finds an address. The tests check the totals the screen derives from freight
 * and coupon, the order the server records and the pay intent that follows. line() and checkout()
 * are public static so other tests can build the same checkout.
 */
package com.elretec.cn.activity.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elretec.cn.R;
import com.elretec.cn.ServerTest;
import com.elretec.cn.activity.discount.DiscountActivity;
import com.elretec.cn.activity.me.AddressMangerActivity;
import com.elretec.cn.activity.pay.PayActivity;
import com.elretec.cn.entity.shopcar.ShopCarDataEntity;
import com.elretec.cn.utils.CacheUtils;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 10, create an order: address, freight per store, coupon, submit, then pay; its goods list. */
public class CreateOrderJobsTest extends ServerTest {

    @Before
    public void freshCache() {
        CacheUtils.get(RuntimeEnvironment.getApplication()); // this test's cache folder, not the last one's
    }

    /** A checked-out line, as the cart and buy-now build it. */
    public static ShopCarDataEntity line(int goodsId, int specId, String name, String spec, String price, int quantity) {
        // Price fills both the price and the market price, so both show the same amount. The image
        // path is built from the goods id, e.g. goods 4 gives data/files/goods/4.jpg.
        ShopCarDataEntity e = new ShopCarDataEntity();
        e.setGoods_id(String.valueOf(goodsId));
        e.setSpec_id(String.valueOf(specId));
        e.setGoods_name(name);
        e.setSpecification("规格:" + spec);
        e.setPrice(price);
        e.setMarket_price(price);
        e.setQuantity(String.valueOf(quantity));
        e.setGoods_image("data/files/goods/" + goodsId + ".jpg");
        return e;
    }

    public static Intent checkout() {
        ArrayList<ShopCarDataEntity> list = new ArrayList<>();
        // Goods 1 and 4 with spec ids 11 and 41 and quantities 1 and 2; goods total 2999.00 + 2 ×
        // 39.90 = 3078.80.
        list.add(line(1, 11, "双门冰箱 260L", "白色", "2999.00", 1));
        list.add(line(4, 41, "东北大米", "5kg", "39.90", 2));
        // The lines go in as a Serializable ArrayList under buyGoodList.
        return new Intent(RuntimeEnvironment.getApplication(), CreateOrderActivity.class).putExtra("buyGoodList", list);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Logged in, the address list once visited (it keeps the addresses for the order screen). */
    public static void loggedInWithAddresses() {
        logIn();
        Activity list = Robolectric.buildActivity(AddressMangerActivity.class).setup().get();
        // Waiting for 小王 ensures the list has loaded from the server before any order screen is
        // built.
        awaitText(list, "小王");
    }

    @Test
    public void createOrderWithFreightAndCouponThenPay() {
        loggedInWithAddresses();
        Activity order = Robolectric.buildActivity(CreateOrderActivity.class, checkout()).setup().get();
        awaitText(order, "北京市 北京市 朝阳区建国路 88 号");
        // two stores, two parcels: 10.00 + 8.00; the best coupon (10 off) applied by itself
        awaitText(order, "合计：¥3086.80");
        // 3078.80 goods + 18.00 freight − 10.00 coupon = 3086.80.
        assertEquals("¥18.00", text(order, R.id.logistics_money_tv));
        assertEquals("快递费(2包裹)", text(order, R.id.express_count));
        assertEquals("全场通用", text(order, R.id.coupon_tv));

        // the own store's goods picked up in the shop instead
        order.findViewById(R.id.logistics_layout).performClick();
        Dialog freight = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idle(); // its lists laid out
        // findAny returns the label; the loop walks up its parents to the express_shipping_btn
        // container, which is the view that takes the click.
        View pickUp = findAny(freight.getWindow().getDecorView(), "到店自提");
        while (pickUp.getId() != R.id.express_shipping_btn) {
            pickUp = (View) pickUp.getParent();
        }
        pickUp.performClick();
        freight.findViewById(R.id.i_know_btn).performClick();
        // Picking up in the shop drops the 10.00 parcel: 3086.80 − 10.00 = 3076.80, leaving 8.00
        // freight.
        awaitText(order, "合计：¥3076.80");
        assertEquals("¥8.00", text(order, R.id.logistics_money_tv));

        // the freight coupon chosen on the coupon screen instead
        order.findViewById(R.id.coupon_layout).performClick();
        Intent coupons = shadowOf(order).getNextStartedActivity();
        assertEquals(DiscountActivity.class.getName(), coupons.getComponent().getClassName());
        // The coupon screen gets spec ids and quantities as comma-joined strings in cart order.
        assertEquals("11,41", coupons.getStringExtra("specIds"));
        assertEquals("1,2", coupons.getStringExtra("quantity"));
        // The coupon screen itself is not run: its answer is built by hand (freight coupon worth
        // 8.0, id 2, type 0) and delivered with request code 1215.
        Intent picked = new Intent().putExtra("discount", "运费券").putExtra("coupon_value", 8.0)
                .putExtra("coupon_code_id", 2).putExtra("coupon_type", 0);
        shadowOf(order).receiveResult(coupons, 1215, picked);
        // The 8.00 coupon replaces the 10.00 one: 3076.80 + 10.00 − 8.00 = 3078.80, so the 8.00
        // freight is fully offset.
        awaitText(order, "合计：¥3078.80");

        order.findViewById(R.id.create_order_tv).performClick();
        idleUntil("order placed", order::isFinishing);
        Intent pay = shadowOf(order).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        // The newest order is the last element of the orders array.
        JsonObject placed = server.data().getAsJsonArray("orders").get(server.data().getAsJsonArray("orders").size() - 1)
                .getAsJsonObject();
        assertEquals(placed.get("order_id").getAsInt(), pay.getIntExtra("orderId", 0));
        assertEquals(placed.get("order_sn").getAsString(), pay.getStringExtra("orderSn"));
        // The price extra drops the trailing zero (3078.8), while the server stores two decimals
        // (3078.80).
        assertEquals("3078.8", pay.getStringExtra("price"));
        assertEquals("11", placed.get("status").getAsString());
        assertEquals("3078.80", placed.get("order_amount").getAsString());
        assertEquals("8.00", placed.get("shipping_fee").getAsString());
        assertEquals("8.00", placed.get("discount").getAsString());
        assertEquals(2, placed.getAsJsonArray("ogs").size());
        // Index 3 of the goods array holds goods id 4, the rice.
        assertEquals(98, server.data().getAsJsonArray("goods").get(3).getAsJsonObject().getAsJsonArray("spec")
                .get(0).getAsJsonObject().get("stock").getAsInt()); // 100 bags of rice, 2 sold
    }

    @Test
    public void orderedBeyondTheStockStaysOnTheScreen() {
        loggedInWithAddresses();
        ArrayList<ShopCarDataEntity> list = new ArrayList<>();
        list.add(line(2, 21, "滚筒洗衣机 10kg", "10kg", "2599.00", 6)); // 5 in stock
        // checkout() is reused for its component; putExtra replaces its buyGoodList with the
        // single over-stock line.
        Activity order = Robolectric.buildActivity(CreateOrderActivity.class, checkout().putExtra("buyGoodList", list))
                .setup().get();
        // 6 × 2599.00 = 15594.00.
        awaitText(order, "合计：¥15594.00");
        // Counted before submitting, so the last check shows the server stored no new order.
        int before = server.data().getAsJsonArray("orders").size();
        order.findViewById(R.id.create_order_tv).performClick();
        // showedToast searches every toast shown, not only the latest.
        idleUntil("refused", () -> ShadowToast.showedToast("滚筒洗衣机 10kg 库存不足"));
        assertFalse(order.isFinishing());
        assertEquals(before, server.data().getAsJsonArray("orders").size());
    }

    @Test
    public void goodsListShowsEveryLine() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderGoodsListActivity.class)
                .putExtra("ORDER_LIST", checkout().getSerializableExtra("buyGoodList"));
        Activity list = Robolectric.buildActivity(OrderGoodsListActivity.class, intent).setup().get();
        // 共2件 counts lines (two), not pieces (three).
        awaitText(list, "共2件");
        awaitText(list, "双门冰箱 260L");
        awaitText(list, "东北大米");
    }
}
