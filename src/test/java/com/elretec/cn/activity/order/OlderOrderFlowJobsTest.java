/*
 * Runs the older order screens under Robolectric against the fake server that ServerTest provides:
 * the order detail reached from the pay success page or opened directly, buying an order again
 * through the confirmation page, and reviewing every goods of an order on CommentDataActivity.
 * Each test logs in and builds an activity, often from the Intent the previous screen started,
 * read back from its shadow because Robolectric only records it. It then waits for server-fed
 * text, taps views and reads the server's JSON through order() to check what was stored. Setup for
 * odd cases edits that JSON directly, for example removing an order or marking a goods reviewed.
 */
package com.elretec.cn.activity.order;

import static com.elretec.cn.activity.order.OrderJobsTest.answer;
import static com.elretec.cn.activity.order.OrderJobsTest.awaitToast;
import static com.elretec.cn.activity.order.OrderJobsTest.click;
import static com.elretec.cn.activity.order.OrderJobsTest.order;
import static com.elretec.cn.activity.order.RefundJobsTest.pickPhoto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.elretec.cn.R;
import com.elretec.cn.ServerTest;
import com.elretec.cn.activity.comment.CommentDataActivity;
import com.elretec.cn.activity.me.AddressMangerActivity;
import com.elretec.cn.activity.pay.PayActivity;
import com.elretec.cn.activity.pay.PaySuccessActivity;
import com.elretec.cn.customviews.whee.WheelView;
import com.elretec.cn.entity.order.orderDetail.OrderDetailGoodEntity;
import com.elretec.cn.server.CartRoutes;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/** Job 35: the older order flow: order detail from the pay success page, buy again, review a whole order. */
public class OlderOrderFlowJobsTest extends ServerTest {

    /**
     * Opens the older detail screen with both values as String extras under "orderID" and
     * "orderState"; setup() runs it to resumed so its load request is already sent, and callers
     * wait for its text with awaitText.
     */
    static AppCompatActivity detail(String id, String state) {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class)
                .putExtra("orderID", id).putExtra("orderState", state);
        return Robolectric.buildActivity(OrderDetailActivity.class, open).setup().get();
    }

    @Test
    public void paySuccessBackKeyOpensTheOrderWhichCanBeCancelled() {
        logIn();
        Intent paid = new Intent(RuntimeEnvironment.getApplication(), PaySuccessActivity.class).putExtra("orderId", 6);
        AppCompatActivity success = Robolectric.buildActivity(PaySuccessActivity.class, paid).setup().get();
        // Calls onKeyDown directly instead of dispatching through the window; the detail it starts
        // is only recorded by the shadow, so the next line builds it from that exact Intent and
        // its extras.
        success.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Intent open = shadowOf(success).getNextStartedActivity();
        AppCompatActivity a = Robolectric.buildActivity(OrderDetailActivity.class, open).setup().get();
        awaitText(a, "待支付");
        a.findViewById(R.id.order_detail_btn_b).performClick();   // 取消订单
        // After the confirm dialog the server cancels order 6, the detail reloads to show 交易取消,
        // and the stored status becomes "0".
        answer("确定");
        awaitToast("订单已取消");
        awaitText(a, "交易取消");
        assertEquals("0", order(6).get("status").getAsString());
    }

    /** An order gone from the server (deleted elsewhere): its detail says so and closes. */
    @Test
    public void anOrderGoneSaysSoAndCloses() {
        logIn();
        // order() returns the element held in the server's own array, so
        // JsonArray.remove(JsonElement) drops that very object and the detail then asks for an id
        // the server no longer has.
        server.data().getAsJsonArray("orders").remove(order(5));
        Intent open = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class)
                .putExtra("orderID", "5").putExtra("orderState", "0");
        // The controller is kept because isFinishing() only shows that finish() was called;
        // destroy() then ends the screen that Robolectric would otherwise leave alive.
        ActivityController<OrderDetailActivity> c = Robolectric.buildActivity(OrderDetailActivity.class, open).setup();
        awaitToast("获取订单详情失败");
        assertTrue(c.get().isFinishing());
        c.destroy();
    }

    @Test
    public void buyAgainConfirmsTheOrderWithAnAddressAndADeliveryMethod() {
        logIn();
        // Order 2 in state "40" is a finished order, so the detail offers buying again on its
        // third button.
        AppCompatActivity a = detail("2", "40");
        awaitText(a, "已完成");
        a.findViewById(R.id.order_detail_btn_c).performClick();   // 再来一单
        Intent confirm = shadowOf(a).getNextStartedActivity();
        AppCompatActivity c = Robolectric.buildActivity(OrderConfirmationActivity.class, confirm).setup().get();
        awaitText(c, "双门冰箱 260L"); // the order's goods

        // pick the address: the delivery methods load, the first is taken
        c.findViewById(R.id.order_confirm_address_btn).performClick();
        Intent pick = shadowOf(c).getNextStartedActivity();
        AppCompatActivity addresses = Robolectric.buildActivity(AddressMangerActivity.class, pick).setup().get();
        ListView list = addresses.findViewById(R.id.address_manger_list);
        // The address list loads asynchronously; the wait ends once the adapter exists and holds
        // the seed user's one address, clicked at position 0 below.
        idleUntil("addresses", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        list.performItemClick(null, 0, 0);
        answer("确定");
        // Robolectric does not carry a result between separately built activities, so the picker's
        // result code and Intent are handed to the confirmation page by hand.
        shadowOf(c).receiveResult(pick, shadowOf(addresses).getResultCode(), shadowOf(addresses).getResultIntent());
        awaitText(c, "快递 ¥10.00");

        // another delivery method from the wheel (self pick-up is not offered outside its area)
        c.findViewById(R.id.order_confirm_delivery_method).performClick();
        // The delivery picker is a PopupWindow holding a WheelView; item 1 is the second method,
        // which the page then shows as 普通快递 ¥8.00 in place of the first, 快递 ¥10.00.
        View wheel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((WheelView) wheel.findViewById(R.id.expressDelivery)).setCurrentItem(1);
        wheel.findViewById(R.id.button_ok).performClick();
        awaitText(c, "普通快递 ¥8.00");

        c.findViewById(R.id.order_confirm_submit_btn).performClick();
        // Submitting places the order on the server first; peek waits without consuming the Intent
        // that the next line reads.
        idleUntil("pay", () -> shadowOf(c).peekNextStartedActivity() != null);
        Intent pay = shadowOf(c).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        // The new order's id arrives as the int extra "orderId"; status "11" is the unpaid state
        // (the unpaid tab in OrderJobsTest is 11) and shipping_fee carries the 8.00 of the chosen
        // method.
        JsonObject placed = order(pay.getIntExtra("orderId", 0));
        assertEquals("11", placed.get("status").getAsString());
        assertEquals("8.00", placed.get("shipping_fee").getAsString());

        // once paid, and once received (the seller's shipping set here), the detail lists its goods
        CartRoutes.markPaid(server, placed.get("order_id").getAsInt());
        awaitText(detail(placed.get("order_id").getAsString(), "20"), "双门冰箱 260L");
        // placed is the live server object, so these two properties are what the next detail
        // request returns: status "40" and a finished_time in seconds since the epoch.
        placed.addProperty("status", "40");
        placed.addProperty("finished_time", String.valueOf(System.currentTimeMillis() / 1000));
        awaitText(detail(placed.get("order_id").getAsString(), "40"), "双门冰箱 260L");
    }

    @Test
    public void reviewEveryGoodsOfAnOrderAtOnce() throws Exception {
        logIn();
        // Order 1 is finished and has two goods, hence the adapter count of 2 checked below.
        AppCompatActivity a = detail("1", "40");
        awaitText(a, "已完成");
        a.findViewById(R.id.order_detail_btn_b).performClick();   // 去评价 (the older layout hides it)
        Intent review = shadowOf(a).getNextStartedActivity();
        AppCompatActivity c = Robolectric.buildActivity(CommentDataActivity.class, review).setup().get();
        RecyclerView rows = c.findViewById(R.id.comment_data_list);
        assertEquals(2, rows.getAdapter().getItemCount());
        String[] levels = {"差评", "中评"};
        for (int i = 0; i < 2; i++) {
            // Each row is scrolled to and the main looper idled so RecyclerView binds it;
            // findViewHolderForAdapterPosition gives null for an unbound row.
            rows.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            View row = rows.findViewHolderForAdapterPosition(i).itemView;
            // Row 0 gets 差评 and row 1 gets 中评, which the server stores as evaluation "1" and "2",
            // as checked after sending.
            click(row, levels[i]);
            EditText text = row.findViewById(R.id.item_comment_edittext);
            text.requestFocus();
            text.setText("不错" + i);
        }
        rows.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        // The photo goes on the first row only, so only the first of the two new comments is
        // expected to carry an image.
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_comment_upload_image_icon).performClick();
        pickPhoto(c);
        c.findViewById(R.id.comment_send).performClick();
        awaitToast("评论成功");
        assertEquals("1", order(1).get("evaluation_status").getAsString());

        // each goods with its own level, the photo by the address its upload answered
        JsonArray comments = server.data().getAsJsonArray("comments");
        // The two newest comments are this order's, in row order: size - 2 is the first row (差评,
        // "1") and size - 1 the second (中评, "2").
        JsonObject rice = comments.get(comments.size() - 2).getAsJsonObject();
        assertEquals("1", rice.get("evaluation").getAsString());
        assertEquals("2", comments.get(comments.size() - 1).getAsJsonObject().get("evaluation").getAsString());
        // The stored image is the address the upload route answered with, not the local file, so
        // only its prefix is checked.
        assertTrue(rice.get("comment_img").getAsString().startsWith("http://cdn.shop.example/data/files/upload/"));
    }

    /**
     * A photo the phone can't read, then, without it, a goods of the order reviewed meanwhile on the
     * newer screens: neither send says done, the screen stays.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aReviewThatCannotGoOutIsNotShownAsDone() throws Exception {
        logIn();
        // Marks the first goods of order 1 as already evaluated on the server, as a review on the
        // newer screens would leave it, so a second review of it is refused.
        order(1).getAsJsonArray("ogs").get(0).getAsJsonObject().addProperty("evaluation", "1");
        // The goods list is built from the server's "ogs" lines through Gson, and the screen is
        // opened directly with it as a parcelable list under "goodEntityList" and the order id
        // under "orderId".
        ArrayList<OrderDetailGoodEntity> goods = new ArrayList<>();
        for (JsonElement line : order(1).getAsJsonArray("ogs")) {
            goods.add(new Gson().fromJson(line, OrderDetailGoodEntity.class));
        }
        Intent review = new Intent(RuntimeEnvironment.getApplication(), CommentDataActivity.class)
                .putParcelableArrayListExtra("goodEntityList", goods).putExtra("orderId", 1);
        AppCompatActivity c = Robolectric.buildActivity(CommentDataActivity.class, review).setup().get();
        RecyclerView rows = c.findViewById(R.id.comment_data_list);
        for (int i = 0; i < 2; i++) {
            rows.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            EditText text = rows.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.item_comment_edittext);
            text.requestFocus();
            text.setText("不错" + i);
        }
        rows.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        View first = rows.findViewHolderForAdapterPosition(0).itemView;
        first.findViewById(R.id.item_comment_upload_image_icon).performClick();
        pickPhoto(c);
        // Truncating the picked file to zero bytes after it was picked leaves nothing to decode
        // under the NATIVE graphics mode of this test, so sending fails while processing the
        // image.
        new FileOutputStream(RefundJobsTest.Gallery.picture).close(); // nothing left to read
        c.findViewById(R.id.comment_send).performClick();
        awaitToast("图片处理失败");

        // With the photo removed the send reaches the server with the already evaluated goods, and
        // the reply gives 评价失败 while the screen stays open.
        first.findViewById(R.id.item_comment_upload_image_delete_icon).performClick();
        c.findViewById(R.id.comment_send).performClick();
        awaitToast("评价失败");
        assertFalse(c.isFinishing());
    }
}
