/*
 * Before each test the test server advertises version 2.0 as a forced update, serves a short body
 * that is not an APK at the download path, and write-storage permission is granted so the download
 * can be saved. Tests then build HomeActivity or AboutUSActivity, wait for the update dialog they
 * expect and click through to the download. On the home screen the file fails the signature check,
 * is deleted and no installer starts, while About us hands the same download to an install Intent.
 * With the server set to 1.0 no update dialog appears, and back must be pressed twice to leave
 * home.
 */
package com.elretec.cn.activity.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.elretec.cn.R;
import com.elretec.cn.ServerTest;
import com.elretec.cn.activity.home.HomeActivity;
import com.elretec.cn.customviews.dialog.CheckAppDialog;
import com.elretec.cn.customviews.dialog.UpDateAppDialog;
import com.elretec.cn.utils.FileUtils;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1 and 2: the version check on start and in About us, the update download, and back to exit. */
public class AppUpdateJobsTest extends ServerTest {
    @Before
    public void newerVersionWithAnUnsignedApk() {
        JsonObject v = server.data().getAsJsonObject("version");
        v.addProperty("version_num", "2.0");
        // update_type "1" marks the update as forced, which hides the close and cancel controls
        // checked below.
        v.addProperty("update_type", "1");
        // what the download gets: not an APK signed like the app
        server.putFile("/download/app.apk", "not an apk".getBytes(StandardCharsets.UTF_8));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static <T extends Dialog> T awaitDialog(Class<T> type) {
        // Requires both the right type and showing, since an older dialog can still be the latest
        // one.
        idleUntil("dialog " + type.getSimpleName(), () -> type.isInstance(ShadowDialog.getLatestDialog())
                && ShadowDialog.getLatestDialog().isShowing());
        return type.cast(ShadowDialog.getLatestDialog());
    }

    /** The download fails the signature check: the file is deleted and no installer is started. */
    private static void assertNotInstalled(Activity activity, String apk) {
        idleUntil("download refused", () -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
        // The refused file is looked up at the cache APK path plus its name and must no longer
        // exist.
        assertFalse(new File(FileUtils.getCacheAPKPath(activity) + apk).exists());
        // Drains every started Intent, so an install Intent queued behind any other screen is
        // still caught.
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            assertFalse("installer started", Intent.ACTION_VIEW.equals(next.getAction()));
        }
        // A refused download leaves home open.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void startOffersAForcedUpdateAndRefusesAnApkNotSignedLikeTheApp() {
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        UpDateAppDialog dialog = awaitDialog(UpDateAppDialog.class);
        // The version number from the server is shown with a "V" prefix.
        assertEquals("V2.0", ((TextView) dialog.findViewById(R.id.tv_version_num)).getText().toString());
        assertEquals("修复已知问题，提升稳定性", ((TextView) dialog.findViewById(R.id.tv_news_version)).getText().toString());
        // update_type "1": no close icon
        assertEquals(View.GONE, dialog.findViewById(R.id.iv_close_btn).getVisibility());

        dialog.findViewById(R.id.btn_update).performClick();
        assertNotInstalled(home, "elretec.apk");
    }

    @Test
    public void noDialogWhenTheAppIsUpToDate() {
        // 1.0 is the installed version, as the About us check below shows, so no update is
        // offered.
        server.data().getAsJsonObject("version").addProperty("version_num", "1.0");
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Waiting for feed content gives the version check time to answer before the absence of
        // the dialog is asserted.
        awaitText(home, "压榨花生油 5L");
        assertFalse(ShadowDialog.getLatestDialog() instanceof UpDateAppDialog);
    }

    @Test
    public void aboutUsShowsTheNewVersionDownloadsItAndHandsItToTheInstaller() {
        Activity about = Robolectric.buildActivity(AboutUSActivity.class).setup().get();
        TextView check = about.findViewById(R.id.about_about_update_btn);
        // The check button's text shows the newer version once the check answers.
        idleUntil("new version shown", () -> check.getText().toString().equals("检查更新2.0"));
        assertTrue(((TextView) about.findViewById(R.id.about_version_number)).getText().toString().endsWith("  1.0"));

        check.performClick();
        CheckAppDialog dialog = awaitDialog(CheckAppDialog.class);
        // forced: no cancel button
        assertEquals(View.GONE, dialog.findViewById(R.id.cancel_btn).getVisibility());
        dialog.findViewById(R.id.confirm_btn).performClick();
        // About us has no signature check of its own: the download goes to the installer
        idleUntil("download done", () -> "下载成功".equals(ShadowToast.getTextOfLatestToast()));
        Intent install = shadowOf(about).getNextStartedActivity();
        // Skips any started Intents that are not ACTION_VIEW and keeps the first install Intent.
        while (install != null && !Intent.ACTION_VIEW.equals(install.getAction())) {
            install = shadowOf(about).getNextStartedActivity();
        }
        // The install Intent carries the APK MIME type.
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void theSecondBackPressExits() {
        server.data().getAsJsonObject("version").addProperty("version_num", "1.0");
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.onBackPressed();
        // The first back press only warns with a toast and keeps home open; the second finishes
        // it.
        assertEquals("再按一次就退出了哟！", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }
}
