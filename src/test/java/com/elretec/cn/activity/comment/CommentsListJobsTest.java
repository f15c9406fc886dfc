package com.elretec.cn.activity.comment;

import static com.elretec.cn.activity.home.HomeFeedJobsTest.tap;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;

import com.elretec.cn.R;
import com.elretec.cn.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Job 16: a goods' reviews in four tabs (all, good, average, bad), paged. */
public class CommentsListJobsTest extends ServerTest {

    /** As goods detail's "all reviews" opens it. */
    private static CommentsListActivity open(int goodsId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentsListActivity.class).putExtra("goodID", goodsId);
        return Robolectric.buildActivity(CommentsListActivity.class, intent).setup().get();
    }

    /** The page of the tab shown. */
    private static View page(CommentsListActivity screen) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f.getUserVisibleHint() && f.getView() != null) {
                return f.getView();
            }
        }
        throw new AssertionError("no page shown");
    }

    private static void awaitReview(CommentsListActivity screen, String text) {
        idleUntil(text, () -> shows(page(screen), text));
    }

    /** Drags the shown page's list up by a finger to its end, and lets go. */
    private static void dragUp(CommentsListActivity screen) {
        View list = page(screen).findViewById(R.id.comment_list);
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, list.getHeight() - 10, 0));
        for (int i = 1; i <= 20; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, 100, list.getHeight() - 10 - 15 * i, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 100, list.getHeight() - 310, 0));
    }

    @Test
    public void allReviewsPageByPageAndTabsByLevel() {
        CommentsListActivity screen = open(4);
        awaitReview(screen, "袋子破了一个口"); // newest first, five a page
        awaitReview(screen, "2025-12-01 10:20"); // its date
        assertFalse(shows(page(screen), "米很香，煮粥也好吃"));
        idleUntil("the second page, scrolling down", () -> {
            dragUp(screen);
            return shows(page(screen), "米很香，煮粥也好吃");
        });

        tap(screen, "中评");
        awaitReview(screen, "口感一般，价格还行");
        assertFalse(shows(page(screen), "袋子破了一个口"));
        tap(screen, "差评");
        awaitReview(screen, "袋子破了一个口");
        assertFalse(shows(page(screen), "口感一般，价格还行"));
    }

    /** A goods gone from the shop: its reviews fail, after the user has left. */
    @Test
    public void leavingBeforeAFailingAnswerComes() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentsListActivity.class).putExtra("goodID", 999);
        synchronized (server) { // a slow network
            Robolectric.buildActivity(CommentsListActivity.class, intent).setup().pause().stop().destroy();
        }
        awaitCallsInFlight();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
