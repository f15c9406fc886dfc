// Stand-in shop server (see ShopServer): coupons, the lake scheme, web-page shares.
//
// Seed "coupons": one row a coupon: {codeId, user_id (0: not yet redeemed), couponCode (the code that
// redeems it, or null), couponName, couponDesc, useMethod, couponValue, minAmount (least order amount),
// deductible (0 freight, 1 money off), status (0 not used, 1 used), startTime, endTime ("yyyy-MM-dd";
// an unused coupon past endTime counts as overdue, status 2: see status(coupon))}.
// Seed "lake": members {lakeId, user_id, userName, parentLakeId, iconUrl, wechatAccount, alipayAccount,
// alipayAccountUserName, join_time}; incomes {lakeId, fromLakeId, time, incomeType (100 order income,
// 202 withdrawal), incomeFlag (1 in, -1 out), incomeStatus (0 pending, 1 settled), amount}; withdrawals;
// articles {articleId, title}; article_shares; push_goods {goods_id, commission}.
package com.elretec.cn.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

final class LakeRoutes {
    private LakeRoutes() {
    }

    static void add(final ShopServer s) {
        // ---- coupons: the coupon service answers {status, msg, data} ----
        s.route("/lake/coupsons/query/queryCouponNumber", false, r -> {
            int[] n = new int[3];
            for (JsonObject c : coupons(s, r.need("userId"))) {
                n[status(c)]++;
            }
            JsonObject data = new JsonObject();
            data.addProperty("notUsed", n[0]);
            data.addProperty("used", n[1]);
            data.addProperty("overdue", n[2]);
            return coupon(data, "success", "查询成功");
        });

        s.route("/lake/coupsons/query/queryCouponsByStatus", false, r -> {
            int status = Integer.parseInt(r.need("status"));
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject c : coupons(s, r.need("userId"))) {
                if (status(c) == status) {
                    list.add(c);
                }
            }
            return coupon(page(list, r.p("pageIndex"), r.p("pageSize")), "success", "查询成功");
        });

        // give an unused coupon to the user with this phone number
        s.route("/lake/coupsons/query/couponShare", false, r -> {
            JsonObject to = s.find("users", "phone_mob", r.need("phoneMob"));
            JsonObject c = s.find("coupons", "codeId", r.need("codeId"));
            if (to == null) {
                return coupon(null, "fail", "该手机号未注册");
            }
            if (c == null || !c.get("user_id").getAsString().equals(r.need("userId")) || status(c) != 0) {
                return coupon(null, "fail", "该优惠券不可赠送");
            }
            if (to.get("user_id").getAsString().equals(r.p("userId"))) {
                return coupon(null, "fail", "不能赠送给自己");
            }
            c.add("user_id", to.get("user_id"));
            return coupon(null, "success", "赠送成功");
        });

        // a code redeems the coupon not yet held by anyone
        s.route("/lake/coupsons/query/couponExchange", false, r -> {
            JsonObject c = s.find("coupons", "couponCode", r.need("couponCode"));
            if (c == null || c.get("user_id").getAsInt() != 0) {
                return coupon(null, "fail", "兑换码无效或已被使用");
            }
            c.addProperty("user_id", Integer.parseInt(r.need("userId")));
            return coupon(null, "success", "兑换成功");
        });

        // ---- goods to promote ----
        s.route("/lake/pushgoods/query/getPushGoodsList", false, r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : lake(s, "push_goods")) {
                JsonObject g = s.find("goods", "goods_id", e.getAsJsonObject().get("goods_id").getAsString());
                JsonObject o = new JsonObject();
                o.add("goodsId", g.get("goods_id"));
                o.add("goodsName", g.get("goods_name"));
                o.add("subName", g.get("goods_subname"));
                o.add("goodsImage", g.get("default_image"));
                o.addProperty("goodsUrl", "http://www.shop.example/mobile/index.php?app=goods&id=" + g.get("goods_id").getAsString());
                o.add("goodsPrice", g.get("price"));
                o.add("marketPrice", g.get("market_price"));
                o.add("multiPrice", g.get("multi_price"));
                o.add("goodsCommisson", e.getAsJsonObject().get("commission"));
                rows.add(o);
            }
            return coupon(page(rows, r.p("pageIndex"), r.p("pageSize")), "success", "查询成功");
        });

        // ---- the lake member: dashboard, profile, team ----
        s.route("(/app)?/lake/user/home", false, r -> {
            JsonObject m = member(s, r.need("lakeId"));
            String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            BigDecimal commission = BigDecimal.ZERO;
            BigDecimal todayCommission = BigDecimal.ZERO;
            int todayOrder = 0;
            for (JsonObject i : incomes(s, m)) {
                if (i.get("incomeFlag").getAsInt() == 1) {
                    commission = commission.add(i.get("amount").getAsBigDecimal());
                    if (i.get("time").getAsString().startsWith(today)) {
                        todayCommission = todayCommission.add(i.get("amount").getAsBigDecimal());
                        todayOrder += i.get("incomeType").getAsInt() == 100 ? 1 : 0;
                    }
                }
            }
            int todayLake = 0;
            for (JsonObject sub : levels(s, m).get(0)) {
                todayLake += today.equals(sub.get("join_time").getAsString()) ? 1 : 0;
            }
            JsonObject data = new JsonObject();
            data.add("lakeId", m.get("lakeId"));
            data.add("userName", m.get("userName"));
            data.addProperty("commission", commission);
            data.addProperty("canDrawAmount", canDraw(s, m));
            data.addProperty("todayLake", todayLake);
            data.addProperty("todayOrder", todayOrder);
            data.addProperty("todayCommission", todayCommission);
            return ShopServer.lake(data);
        });

        s.route("/lake/user/getLakeProfile", false, r -> {
            JsonObject m = member(s, r.need("lakeId"));
            JsonObject data = new JsonObject();
            data.add("wechatAccount", m.get("wechatAccount"));
            data.add("alipayAccount", m.get("alipayAccount"));
            JsonObject parent = null;
            for (JsonElement e : lake(s, "members")) {
                if (e.getAsJsonObject().get("lakeId").equals(m.get("parentLakeId"))) {
                    parent = e.getAsJsonObject();
                }
            }
            data.addProperty("parentLakeUserName", parent == null ? "" : parent.get("userName").getAsString());
            return ShopServer.lake(data);
        });

        // the fields sent are changed; an Alipay account once bound stays
        s.route("(/portal)?/lake/user/updateLakeProfile", false, r -> {
            JsonObject m = member(s, r.need("lakeId"));
            if (r.p("wechatAccount") != null) {
                m.addProperty("wechatAccount", r.p("wechatAccount"));
            }
            if (r.p("alipayAccount") != null) {
                if (!m.get("alipayAccount").getAsString().isEmpty()) {
                    return fail("已绑定支付宝账号");
                }
                m.addProperty("alipayAccount", r.need("alipayAccount"));
                m.addProperty("alipayAccountUserName", r.need("alipayAccountUserName"));
            }
            return ShopServer.lake(new JsonObject());
        });

        // sumLake: every member below; subLake: the ids of levels one to eight
        s.route("/lake/user/getMySubLakeCount", false, r -> {
            JsonArray sum = new JsonArray();
            JsonArray sub = new JsonArray();
            for (List<JsonObject> level : levels(s, member(s, r.need("lakeId")))) {
                JsonArray ids = new JsonArray();
                for (JsonObject o : level) {
                    ids.add(o.get("lakeId"));
                    sum.add(o.get("lakeId"));
                }
                sub.add(ids);
            }
            JsonObject data = new JsonObject();
            data.add("sumLake", sum);
            data.add("subLake", sub);
            return ShopServer.lake(data);
        });

        // a page of the members named, with the orders and commission each brought the caller
        s.route("/lake/user/getMySubLake", false, r -> {
            JsonObject me = member(s, r.need("lakeId"));
            List<JsonObject> list = new ArrayList<>();
            for (String id : r.need("subLakeIds").split(",")) {
                JsonObject m = member(s, id.trim());
                JsonObject o = new JsonObject();
                o.add("lakeUserName", m.get("userName"));
                o.add("iconUrl", m.get("iconUrl"));
                o.add("wechatAccount", m.get("wechatAccount"));
                int orders = 0;
                BigDecimal profit = BigDecimal.ZERO;
                for (JsonObject i : incomes(s, me)) {
                    if (i.has("fromLakeId") && i.get("fromLakeId").equals(m.get("lakeId"))) {
                        orders++;
                        profit = profit.add(i.get("amount").getAsBigDecimal());
                    }
                }
                o.addProperty("orderCount", orders);
                o.addProperty("profit", profit);
                list.add(o);
            }
            return ShopServer.lake(page(list, r.p("pageNum"), r.p("limit")).getAsJsonArray("rows"));
        });

        // ---- earnings and withdrawal ----
        s.route("/app/lake/income/getLakeDetail", true, r -> {
            List<JsonObject> list = incomes(s, member(s, r.need("lakeUserId")));
            list.sort((a, b) -> b.get("time").getAsString().compareTo(a.get("time").getAsString()));
            JsonArray data = new JsonArray();
            list.forEach(data::add);
            return ShopServer.lake(data);
        });

        // the bound Alipay account the amount goes to
        s.route("/app/lake/money/getDrawMessage", true, r -> {
            JsonObject m = member(s, r.need("lakeUserId"));
            if (m.get("alipayAccount").getAsString().isEmpty()) {
                return fail("请先绑定支付宝账号");
            }
            JsonObject data = new JsonObject();
            data.add("drawAccountName", m.get("alipayAccountUserName"));
            data.add("drawAccountNum", m.get("alipayAccount"));
            data.addProperty("cashWithDrawalAmount", new BigDecimal(r.need("drawAmount")));
            return ShopServer.lake(data);
        });

        s.route("/app/lake/money/createDraw", true, r -> {
            String tip = withdraw(s, member(s, r.need("lakeUserId")), r.need("drawAmount"),
                    r.p("drawAccountName"), r.need("drawAccountNum"));
            return tip == null ? ShopServer.lake(new JsonObject()) : fail(tip);
        });

        s.route("/lake/withdraw/withdrawDeposit", false, r -> {
            String tip = withdraw(s, member(s, r.need("lakeId")), r.need("drawFee"), r.need("drawName"),
                    r.need("drawCard"));
            return tip == null ? coupon(null, "success", "提现申请已提交") : coupon(null, "fail", tip);
        });

        // ---- a share of a lake article ----
        s.route("/lake/article/createLakeArticleUser", false, r -> {
            JsonObject a = null;
            for (JsonElement e : lake(s, "articles")) {
                if (e.getAsJsonObject().get("articleId").getAsString().equals(r.need("articleId"))) {
                    a = e.getAsJsonObject();
                }
            }
            if (a == null) {
                return fail("文章不存在");
            }
            JsonObject share = new JsonObject();
            for (String k : new String[]{"userId", "platformOpenId", "unionId", "articleId"}) {
                share.addProperty(k, r.p(k));
            }
            lake(s, "article_shares").add(share);
            return ShopServer.lake(new JsonObject());
        });
    }

    // ---- helpers ----

    /** The coupon service's envelope: status "success" or "fail", msg, data. */
    private static JsonObject coupon(JsonElement data, String status, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("msg", msg);
        if (data != null) {
            o.add("data", data);
        }
        return o;
    }

    /** The lake envelope of failure: rtnCode "1" with the tip the app shows. */
    private static JsonObject fail(String tip) {
        JsonObject o = new JsonObject();
        o.addProperty("rtnCode", "1");
        o.addProperty("rtnTip", tip);
        return o;
    }

    /** {total, rows}: the page (from 1) of the list. */
    private static JsonObject page(List<JsonObject> list, String index, String size) {
        int p = index == null ? 1 : Integer.parseInt(index);
        int n = size == null ? 10 : Integer.parseInt(size);
        JsonArray rows = new JsonArray();
        for (int i = (p - 1) * n; i < Math.min(list.size(), p * n); i++) {
            rows.add(list.get(i));
        }
        JsonObject o = new JsonObject();
        o.addProperty("total", list.size());
        o.add("rows", rows);
        return o;
    }

    private static List<JsonObject> coupons(ShopServer s, String userId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : s.table("coupons")) {
            if (e.getAsJsonObject().get("user_id").getAsString().equals(userId)) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    /** 0 not used, 1 used, 2 overdue (not used and past its end date). */
    static int status(JsonObject coupon) {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        int st = coupon.get("status").getAsInt();
        return st == 0 && coupon.get("endTime").getAsString().compareTo(today) < 0 ? 2 : st;
    }

    private static JsonArray lake(ShopServer s, String table) {
        JsonObject lake = s.db.getAsJsonObject("lake");
        if (!lake.has(table)) {
            lake.add(table, new JsonArray());
        }
        return lake.getAsJsonArray(table);
    }

    private static JsonObject member(ShopServer s, String lakeId) {
        for (JsonElement e : lake(s, "members")) {
            if (e.getAsJsonObject().get("lakeId").getAsString().equals(lakeId)) {
                return e.getAsJsonObject();
            }
        }
        throw new ShopServer.Fail(422, 40013, "辣客不存在");
    }

    /** The members below, level by level, eight levels. */
    private static List<List<JsonObject>> levels(ShopServer s, JsonObject m) {
        List<List<JsonObject>> levels = new ArrayList<>();
        List<JsonElement> above = Collections.singletonList(m.get("lakeId"));
        for (int level = 0; level < 8; level++) {
            List<JsonObject> here = new ArrayList<>();
            List<JsonElement> ids = new ArrayList<>();
            for (JsonElement e : lake(s, "members")) {
                if (above.contains(e.getAsJsonObject().get("parentLakeId"))) {
                    here.add(e.getAsJsonObject());
                    ids.add(e.getAsJsonObject().get("lakeId"));
                }
            }
            levels.add(here);
            above = ids;
        }
        return levels;
    }

    private static List<JsonObject> incomes(ShopServer s, JsonObject m) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : lake(s, "incomes")) {
            if (e.getAsJsonObject().get("lakeId").equals(m.get("lakeId"))) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    /** Settled income less what went out. */
    private static BigDecimal canDraw(ShopServer s, JsonObject m) {
        BigDecimal sum = BigDecimal.ZERO;
        for (JsonObject i : incomes(s, m)) {
            if (i.get("incomeFlag").getAsInt() == -1 || i.get("incomeStatus").getAsInt() == 1) {
                sum = sum.add(i.get("amount").getAsBigDecimal().multiply(i.get("incomeFlag").getAsBigDecimal()));
            }
        }
        return sum;
    }

    /** Takes the amount out of what can be drawn: the tip why not, or null when done. */
    private static String withdraw(ShopServer s, JsonObject m, String amount, String name, String account) {
        BigDecimal a = new BigDecimal(amount);
        if (a.compareTo(BigDecimal.TEN) < 0) {
            return "提现金额不能少于10元";
        }
        if (a.compareTo(canDraw(s, m)) > 0) {
            return "可提现金额不足";
        }
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        JsonObject out = new JsonObject();
        out.add("lakeId", m.get("lakeId"));
        out.addProperty("time", now);
        out.addProperty("incomeType", 202);
        out.addProperty("incomeFlag", -1);
        out.addProperty("incomeStatus", 1);
        out.addProperty("amount", a);
        lake(s, "incomes").add(out);
        JsonObject w = new JsonObject();
        w.add("lakeId", m.get("lakeId"));
        w.addProperty("name", name);
        w.addProperty("account", account);
        w.addProperty("amount", a);
        w.addProperty("time", now);
        lake(s, "withdrawals").add(w);
        return null;
    }
}
