/*
 * Exercises the account screens: password login, WeChat login, registering with an SMS and
 * invitation code, resetting a forgotten password and SMS login. Each test builds a screen with an
 * Intent shaped like the one its caller sends, types into fields, clicks and polls until the
 * screen finishes or shows a toast. Result codes 200, 222 and 300 are asserted where screens set
 * them, and where one screen starts another its Intent is taken from the shadow and built by hand.
 * SMS codes are read from the test server rather than typed as fixed values.
 */
package com.elretec.cn.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.elretec.cn.R;
import com.elretec.cn.ServerTest;
import com.elretec.cn.utils.ThirdPartyUtil;
import com.elretec.cn.utils.UserInfoUtils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 21, 22 and 36 (part): log in, WeChat login, register, forgotten password, SMS login. */
public class LoginJobsTest extends ServerTest {
    private static final String NEW_PHONE = "13900139000";

    @After
    public void closeTheWeChatPrompt() {
        // Runs after every test, so a WeChat prompt one test opens does not carry over into the
        // next.
        ThirdPartyUtil.dismissDialog();
    }

    static void awaitToast(String text) {
        // text.equals(...) is false for a null toast text, so the wait simply continues until the
        // expected toast appears.
        idleUntil("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static boolean loggedIn() {
        return UserInfoUtils.getUserInfoUtils(RuntimeEnvironment.getApplication()).isLogin();
    }

    /** The login screen as the Me tab opens it. */
    private static Activity loginScreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccLoginActivity.class)
                .putExtra("login_op", "home_login");
        return Robolectric.buildActivity(AccLoginActivity.class, intent).setup().get();
    }

    /** Logs in through the login screen; true when it ended logged in with result 200. */
    static boolean logInWith(String phone, String password) {
        // Clearing toasts first keeps a toast from an earlier attempt from ending the wait below.
        ShadowToast.reset();
        Activity login = loginScreen();
        type(login, R.id.acc_login_number, phone);
        type(login, R.id.acc_login_password, password);
        login.findViewById(R.id.acc_login_btn).performClick();
        // Waits for either outcome, finishing or any toast; success needs both a logged-in user
        // and result code 200, so a finish alone is not enough.
        idleUntil("login answer", () -> login.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
        return loggedIn() && shadowOf(login).getResultCode() == 200;
    }

    @Test
    public void logInWithPhoneAndPasswordAndAWrongPasswordIsRefused() {
        assertFalse(logInWith(PHONE, "wrong-pass"));
        // A refused login leaves the screen open and toasts the wrong-credentials message; the
        // same phone then logs in with the right password.
        awaitToast("账号或密码错误");
        assertTrue(logInWith(PHONE, PASSWORD));
    }

    @Test
    public void weChatLoginWithoutWeChatOffersTheDownload() {
        Activity login = loginScreen();
        login.findViewById(R.id.acc_login_wx_login_btn).performClick();
        // WeChat is absent under Robolectric, so the login button offers the download and leaves
        // the user logged out.
        assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "您还没有安装微信，是否去下载？"));
        assertFalse(loggedIn());
    }

    @Test
    public void registerWithSmsCodeAndInvitationCodeThenLogIn() {
        Activity login = loginScreen();
        login.findViewById(R.id.acc_login_register).performClick();
        Intent toRegister = shadowOf(login).getNextStartedActivity();
        Activity register = Robolectric.buildActivity(RegisterActivity.class, toRegister).setup().get();
        type(register, R.id.register_number, NEW_PHONE);
        register.findViewById(R.id.register_sendCode).performClick();
        awaitToast(register.getString(R.string.send_sms_code_success));
        type(register, R.id.register_code, server.smsCode(NEW_PHONE));
        // register_psd takes the invitation code; the server later stores it as the new user's
        // promoter_code.
        type(register, R.id.register_psd, "INVITE1");
        register.findViewById(R.id.register_btn).performClick();
        // peekNextStartedActivity leaves the Intent in the queue, so the same Intent can still be
        // taken just below.
        idleUntil("password screen", () -> shadowOf(register).peekNextStartedActivity() != null);

        Intent toPassword = shadowOf(register).getNextStartedActivity();
        assertEquals(RegisterPsdActivity.class.getName(), toPassword.getComponent().getClassName());
        Activity psd = Robolectric.buildActivity(RegisterPsdActivity.class, toPassword).setup().get();
        type(psd, R.id.edi_register_psd, "newpass1");
        psd.findViewById(R.id.tv_register_btn).performClick();
        idleUntil("registered", psd::isFinishing);
        assertEquals(222, shadowOf(psd).getResultCode());
        // The seed user is index 0, so the newly registered user is index 1.
        assertEquals("INVITE1", server.data().getAsJsonArray("users").get(1).getAsJsonObject().get("promoter_code").getAsString());

        assertTrue(logInWith(NEW_PHONE, "newpass1"));
    }

    @Test
    public void aSpaceTypedInTheRegisterNumberIsDropped() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class).putExtra("login_op", "home_login");
        Activity register = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
        EditText number = register.findViewById(R.id.register_number);
        number.setText("1");
        number.append(" ");
        // Appending a space leaves the text as "1": the number field drops spaces as they are
        // typed.
        assertEquals("1", number.getText().toString());
    }

    @Test
    public void registerRefusesARegisteredNumberAndAWrongSmsCode() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class).putExtra("login_op", "home_login");
        Activity register = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
        type(register, R.id.register_number, PHONE);
        type(register, R.id.register_code, "1234");
        register.findViewById(R.id.register_btn).performClick();
        // PHONE is the seed user's number, so registering it is refused before any code is
        // checked.
        awaitToast("手机号已注册");

        // no code was sent to the new number
        Intent toPassword = new Intent(RuntimeEnvironment.getApplication(), RegisterPsdActivity.class)
                .putExtra("number", NEW_PHONE).putExtra("code", "0000").putExtra("invitation_code", "");
        // Built directly with code "0000" for a number that was never sent a code, so the server
        // must reject it.
        Activity psd = Robolectric.buildActivity(RegisterPsdActivity.class, toPassword).setup().get();
        type(psd, R.id.edi_register_psd, "newpass1");
        psd.findViewById(R.id.tv_register_btn).performClick();
        awaitToast("验证码错误");
        // On a wrong code the screen stays open for another try.
        assertFalse(psd.isFinishing());
    }

    @Test
    public void forgottenPasswordIsResetBySmsCode() {
        Activity login = loginScreen();
        login.findViewById(R.id.acc_login_wjpsd).performClick();
        Intent toForget = shadowOf(login).getNextStartedActivity();
        Activity forget = Robolectric.buildActivity(ForgetpasswordActivity.class, toForget).setup().get();
        type(forget, R.id.froget_number, PHONE);
        forget.findViewById(R.id.foeget_sendCode).performClick();
        awaitToast(forget.getString(R.string.send_sms_code_success));
        type(forget, R.id.forget_code, server.smsCode(PHONE));
        type(forget, R.id.forget_psd, "reset123");
        forget.findViewById(R.id.forget_btn).performClick();
        idleUntil("password reset", forget::isFinishing);

        // After the reset the old password no longer works and only the new one does.
        assertFalse(logInWith(PHONE, PASSWORD));
        assertTrue(logInWith(PHONE, "reset123"));
    }

    @Test
    public void smsLoginFromTheLoginScreenNeedsTheAgreementAndTheCode() {
        Application app = RuntimeEnvironment.getApplication();
        Activity start = Robolectric.buildActivity(LoginActivity.class,
                new Intent(app, LoginActivity.class).putExtra("login_op", "home_login")).setup().get();
        start.findViewById(R.id.login_phone_login_btn).performClick();
        Intent toPhone = shadowOf(start).getNextStartedActivity();
        Activity phone = Robolectric.buildActivity(PhoneNumberLoginActivity.class, toPhone).setup().get();
        type(phone, R.id.phone_number_edit, PHONE);
        phone.findViewById(R.id.send_verification_code_btn).performClick();
        awaitToast(phone.getString(R.string.send_sms_code_success));
        type(phone, R.id.verification_code_edit, server.smsCode(PHONE));
        ((CheckBox) phone.findViewById(R.id.checkbox_btn)).setChecked(false);
        phone.findViewById(R.id.login_btn).performClick();
        awaitToast("必须同意服务协议，方可登录");

        ((CheckBox) phone.findViewById(R.id.checkbox_btn)).setChecked(true);
        phone.findViewById(R.id.login_btn).performClick();
        idleUntil("sms login", phone::isFinishing);
        assertEquals(300, shadowOf(phone).getResultCode());
        assertTrue(loggedIn());

        // the phone login's result closes the login screen with 200
        shadowOf(start).receiveResult(toPhone, 300, null);
        assertTrue(start.isFinishing());
        assertEquals(200, shadowOf(start).getResultCode());
    }
}
