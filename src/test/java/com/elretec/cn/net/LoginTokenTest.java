/*
 * Checks how the login token is stored and sent. A local HttpServer on a free port records the
 * Authorization header and the request URI of each call, and the shop.server property sends the
 * app's requests to it. Each test writes the token to SharedPreferenceUtil, to the CacheUtils file
 * cache or to both. It then sends one GET through OkHttpUtils and idles the Robolectric main
 * looper until the callback runs. The expected headers show the file cache winning, preferences as
 * the fallback, and a placeholder when neither store holds a token. The last test removes the
 * network and expects onError with no request made.
 */
package com.elretec.cn.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.elretec.cn.AppReset;
import com.elretec.cn.api.UserApi;
import com.elretec.cn.entity.other.WebViewHead;
import com.elretec.cn.model.MyNetWorkCallback;
import com.elretec.cn.model.OkHttpUtils;
import com.elretec.cn.utils.CacheUtils;
import com.elretec.cn.utils.SharedPreferenceUtil;
import com.elretec.cn.utils.UserInfoUtils;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Login state and token: kept by SharedPreferenceUtil and the file cache (CacheUtils), read by
 * UserInfoUtils and by HttpUitl, whose client sends the token with every request.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTokenTest {
    private static HttpServer server;
    /**
     * Volatile because the server's handler thread writes these fields and the test thread reads
     * them once the callback has run.
     */
    private static volatile String authorization;
    private static volatile String requestUri;

    private Application app;
    /**
     * Set by the callbacks on the main looper; answer stays null until onSuccess runs, which ends
     * the wait in sentAuthorization.
     */
    private String answer;
    private int errorCode;

    @BeforeClass
    public static void startServer() throws Exception {
        // records what the app sends; the app reaches it only through the shop.server setting
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            authorization = exchange.getRequestHeaders().getFirst("Authorization");
            requestUri = exchange.getRequestURI().toString();
            // A fixed body for every path; sentAuthorization checks its status_code to be sure the
            // answer came from this server.
            byte[] body = "{\"status_code\":200,\"code\":0,\"message\":\"ok\",\"data\":{}}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // Port 0 above lets the system choose a free port; it is read back here and published
        // before any test runs.
        System.setProperty("shop.server", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty("shop.server");
        server.stop(0);
    }

    @Before
    public void setUp() {
        // These classes are passed to AppReset.singletons before the application is fetched for
        // this test.
        AppReset.singletons(HttpUitl.class, WebViewHead.class, UserInfoUtils.class,
                SharedPreferenceUtil.class, OkHttpUtils.class, UserApi.class);
        app = RuntimeEnvironment.getApplication();
        // Called before any test uses CacheUtils.put or remove, which take no context of their
        // own.
        CacheUtils.get(app);
        // Cleared so values from an earlier test can't satisfy this test's checks; requestUri
        // stays null unless a request reaches the server, which the no-network test relies on.
        authorization = null;
        requestUri = null;
    }

    @After
    public void tearDown() {
        // Only the file-cached token is removed here; the preferences are not cleared by this
        // method.
        CacheUtils.remove("access_token_cache_name");
    }

    /** Sends one request through OkHttpUtils and returns the Authorization header the server got. */
    private String sentAuthorization() {
        // Reset so the loop below waits for this request's answer and not for the previous one.
        answer = null;
        Map<String, String> params = new HashMap<>();
        params.put("version", "1.0");
        OkHttpUtils.getInstance(app).get("https://api.shop.example//app/version", params, new MyNetWorkCallback() {
            @Override
            public void onSuccess(String date) {
                answer = date;
            }

            @Override
            public void onError(int code, String error) {
                fail("request failed: " + error);
            }
        });
        // Waits up to 10 seconds: the server answers on its own thread and the callback arrives
        // through the main looper, so the loop idles the looper until onSuccess sets answer.
        long end = System.currentTimeMillis() + 10000;
        while (answer == null) {
            if (System.currentTimeMillis() > end) {
                fail("no answer");
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The message argument shows the body if the check fails.
        assertTrue(answer, answer.contains("\"status_code\":200"));
        return authorization;
    }

    @Test
    public void tokenFromTheFileCacheWinsOverPreferences() {
        SharedPreferenceUtil.getUserInfoUtils(app).putString("access_token", "sp-token");
        CacheUtils.put("access_token_cache_name", "file-token");

        // Both stores hold a token here and file-token is sent, so the file cache is read first.
        assertEquals("Bearer file-token", sentAuthorization());
        // sent to the stand-in server with the path and query of the app's own URL
        assertEquals("/app/version?version=1.0", requestUri);
    }

    @Test
    public void tokenFromPreferencesWhenTheFileCacheHasNone() {
        SharedPreferenceUtil.getUserInfoUtils(app).putString("access_token", "sp-token");

        assertEquals("Bearer sp-token", sentAuthorization());
    }

    @Test
    public void loginAndLogoutChangeTheStateAndTheTokenOfTheNextRequest() {
        assertFalse(UserInfoUtils.getUserInfoUtils(app).isLogin());
        // With no token saved, the request still carries an Authorization header, with the literal
        // isnull after Bearer.
        assertEquals("Bearer isnull", sentAuthorization());

        // what the login screen saves on success
        CacheUtils.put("access_token_cache_name", "new-token");
        SharedPreferenceUtil.getUserInfoUtils(app).putBoolean("login_state", true);
        SharedPreferenceUtil.getUserInfoUtils(app).putString("access_token", "new-token");
        assertTrue(UserInfoUtils.getUserInfoUtils(app).isLogin());
        assertEquals("Bearer new-token", sentAuthorization());

        // After this call the state reads as logged out and the next request falls back to Bearer
        // isnull, so both the login flag and the token stop counting.
        UserApi.getUserApi(app).clearedLoginState();
        assertFalse(UserInfoUtils.getUserInfoUtils(app).isLogin());
        assertEquals("Bearer isnull", sentAuthorization());
    }

    @Test
    public void withoutNetworkTheRequestEndsInOnError() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the client treat the device as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        errorCode = 0;
        OkHttpUtils.getInstance(app).post("https://api.shop.example/app/auth/login", new HashMap<String, String>(), new MyNetWorkCallback() {
            @Override
            public void onSuccess(String date) {
                fail("no network, no answer");
            }

            @Override
            public void onError(int code, String error) {
                errorCode = code;
            }
        });
        // One idle runs the queued main-looper work; no waiting is needed because no request goes
        // out.
        shadowOf(Looper.getMainLooper()).idle();

        // -1 is the code this test expects onError to receive when there is no network.
        assertEquals(-1, errorCode);
        // Still null, so the request never reached the server.
        assertEquals(null, requestUri);
    }
}
