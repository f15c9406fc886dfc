/*
 * Exercises the order list (OrderMangerActivity with one OrderNewsListFragment per status tab),
 * OrderNewsDetailActivity and the logistics screen against the ServerTest fake server, acting
 * through views and then checking the orders stored in its JSON. Its public static helpers are
 * shared with other test classes: order() reads the live server entry, myOrders() and tab() open
 * the list and find a tab's view, and click(), answer() and awaitToast() drive taps, dialogs and
 * toasts. click() returns a boolean so it can serve as an idleUntil condition that retries until a
 * row has loaded.
 */
package com.elretec.cn.activity.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elretec.cn.R;
import com.elretec.cn.ServerTest;
import com.elretec.cn.activity.comment.CommentEvaluateActivity;
import com.elretec.cn.activity.pay.PayActivity;
import com.elretec.cn.bean.EvalulistBean;
import com.elretec.cn.entity.shopcar.ShopCarDataEntity;
import com.elretec.cn.fragment.order.OrderNewsListFragment;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 12-14: my orders with their tabs and actions, the order detail, the logistics. */
public class OrderJobsTest extends ServerTest {

    /**
     * Scans the server's "orders" array by order_id and returns the stored object itself, so
     * changes made through it are what the server answers next; null when no order has the id, as
     * after a delete.
     */
    public static JsonObject order(int id) {
        for (JsonElement e : server.data().getAsJsonArray("orders")) {
            if (e.getAsJsonObject().get("order_id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** My orders as MeFragment opens them, on the tab of this order type (null: all). */
    public static AppCompatActivity myOrders(String orderType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderMangerActivity.class);
        // Without the extra the activity picks its own starting tab; in the tests below "back_pay"
        // leads to tab 11 and "wait_goods_receipt" to tab 30.
        if (orderType != null) {
            intent.putExtra("orderType", orderType);
        }
        return Robolectric.buildActivity(OrderMangerActivity.class, intent).setup().get();
    }

    /** The tab's list of this status (0 all, 11, 20, 30, 40). */
    public static View tab(AppCompatActivity a, int status) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            // Tabs are told apart by their "order_state" argument; a missing tab fails the test
            // with the status in the message.
            if (f instanceof OrderNewsListFragment && f.getArguments().getInt("order_state") == status) {
                return f.getView();
            }
        }
        throw new AssertionError("no tab " + status);
    }

    /** Clicks the visible view showing this text under the root. */
    public static boolean click(View root, String text) {
        // Returns false instead of failing when the text is not there yet, so idleUntil can retry
        // the click until the list has loaded.
        View v = find(root, text);
        if (v == null) {
            return false;
        }
        v.performClick();
        return true;
    }

    /** Answers the latest dialog with the button of this text. */
    public static void answer(String button) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull("a dialog", d);
        // Fails when the latest dialog has no view showing this text.
        assertEquals(true, click(d.getWindow().getDecorView(), button));
    }

    public static void awaitToast(String text) {
        try {
            // On timeout the error is rethrown with the text of the latest toast added, so a wrong
            // toast shows up in the failure message.
            idleUntil("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + ", latest: " + ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void myOrdersTabsAndTheirActions() {
        logIn();
        AppCompatActivity a = myOrders(null);
        awaitText(a, "东北大米");   // all: newest first
        RecyclerView rows = tab(a, 0).findViewById(R.id.rec_order_manager_list);
        assertEquals(6 + 2, rows.getAdapter().getItemCount()); // six orders, the footer and the load-more row

        // to pay (unpaid tab): the pay screen gets the order
        a = myOrders("back_pay");
        View unpaid = tab(a, 11);
        // Order 6 is the seed's unpaid order, so the pay Intent carries orderId 6.
        idleUntil("unpaid", () -> click(unpaid, "去支付"));
        Intent pay = shadowOf(a).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(6, pay.getIntExtra("orderId", 0));

        // confirm receipt (awaiting receipt tab): the order is done and leaves the tab
        a = myOrders("wait_goods_receipt");
        View shipped = tab(a, 30);
        idleUntil("shipped", () -> click(shipped, "确认收货"));
        answer("确定");
        awaitToast("确认收货成功");
        assertEquals("40", order(3).get("status").getAsString());
        // After confirming, the tab reloads without order 3, so the wait ends when its goods name
        // is gone from the tab's view.
        idleUntil("tab emptied", () -> find(shipped, "手持无线吸尘器") == null);

        // delete a cancelled order (all tab)
        a = myOrders(null);
        View all = tab(a, 0);
        idleUntil("cancelled", () -> click(all, "删除订单"));
        answer("确定");
        awaitToast("删除订单成功");
        assertEquals(null, order(5));
    }

    @Test
    public void finishedAndShippedOrdersLeadToReviewBuyAgainAndLogistics() {
        logIn();
        AppCompatActivity a = myOrders(null);
        ((ViewPager) a.findViewById(R.id.order_viewPager)).setCurrentItem(4);
        View done = tab(a, 40);
        idleUntil("finished", () -> click(done, "评价"));   // newest: one goods, reviewed at once
        Intent review = shadowOf(a).getNextStartedActivity();
        assertEquals(CommentEvaluateActivity.class.getName(), review.getComponent().getClassName());
        assertEquals("双门冰箱 260L", ((EvalulistBean.DataBean) review.getSerializableExtra("goodEntity")).getGoods_name());

        click(done, "再来一单");
        // Buying again is answered only after a server call, so peek waits without consuming the
        // Intent read next.
        idleUntil("buy again", () -> shadowOf(a).peekNextStartedActivity() != null);
        Intent again = shadowOf(a).getNextStartedActivity();
        assertEquals(CreateOrderActivity.class.getName(), again.getComponent().getClassName());
        ArrayList<?> goods = (ArrayList<?>) again.getSerializableExtra("buyGoodList");
        // 2999.00 is the fridge's price, the goods of the newest finished order.
        assertEquals("2999.00", ((ShopCarDataEntity) goods.get(0)).getPrice());

        AppCompatActivity b = myOrders("wait_goods_receipt");
        // tab(b, 30) sits inside the lambda, so each retry looks the tab's view up afresh.
        idleUntil("shipped", () -> click(tab(b, 30), "查看物流"));
        Intent logistics = shadowOf(b).getNextStartedActivity();
        AppCompatActivity express = Robolectric.buildActivity(ExpressDetailActivity.class, logistics).setup().get();
        awaitText(express, "快递单号：SF1000003");
        awaitText(express, "【北京】快件已到达朝阳营业点，正在派送");
    }

    /** Eighteen orders, all of them listed: the list holding the first page of ten. */
    private static RecyclerView firstPageOfEighteen() {
        // Twelve copies of order 5 with ids 7 to 18 join the six seed orders, 18 in all; they go
        // in before logging in and opening the list, whose first page then shows 10 rows plus the
        // footer and load-more row.
        for (int id = 7; id <= 18; id++) {
            JsonObject o = order(5).deepCopy();
            o.addProperty("order_id", id);
            server.data().getAsJsonArray("orders").add(o);
        }
        logIn();
        RecyclerView rows = tab(myOrders(null), 0).findViewById(R.id.rec_order_manager_list);
        idleUntil("first page", () -> rows.getAdapter().getItemCount() == 10 + 2);
        return rows;
    }

    @Test
    public void theListPagesTenOrdersAtATime() {
        RecyclerView rows = firstPageOfEighteen();
        // Position 11 is the last of the 12 items, and reaching it requests the second page,
        // bringing the count to 18 + 2.
        rows.scrollToPosition(11);
        idleUntil("second page", () -> rows.getAdapter().getItemCount() == 18 + 2);
    }

    @Test
    public void aPageThatFailedToLoadComesOnRetry() {
        RecyclerView rows = firstPageOfEighteen();
        ConnectivityManager cm = (ConnectivityManager) rows.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network the second page request fails; the saved NetworkInfo is put back
        // before retrying.
        shadowOf(cm).setActiveNetworkInfo(null);
        rows.scrollToPosition(11);
        idleUntil("load failed", () -> shows(rows, "加载失败，点击重试"));
        shadowOf(cm).setActiveNetworkInfo(network);
        ((View) find(rows, "加载失败，点击重试").getParent()).performClick();
        idleUntil("second page", () -> rows.getAdapter().getItemCount() == 18 + 2);
    }

    @Test
    public void leavingBeforeTheReceiptIsConfirmed() {
        logIn();
        ActivityController<OrderMangerActivity> c = Robolectric.buildActivity(OrderMangerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderMangerActivity.class).putExtra("orderType", "wait_goods_receipt")).setup();
        View shipped = tab(c.get(), 30);
        idleUntil("shipped", () -> click(shipped, "确认收货"));
        answer("确定");
        // The list is torn down while the confirm request is still being answered.
        c.pause().stop().destroy();
        idleUntil("received", () -> "40".equals(order(3).get("status").getAsString()));
        awaitCallsInFlight(); // the reply reaches the list that is gone
        // Runs what the reply posted to the main looper after destroy; the test passes when
        // nothing throws.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void orderDetailCountsDownThePaymentAndCancels() {
        logIn();
        AppCompatActivity a = myOrders("back_pay");
        idleUntil("unpaid", () -> find(tab(a, 11), "去支付") != null);
        // sku_layout is the first row's goods area in the unpaid tab; it opens the newer detail
        // with order_id "6" as a String.
        tab(a, 11).findViewById(R.id.sku_layout).performClick();
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals("6", open.getStringExtra("order_id"));
        AppCompatActivity detail = Robolectric.buildActivity(OrderNewsDetailActivity.class, open).setup().get();
        awaitText(detail, "等待付款");
        click(detail.getWindow().getDecorView(), "取消订单");
        answer("确定");
        awaitToast("订单已取消");
        assertEquals("0", order(6).get("status").getAsString());

        // an unpaid order whose time runs out: the countdown stops the actions, the server cancels it
        order(6).addProperty("status", "11");
        // add_time is moved to 30 minutes minus 8 seconds ago, so 8 seconds of the 30 × 60 = 1800
        // second payment window remain; idling the main looper 9 seconds runs the countdown past
        // zero.
        order(6).addProperty("add_time", String.valueOf(System.currentTimeMillis() / 1000 - 30 * 60 + 8));
        detail = Robolectric.buildActivity(OrderNewsDetailActivity.class, open).setup().get();
        awaitText(detail, "等待付款");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        awaitToast("支付已超时");
        assertFalse(detail.findViewById(R.id.action_right_btn).isEnabled());
        // Waits until the current time is past add_time + 1800, after which the server's answer
        // shows the order cancelled.
        idleUntil("time out", () -> System.currentTimeMillis() / 1000 > order(6).get("add_time").getAsLong() + 30 * 60);
        AppCompatActivity again = Robolectric.buildActivity(OrderNewsDetailActivity.class, open).setup().get();
        awaitText(again, "已取消");

        // a finished order of two goods: the second one is laid out too, its refund in reach
        open = new Intent(RuntimeEnvironment.getApplication(), OrderNewsDetailActivity.class).putExtra("order_id", "1").putExtra("order_state", "40");
        awaitText(Robolectric.buildActivity(OrderNewsDetailActivity.class, open).setup().get(), "压榨花生油 5L");
    }
}
