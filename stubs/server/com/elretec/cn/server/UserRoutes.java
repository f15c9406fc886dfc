// Stand-in shop server (see ShopServer): log in and out, the user, SMS codes, the user's lake id.
package com.elretec.cn.server;

import com.google.gson.JsonObject;

final class UserRoutes {
    private UserRoutes() {
    }

    static void add(final ShopServer s) {
        s.route("/app/auth/login", false, r -> {
            JsonObject user = s.find("users", "phone_mob", r.need("mobile"));
            if (user == null) {
                throw new ShopServer.Fail(422, 40003, "手机号未注册");
            }
            if (!user.get("password").getAsString().equals(r.p("password"))) {
                throw new ShopServer.Fail(422, 40007, "账号或密码错误");
            }
            return loggedIn(s, user);
        });

        // log in with the SMS code last sent to the phone
        s.route("/app/auth/mobile", false, r -> {
            s.checkSms(r.need("mobile"), r.p("code"));
            JsonObject user = s.find("users", "phone_mob", r.p("mobile"));
            if (user == null) {
                throw new ShopServer.Fail(422, 40003, "手机号未注册");
            }
            return loggedIn(s, user);
        });

        s.route("/app/auth/logout", true, r -> {
            s.dropToken(r.token);
            return ShopServer.ok(new JsonObject());
        });

        // a new token in data.token; the old one stops working
        s.route("/app/auth/refresh", true, r -> {
            s.dropToken(r.token);
            JsonObject data = new JsonObject();
            data.addProperty("token", s.issueToken(r.user));
            return ShopServer.ok(data);
        });

        // data: the user; meta.third: the bound WeChat account, if any
        s.route("/app/user", true, r -> {
            JsonObject o = ShopServer.ok(publicUser(r.user));
            JsonObject meta = new JsonObject();
            if (r.user.has("third")) {
                meta.add("third", r.user.get("third"));
            }
            o.add("meta", meta);
            return o;
        });

        s.route("/app/sms/code", false, r -> {
            String mobile = r.need("mobile");
            if (!mobile.matches("1\\d{10}")) {
                throw new ShopServer.Fail(422, 40001, "手机号格式不正确");
            }
            s.sendSms(mobile);
            return ShopServer.ok(new JsonObject());
        });

        // lake: lakeStatus 1 with the lake id when the user has one, else 0
        s.route("(/portal)?/lake/user/getLakeIdByUserId", false, r -> {
            JsonObject user = s.userById(Integer.parseInt(r.need("userId")));
            int lakeId = user != null && user.has("lake_id") ? user.get("lake_id").getAsInt() : 0;
            JsonObject data = new JsonObject();
            data.addProperty("lakeStatus", lakeId > 0 ? 1 : 0);
            data.addProperty("lakeId", lakeId);
            return ShopServer.lake(data);
        });
    }

    /** The login answer: data the user, meta.token a new token. */
    private static JsonObject loggedIn(ShopServer s, JsonObject user) {
        JsonObject o = ShopServer.ok(publicUser(user));
        JsonObject meta = new JsonObject();
        meta.addProperty("token", s.issueToken(user));
        o.add("meta", meta);
        return o;
    }

    /** The user without the password and the server's own fields. */
    static JsonObject publicUser(JsonObject user) {
        JsonObject o = user.deepCopy();
        o.remove("password");
        o.remove("third");
        o.remove("lake_id");
        return o;
    }
}
