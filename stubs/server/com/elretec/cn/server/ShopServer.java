// Stand-in for the app's shop API and 'lake' API (they can't be had here): a small working server for
// tests and the start, on com.sun.net.httpserver. Data starts from seed.json and lives in memory;
// requests are routed by path alone. The app reaches it through the shop.server system property.
package com.elretec.cn.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ShopServer {
    /** A failed request: HTTP status and the envelope's status_code are the same. */
    public static class Fail extends RuntimeException {
        final int status;
        final int code;

        public Fail(int status, int code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    /** One request: path groups, parameters (query, form and top-level JSON fields), JSON body, caller. */
    public static class Req {
        public String method;
        public Matcher path;
        public final Map<String, String> params = new HashMap<>();
        public JsonElement body;
        public String token;
        public JsonObject user;

        public String p(String key) {
            return params.get(key);
        }

        /** A parameter the route can't do without: 422 when it is missing or empty. */
        public String need(String key) {
            String v = params.get(key);
            if (v == null || v.isEmpty()) {
                throw new Fail(422, 40013, "请求参数错误");
            }
            return v;
        }
    }

    public interface Route {
        JsonObject answer(Req r);
    }

    private final HttpServer http;
    private final List<Object[]> routes = new ArrayList<>(); // {Pattern, member?, Route}
    private final Map<String, Integer> tokens = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    final SecureRandom random = new SecureRandom();
    /** The state: the seed's tables, changed by the requests. */
    JsonObject db;

    /** Starts on a free port of 127.0.0.1. */
    public static ShopServer start() throws IOException {
        return new ShopServer();
    }

    private ShopServer() throws IOException {
        reset();
        HomeRoutes.add(this);
        UserRoutes.add(this);
        AccountRoutes.add(this);
        GoodsRoutes.add(this);
        CartRoutes.add(this);
        OrderRoutes.add(this);
        LakeRoutes.add(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** The value for the shop.server property, e.g. http://127.0.0.1:PORT */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Back to the seed: tables, tokens and SMS codes. */
    public synchronized void reset() {
        try (InputStream in = ShopServer.class.getResourceAsStream("/seed.json")) {
            db = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        tokens.clear();
        smsCodes.clear();
        files.clear();
    }

    /** Serves these bytes at the path as a download (e.g. the APK the version names), until reset. */
    public synchronized void putFile(String path, byte[] bytes) {
        files.put(path, bytes);
    }

    /** The state, for a test to read or change (e.g. a newer app version). */
    public synchronized JsonObject data() {
        return db;
    }

    /** The last SMS code sent to this phone number (stands in for the phone), or null. */
    public synchronized String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    /** Registers a route; a member route answers 401 without a valid Bearer token. */
    public void route(String regex, boolean member, Route route) {
        routes.add(new Object[]{Pattern.compile(regex), member, route});
    }

    // ---- envelopes ----

    /** The /app envelope of success. */
    public static JsonObject ok(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("status_code", 200);
        o.addProperty("code", 0);
        o.addProperty("message", "success");
        o.add("data", data == null ? JsonNull.INSTANCE : data);
        return o;
    }

    /** The lake envelope of success (rtnCode "0"). */
    public static JsonObject lake(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("rtnCode", "0");
        o.addProperty("rtnTip", "成功");
        o.add("data", data == null ? JsonNull.INSTANCE : data);
        return o;
    }

    // ---- tokens and SMS codes ----

    String issueToken(JsonObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user.get("user_id").getAsInt());
        return token;
    }

    void dropToken(String token) {
        tokens.remove(token);
    }

    /** Makes and keeps a random four-digit code for the phone number (the SMS login takes at most five). */
    String sendSms(String mobile) {
        String code = String.format("%04d", random.nextInt(10000));
        smsCodes.put(mobile, code);
        return code;
    }

    /** 422 unless the code is the one last sent to the phone number. */
    void checkSms(String mobile, String code) {
        if (code == null || !code.equals(smsCodes.get(mobile))) {
            throw new Fail(422, 40004, "验证码错误");
        }
    }

    // ---- lookups ----

    JsonArray table(String name) {
        if (!db.has(name)) {
            db.add(name, new JsonArray());
        }
        return db.getAsJsonArray(name);
    }

    /** The first row of the table whose field has this value (compared as text), or null. */
    JsonObject find(String table, String field, String value) {
        for (JsonElement e : table(table)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(field) && !o.get(field).isJsonNull() && o.get(field).getAsString().equals(value)) {
                return o;
            }
        }
        return null;
    }

    JsonObject userById(int id) {
        return find("users", "user_id", String.valueOf(id));
    }

    /** The fields the app's goods lists read (GoodsModel, HomeRecommendGoodEntity). */
    static JsonObject brief(JsonObject goods) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"goods_id", "goods_name", "goods_subname", "default_image", "price",
                "market_price", "multi_price", "quality", "cate_id"}) {
            if (goods.has(k)) {
                o.add(k, goods.get(k));
            }
        }
        return o;
    }

    /** The ids of a category and of all categories below it (seed "categories" nest by "subs"). */
    static List<Integer> catIds(JsonObject category, List<Integer> into) {
        into.add(category.get("id").getAsInt());
        if (category.has("subs")) {
            for (JsonElement e : category.getAsJsonArray("subs")) {
                catIds(e.getAsJsonObject(), into);
            }
        }
        return into;
    }

    /** The goods whose category is one of these, in seed order. */
    List<JsonObject> goodsIn(List<Integer> cateIds) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : table("goods")) {
            if (cateIds.contains(e.getAsJsonObject().get("cate_id").getAsInt())) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    // ---- the exchange ----

    private synchronized void handle(HttpExchange ex) throws IOException {
        byte[] file = files.get(ex.getRequestURI().getPath());
        if (file != null) {
            ex.sendResponseHeaders(200, file.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(file);
            }
            return;
        }
        JsonObject answer;
        int status = 200;
        try {
            answer = dispatch(ex);
        } catch (Fail f) {
            status = f.status;
            answer = new JsonObject();
            answer.addProperty("status_code", f.status);
            answer.addProperty("code", f.code);
            answer.addProperty("message", f.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            answer = new JsonObject();
            answer.addProperty("status_code", 500);
            answer.addProperty("code", 110);
            answer.addProperty("message", String.valueOf(e));
        }
        byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private JsonObject dispatch(HttpExchange ex) throws IOException {
        // by path alone: "//" collapsed; a lake service's prefix ("/elretec-lake/lake/...") dropped
        String path = ex.getRequestURI().getRawPath().replaceAll("/{2,}", "/").replaceFirst("^/[\\w-]+-lake/", "/");
        Req r = new Req();
        r.method = ex.getRequestMethod();
        parseForm(ex.getRequestURI().getRawQuery(), r.params);
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        if (body.startsWith("{") || body.startsWith("[")) {
            r.body = JsonParser.parseString(body);
            if (r.body.isJsonObject()) {
                for (Map.Entry<String, JsonElement> e : r.body.getAsJsonObject().entrySet()) {
                    if (e.getValue().isJsonPrimitive()) {
                        r.params.put(e.getKey(), e.getValue().getAsString());
                    }
                }
            }
        } else {
            parseForm(body, r.params);
        }
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth != null && auth.startsWith("Bearer ") && tokens.containsKey(auth.substring(7))) {
            r.token = auth.substring(7);
            r.user = userById(tokens.get(r.token));
        }
        for (Object[] route : routes) {
            Matcher m = ((Pattern) route[0]).matcher(path);
            if (m.matches()) {
                if ((Boolean) route[1] && r.user == null) {
                    throw new Fail(401, 40012, "登录已过期，请重新登录");
                }
                r.path = m;
                return ((Route) route[2]).answer(r);
            }
        }
        throw new Fail(404, 404, "Not Found: " + path);
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }
}
