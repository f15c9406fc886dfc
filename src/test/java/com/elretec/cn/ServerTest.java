package com.elretec.cn;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.elretec.cn.activity.login.AccLoginActivity;
import com.elretec.cn.api.AddressApi;
import com.elretec.cn.api.AnalysisUtils;
import com.elretec.cn.api.CategoryUtils;
import com.elretec.cn.api.CommentApi;
import com.elretec.cn.api.ExpressDeliveryApi;
import com.elretec.cn.api.FileDowloadApi;
import com.elretec.cn.api.GoodsApi;
import com.elretec.cn.api.HomeApis;
import com.elretec.cn.api.OrderApis;
import com.elretec.cn.api.ShopCarApi;
import com.elretec.cn.api.UserApi;
import com.elretec.cn.entity.other.WebViewHead;
import com.elretec.cn.model.OkHttpUtils;
import com.elretec.cn.model.db.helper.SearchHelper;
import com.elretec.cn.net.HttpUitl;
import com.elretec.cn.server.ShopServer;
import com.elretec.cn.service.HttpEngineUtil;
import com.elretec.cn.utils.CacheUtils;
import com.elretec.cn.utils.ErrorCodeUtils;
import com.elretec.cn.utils.SharedPreferenceUtil;
import com.elretec.cn.utils.UserInfoUtils;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Test helper: one stand-in shop server per test class, the app pointed at it through shop.server,
 * the server's state and the app's singletons reset per test; waits that idle the main looper while
 * OkHttp's answers come back on their own threads.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    public static final String PHONE = "13800138000";
    public static final String PASSWORD = "pass1234";
    protected static ShopServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ShopServer.start();
        // The app finds the server through this property, so it is set once, before any test of
        // the class builds a screen.
        System.setProperty("shop.server", server.url());
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty("shop.server");
        server.stop();
    }

    @Before
    public void resetState() throws Exception {
        // The server's data goes back to its seed first, so no test sees carts, coupons or
        // comments an earlier test wrote.
        server.reset();
        AppReset.singletons(HttpUitl.class, WebViewHead.class, SharedPreferenceUtil.class, UserInfoUtils.class,
                OkHttpUtils.class, SearchHelper.class, ErrorCodeUtils.class, HttpEngineUtil.class, AddressApi.class,
                AnalysisUtils.class, CategoryUtils.class, CommentApi.class, ExpressDeliveryApi.class,
                FileDowloadApi.class, GoodsApi.class, HomeApis.class, OrderApis.class, ShopCarApi.class, UserApi.class,
                EventBus.class); // screens an earlier test left open would still get this test's events
        // the file cache's folder is static too: point it at this test's application
        CacheUtils.get(RuntimeEnvironment.getApplication());
        // FileProvider keeps the roots it resolved for an earlier test's folders: resolve them anew
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // sCache is a private static field: setAccessible opens it, and get(null) reads it because
        // no instance is needed.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // Set on every test, before the test builds its first screen.
        startInTouchMode();
    }

    /**
     * A call still in flight when a test ends would post its answer into the next test's start,
     * where Robolectric idles the main looper before it has made the new Application. OkHttp starts
     * a call's thread within enqueue, and names it after the call's URL while the call and its
     * callback run.
     */
    @After
    public void awaitCallsInFlight() {
        // && binds before ||: an "OkHttp http" thread counts in any state, but the dispatcher
        // thread counts only while RUNNABLE.
        idleUntil("calls in flight", () -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.getName().startsWith("OkHttp http")
                        || t.getName().equals("OkHttp Dispatcher") && t.getState() == Thread.State.RUNNABLE));
    }

    /**
     * A phone's screen starts in touch mode, with no list row selected to keep in view when a list
     * header comes later; Robolectric's windows start without it.
     */
    public static void startInTouchMode() {
        ActivityThread.currentActivityThread().getInstrumentation().setInTouchMode(true);
    }

    /** Idles the main looper until the condition holds, for thirty seconds at most. */
    public static void idleUntil(String what, BooleanSupplier condition) {
        // The deadline uses the wall clock, because the answers come from real threads and not
        // from the looper's own clock.
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            // Idling runs the answers posted so far before the check, so a condition already true
            // returns without any sleep.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                // fail throws, so this is the loop's only exit besides success; the deadline can
                // be overrun by one pass of about 20 ms.
                fail("timed out waiting for: " + what);
            }
            try {
                // This gives OkHttp's threads time to post their answers between passes.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a test failure.
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until a visible TextView of the window shows the text. */
    public static void awaitText(Activity activity, String text) {
        idleUntil("text " + text, () -> shows(activity.getWindow().getDecorView(), text));
    }

    public static boolean shows(View view, String text) {
        return find(view, text) != null;
    }

    /** The visible TextView showing the text, or null. */
    public static View find(View view, String text) {
        return find(view, text, true);
    }

    /** A TextView showing the text, hidden or not, or null. */
    public static View findAny(View view, String text) {
        return find(view, text, false);
    }

    private static View find(View view, String text, boolean visibleOnly) {
        // A view that is not VISIBLE ends the search of its whole subtree, so text under a GONE or
        // INVISIBLE parent is never found here.
        if (visibleOnly && view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The match is exact, not a substring; contentEquals compares the CharSequence, spanned or
        // not.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // The search is depth-first, and the first match in child order wins.
                View found = find(((ViewGroup) view).getChildAt(i), text, visibleOnly);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Logs the seed user in through the login screen, as a user does. */
    public static void logIn() {
        // login_op is "home_login", the value goods detail sends when it asks for a login.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccLoginActivity.class)
                .putExtra("login_op", "home_login");
        Activity login = Robolectric.buildActivity(AccLoginActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.acc_login_number)).setText(PHONE);
        ((EditText) login.findViewById(R.id.acc_login_password)).setText(PASSWORD);
        login.findViewById(R.id.acc_login_btn).performClick();
        // The login answer arrives on OkHttp's thread, so the test waits for the app's own
        // logged-in state and not for the click.
        idleUntil("login", () -> UserInfoUtils.getUserInfoUtils(RuntimeEnvironment.getApplication()).isLogin());
    }
}
