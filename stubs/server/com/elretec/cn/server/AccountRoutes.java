// Stand-in shop server (see ShopServer): account, settings, feedback, messages.
package com.elretec.cn.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class AccountRoutes {
    /** Messages per page of /app/member/message. */
    static final int MESSAGES_PER_PAGE = 6;

    private AccountRoutes() {
    }

    static void add(final ShopServer s) {
        // before registering: code 0 while the phone number is free
        s.route("/app/auth/check", false, r -> {
            if (s.find("users", "phone_mob", r.need("mobile")) != null) {
                throw new ShopServer.Fail(422, 40002, "手机号已注册");
            }
            return ShopServer.ok(new JsonObject());
        });

        // a new user with the SMS code last sent to the phone; promoter_code is the invitation code
        s.route("/app/auth/register", false, r -> {
            String mobile = r.need("mobile");
            s.checkSms(mobile, r.p("code"));
            if (s.find("users", "phone_mob", mobile) != null) {
                throw new ShopServer.Fail(422, 40002, "手机号已注册");
            }
            String password = password(r, "password");
            if (!password.equals(r.p("re_password"))) {
                throw new ShopServer.Fail(422, 40013, "两次密码不一致");
            }
            int id = 0;
            for (JsonElement e : s.table("users")) {
                id = Math.max(id, e.getAsJsonObject().get("user_id").getAsInt());
            }
            JsonObject user = new JsonObject();
            user.addProperty("user_id", id + 1);
            user.addProperty("user_name", "");
            user.addProperty("phone_mob", mobile);
            user.addProperty("password", password);
            user.addProperty("avatar", "");
            user.addProperty("reg_time", String.valueOf(System.currentTimeMillis() / 1000));
            if (r.p("promoter_code") != null) {
                user.addProperty("promoter_code", r.p("promoter_code"));
            }
            s.table("users").add(user);
            return ShopServer.ok(UserRoutes.publicUser(user));
        });

        // forgotten password: a new password with the SMS code
        s.route("/app/auth/reset/code", false, r -> {
            s.checkSms(r.need("mobile"), r.p("code"));
            JsonObject user = s.find("users", "phone_mob", r.p("mobile"));
            if (user == null) {
                throw new ShopServer.Fail(422, 40003, "手机号未注册");
            }
            user.addProperty("password", password(r, "new_password"));
            return ShopServer.ok(new JsonObject());
        });

        // change password: the old one must match the logged-in user's
        s.route("/app/auth/reset/password", true, r -> {
            if (!r.user.get("password").getAsString().equals(r.p("old_password"))) {
                throw new ShopServer.Fail(422, 40009, "原密码错误");
            }
            String password = password(r, "new_password");
            if (password.equals(r.p("old_password"))) {
                throw new ShopServer.Fail(422, 40010, "新密码不能与原密码相同");
            }
            r.user.addProperty("password", password);
            return ShopServer.ok(new JsonObject());
        });

        // a user without a phone number (WeChat login) binds one, with the SMS code and a password
        s.route("/app/member/bind/mobile", true, r -> {
            String mobile = r.need("mobile");
            s.checkSms(mobile, r.p("code"));
            JsonObject other = s.find("users", "phone_mob", mobile);
            if (other != null && other != r.user) {
                throw new ShopServer.Fail(422, 40011, "手机号已绑定其他账号");
            }
            r.user.addProperty("phone_mob", mobile);
            r.user.addProperty("password", password(r, "password"));
            return ShopServer.ok(UserRoutes.publicUser(r.user));
        });

        // bind the WeChat account; /app/user then names it in meta.third
        s.route("/app/member/bind/wechat", true, r -> {
            JsonObject third = new JsonObject();
            third.addProperty("third_name", "微信");
            third.addProperty("openid", r.need("openid"));
            third.addProperty("unionid", r.p("unionid"));
            r.user.add("third", third);
            return ShopServer.ok(new JsonObject());
        });

        s.route("/app/member/suggestion/type", false, r -> ShopServer.ok(s.table("suggestion_types").deepCopy()));

        // feedback: a known type and a text, kept in "suggestions"
        s.route("/app/member/suggestion", true, r -> {
            String type = r.need("type");
            if (s.find("suggestion_types", "id", type) == null) {
                throw new ShopServer.Fail(422, 40013, "请选择意见类型");
            }
            JsonObject row = new JsonObject();
            row.add("user_id", r.user.get("user_id"));
            row.addProperty("type", Integer.parseInt(type));
            row.addProperty("message", r.need("message"));
            s.table("suggestions").add(row);
            return ShopServer.ok(new JsonObject());
        });

        // the user's messages, newest first, paged; the page sent is marked read
        s.route("/app/member/message", true, r -> {
            JsonArray mine = new JsonArray();
            for (JsonElement e : s.table("messages")) {
                if (e.getAsJsonObject().get("user_id").equals(r.user.get("user_id"))) {
                    mine.add(e);
                }
            }
            int page = r.p("page") == null ? 1 : Math.max(1, Integer.parseInt(r.p("page")));
            JsonArray list = new JsonArray();
            for (int i = mine.size() - 1 - (page - 1) * MESSAGES_PER_PAGE; i >= 0 && list.size() < MESSAGES_PER_PAGE; i--) {
                JsonObject m = mine.get(i).getAsJsonObject();
                m.addProperty("read", 1);
                list.add(m);
            }
            JsonObject data = new JsonObject();
            data.addProperty("total", mine.size());
            data.addProperty("current_page", page);
            data.addProperty("per_page", MESSAGES_PER_PAGE);
            data.addProperty("last_page", Math.max(1, (mine.size() + MESSAGES_PER_PAGE - 1) / MESSAGES_PER_PAGE));
            data.add("data", list);
            return ShopServer.ok(data);
        });

        // the Me tab's badges: the user's orders (OrderRoutes.mine) by status ("11" to pay, "20" to
        // ship, "30" to receive, "40" received and not yet reviewed) and the unread messages
        s.route("/app/member/order/count", true, r -> {
            int[] n = new int[4];
            for (JsonObject o : OrderRoutes.mine(s, r)) {
                String status = o.get("status").getAsString();
                if ("11".equals(status)) {
                    n[0]++;
                } else if ("20".equals(status)) {
                    n[1]++;
                } else if ("30".equals(status)) {
                    n[2]++;
                } else if ("40".equals(status) && (!o.has("evaluation_status") || o.get("evaluation_status").getAsInt() == 0)) {
                    n[3]++;
                }
            }
            int unread = 0;
            for (JsonElement e : s.table("messages")) {
                JsonObject m = e.getAsJsonObject();
                if (m.get("user_id").equals(r.user.get("user_id")) && (!m.has("read") || m.get("read").getAsInt() == 0)) {
                    unread++;
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("wait_pay_count", n[0]);
            data.addProperty("wait_shipping_count", n[1]);
            data.addProperty("wait_receipt_count", n[2]);
            data.addProperty("wait_commentary_count", n[3]);
            data.addProperty("wait_message_count", unread);
            return ShopServer.ok(data);
        });
    }

    /** A password of 6 to 20 characters, else 422. */
    private static String password(ShopServer.Req r, String key) {
        String p = r.need(key);
        if (p.length() < 6 || p.length() > 20) {
            throw new ShopServer.Fail(422, 40013, "密码长度为6-20位");
        }
        return p;
    }
}
