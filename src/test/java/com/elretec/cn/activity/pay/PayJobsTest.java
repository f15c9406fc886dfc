/*
 * Runs the order and VIP pay screens and their success screens against the server's data.
 * unpaidOrder inserts an order with status "11" into the server's orders list and returns that
 * same JsonObject, so the tests watch it change in place as the server handles requests. pay()
 * builds the extras PayActivity reads for that order. A pre-order only sets payment_name. Status
 * moves from "11" to "20" only through CartRoutes.markPaid, which the tests call to play the
 * payment arriving.
 */
package com.elretec.cn.activity.pay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.elretec.cn.R;
import com.elretec.cn.ServerTest;
import com.elretec.cn.activity.order.OrderNewsDetailActivity;
import com.elretec.cn.server.CartRoutes;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Job 11, pay: the order's methods and amount, a pre-order by Alipay or WeChat; paid only when the payment arrives. */
public class PayJobsTest extends ServerTest {
    /**
     * Used for the inserted order_id, the orderId extra and markPaid; all three must agree for the
     * screen and server to reach the same order.
     */
    private static final int ORDER = 90;

    /** An unpaid order of the seed user, as placing one leaves it. */
    private static JsonObject unpaidOrder() {
        JsonObject o = new JsonObject();
        o.addProperty("order_id", ORDER);
        o.addProperty("order_sn", "202612130001");
        o.addProperty("buyer_id", 1);
        // "11" is the unpaid status; markPaid turns it into "20".
        o.addProperty("status", "11");
        o.addProperty("order_amount", "2609.00");
        // An empty goods array: the order has no goods lines, which the pay flow here does not
        // need.
        o.add("ogs", new com.google.gson.JsonArray());
        // Added straight into the server's data, so no order-placing request is needed before the
        // pay screen opens.
        server.data().getAsJsonArray("orders").add(o);
        return o;
    }

    /** As CreateOrderActivity opens it. */
    private static Intent pay() {
        Bundle b = new Bundle();
        // This extra is "2609.0", while the awaited text "¥2609.00" matches the order's
        // order_amount format.
        b.putString("price", "2609.0");
        b.putInt("orderId", ORDER);
        b.putString("orderSn", "202612130001");
        return new Intent(RuntimeEnvironment.getApplication(), PayActivity.class).putExtras(b);
    }

    @Test
    public void alipayPreOrderLeavesTheOrderUnpaidUntilThePaymentArrives() {
        logIn();
        JsonObject order = unpaidOrder();
        Activity pay = Robolectric.buildActivity(PayActivity.class, pay()).setup().get();
        awaitText(pay, "订单编号：202612130001");
        awaitText(pay, "¥2609.00");
        pay.findViewById(R.id.confirm_pay_btn).performClick(); // Alipay is checked first
        // The pre-order request runs off the main thread and writes payment_name onto the same
        // object unpaidOrder returned, so polling it shows when the server has handled it.
        idleUntil("pre-order", () -> order.has("payment_name") && "支付宝".equals(order.get("payment_name").getAsString()));
        // The pre-order alone leaves the order unpaid.
        assertEquals("11", order.get("status").getAsString());

        // the payment arrives; the success page opens the order
        CartRoutes.markPaid(server, ORDER);
        // markPaid updates the status at once, so it can be checked before the success page opens.
        assertEquals("20", order.get("status").getAsString());
        Bundle b = new Bundle();
        b.putInt("orderId", ORDER);
        // The success screen receives only an int orderId; its look-order button passes it on as a
        // String extra "order_id".
        Activity done = Robolectric.buildActivity(PaySuccessActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PaySuccessActivity.class).putExtras(b)).setup().get();
        done.findViewById(R.id.look_order_btn).performClick();
        Intent detail = shadowOf(done).getNextStartedActivity();
        assertEquals(OrderNewsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(String.valueOf(ORDER), detail.getStringExtra("order_id"));
    }

    private static void installWechat() {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // The signature bytes are arbitrary; the pre-order test that follows only needs the
        // package to be installed.
        wechat.signatures = new android.content.pm.Signature[]{new android.content.pm.Signature("00")}; // not WeChat's own
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
    }

    @Test
    public void wechatPreOrderWhenWechatIsInstalled() {
        installWechat();
        logIn();
        JsonObject order = unpaidOrder();
        Activity pay = Robolectric.buildActivity(PayActivity.class, pay()).setup().get();
        awaitText(pay, "¥2609.00");
        // Selects the second payment method before confirming; without this click the first one
        // stays checked.
        pay.findViewById(R.id.wx_pay_btn_layout).performClick();
        pay.findViewById(R.id.confirm_pay_btn).performClick();
        idleUntil("pre-order", () -> order.has("payment_name") && "微信支付".equals(order.get("payment_name").getAsString()));
        assertEquals("11", order.get("status").getAsString());
    }

    @Test
    public void aPaidOrderIsNotPaidAgain() {
        logIn();
        unpaidOrder();
        // The order is paid before the screen opens, so loading its payment methods is refused
        // with the get_pay_method_fial toast.
        CartRoutes.markPaid(server, ORDER);
        Activity pay = Robolectric.buildActivity(PayActivity.class, pay()).setup().get();
        // Polls for the toast because the payment methods load asynchronously.
        idleUntil("refused", () -> org.robolectric.shadows.ShadowToast.showedToast(
                pay.getString(R.string.get_pay_method_fial)));
        // with no payment methods, confirming asks for one
        pay.findViewById(R.id.confirm_pay_btn).performClick();
        // getTextOfLatestToast returns a CharSequence, hence String.valueOf for the comparison.
        assertEquals(pay.getString(R.string.please_select_pay_method),
                String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
    }

    /** Job 36 (part): screens nothing starts, run with the Intent their code expects. */
    @Test
    public void vipPayVipPaySuccessAndOrderInfoStart() {
        installWechat();
        logIn();
        // The first seeded vip_orders entry is the object whose payment_name the VIP pre-order
        // sets, so it is fetched before the click and polled afterwards.
        JsonObject fee = server.data().getAsJsonArray("vip_orders").get(0).getAsJsonObject(); // the member's fee
        Bundle b = new Bundle();
        b.putInt("orderId", 1);
        b.putString("orderSn", "V20261213001");
        b.putString("price", "99.00");
        Activity vip = Robolectric.buildActivity(VipPayActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VipPayActivity.class).putExtras(b)).setup().get();
        awaitText(vip, "订单编号：V20261213001");
        awaitText(vip, "¥99.00");
        vip.findViewById(R.id.wx_pay_btn_layout).performClick();
        vip.findViewById(R.id.confirm_pay_btn).performClick();
        idleUntil("pre-order", () -> fee.has("payment_name") && "微信支付".equals(fee.get("payment_name").getAsString()));
        assertEquals("11", fee.get("status").getAsString());

        Activity done = Robolectric.buildActivity(VipPaySuccessActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VipPaySuccessActivity.class).putExtras(b)).setup().get();
        // The VIP success screen hides the look-order button, leaving continue-shopping as the way
        // on.
        assertEquals(android.view.View.GONE, done.findViewById(R.id.look_order_btn).getVisibility());
        done.findViewById(R.id.continue_shopping_btn).performClick();
        Intent home = shadowOf(done).getNextStartedActivity();
        assertEquals(com.elretec.cn.activity.home.HomeActivity.class.getName(), home.getComponent().getClassName());
        // The tab index travels as a String extra, so it is read with getStringExtra.
        assertEquals("0", home.getStringExtra("toPgeIndex"));

        // Built with no extras at all; the check is only that the screen does not finish itself
        // during setup.
        Activity info = Robolectric.buildActivity(com.elretec.cn.activity.order.OrderinfoActivity.class).setup().get();
        assertEquals(false, info.isFinishing());
    }
}
