/*
 * Drives the review screens in Robolectric against the test server, then reads back the JSON that
 * server.data() holds to see what was stored. The first test goes from a finished order's detail,
 * through the list of goods awaiting review, into CommentEvaluateActivity. The second uses the
 * older Evaluatelist and CommentActivity and expects a second review of the same goods to fail.
 * The third opens both review screens with only an order id. Each test logs in first, and every
 * later screen is built from the Intent the screen before it started, so the extras are the ones
 * the app itself passed.
 */
package com.elretec.cn.activity.comment;

import static com.elretec.cn.activity.order.OrderJobsTest.awaitToast;
import static com.elretec.cn.activity.order.OrderJobsTest.click;
import static com.elretec.cn.activity.order.RefundJobsTest.pickPhoto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;

import com.elretec.cn.R;
import com.elretec.cn.ServerTest;
import com.elretec.cn.activity.order.OrderNewsDetailActivity;
import com.elretec.cn.activity.promote.Evaluatelist;
import com.elretec.cn.activity.promote.EvaluatelistActivity;
import com.elretec.cn.entity.order.orderDetail.OrderDetailGoodEntity;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Job 17: the goods awaiting review, one review with its level, text and photo. */
public class WriteReviewJobsTest extends ServerTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void reviewOneGoodsOfAFinishedOrderWithAPhoto() throws Exception {
        logIn();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), OrderNewsDetailActivity.class)
                .putExtra("order_id", "1").putExtra("order_state", "40");
        AppCompatActivity detail = Robolectric.buildActivity(OrderNewsDetailActivity.class, open).setup().get();
        awaitText(detail, "待评价");
        // The click only works once 待评价 is shown, because the order's state must come back from
        // the server before the review button can act.
        click(detail.getWindow().getDecorView(), "评价");   // two goods: the list awaiting review
        // getNextStartedActivity takes the Intent that the click recorded; nothing is started for
        // real, so the next screen has to be built by hand.
        Intent wait = shadowOf(detail).getNextStartedActivity();
        AppCompatActivity waiting = Robolectric.buildActivity(WaitCommentActivity.class, wait).setup().get();
        awaitText(waiting, "压榨花生油 5L");
        RecyclerView rows = waiting.findViewById(R.id.rec_wait_comment_list);
        // Position 1 is the second row. findViewHolderForAdapterPosition gives null before layout,
        // so the row must already be shown, which the awaitText above ensures.
        rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ll_to_comment_btn).performClick();
        Intent write = shadowOf(waiting).getNextStartedActivity();

        AppCompatActivity review = Robolectric.buildActivity(CommentEvaluateActivity.class, write).setup().get();
        awaitText(review, "压榨花生油 5L");
        // 中评, the middle level, must reach the server as evaluation "2", as asserted below.
        click(review.getWindow().getDecorView(), "中评");
        ((EditText) review.findViewById(R.id.comment_edittext)).setText("油很香，包装完好");
        review.findViewById(R.id.comment_upload_image_icon).performClick();
        pickPhoto(review);
        review.findViewById(R.id.comment_send_comment_btn).performClick();
        awaitToast("评价成功");
        // On a successful send the screen sets result code 200 before finishing.
        assertEquals(200, shadowOf(review).getResultCode());

        JsonArray comments = server.data().getAsJsonArray("comments");
        // A new review is appended, so the last element of comments is the one just sent.
        JsonObject mine = comments.get(comments.size() - 1).getAsJsonObject();
        assertEquals(5, mine.get("goods_id").getAsInt());
        assertEquals("2", mine.get("evaluation").getAsString());
        assertEquals("油很香，包装完好", mine.get("comment").getAsString());
        // Only the upload folder prefix is fixed, so only the start of the stored photo address is
        // compared.
        assertTrue(mine.get("comment_img").getAsString().startsWith("http://cdn.storefront.example/data/files/upload/"));

        // the goods still to review: the rice of this order and the fridge of another
        AppCompatActivity left = Robolectric.buildActivity(EvaluatelistActivity.class).setup().get();
        ListView list = left.findViewById(R.id.evaluate_lv);
        // The list fills from a server reply, so this polls. Two rows left means the reviewed oil
        // has dropped out.
        idleUntil("goods to review", () -> list.getAdapter().getCount() == 2);
    }

    /** Job 36: the older single review screen and goods list, started with the Intent their code reads. */
    @Test
    public void olderReviewScreenAndGoodsList() {
        logIn();
        AppCompatActivity list = Robolectric.buildActivity(Evaluatelist.class).setup().get();
        ListView goods = list.findViewById(R.id.evaluate_lv);
        // The adapter stays null until the goods reply arrives, so it is checked before it is
        // counted.
        idleUntil("goods to review", () -> goods.getAdapter() != null && goods.getAdapter().getCount() == 3);
        // getChildAt(2) is the third child view. It matches adapter position 2 only while the list
        // is unscrolled and all three rows are laid out.
        goods.getChildAt(2).findViewById(R.id.evalu_commBtn).performClick(); // 评价 on the fridge's row
        AppCompatActivity evaluate = Robolectric.buildActivity(CommentEvaluateActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        awaitText(evaluate, "双门冰箱 260L");

        // The second order's first goods line is turned into the same entity type that
        // CommentActivity reads from its goodEntity extra. orderId 2 names that same order.
        JsonObject line = server.data().getAsJsonArray("orders").get(1).getAsJsonObject().getAsJsonArray("ogs").get(0).getAsJsonObject();
        Intent write = new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class)
                .putExtra("goodEntity", (java.io.Serializable) new Gson().fromJson(line, OrderDetailGoodEntity.class)).putExtra("orderId", 2);
        AppCompatActivity review = Robolectric.buildActivity(CommentActivity.class, write).setup().get();
        awaitText(review, "双门冰箱 260L");
        ((EditText) review.findViewById(R.id.comment_edittext)).setText("很好");
        review.findViewById(R.id.comment_send_comment_btn).performClick();
        awaitToast("评价成功");
        // Reviewing the order's goods sets the order's evaluation_status to "1".
        assertEquals("1", server.data().getAsJsonArray("orders").get(1).getAsJsonObject().get("evaluation_status").getAsString());

        // the fridge again, on either screen: the server answers 该商品已评价
        review = Robolectric.buildActivity(CommentActivity.class, write).setup().get();
        ((EditText) review.findViewById(R.id.comment_edittext)).setText("很好");
        // The same Intent on a fresh screen differs from the first send only in what the server
        // already holds, so the failure comes from the server's refusal.
        review.findViewById(R.id.comment_send_comment_btn).performClick();
        awaitToast("评价失败");
        // Resetting the toasts makes the next awaitToast wait for a new 评价失败 instead of matching
        // the one already shown.
        ShadowToast.reset();
        ((EditText) evaluate.findViewById(R.id.comment_edittext)).setText("很好");
        evaluate.findViewById(R.id.comment_send_comment_btn).performClick();
        awaitToast("评价失败");
    }

    /** Both review screens opened with only an order id review its first goods, read from the order. */
    @Test
    public void reviewScreensOpenedWithOnlyTheOrderId() {
        logIn();
        Intent write = new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class).putExtra("orderId", 2);
        AppCompatActivity review = Robolectric.buildActivity(CommentActivity.class, write).setup().get();
        // Waiting for calls in flight and then idling the main looper lets the order reply arrive
        // and be applied. Without that, the screen would send before it knows which goods it is
        // reviewing.
        awaitCallsInFlight();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) review.findViewById(R.id.comment_edittext)).setText("很好");
        review.findViewById(R.id.comment_send_comment_btn).performClick();
        awaitToast("评价成功");
        assertEquals("1", server.data().getAsJsonArray("orders").get(1).getAsJsonObject().get("evaluation_status").getAsString());

        // The earlier 评价成功 toast is cleared so that the second screen has to raise its own.
        ShadowToast.reset();
        write = new Intent(RuntimeEnvironment.getApplication(), CommentEvaluateActivity.class).putExtra("orderId", 1);
        review = Robolectric.buildActivity(CommentEvaluateActivity.class, write).setup().get();
        awaitCallsInFlight();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) review.findViewById(R.id.comment_edittext)).setText("米很好");
        review.findViewById(R.id.comment_send_comment_btn).performClick();
        awaitToast("评价成功");
        JsonArray comments = server.data().getAsJsonArray("comments");
        // The rec_id checks that CommentEvaluateActivity took order 1's first goods line from the
        // order it fetched.
        assertEquals(101, comments.get(comments.size() - 1).getAsJsonObject().get("rec_id").getAsInt());
    }
}
