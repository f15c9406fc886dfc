package com.elretec.cn.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.elretec.cn.R;
import com.elretec.cn.ServerTest;
import com.elretec.cn.activity.goods.GoodsDetailsActivity;
import com.elretec.cn.activity.goods.GoodsListActivity;
import com.elretec.cn.activity.other.WebViewActivity;
import com.elretec.cn.fragment.home.HomeFragment;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Job 3: the home feed opens goods detail, the goods list and web pages. */
public class HomeFeedJobsTest extends ServerTest {

    public static Activity launch() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return Robolectric.buildActivity(HomeActivity.class, main).setup().get();
    }

    /** Taps the visible text: its nearest clickable view, or its row's item click in a list. */
    public static void tap(View root, String text) {
        View v = find(root, text);
        assertNotNull("no view shows " + text, v);
        while (!v.hasOnClickListeners() && !v.isClickable()) {
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
            v = (View) v.getParent();
        }
        v.performClick();
    }

    public static void tap(Activity activity, String text) {
        tap(activity.getWindow().getDecorView(), text);
    }

    /** The view of this id in the same item (row) as the visible text, e.g. the item's picture. */
    public static View near(Activity activity, String text, int id) {
        View v = find(activity.getWindow().getDecorView(), text);
        assertNotNull("no view shows " + text, v);
        while (v.findViewById(id) == null) {
            v = (View) v.getParent();
        }
        return v.findViewById(id);
    }

    /** The next screen started of the class given (of the app); with null, the next intent of any kind. */
    public static Intent next(Activity from, Class<?> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        while (next != null && next.getComponent() == null && screen != null) { // e.g. the permission request at start
            next = shadowOf(from).getNextStartedActivity();
        }
        assertNotNull("nothing started", next);
        if (screen != null) {
            assertEquals(screen.getName(), next.getComponent().getClassName());
        }
        return next;
    }

    @Test
    public void feedOpensGoodsDetailAndWebPages() {
        Activity home = launch();
        awaitText(home, "东北大米");
        tap(home, "东北大米"); // hot goods
        assertEquals("4", next(home, GoodsDetailsActivity.class).getStringExtra("goodId"));

        View banner = home.findViewById(R.id.home_recomment_rollViewpager);
        long t = SystemClock.uptimeMillis();
        banner.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        banner.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        assertEquals("1", next(home, GoodsDetailsActivity.class).getStringExtra("goodId"));

        ((ViewGroup) home.findViewById(R.id.home_recommend_activity_gridview)).getChildAt(1).performClick();
        Intent web = next(home, WebViewActivity.class);
        assertEquals("http://www.shop.example/mobile/index.php?app=activity&pagename=vip", web.getStringExtra("goToUri"));
        assertEquals("会员专享", web.getStringExtra("title"));

        awaitCallsInFlight(); // the feed has loaded
        home.findViewById(R.id.home_recommend_item_gengduo).performClick(); // 更多 of the first recommended row
        assertEquals("家用电器", next(home, GoodsListActivity.class).getStringExtra("topCategoryName"));
    }

    @Test
    public void categoryPageOfTheFeedOpensTheGoodsListAndItsBanner() {
        Activity home = launch(); // a first run: the Category tab was never opened
        awaitText(home, "粮油食品");
        tap(home, "粮油食品");
        awaitText(home, "大米");
        awaitCallsInFlight(); // the feed has loaded
        tap(home, "大米");
        Intent list = next(home, GoodsListActivity.class);
        assertEquals("粮油食品", list.getStringExtra("topCategoryName"));

        for (Fragment tab : ((HomeActivity) home).getSupportFragmentManager().getFragments()) {
            if (tab instanceof HomeFragment) {
                for (Fragment page : tab.getChildFragmentManager().getFragments()) {
                    if (page.getUserVisibleHint()) { // the page shown: its banner
                        page.getView().findViewById(R.id.home_recommend_good_list_head_icon).performClick();
                    }
                }
            }
        }
        Intent web = next(home, WebViewActivity.class);
        assertEquals("http://www.shop.example/mobile/index.php?app=activity&pagename=food", web.getStringExtra("goToUri"));
        assertEquals("粮油食品", web.getStringExtra("title"));
    }

    @Test
    public void aLaterStartShowsTheServersNewFeedOverTheCachedOne() {
        awaitText(launch(), "家用电器"); // the feed is cached
        awaitCallsInFlight();
        server.data().getAsJsonArray("categories").get(0).getAsJsonObject().getAsJsonArray("subs").get(0)
                .getAsJsonObject().getAsJsonArray("subs").get(0).getAsJsonObject().addProperty("name", "对开门冰箱");
        Activity home;
        synchronized (server) { // a slow network: the cached feed's pages are laid out first
            home = launch();
            shadowOf(Looper.getMainLooper()).idle();
        }
        awaitCallsInFlight();
        shadowOf(Looper.getMainLooper()).idle();
        tap(home, "家用电器");
        awaitText(home, "对开门冰箱");
    }

    /** Pulls the page shown down to refresh: what the refresh layout does at the end of the gesture. */
    private static void pullShownPage(Activity home) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        for (Fragment tab : ((HomeActivity) home).getSupportFragmentManager().getFragments()) {
            if (tab instanceof HomeFragment) {
                for (Fragment page : tab.getChildFragmentManager().getFragments()) {
                    if (page.getUserVisibleHint()) {
                        ((SwipeRefreshLayout.OnRefreshListener) listener.get(page.getView().findViewById(R.id.srl))).onRefresh();
                    }
                }
            }
        }
    }

    @Test
    public void leavingTheFeedDuringARefreshDoesNotCrash() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityController<HomeActivity> first = Robolectric.buildActivity(HomeActivity.class, main).setup();
        Activity home = first.get();
        awaitText(home, "粮油食品"); // the feed's pages are laid out
        pullShownPage(home);
        tap(home, "粮油食品");
        awaitText(home, "大米");
        awaitCallsInFlight();
        pullShownPage(home);
        first.pause().stop().destroy(); // before the refreshes' 1.5 seconds are up
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void aFailedFeedReplyAfterTheUserLeftDoesNotCrash() {
        awaitText(launch(), "家用电器"); // the feed is cached: a later start lays out its pages at once
        awaitCallsInFlight();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        synchronized (server) { // a slow network: the user leaves before the replies come
            Robolectric.buildActivity(HomeActivity.class, main).setup().pause().stop().destroy();
            server.data().remove("ads"); // the banner block then fails
        }
        awaitCallsInFlight();
    }
}
