/*
 * Covers the lake member screens against the test server's JSON data: tests change server.data()
 * before building activities and read it back afterwards to check what the app saved. A member is
 * made by giving the seed user lake_id 101 before logging in, and memberCentre waits until the
 * member's name is shown before a test clicks further. Each sub-screen is reached by clicking in
 * its parent and building the Intent the parent started with next. Results a screen sets on
 * finishing are fed to the parent by hand with receiveResult, because activities built separately
 * in Robolectric pass no results to each other.
 */
package com.elretec.cn.activity.lake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elretec.cn.R;
import com.elretec.cn.ServerTest;
import com.elretec.cn.activity.home.HomeActivity;
import com.elretec.cn.activity.other.WebViewActivity;
import com.elretec.cn.utils.UserInfoUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The lake scheme (jobs 28 to 32): centre, profile, team, school and goods to promote, earnings. */
public class LakeJobsTest extends ServerTest {
    /** The seed user becomes lake member 101 and logs in. */
    private static void member() {
        // The first user in the server data is changed before logIn is called, so the session
        // starts from a user that already has a lake id.
        server.data().getAsJsonArray("users").get(0).getAsJsonObject().addProperty("lake_id", 101);
        logIn();
    }

    /** The centre as MeFragment opens it. */
    private static Activity centre() {
        // The lakeId extra is "0" here for members and non-members alike, so which way the centre
        // goes is decided by the user's data on the server rather than by this extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LakeCenterActivity.class)
                .putExtra("user_id", "1").putExtra("lakeId", "0");
        return Robolectric.buildActivity(LakeCenterActivity.class, intent).setup().get();
    }

    private static Activity memberCentre() {
        member();
        Activity c = centre();
        // The member's name appearing is the sign that the centre's data has loaded.
        awaitText(c, "小王");
        return c;
    }

    /** Starts the screen the activity started last, with that Intent. */
    private static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
        // getNextStartedActivity removes the Intent from the shadow's queue, so calling this twice
        // for one click fails; the class-name check fails the test when another screen was
        // started.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Fills the Alipay form and confirms it in the dialog it opens; the screen closes once saved. */
    private static void bindAlipay(Activity ali) {
        ((EditText) ali.findViewById(R.id.zhifubaoname)).setText("王小明");
        ((EditText) ali.findViewById(R.id.zhifubaonum)).setText("wang@example.com");
        // Submitting opens a confirmation dialog; only its confirm button saves, and the form
        // finishes once the save has gone through.
        ali.findViewById(R.id.commit_senqing).performClick();
        findAny(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        idleUntil("bound", ali::isFinishing);
    }

    private static JsonObject lakeMember(int lakeId) {
        // Linear scan of lake.members by lakeId; returns null when no member has that id.
        for (JsonElement e : server.data().getAsJsonObject("lake").getAsJsonArray("members")) {
            if (e.getAsJsonObject().get("lakeId").getAsInt() == lakeId) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    @Test
    public void meTabOpensTheCentreForAMember() {
        member();
        Activity home = Robolectric.buildActivity(HomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)).setup().get();
        home.findViewById(R.id.home_nav_me_btn).performClick();
        // The Me tab shows the lake entry only after its data loads, so the click waits for the
        // view to be shown.
        idleUntil("lake entry", () -> home.findViewById(R.id.extension_center_btn).isShown());
        home.findViewById(R.id.extension_center_btn).performClick();
        // the first time, the WeChat prompt opens; its button goes on to the centre
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_lake_data_dis_btn).performClick();
        Activity c = next(home, LakeCenterActivity.class).get();
        awaitText(c, "小王");
    }

    @Test
    public void centreSendsANonMemberHome() {
        logIn();
        Activity c = centre();
        // With no lake_id on the user, the centre finishes itself, starts HomeActivity and says so
        // in a toast.
        idleUntil("sent home", c::isFinishing);
        Intent home = shadowOf(c).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("您目前还不是辣客哦", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void centreShowsTheDashboardAndSharesTheInvitation() {
        Activity c = memberCentre();
        // Both amounts come from the seed lake data and show that the dashboard figures reached
        // the screen.
        awaitText(c, "38.50");
        awaitText(c, "50.50");
        c.findViewById(R.id.me_lake_invite).performClick();
        PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(share.isShowing());
        share.getContentView().findViewById(R.id.wx_share_friend_btn).performClick();
        // WeChat is not installed under Robolectric, so the friend-share button ends in the
        // not-installed toast rather than a share.
        assertEquals(c.getString(R.string.no_install_wx), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deepLinkOpensTheCentreForTheLinkedUser() {
        member();
        // A link that names user_id 1, the logged-in member, opens the centre just as the Me tab
        // does.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.shop.example/lake?user_id=1"));
        Activity c = Robolectric.buildActivity(LakeCenterActivity.class, link).setup().get();
        awaitText(c, "小王");
    }

    @Test
    public void deepLinkOfAnotherMemberSendsHome() {
        member();
        JsonObject other = new JsonObject();
        other.addProperty("user_id", 2);
        other.addProperty("lake_id", 102);
        // Adds a second user with lake id 102; the link below names that user while user 1 is
        // logged in.
        server.data().getAsJsonArray("users").add(other);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.shop.example/lake?user_id=2"));
        Activity c = Robolectric.buildActivity(LakeCenterActivity.class, link).setup().get();
        idleUntil("sent home", c::isFinishing);
        assertEquals("您目前还不是辣客哦", ShadowToast.getTextOfLatestToast());
        // The stored lake id must not become 102: the link for another member is refused rather
        // than taken over.
        assertNotEquals("102", UserInfoUtils.getUserInfoUtils(RuntimeEnvironment.getApplication()).lakeId());
    }

    @Test
    public void profileBindsWechatAndAlipay() {
        Activity c = memberCentre();
        c.findViewById(R.id.lake_info).performClick();
        Activity data = next(c, LakeDataActivity.class).get();
        awaitText(data, "老李");
        awaitText(data, "绑定微信账号以便上下级联系到你");

        data.findViewById(R.id.change_weixin).performClick();
        Activity wx = next(data, InputWxActivity.class).get();
        ((EditText) wx.findViewById(R.id.edi_input_wx)).setText("wx12");
        wx.findViewById(R.id.tv_wx_submit_btn).performClick();
        assertEquals("微信号长度应为6-20位的字母和数字组成", ShadowToast.getTextOfLatestToast());
        ((EditText) wx.findViewById(R.id.edi_input_wx)).setText("wang2019");
        wx.findViewById(R.id.tv_wx_submit_btn).performClick();
        idleUntil("saved", wx::isFinishing);
        // The form finishes with result code 600; passing the same code back to the profile makes
        // it show the new id.
        assertEquals(600, shadowOf(wx).getResultCode());
        shadowOf(data).receiveResult(new Intent(data, InputWxActivity.class), 600, null);
        awaitText(data, "wang2019");

        data.findViewById(R.id.change_zhifubao).performClick();
        bindAlipay(next(data, InputAliPayActivity.class).get());
        // 456 is the result the Alipay form's parent is given here, after which the profile shows
        // the bound account.
        shadowOf(data).receiveResult(new Intent(data, InputAliPayActivity.class), 456, null);
        awaitText(data, "wang@example.com");
        // Checks the server record, not only the screen, for the account holder's name.
        assertEquals("王小明", lakeMember(101).get("alipayAccountUserName").getAsString());
        // once bound, the screen says so instead of opening the form
        data.findViewById(R.id.change_zhifubao).performClick();
        assertEquals("您已经绑定了支付宝账号哦", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void teamCountsEachLevelAndListsItsMembers() {
        Activity c = memberCentre();
        c.findViewById(R.id.me_lake_enter).performClick();
        Activity team = next(c, LakeListActivity.class).get();
        // The team total must be exactly "3"; the first-level count is only checked to contain
        // "2", as that label may carry other text around the number.
        idleUntil("total", () -> "3".contentEquals(((TextView) team.findViewById(R.id.tv_my_lake_number)).getText()));
        String first = ((TextView) team.findViewById(R.id.tv_one_lake_number)).getText().toString();
        assertTrue(first, first.contains("2"));

        team.findViewById(R.id.ll_one_lake_btn).performClick();
        Activity members = next(team, MineLakeActivity.class).get();
        awaitText(members, "小张");
        awaitText(members, "小赵");
    }

    @Test
    public void schoolOpensItsPageAndGoodsToPromoteAreListed() {
        Activity c = memberCentre();
        c.findViewById(R.id.me_lake_school).performClick();
        Activity school = next(c, LakeSchoolActivity.class).get();
        school.findViewById(R.id.iv_lake_word_btn).performClick();
        Intent page = shadowOf(school).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("神秘特权", page.getStringExtra("title"));

        // The centre is still built and open, so a second sub-screen is opened from it directly.
        c.findViewById(R.id.me_lake_pro).performClick();
        Activity goods = next(c, PushGoodsActivity.class).get();
        awaitText(goods, "双门冰箱 260L");
        awaitText(goods, "东北大米");
    }

    @Test
    public void earningsAreWithdrawnToTheBoundAlipayAccount() {
        Activity c = memberCentre();
        c.findViewById(R.id.withdraw_mony).performClick();
        Activity money = next(c, SettlementActivity.class).get();
        // The withdrawable amount matches the centre's figure before anything is drawn.
        awaitText(money, "38.50");
        money.findViewById(R.id.tv_rule).performClick();
        Dialog rule = ShadowDialog.getLatestDialog();
        assertTrue(rule.isShowing());
        // The rule dialog is closed first so the next latest dialog is the one the submit button
        // opens.
        rule.findViewById(R.id.tv_dis_btn).performClick();

        // no Alipay account yet: the app asks to bind one first
        money.findViewById(R.id.settlement_submit_btn).performClick();
        // With no Alipay account bound, submitting opens a prompt whose button leads to the Alipay
        // form.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ali_setting_btn).performClick();
        bindAlipay(next(money, InputAliPayActivity.class).get());
        shadowOf(money).receiveResult(new Intent(money, InputAliPayActivity.class), 456, null);
        // After the bind result arrives the screen opens a confirmation dialog on its own; the
        // test polls until it is the latest dialog.
        idleUntil("confirm", () -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes_btn) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes_btn).performClick();
        // A balance of 0.00 and exactly one withdrawal stored on the server show the whole amount
        // was drawn once.
        awaitText(money, "0.00");
        awaitText(money, "提现出账"); // the list shows the withdrawal as one
        assertEquals(1, server.data().getAsJsonObject("lake").getAsJsonArray("withdrawals").size());
        // nothing left to draw: the rule dialog says so
        money.findViewById(R.id.settlement_submit_btn).performClick();
        // With nothing left, submitting shows the rule dialog with its second section visible
        // instead of starting another withdrawal.
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.ll_tx_two).getVisibility());
    }
}
