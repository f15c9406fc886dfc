/*
 * Starts the shop server from ShopServer, points the app at it through the shop.server system
 * property, then launches the manifest's launcher activity under Robolectric with native graphics.
 * After giving network answers time to arrive, it saves a screenshot and prints each visible
 * non-empty text. The property is cleared and the server stopped in finally, even when a step
 * fails. shot and printTexts both work on the window's decor view.
 */
package com.elretec.cn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elretec.cn.server.ShopServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start in its host: the stand-in shop server, then the manifest's launcher activity under
 * Robolectric; writes target/screens/start.png and prints the texts shown.
 * Run: mvn -B -ntp test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        ShopServer server = ShopServer.start();
        // Set before the activity is built, so the server URL is in place for the app's first
        // requests.
        System.setProperty("shop.server", server.url());
        try {
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
            // The first launcher match is loaded by class name and narrowed to Activity so
            // Robolectric can build it.
            Class<? extends Activity> launcher = Class.forName(launchers.get(0).activityInfo.name).asSubclass(Activity.class);
            // Touch mode is set before setup, because Robolectric windows start outside it.
            ServerTest.startInTouchMode();
            Activity activity = Robolectric.buildActivity(launcher, main).setup().get();
            // the home feed comes back on OkHttp's threads
            for (int i = 0; i < 40; i++) {
                // Forty rounds of idling and 50 ms sleeps give about two seconds for OkHttp's
                // callbacks to post to the main looper and run.
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            shot(activity, "start");
            printTexts(activity.getWindow().getDecorView());
        } finally {
            System.clearProperty("shop.server");
            server.stop();
        }
    }

    /** Draws the window into target/screens/NAME.png. */
    public static File shot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, which setup has already given it.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screens/" + name + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality value is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        return out;
    }

    private static void printTexts(View view) {
        // An invisible or gone view hides its whole subtree, so the walk stops there.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Any TextView subclass counts, so buttons and edit fields print too.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            // Children are visited in order, giving a depth-first listing of the texts.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
