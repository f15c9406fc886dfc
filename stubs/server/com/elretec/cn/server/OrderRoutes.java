// Stand-in shop server (see ShopServer): my orders, order detail, logistics, refunds, writing reviews.
// Tables: "orders" (one row an order of a buyer: status "11" unpaid, "20" paid, "30" shipped, "40" received,
// "0" cancelled; its goods in "ogs"), "refunds", "express" (the trace of a waybill, by invoice_no),
// "comments" (appended by the reviews written here), "uploads".
package com.elretec.cn.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.UUID;

final class OrderRoutes {
    /** An unpaid order is cancelled this many seconds after it was placed. */
    static final long PAY_SECONDS = 30 * 60;
    static final int PER_PAGE = 10;
    /** Refund states still open (the others: CLOSED, SUCCESS). */
    static final List<String> OPEN = List.of("WAIT_SELLER_AGREE", "SELLER_AGREE_AFTER", "WAIT_RETURN");

    private OrderRoutes() {
    }

    static void add(final ShopServer s) {
        // all orders, or one status ("/status/11"), newest first, paged
        s.route("/app/member/order(?:/status/(\\d+))?", true, r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject o : mine(s, r)) {
                if (r.path.group(1) == null || o.get("status").getAsString().equals(r.path.group(1))) {
                    list.add(0, view(s, o));
                }
            }
            int page = r.p("page") == null ? 1 : Integer.parseInt(r.p("page"));
            int last = Math.max(1, (list.size() + PER_PAGE - 1) / PER_PAGE);
            JsonArray data = new JsonArray();
            list.subList(Math.min(list.size(), (page - 1) * PER_PAGE), Math.min(list.size(), page * PER_PAGE))
                    .forEach(data::add);
            JsonObject o = ShopServer.ok(data);
            JsonObject paginate = new JsonObject();
            paginate.addProperty("last_page", last);
            paginate.addProperty("next_page", Math.min(page + 1, last));
            o.add("paginate", paginate);
            return o;
        });

        // detail: ".../order/5", ".../order/5/status/11" or ".../order/5/40"; meta.refund_goods
        s.route("/app/member/order/(\\d+)(?:/status)?(?:/\\d+)?", true, r -> {
            JsonObject o = view(s, order(s, r));
            JsonObject meta = new JsonObject();
            meta.add("refund_goods", o.remove("refund_goods"));
            JsonObject answer = ShopServer.ok(o);
            answer.add("meta", meta);
            return answer;
        });

        s.route("/app/member/order/(\\d+)/cancel", true, r -> step(s, r, "11", "0"));
        s.route("/app/member/order/(\\d+)/receipt", true, r -> {
            JsonObject o = step(s, r, "30", "40");
            order(s, r).addProperty("finished_time", String.valueOf(now()));
            return o;
        });

        // cancelled and finished orders only
        s.route("/app/member/order/(\\d+)/delete", true, r -> {
            JsonObject o = order(s, r);
            if (!List.of("0", "40", "50").contains(o.get("status").getAsString())) {
                throw new ShopServer.Fail(422, 40020, "该订单不能删除");
            }
            s.table("orders").remove(o);
            JsonObject data = new JsonObject();
            data.addProperty("status", "success");
            return ShopServer.ok(data);
        });

        // buy again: the goods at today's price, or "false" when one is out of stock
        s.route("/app/member/order/(\\d+)/orderagain", true, r -> {
            JsonObject o = order(s, r);
            JsonArray data = new JsonArray();
            for (JsonElement e : o.getAsJsonArray("ogs")) {
                JsonObject g = e.getAsJsonObject();
                JsonObject spec = spec(s, g.get("goods_id").getAsString(), g.get("spec_id").getAsString());
                if (spec == null || spec.get("stock").getAsInt() < g.get("quantity").getAsInt()) {
                    return ShopServer.ok(new JsonPrimitive("false"));
                }
                JsonObject line = g.deepCopy();
                line.add("price", spec.get("price"));
                line.add("store_id", o.get("store_id"));
                data.add(line);
            }
            return ShopServer.ok(data);
        });

        // logistics of a shipped order: returnCode 400 while the waybill has no trace yet
        s.route("/app/member/order/(\\d+)/express", true, r -> {
            JsonObject o = order(s, r);
            String no = o.has("invoice_no") ? o.get("invoice_no").getAsString() : "";
            if (no.isEmpty()) {
                throw new ShopServer.Fail(422, 40021, "该订单还未发货");
            }
            JsonObject express = s.find("express", "nu", no);
            JsonObject data = new JsonObject();
            data.add("shipping_name", o.get("shipping_name"));
            data.addProperty("nu", no);
            data.addProperty("result", express != null);
            data.addProperty("returnCode", express != null ? "200" : "400");
            data.addProperty("message", express != null ? "ok" : "查询无结果");
            if (express != null) {
                data.add("state", express.get("state"));
                data.add("data", express.get("data"));
            }
            return ShopServer.ok(data);
        });

        // the amount a refund may ask: one line (recId) or what is left of the order (recId 0)
        s.route("/app/member/order/(\\d+)/refund/prerefund/(\\d+)", true, r -> {
            JsonObject data = new JsonObject();
            data.addProperty("refund_money", refundable(s, order(s, r), Integer.parseInt(r.path.group(2))).toPlainString());
            return ShopServer.ok(data);
        });

        // apply: one line (".../refund/7") or the whole order (".../refund/"), paid orders only
        s.route("/app/member/order/(\\d+)/refund/?(\\d*)", true, r -> {
            JsonObject o = order(s, r);
            if (!List.of("20", "30", "40").contains(o.get("status").getAsString())) {
                throw new ShopServer.Fail(422, 40022, "该订单不能退款");
            }
            int recId = r.path.group(2).isEmpty() ? 0 : Integer.parseInt(r.path.group(2));
            String reason = r.need("refund_reason");
            BigDecimal asked = new BigDecimal(recId > 0 ? r.need("refund_goods_fee") : r.need("total_fee"));
            BigDecimal left = refundable(s, o, recId);
            if (asked.signum() <= 0 || asked.compareTo(left) > 0) {
                throw new ShopServer.Fail(422, 40023, "退款金额有误");
            }
            for (JsonElement e : o.getAsJsonArray("ogs")) {
                JsonObject g = e.getAsJsonObject();
                if ((recId == 0 || g.get("rec_id").getAsInt() == recId) && openRefund(s, g) == null) {
                    JsonObject f = new JsonObject();
                    f.addProperty("refund_id", s.table("refunds").size() + 1);
                    f.addProperty("refund_sn", "R" + System.currentTimeMillis() + f.get("refund_id"));
                    f.add("order_id", o.get("order_id"));
                    f.add("order_sn", o.get("order_sn"));
                    f.add("buyer_id", o.get("buyer_id"));
                    for (String k : new String[]{"rec_id", "goods_id", "spec_id"}) {
                        f.addProperty(k, g.get(k).getAsString());
                    }
                    f.add("goods_price", g.get("price"));
                    // the whole order's amount is shared out over its lines
                    f.addProperty("refund_goods_fee", (recId > 0 ? asked
                            : asked.multiply(line(g)).divide(left, 2, RoundingMode.HALF_UP)).toPlainString());
                    f.addProperty("total_fee", asked.toPlainString());
                    f.addProperty("refund_reason", reason);
                    f.addProperty("refund_desc", r.p("refund_desc"));
                    f.addProperty("pic_url", r.p("pic_url"));
                    f.addProperty("status", "WAIT_SELLER_AGREE");
                    f.addProperty("created", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                    s.table("refunds").add(f);
                }
            }
            return ShopServer.ok(new JsonObject());
        });

        // my refunds, newest first, each with its goods line
        s.route("/app/member/refund", true, r -> {
            JsonArray data = new JsonArray();
            for (JsonElement e : s.table("refunds")) {
                JsonObject f = e.getAsJsonObject();
                if (f.get("buyer_id").getAsInt() == r.user.get("user_id").getAsInt()) {
                    JsonObject o = f.deepCopy();
                    JsonObject g = s.find("orders", "order_id", f.get("order_id").getAsString());
                    for (JsonElement l : g == null ? new JsonArray() : g.getAsJsonArray("ogs")) {
                        if (l.getAsJsonObject().get("rec_id").getAsString().equals(f.get("rec_id").getAsString())) {
                            o.add("orderGoods", l);
                        }
                    }
                    data.add(o);
                }
            }
            JsonArray newest = new JsonArray();
            for (int i = data.size() - 1; i >= 0; i--) {
                newest.add(data.get(i));
            }
            return ShopServer.ok(newest);
        });

        // one refund; meta.order.order_amount
        s.route("/app/member/refund/(\\d+)", true, r -> {
            JsonObject f = refund(s, r);
            JsonObject order = new JsonObject();
            order.add("order_amount", s.find("orders", "order_id", f.get("order_id").getAsString()).get("order_amount"));
            JsonObject meta = new JsonObject();
            meta.add("order", order);
            JsonObject answer = ShopServer.ok(f);
            answer.add("meta", meta);
            return answer;
        });

        s.route("/app/member/refund/(\\d+)/cancel", true, r -> {
            JsonObject f = refund(s, r);
            if (!OPEN.contains(f.get("status").getAsString())) {
                throw new ShopServer.Fail(422, 40024, "该退款不能取消");
            }
            f.addProperty("status", "CLOSED");
            f.addProperty("end_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            return ShopServer.ok(new JsonObject());
        });

        // the goods of one received order still to review
        s.route("/app/member/order/(\\d+)/evaluates", true, r -> {
            JsonArray data = new JsonArray();
            for (JsonElement e : order(s, r).getAsJsonArray("ogs")) {
                if (reviewed(e).equals("0")) {
                    data.add(e);
                }
            }
            return ShopServer.ok(data);
        });

        // the goods of all my received orders reviewed (1) or not (0)
        s.route("/app/member/order/order_goods/evaluation/(\\d)", true, r -> {
            JsonArray data = new JsonArray();
            for (JsonObject o : mine(s, r)) {
                if (o.get("status").getAsString().equals("40")) {
                    for (JsonElement e : o.getAsJsonArray("ogs")) {
                        if (reviewed(e).equals(r.path.group(1))) {
                            data.add(e);
                        }
                    }
                }
            }
            return ShopServer.ok(data);
        });

        // write reviews: comments [{rec_id, evaluation 3/2/1, comment, comment_img}] (JSON, or a form
        // field holding the JSON array); each lands in the goods' reviews
        s.route("/app/member/order/(\\d+)/commentary", true, r -> {
            JsonObject o = order(s, r);
            if (!o.get("status").getAsString().equals("40")) {
                throw new ShopServer.Fail(422, 40025, "确认收货后才能评价");
            }
            JsonArray comments = r.body != null && r.body.isJsonObject() && r.body.getAsJsonObject().has("comments")
                    ? r.body.getAsJsonObject().getAsJsonArray("comments")
                    : JsonParser.parseString(r.need("comments")).getAsJsonArray();
            for (JsonElement e : comments) {
                JsonObject c = e.getAsJsonObject();
                JsonObject g = null;
                for (JsonElement l : o.getAsJsonArray("ogs")) {
                    if (l.getAsJsonObject().get("rec_id").getAsString().equals(c.get("rec_id").getAsString())) {
                        g = l.getAsJsonObject();
                    }
                }
                if (g == null || !reviewed(g).equals("0")) {
                    throw new ShopServer.Fail(422, 40026, "该商品已评价");
                }
                String level = c.has("evaluation") ? c.get("evaluation").getAsString() : "3";
                if (!List.of("1", "2", "3").contains(level)) {
                    throw new ShopServer.Fail(422, 40013, "请求参数错误");
                }
                g.addProperty("evaluation", "1");
                JsonObject row = new JsonObject();
                row.addProperty("goods_id", g.get("goods_id").getAsInt());
                row.add("order_id", o.get("order_id"));
                row.add("rec_id", g.get("rec_id"));
                row.add("buyer_name", r.user.get("user_name"));
                row.add("avatar", r.user.get("avatar"));
                row.add("comment", c.get("comment"));
                row.addProperty("evaluation", level);
                row.addProperty("evaluation_time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
                if (c.has("comment_img")) {
                    row.add("comment_img", c.get("comment_img"));
                }
                s.table("comments").add(row);
            }
            boolean all = true;
            for (JsonElement l : o.getAsJsonArray("ogs")) {
                all &= !reviewed(l).equals("0");
            }
            o.addProperty("evaluation_status", all ? "1" : "0");
            return ShopServer.ok(new JsonObject());
        });

        // lake: "success" when one of the specs' goods ships free (goods "free_shipping": 1), else "error"
        s.route("/lake/feeshipping/verification", false, r -> {
            JsonObject o = new JsonObject();
            o.addProperty("status", "error");
            for (JsonElement id : JsonParser.parseString(r.need("jsondata")).getAsJsonObject().getAsJsonArray("spceid")) {
                for (JsonElement g : s.table("goods")) {
                    JsonObject goods = g.getAsJsonObject();
                    if (spec(s, goods.get("goods_id").getAsString(), id.getAsString()) != null
                            && goods.has("free_shipping") && goods.get("free_shipping").getAsInt() == 1) {
                        o.addProperty("status", "success");
                    }
                }
            }
            return o;
        });

        // an image as base64 (file) with its type; data.file is its path under the CDN
        s.route("/app/upload", true, r -> {
            byte[] bytes = Base64.getMimeDecoder().decode(r.need("file"));
            String name = "data/files/upload/" + UUID.randomUUID().toString().replace("-", "") + "."
                    + (r.p("type") == null || r.p("type").isEmpty() ? "jpg" : r.p("type"));
            JsonObject row = new JsonObject();
            row.addProperty("file", name);
            row.addProperty("size", bytes.length);
            s.table("uploads").add(row);
            JsonObject data = new JsonObject();
            data.addProperty("file", name);
            return ShopServer.ok(data);
        });
    }

    /** The delivery methods of the stores ("freight"), each once: the older order confirmation (GET /app/shipping). */
    static JsonObject shippings(ShopServer s) {
        JsonArray data = new JsonArray();
        List<String> seen = new ArrayList<>();
        for (JsonElement e : s.table("freight")) {
            for (JsonElement m : e.getAsJsonObject().getAsJsonArray("shippings")) {
                JsonObject way = m.getAsJsonObject().deepCopy();
                if (!seen.contains(way.get("shipping_id").getAsString())) {
                    seen.add(way.get("shipping_id").getAsString());
                    way.add("store_id", e.getAsJsonObject().get("store_id"));
                    way.addProperty("enabled", 1);
                    data.add(way);
                }
            }
        }
        return ShopServer.ok(data);
    }

    /** A goods line's review: "1" reviewed, "0" (or none yet) not. */
    static String reviewed(JsonElement line) {
        JsonObject g = line.getAsJsonObject();
        return g.has("evaluation") ? g.get("evaluation").getAsString() : "0";
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** The caller's orders, oldest first; unpaid ones past their time are cancelled first. */
    static List<JsonObject> mine(ShopServer s, ShopServer.Req r) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : s.table("orders")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("buyer_id").getAsInt() == r.user.get("user_id").getAsInt()) {
                expire(o);
                list.add(o);
            }
        }
        return list;
    }

    /** The caller's order of the path's first number; 404 when it is not theirs. */
    static JsonObject order(ShopServer s, ShopServer.Req r) {
        for (JsonObject o : mine(s, r)) {
            if (o.get("order_id").getAsString().equals(r.path.group(1))) {
                return o;
            }
        }
        throw new ShopServer.Fail(404, 40404, "订单不存在");
    }

    static JsonObject refund(ShopServer s, ShopServer.Req r) {
        JsonObject f = s.find("refunds", "refund_id", r.path.group(1));
        if (f == null || f.get("buyer_id").getAsInt() != r.user.get("user_id").getAsInt()) {
            throw new ShopServer.Fail(404, 40404, "退款不存在");
        }
        return f;
    }

    /** A seed order without add_time counts as placed when first seen; unpaid past PAY_SECONDS: cancelled. */
    static void expire(JsonObject o) {
        if (!o.has("add_time")) {
            o.addProperty("add_time", String.valueOf(now()));
        }
        if (o.get("status").getAsString().equals("11") && payLeft(o) <= 0) {
            o.addProperty("status", "0");
        }
    }

    static long payLeft(JsonObject o) {
        return o.get("add_time").getAsLong() + PAY_SECONDS - now();
    }

    /** Moves an order from one status to the next; 422 from any other. */
    static JsonObject step(ShopServer s, ShopServer.Req r, String from, String to) {
        JsonObject o = order(s, r);
        if (!o.get("status").getAsString().equals(from)) {
            throw new ShopServer.Fail(422, 40027, "订单状态已改变");
        }
        o.addProperty("status", to);
        return ShopServer.ok(new JsonObject());
    }

    /**
     * The order as the app reads it: seconds left to pay, odo_status (its goods "10" not sent yet,
     * "20" sent with a waybill), the goods with refunds asked.
     */
    static JsonObject view(ShopServer s, JsonObject o) {
        JsonObject v = o.deepCopy();
        v.addProperty("sub_time", Math.max(0, payLeft(o)));
        v.addProperty("odo_status", o.has("invoice_no") && !o.get("invoice_no").getAsString().isEmpty() ? "20" : "10");
        for (JsonElement e : v.getAsJsonArray("ogs")) {
            // today's price of the line's spec (the older detail's "buy again")
            JsonObject g = e.getAsJsonObject();
            JsonObject spec = spec(s, g.get("goods_id").getAsString(), g.get("spec_id").getAsString());
            if (spec != null) {
                JsonObject now = new JsonObject();
                now.add("spec_id", spec.get("spec_id"));
                now.add("goods_new_price", spec.get("price"));
                now.add("goods_new_market_price", spec.get("market_price"));
                g.add("spec", now);
            }
        }
        JsonArray refunds = new JsonArray();
        for (JsonElement e : o.getAsJsonArray("ogs")) {
            JsonObject f = openRefund(s, e.getAsJsonObject());
            if (f != null) {
                refunds.add(f);
            }
        }
        v.add("refund_goods", refunds);
        return v;
    }

    /** The refund of this goods line that is open or done, or null. */
    static JsonObject openRefund(ShopServer s, JsonObject line) {
        for (JsonElement e : s.table("refunds")) {
            JsonObject f = e.getAsJsonObject();
            if (f.get("order_id").getAsString().equals(line.get("order_id").getAsString())
                    && f.get("rec_id").getAsString().equals(line.get("rec_id").getAsString())
                    && !f.get("status").getAsString().equals("CLOSED")) {
                return f;
            }
        }
        return null;
    }

    static BigDecimal line(JsonObject g) {
        return new BigDecimal(g.get("price").getAsString()).multiply(new BigDecimal(g.get("quantity").getAsInt()));
    }

    /** Goods lines without a refund (all, or the one of recId), capped at what the order cost. */
    static BigDecimal refundable(ShopServer s, JsonObject o, int recId) {
        BigDecimal sum = BigDecimal.ZERO;
        for (JsonElement e : o.getAsJsonArray("ogs")) {
            JsonObject g = e.getAsJsonObject();
            if ((recId == 0 || g.get("rec_id").getAsInt() == recId) && openRefund(s, g) == null) {
                sum = sum.add(line(g));
            }
        }
        return sum.min(new BigDecimal(o.get("order_amount").getAsString())).setScale(2);
    }

    static JsonObject spec(ShopServer s, String goodsId, String specId) {
        JsonObject goods = s.find("goods", "goods_id", goodsId);
        for (JsonElement e : goods == null ? new JsonArray() : goods.getAsJsonArray("spec")) {
            if (e.getAsJsonObject().get("spec_id").getAsString().equals(specId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }
}
