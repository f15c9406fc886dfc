package com.elretec.cn.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elretec.cn.AppReset;
import com.elretec.cn.R;
import com.elretec.cn.activity.login.AccLoginActivity;
import com.elretec.cn.entity.other.WebViewHead;
import com.elretec.cn.model.OkHttpUtils;
import com.elretec.cn.net.HttpUitl;
import com.elretec.cn.server.ShopServer;
import com.elretec.cn.utils.SharedPreferenceUtil;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start: HomeActivity from the launcher, its tabs, and the login asked by Cart and Me. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    private static ShopServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ShopServer.start();
        System.setProperty("shop.server", server.url());
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty("shop.server");
        server.stop();
    }

    @Before
    public void setUp() {
        server.reset();
        AppReset.singletons(HttpUitl.class, WebViewHead.class, SharedPreferenceUtil.class, OkHttpUtils.class);
    }

    private static Activity launch() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        String launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0).get(0).activityInfo.name;
        assertEquals(HomeActivity.class.getName(), launcher);
        return Robolectric.buildActivity(HomeActivity.class, main).setup().get();
    }

    /** Idles the main looper until a visible TextView shows the text (answers come on OkHttp's threads). */
    private static void awaitText(Activity activity, String text) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!shows(activity.getWindow().getDecorView(), text)) {
            if (System.currentTimeMillis() > end) {
                fail("not shown: " + text);
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static boolean shows(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void launcherShowsTheSeededHomeFeed() throws Exception {
        Activity home = launch();
        awaitText(home, "压榨花生油 5L");
        awaitText(home, "限时抢购");
        awaitText(home, "家用电器");
    }

    @Test
    public void categoryTabListsTheCategories() throws Exception {
        Activity home = launch();
        home.findViewById(R.id.home_nav_class_btn).performClick();
        awaitText(home, "粮油食品");
        awaitText(home, "大家电");
    }

    @Test
    public void cartAndMeAskALoggedOutUserToLogIn() {
        Activity home = launch();
        for (int id : new int[]{R.id.home_nav_shop_btn, R.id.home_nav_me_btn}) {
            home.findViewById(id).performClick();
            Intent next = shadowOf(home).getNextStartedActivity();
            assertEquals(AccLoginActivity.class.getName(), next.getComponent().getClassName());
            assertEquals("home_login", next.getStringExtra("login_op"));
        }
        assertTrue(home.findViewById(R.id.home_nav_home_btn).isShown());
    }
}
