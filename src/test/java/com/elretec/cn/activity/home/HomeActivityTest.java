/*
 * Checks that the app's launcher entry resolves to HomeActivity, then starts it with that intent
 * and waits for feed and category texts from the server. A logged-out press on Cart or Me must
 * start AccLoginActivity with login_op home_login and leave the Home tab shown; after logIn, Me
 * must open with no login started.
 */
package com.elretec.cn.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.elretec.cn.R;
import com.elretec.cn.ServerTest;
import com.elretec.cn.activity.login.AccLoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The start: HomeActivity from the launcher, its tabs, and the login asked by Cart and Me. */
public class HomeActivityTest extends ServerTest {
    private static Activity launch() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // setPackage keeps the query to this app; the assert fails if the first launcher match is
        // not HomeActivity.
        String launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0).get(0).activityInfo.name;
        assertEquals(HomeActivity.class.getName(), launcher);
        return Robolectric.buildActivity(HomeActivity.class, main).setup().get();
    }

    @Test
    public void launcherShowsTheSeededHomeFeed() {
        Activity home = launch();
        awaitText(home, "压榨花生油 5L");
        awaitText(home, "限时抢购");
        awaitText(home, "家用电器");
    }

    @Test
    public void categoryTabListsTheCategories() {
        Activity home = launch();
        home.findViewById(R.id.home_nav_class_btn).performClick();
        awaitText(home, "粮油食品");
        awaitText(home, "大家电");
    }

    @Test
    public void cartAndMeAskALoggedOutUserToLogIn() {
        Activity home = launch();
        // Each press leaves one started intent, which getNextStartedActivity takes off before the
        // next press.
        for (int id : new int[]{R.id.home_nav_shop_btn, R.id.home_nav_me_btn}) {
            home.findViewById(id).performClick();
            Intent next = shadowOf(home).getNextStartedActivity();
            assertEquals(AccLoginActivity.class.getName(), next.getComponent().getClassName());
            assertEquals("home_login", next.getStringExtra("login_op"));
        }
        assertTrue(home.findViewById(R.id.home_nav_home_btn).isShown());
    }

    @Test
    public void meTabOpensForALoggedInUser() {
        logIn();
        Activity home = launch();
        home.findViewById(R.id.home_nav_me_btn).performClick();
        // Drains every started intent: those with no component pass, while any with one, such as
        // the login screen, fails.
        for (Intent next; (next = shadowOf(home).getNextStartedActivity()) != null; ) {
            assertNull("login asked", next.getComponent());
        }
        // The label checked here is selected once the Me tab opens.
        assertTrue(home.findViewById(R.id.home_nav_btnd_txt).isSelected());
    }
}
