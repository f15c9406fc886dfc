/*
 * Drives the settings screens against the test server through Robolectric. Each test builds a real
 * activity, clicks its views and idles until a toast, some text or the finish shows up, then
 * checks the server's data and the intents the screen started. A screen that follows another is
 * built from the intent the first one started, as userSettings does. Dialog buttons and list items
 * have no fixed ids here, so they are found by walking the dialog's decor view. After every test
 * ThirdPartyUtil is asked to dismiss its dialog, which includes the WeChat download prompt that
 * one test opens.
 */
package com.elretec.cn.activity.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elretec.cn.R;
import com.elretec.cn.ServerTest;
import com.elretec.cn.activity.home.HomeActivity;
import com.elretec.cn.utils.ThirdPartyUtil;
import com.elretec.cn.utils.UserInfoUtils;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 21 (log out), 23 settings, 24 password, phone and WeChat, 25 feedback. */
public class SettingsJobsTest extends ServerTest {
    @After
    public void closeTheWeChatPrompt() {
        ThirdPartyUtil.dismissDialog();
    }

    /**
     * Only the latest toast counts: a matching toast that was followed by another one does not
     * satisfy the wait.
     */
    private static void awaitToast(String text) {
        idleUntil("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Replaces the field's whole text, and fails with a ClassCastException if the id is not an
     * EditText.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** The first view of the tree of this type showing this text (any text when null), or null. */
    private static <T extends View> T find(View v, Class<T> type, String text) {
        // Depth-first and pre-order: a view is tested before its children, so the first match in
        // tree order wins. With text null any view of the type matches; otherwise only a TextView
        // (or subclass such as Button) whose text equals it exactly, e.g. find(decor,
        // ListView.class, null) returns the dialog's first ListView.
        if (type.isInstance(v) && (text == null || v instanceof TextView && text.contentEquals(((TextView) v).getText()))) {
            return type.cast(v);
        }
        // The loop condition is also the leaf check: a plain View never enters the loop, so
        // recursion stops there and null comes back.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Confirms the dialog now showing (its "确定" button). */
    private static void confirm() {
        // Uses the most recent dialog Robolectric recorded; if no view shows "确定", find returns
        // null and the click throws a NullPointerException.
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        find(d.getWindow().getDecorView(), TextView.class, "确定").performClick();
    }

    private static Activity settings() {
        // setup() runs create, start and resume and makes the window visible, so views are laid
        // out and click listeners work.
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    private static Activity userSettings() {
        Activity settings = settings();
        // The click only records the started intent; UserSettingActivity is then built from that
        // intent, keeping any extras that settings put in it.
        settings.findViewById(R.id.setting_user_btn).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        return Robolectric.buildActivity(UserSettingActivity.class, next).setup().get();
    }

    @Test
    public void logOutEndsTheSessionOnTheServerToo() {
        logIn();
        // Built after logIn; clearCacheShareRateAndAboutUs builds it logged out and finds sign_out
        // GONE.
        Activity settings = settings();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.sign_out).getVisibility());
        settings.findViewById(R.id.sign_out).performClick();
        confirm();
        // Signing out waits on the server, so the test idles until the screen finishes before it
        // checks the toast, the local login flag and the home intent.
        idleUntil("signed out", settings::isFinishing);
        assertEquals(settings.getString(R.string.sign_out_success), ShadowToast.getTextOfLatestToast());
        assertFalse(UserInfoUtils.getUserInfoUtils(settings).isLogin());
        Intent home = shadowOf(settings).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // toPgeIndex is sent as the string "0"; getStringExtra returns null for an extra of
        // another type.
        assertEquals("0", home.getStringExtra("toPgeIndex"));
    }

    @Test
    public void clearCacheShareRateAndAboutUs() {
        Activity settings = settings();
        // logged out: no log out, no account entry
        assertEquals(View.GONE, settings.findViewById(R.id.sign_out).getVisibility());
        settings.findViewById(R.id.setting_clear_cache_btn).performClick();
        confirm();
        assertEquals(settings.getString(R.string.clear_cache_success), ShadowToast.getTextOfLatestToast());

        settings.findViewById(R.id.setting_share_app_btn).performClick();
        // The share sheet is a PopupWindow, not a dialog, so it is read from the application's
        // shadow rather than from ShadowDialog.
        PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(share.isShowing());
        // With no WeChat app installed in the test environment, sharing to friends only shows the
        // no_install_wx toast.
        share.getContentView().findViewById(R.id.wx_share_friend_btn).performClick();
        assertEquals(settings.getString(R.string.no_install_wx), ShadowToast.getTextOfLatestToast());
        share.getContentView().findViewById(R.id.share_close_btn).performClick();

        settings.findViewById(R.id.setting_encourage_elretec_btn).performClick();
        // getNextStartedActivity removes intents in the order they were started, so the intent
        // read next belongs to the about-us click.
        assertEquals("market://details?id=com.elretec.cn", shadowOf(settings).getNextStartedActivity().getDataString());
        settings.findViewById(R.id.setting_about_us_btn).performClick();
        assertEquals(AboutUSActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void changePasswordNeedsTheOldOne() {
        logIn();
        Activity account = userSettings();
        // Waits until the account screen shows the phone number from the server before the
        // password button is used.
        awaitText(account, PHONE);
        account.findViewById(R.id.re_xg_psd_btn).performClick();
        Intent next = shadowOf(account).getNextStartedActivity();
        assertEquals(PHONE, next.getStringExtra("user_mob"));
        Activity reset = Robolectric.buildActivity(ResetPsdActivity.class, next).setup().get();
        // First try with a wrong old password: the server refuses it and the screen stays open, so
        // the same screen is reused below with the new password still typed.
        type(reset, R.id.et_ver_old_psd, "wrong-pass");
        type(reset, R.id.et_ver_news_psd, "changed1");
        reset.findViewById(R.id.tv_ver_btn).performClick();
        awaitToast("原密码错误");

        type(reset, R.id.et_ver_old_psd, PASSWORD);
        reset.findViewById(R.id.tv_ver_btn).performClick();
        idleUntil("changed", reset::isFinishing);
        // 200 is the screen's own result code, not RESULT_OK (-1).
        assertEquals(200, shadowOf(reset).getResultCode());
        // The new password can be read directly from the first user record on the server.
        assertEquals("changed1", server.data().getAsJsonArray("users").get(0).getAsJsonObject().get("password").getAsString());
        // back on the account screen: it asks settings to log out
        shadowOf(account).receiveResult(next, 200, null);
        assertEquals(400, shadowOf(account).getResultCode());
    }

    @Test
    public void aWeChatUserBindsAPhoneNumberAndWeChatNeedsTheApp() {
        logIn();
        // the user as a WeChat login leaves it: no phone number
        JsonObject user = server.data().getAsJsonArray("users").get(0).getAsJsonObject();
        // Cleared on the server before the account screen is built, so its first load already
        // shows 未绑定.
        user.addProperty("phone_mob", "");
        Activity account = userSettings();
        awaitText(account, "未绑定");
        account.findViewById(R.id.re_phone_number_btn).performClick();
        Intent next = shadowOf(account).getNextStartedActivity();
        Activity bind = Robolectric.buildActivity(BindPhoneActivity.class, next).setup().get();
        type(bind, R.id.et_phone_number, "13700137000");
        bind.findViewById(R.id.tv_send_code_btn).performClick();
        awaitToast(bind.getString(R.string.send_sms_code_success));
        // server.smsCode returns the code the server issued for that number, so the test enters
        // the real code without an SMS.
        type(bind, R.id.et_ver_code, server.smsCode("13700137000"));
        type(bind, R.id.et_setting_psd, "bound123");
        bind.findViewById(R.id.tv_ok_btn).performClick();
        idleUntil("bound", bind::isFinishing);
        // The bind screen finishes with result code 2; handing that code back to the account
        // screen makes it show the new number.
        assertEquals(2, shadowOf(bind).getResultCode());
        shadowOf(account).receiveResult(next, 2, null);
        awaitText(account, "13700137000");

        // binding WeChat without the WeChat app offers the download
        account.findViewById(R.id.re_bind_wx_btn).performClick();
        assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "您还没有安装微信，是否去下载？"));
    }

    @Test
    public void feedbackWithTypeAndText() {
        logIn();
        Activity feedback = Robolectric.buildActivity(SuggestionActivity.class).setup().get();
        feedback.findViewById(R.id.opinion_btn).performClick();
        assertEquals(feedback.getString(R.string.suggets_type), ShadowToast.getTextOfLatestToast());

        feedback.findViewById(R.id.advice_type).performClick();
        // The wait also covers getLatestDialog still being null before the type list opens.
        idleUntil("type list", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ListView types = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class, null);
        assertEquals("物流问题", types.getAdapter().getItem(2));
        // performItemClick accepts a null view; position and id 2 pick the third entry, and the
        // screen writes it into types.
        types.performItemClick(null, 2, 2);
        assertEquals("物流问题", ((TextView) feedback.findViewById(R.id.types)).getText().toString());
        type(feedback, R.id.opinion_ed, "快递太慢了");
        feedback.findViewById(R.id.opinion_btn).performClick();
        idleUntil("sent", feedback::isFinishing);
        assertEquals("反馈成功", ShadowToast.getTextOfLatestToast());
        JsonObject row = server.data().getAsJsonArray("suggestions").get(0).getAsJsonObject();
        // The stored type is the list position plus one here: position 2 becomes 3.
        assertEquals(3, row.get("type").getAsInt());
        assertEquals("快递太慢了", row.get("message").getAsString());
    }
}
