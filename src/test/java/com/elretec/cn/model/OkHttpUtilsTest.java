/*
 * Exercises OkHttpUtils get, post and postArray against the test server through a single
 * MyNetWorkCallback that records the answer text, an error code and whether it ran on the main
 * looper. Each helper clears answer, issues the request and waits with await. Server errors come
 * back as JSON envelopes in onSuccess, carrying status_code and code; a refused connection reaches
 * onError. tearDown removes the cached token so the next test starts without it.
 */
package com.elretec.cn.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.elretec.cn.ServerTest;
import com.elretec.cn.net.HttpUitl;
import com.elretec.cn.utils.CacheUtils;
import com.elretec.cn.utils.SharedPreferenceUtil;

import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * OkHttpUtils against the stand-in shop server, as its callers see it: every answer of the server
 * (errors too) in onSuccess with the envelope to check, a failed request in onError, both on the
 * main looper.
 */
public class OkHttpUtilsTest extends ServerTest {
    /**
     * The doubled slash is part of the URL sent; the server still answers it as the login path.
     */
    private static final String LOGIN = "https://api.appshop.example//app/auth/login";
    private static final String USER = "https://api.shop.example/app/user";

    private Application app;
    private String answer;
    /**
     * Never reset between requests within a test, so after one onError the next helper's
     * assertNull fails.
     */
    private Integer errorCode;
    private boolean onMainThread;

    private final MyNetWorkCallback callback = new MyNetWorkCallback() {
        @Override
        public void onSuccess(String date) {
            // Each callback records its own thread, so a later callback overwrites the flag that
            // await checks.
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
            answer = date;
        }

        @Override
        public void onError(int code, String error) {
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
            errorCode = code;
        }
    };

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        CacheUtils.remove("access_token_cache_name");
    }

    /** Idles the main looper until the callback came (OkHttp answers on its own threads). */
    private void await() throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        // The wait ends on either outcome, an answer or an error.
        while (answer == null && errorCode == null) {
            if (System.currentTimeMillis() > end) {
                fail("no callback");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("callback on the main thread", onMainThread);
    }

    private JSONObject get(String url) throws Exception {
        // Cleared so await waits for this request rather than returning at once on the previous
        // answer.
        answer = null;
        OkHttpUtils.getInstance(app).get(url, new HashMap<String, String>(), callback);
        await();
        // Error envelopes arrive in onSuccess; only a failed request leaves errorCode set.
        assertNull(errorCode);
        return new JSONObject(answer);
    }

    private JSONObject login(String password) throws Exception {
        answer = null;
        Map<String, String> params = new HashMap<>();
        params.put("mobile", "13800138000");
        params.put("password", password);
        OkHttpUtils.getInstance(app).post(LOGIN, params, callback);
        await();
        assertNull(errorCode);
        return new JSONObject(answer);
    }

    /** What the login screen keeps of a login, read by HttpUitl for the next requests. */
    private void keepToken(String token) {
        CacheUtils.put("access_token_cache_name", token);
        // Both the login flag and the token are stored, along with the cache entry, as the login
        // screen leaves them.
        SharedPreferenceUtil.getUserInfoUtils(app).putBoolean("login_state", true);
        SharedPreferenceUtil.getUserInfoUtils(app).putString("access_token", token);
    }

    @Test
    public void loginGivesATokenThatOpensMemberPaths() throws Exception {
        JSONObject json = login("pass1234");
        assertEquals(200, json.getInt("status_code"));
        assertEquals(0, json.getInt("code"));
        assertEquals(1, json.getJSONObject("data").getInt("user_id"));
        String token = json.getJSONObject("meta").getString("token");
        assertFalse(token.isEmpty());

        keepToken(token);
        JSONObject user = get(USER);
        assertEquals(200, user.getInt("status_code"));
        assertEquals("13800138000", user.getJSONObject("data").getString("phone_mob"));
        // The user data leaves out the password field.
        assertFalse(user.getJSONObject("data").has("password"));
    }

    @Test
    public void aWrongPasswordComesBackInOnSuccessAsAnErrorEnvelope() throws Exception {
        JSONObject json = login("wrong-password");
        assertEquals(422, json.getInt("status_code"));
        assertEquals(40007, json.getInt("code"));
        // the text the login screen shows
        assertEquals("账号或密码错误", json.getString("message"));
        assertFalse(json.has("meta"));
    }

    @Test
    public void memberPathsAnswer401WhenLoggedOutOrAfterLogout() throws Exception {
        // logged out the app sends "Bearer isnull"
        assertEquals(401, get(USER).getInt("status_code"));

        // A real login is needed so there is a token to revoke.
        String token = login("pass1234").getJSONObject("meta").getString("token");
        keepToken(token);
        assertEquals(200, get(USER).getInt("status_code"));

        answer = null;
        // postArray sends the given text as the request body, here an empty JSON object.
        OkHttpUtils.getInstance(app).postArray("https://api.shop.example/app/auth/logout", "{}", callback);
        await();
        assertEquals(200, new JSONObject(answer).getInt("status_code"));

        // the same token no longer counts
        JSONObject json = get(USER);
        assertEquals(401, json.getInt("status_code"));
        // 40012 is the code for the revoked token, as opposed to the plain 401 sent when logged
        // out.
        assertEquals(40012, json.getInt("code"));
    }

    @Test
    public void withNoServerTheRequestEndsInOnError() throws Exception {
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        // Points requests at a port nothing listens on; the finally block restores the server URL
        // even if await fails.
        System.setProperty("shop.server", "http://127.0.0.1:" + port);
        try {
            answer = null;
            OkHttpUtils.getInstance(app).get(USER, new HashMap<String, String>(), callback);
            await();
        } finally {
            System.setProperty("shop.server", server.url());
        }
        assertNull(answer);
        // -1 is the code onError receives when the connection fails.
        assertEquals(Integer.valueOf(-1), errorCode);
    }
}
