// Stand-in shop server (see ShopServer): cart, orders created, freight, pay, addresses, regions,
// the coupons that fit an order.
//
// Seed keys: "carts" rows {rec_id, user_id, goods_id, spec_id, quantity}; "addresses" rows as the app's
// UserAddressListEntity plus user_id; "regions" the province > city > area tree (children);
// "freight" the stores {store_id, store_name, tel, shippings [{shipping_id, shipping_name, first_price}]}
// (a goods' store is its store_id, else "2"). Coupons are read from "coupons" (see LakeRoutes).
//
// An order in "orders" (read by OrderRoutes) holds what OrderListBean / OrderDetailBean read:
// {order_id, order_sn, buyer_id, status ("11" unpaid, "20" paid), evaluation_status "0",
//  add_time (seconds, text), pay_time, goods_amount, shipping_fee, discount, order_amount (money as
//  text "0.00"), payment_name, invoice_no, store_id, seller_name, store {store_name, tel}, coupon_id,
//  address (the address row), extm {consignee, phone_mob, region_name, address, shipping_fee},
//  shipping_name, shipping [{store_id, shipping_id, shipping_name, fee}],
//  ogs [{order_id, rec_id (unique over all orders), goods_id, spec_id, goods_name, goods_image,
//  specification, price, quantity}]}.
// A VIP order in "vip_orders" (a member's fee, VipPayActivity): {order_vip_id, order_sn, user_id, status,
// order_amount}, paid through the same routes by order_vip_id.
package com.elretec.cn.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class CartRoutes {
    private CartRoutes() {
    }

    /** For tests only: the payment arrived (nothing else marks an order paid). */
    public static void markPaid(ShopServer s, int orderId) {
        synchronized (s) {
            JsonObject order = s.find("orders", "order_id", String.valueOf(orderId));
            order.addProperty("status", "20");
            order.addProperty("pay_time", String.valueOf(System.currentTimeMillis() / 1000));
        }
    }

    static void add(final ShopServer s) {
        // ---- cart ----
        s.route("/app/cart/goods", true, r -> {
            if ("POST".equals(r.method)) {
                JsonObject goods = goods(s, r.need("goods_id"));
                JsonObject spec = spec(goods, r.need("spec_id"));
                int quantity = Integer.parseInt(r.need("quantity"));
                JsonObject row = null;
                for (JsonObject c : mine(s, "carts", r)) {
                    if (c.get("spec_id").getAsString().equals(r.p("spec_id"))) {
                        row = c;
                    }
                }
                int total = quantity + (row == null ? 0 : row.get("quantity").getAsInt());
                if (quantity < 1 || total > spec.get("stock").getAsInt()) {
                    throw new ShopServer.Fail(422, 40020, "库存不足");
                }
                if (row == null) {
                    row = new JsonObject();
                    row.addProperty("rec_id", nextId(s, "carts", "rec_id"));
                    row.add("user_id", r.user.get("user_id"));
                    row.add("goods_id", goods.get("goods_id"));
                    row.add("spec_id", spec.get("spec_id"));
                    s.table("carts").add(row);
                }
                row.addProperty("quantity", total);
                return ShopServer.ok(cartRow(s, row));
            }
            // grouped by store: [{store_name, data: [rows]}]
            Map<String, JsonArray> stores = new LinkedHashMap<>();
            for (JsonObject c : mine(s, "carts", r)) {
                JsonObject row = cartRow(s, c);
                stores.computeIfAbsent(row.get("store_id").getAsString(), k -> new JsonArray()).add(row);
            }
            JsonArray data = new JsonArray();
            for (Map.Entry<String, JsonArray> e : stores.entrySet()) {
                JsonObject g = new JsonObject();
                g.add("store_name", store(s, e.getKey()).get("store_name"));
                g.add("data", e.getValue());
                data.add(g);
            }
            return ShopServer.ok(data);
        });

        s.route("/app/cart/goods/(\\d+)/update", true, r -> {
            JsonObject row = mineById(s, "carts", "rec_id", r.path.group(1), r);
            int quantity = Integer.parseInt(r.need("quantity"));
            JsonObject spec = spec(goods(s, row.get("goods_id").getAsString()), row.get("spec_id").getAsString());
            if (quantity < 1 || quantity > spec.get("stock").getAsInt()) {
                throw new ShopServer.Fail(422, 40020, "库存不足");
            }
            row.addProperty("quantity", quantity);
            return ShopServer.ok(cartRow(s, row));
        });

        // one rec_id in the path, or 0 with {"rec_id": "11,12"} in the body
        s.route("/app/cart/goods/(\\d+)", true, r -> {
            String ids = "0".equals(r.path.group(1)) ? r.need("rec_id") : r.path.group(1);
            for (String id : ids.split(",")) {
                s.table("carts").remove(mineById(s, "carts", "rec_id", id.trim(), r));
            }
            return ShopServer.ok(new JsonObject());
        });

        // ---- regions and addresses ----
        s.route("/app/region", false, r -> ShopServer.ok(s.table("regions").deepCopy()));

        s.route("/app/member/address", true, r -> {
            if ("POST".equals(r.method)) {
                JsonObject a = new JsonObject();
                a.addProperty("addr_id", nextId(s, "addresses", "addr_id"));
                a.add("user_id", r.user.get("user_id"));
                a.addProperty("phone_tel", "");
                a.addProperty("zipcode", "");
                a.addProperty("default_type", "0");
                boolean first = mine(s, "addresses", r).isEmpty();
                fill(s, a, r);
                s.table("addresses").add(a);
                if (first || "1".equals(r.p("is_default"))) {
                    makeDefault(s, a, r);
                }
                return ShopServer.ok(address(a));
            }
            JsonArray data = new JsonArray();
            for (JsonObject a : mine(s, "addresses", r)) {
                data.add(address(a));
            }
            return ShopServer.ok(data);
        });

        s.route("/app/member/address/(\\d+)/update", true, r -> {
            JsonObject a = mineById(s, "addresses", "addr_id", r.path.group(1), r);
            fill(s, a, r);
            if ("1".equals(r.p("is_default"))) {
                makeDefault(s, a, r);
            }
            return ShopServer.ok(address(a));
        });

        s.route("/app/member/address/(\\d+)", true, r -> {
            s.table("addresses").remove(mineById(s, "addresses", "addr_id", r.path.group(1), r));
            return ShopServer.ok(new JsonObject());
        });

        // ---- freight: per store of the goods, the chosen (else first) shipping's price ----
        s.route("/app/shipping", true, r -> {
            if (r.method.equals("GET")) {
                return OrderRoutes.shippings(s); // the older order confirmation's delivery methods
            }
            JsonObject body = r.body.getAsJsonObject();
            mineById(s, "addresses", "addr_id", r.need("address_id"), r);
            List<String> goodsIds = new ArrayList<>();
            for (JsonElement e : body.getAsJsonArray("goods")) {
                goodsIds.add(e.getAsJsonObject().get("goods_id").getAsString());
            }
            JsonObject data = freight(s, goodsIds, body.get("shippings"));
            JsonArray stores = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("stores")) {
                JsonObject st = e.getAsJsonObject();
                JsonObject o = new JsonObject();
                o.add("store_name", st.get("store_name"));
                o.add("shippings", st.get("shippings"));
                JsonArray pics = new JsonArray();
                for (JsonElement g : st.getAsJsonArray("goods")) {
                    JsonObject pic = new JsonObject();
                    pic.add("default_image", goods(s, g.getAsString()).get("default_image"));
                    pics.add(pic);
                }
                o.add("goods", pics);
                stores.add(o);
            }
            JsonObject out = new JsonObject();
            out.addProperty("num", stores.size());
            out.add("total_fee", data.get("total_fee"));
            out.add("data", stores);
            return ShopServer.ok(out);
        });

        // ---- coupons that fit the order's goods (lake answer: status "success") ----
        s.route("/lake/coupons/check/getAvailableCoupons", false, r -> {
            JsonObject user = s.userById(Integer.parseInt(r.need("userId")));
            String[] specs = r.need("specIds").split(",");
            String[] quantities = r.need("quantity").split(",");
            BigDecimal amount = BigDecimal.ZERO;
            for (int i = 0; i < specs.length; i++) {
                amount = amount.add(money(specById(s, specs[i]).get("price")).multiply(new BigDecimal(quantities[i].trim())));
            }
            JsonObject o = new JsonObject();
            o.addProperty("status", "success");
            o.add("data", user == null ? new JsonArray() : coupons(s, user, amount));
            return o;
        });

        // ---- create an order (status 11, unpaid) ----
        s.route("/app/order", true, r -> {
            JsonObject body = r.body.getAsJsonObject();
            JsonObject addr = mineById(s, "addresses", "addr_id", r.need("addr_id"), r);
            JsonArray ogs = new JsonArray();
            List<String> goodsIds = new ArrayList<>();
            BigDecimal goodsAmount = BigDecimal.ZERO;
            int rec = nextRec(s);
            for (JsonElement e : body.getAsJsonArray("goods")) {
                JsonObject line = e.getAsJsonObject();
                JsonObject goods = goods(s, line.get("goods_id").getAsString());
                JsonObject spec = spec(goods, line.get("spec_id").getAsString());
                int quantity = line.get("quantity").getAsInt();
                if (quantity < 1 || quantity > spec.get("stock").getAsInt()) {
                    throw new ShopServer.Fail(422, 40020, goods.get("goods_name").getAsString() + " 库存不足");
                }
                JsonObject og = new JsonObject();
                og.addProperty("rec_id", rec++);
                og.add("goods_id", goods.get("goods_id"));
                og.add("spec_id", spec.get("spec_id"));
                og.add("goods_name", goods.get("goods_name"));
                og.add("goods_image", goods.get("default_image"));
                og.addProperty("specification", specText(spec));
                og.add("price", spec.get("price"));
                og.addProperty("quantity", quantity);
                og.addProperty("evaluation", "0");
                ogs.add(og);
                goodsIds.add(goods.get("goods_id").getAsString());
                goodsAmount = goodsAmount.add(money(spec.get("price")).multiply(BigDecimal.valueOf(quantity)));
            }
            // the older confirmation (OrderConfirmationActivity) sends one shipping_id for all its goods
            JsonElement chosen = body.has("shipping_id") ? body.get("shipping_id") : body.get("shipping");
            JsonObject freight = freight(s, goodsIds, chosen);
            BigDecimal fee = money(freight.get("total_fee"));
            BigDecimal discount = BigDecimal.ZERO;
            String couponId = r.p("coupon_id");
            if (couponId != null && !couponId.isEmpty() && !"0".equals(couponId)) {
                JsonObject coupon = null;
                for (JsonElement e : coupons(s, r.user, goodsAmount)) {
                    if (e.getAsJsonObject().get("codeId").getAsString().equals(couponId)
                            && e.getAsJsonObject().get("isAvailable").getAsInt() != 0) {
                        coupon = e.getAsJsonObject();
                    }
                }
                if (coupon == null) {
                    throw new ShopServer.Fail(422, 40021, "优惠券不可用");
                }
                BigDecimal value = money(coupon.get("couponValue"));
                // a freight coupon takes off the freight only; a money-off coupon leaves at least 0.01
                discount = coupon.get("deductible").getAsInt() == 0 ? value.min(fee)
                        : value.min(goodsAmount.subtract(new BigDecimal("0.01")));
                s.find("coupons", "codeId", couponId).addProperty("status", 1);
            }
            // the goods leave the stock and the cart
            for (JsonElement e : ogs) {
                JsonObject og = e.getAsJsonObject();
                JsonObject spec = specById(s, og.get("spec_id").getAsString());
                spec.addProperty("stock", spec.get("stock").getAsInt() - og.get("quantity").getAsInt());
                for (JsonObject c : mine(s, "carts", r)) {
                    if (c.get("spec_id").getAsString().equals(og.get("spec_id").getAsString())) {
                        s.table("carts").remove(c);
                    }
                }
            }
            int id = nextId(s, "orders", "order_id");
            JsonObject o = new JsonObject();
            o.addProperty("order_id", id);
            o.addProperty("order_sn", new SimpleDateFormat("yyyyMMddHHmm").format(new Date()) + String.format("%04d", id));
            o.add("buyer_id", r.user.get("user_id"));
            o.addProperty("status", "11");
            o.addProperty("evaluation_status", "0");
            o.addProperty("add_time", String.valueOf(System.currentTimeMillis() / 1000));
            o.addProperty("pay_time", "");
            o.addProperty("goods_amount", text(goodsAmount));
            o.addProperty("shipping_fee", text(fee));
            o.addProperty("discount", text(discount));
            o.addProperty("order_amount", text(goodsAmount.add(fee).subtract(discount)));
            o.addProperty("payment_name", "");
            o.addProperty("invoice_no", "");
            JsonObject store = store(s, freight.getAsJsonArray("stores").get(0).getAsJsonObject().get("store_id").getAsString());
            o.add("store_id", store.get("store_id"));
            o.add("seller_name", store.get("store_name"));
            JsonObject storeBean = new JsonObject();
            storeBean.add("store_name", store.get("store_name"));
            storeBean.add("tel", store.get("tel"));
            o.add("store", storeBean);
            o.addProperty("coupon_id", couponId == null ? "" : couponId);
            o.add("address", address(addr));
            JsonObject extm = new JsonObject();
            for (String k : new String[]{"consignee", "phone_mob", "region_name", "address"}) {
                extm.add(k, addr.get(k));
            }
            extm.addProperty("shipping_fee", text(fee));
            o.add("extm", extm);
            JsonArray shipping = new JsonArray();
            for (JsonElement e : freight.getAsJsonArray("stores")) {
                JsonObject st = e.getAsJsonObject();
                for (JsonElement sh : st.getAsJsonArray("shippings")) {
                    if (sh.getAsJsonObject().get("selected").getAsInt() == 1) {
                        JsonObject line = new JsonObject();
                        line.add("store_id", st.get("store_id"));
                        line.add("shipping_id", sh.getAsJsonObject().get("shipping_id"));
                        line.add("shipping_name", sh.getAsJsonObject().get("shipping_name"));
                        line.add("fee", sh.getAsJsonObject().get("first_price"));
                        shipping.add(line);
                        o.add("shipping_name", sh.getAsJsonObject().get("shipping_name"));
                    }
                }
            }
            o.add("shipping", shipping);
            for (JsonElement e : ogs) {
                e.getAsJsonObject().addProperty("order_id", id);
            }
            o.add("ogs", ogs);
            s.table("orders").add(o);
            JsonObject data = new JsonObject();
            data.addProperty("order_id", id);
            data.add("order_sn", o.get("order_sn"));
            return ShopServer.ok(data);
        });

        // ---- pay: the methods for an unpaid order, and pre-orders (nothing here marks it paid) ----
        s.route("/app/pay/payment", true, r -> {
            JsonObject order = unpaid(s, r, r.p("order_vip_id") != null);
            JsonObject o = ShopServer.ok(methods());
            o.add("order_amount", order.get("order_amount"));
            return o;
        });

        s.route("/app/pay/pre(vip)?order", true, r -> {
            JsonObject order = unpaid(s, r, r.path.group(1) != null);
            String sn = order.get("order_sn").getAsString();
            String nonce = Long.toHexString(s.random.nextLong());
            String amount = order.get("order_amount").getAsString();
            if ("1".equals(r.need("payment_id"))) {
                order.addProperty("payment_name", "支付宝");
                // Alipay's app order string also carries biz_content, charset, sign_type,
                // timestamp, version and an RSA2 sign. This one has only app_id, method,
                // out_trade_no, total_amount and a nonce, so it is unsigned.
                return ShopServer.ok(new JsonPrimitive("app_id=shop&method=alipay.trade.app.pay"
                        + "&out_trade_no=" + sn + "&total_amount=" + amount + "&nonce=" + nonce));
            }
            if (!"2".equals(r.p("payment_id"))) {
                throw new ShopServer.Fail(422, 40022, "不支持的支付方式");
            }
            order.addProperty("payment_name", "微信支付");
            JsonObject wx = new JsonObject();
            wx.addProperty("appid", "wx-shop");
            wx.addProperty("partnerid", "shop");
            wx.addProperty("prepayid", "wx" + sn);
            wx.addProperty("package", "Sign=WXPay");
            wx.addProperty("noncestr", nonce);
            wx.addProperty("timestamp", System.currentTimeMillis() / 1000);
            // WeChat Pay's app sign is an MD5 or HMAC-SHA256 digest of the sorted parameters with
            // the merchant's API key. Here the sign is only the hex String.hashCode of order_sn,
            // nonce and amount, and appid, partnerid and prepayid are built from fixed text and
            // the order number, not issued by WeChat.
            wx.addProperty("sign", Integer.toHexString((sn + nonce + amount).hashCode()));
            return ShopServer.ok(wx);
        });
    }

    // ---- helpers ----

    private static JsonArray methods() {
        JsonArray list = new JsonArray();
        String[][] m = {{"1", "alipay-app", "支付宝"}, {"2", "weixinpay-app", "微信支付"}};
        for (String[] p : m) {
            JsonObject o = new JsonObject();
            o.addProperty("payment_id", Integer.parseInt(p[0]));
            o.addProperty("payment_code", p[1]);
            o.addProperty("payment_name", p[2]);
            list.add(o);
        }
        return list;
    }

    /** The caller's unpaid order, or VIP order (by order_vip_id). */
    private static JsonObject unpaid(ShopServer s, ShopServer.Req r, boolean vip) {
        JsonObject order = vip ? mineById(s, "vip_orders", "order_vip_id", r.need("order_vip_id"), r)
                : mineById(s, "orders", "order_id", r.need("order_id"), r);
        if (!"11".equals(order.get("status").getAsString())) {
            throw new ShopServer.Fail(422, 40023, "订单状态不可支付");
        }
        return order;
    }

    /** The rows of a table that belong to the caller (an order's buyer_id, else user_id). */
    static List<JsonObject> mine(ShopServer s, String table, ShopServer.Req r) {
        String owner = "orders".equals(table) ? "buyer_id" : "user_id";
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : s.table(table)) {
            if (e.getAsJsonObject().get(owner).getAsInt() == r.user.get("user_id").getAsInt()) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    /** The caller's row with this id: 404 when there is none. */
    static JsonObject mineById(ShopServer s, String table, String field, String id, ShopServer.Req r) {
        for (JsonObject o : mine(s, table, r)) {
            if (o.get(field).getAsString().equals(id)) {
                return o;
            }
        }
        throw new ShopServer.Fail(404, 40404, "记录不存在");
    }

    static int nextId(ShopServer s, String table, String field) {
        int max = 0;
        for (JsonElement e : s.table(table)) {
            max = Math.max(max, e.getAsJsonObject().get(field).getAsInt());
        }
        return max + 1;
    }

    private static int nextRec(ShopServer s) {
        int max = 0;
        for (JsonElement o : s.table("orders")) {
            for (JsonElement g : o.getAsJsonObject().getAsJsonArray("ogs")) {
                max = Math.max(max, g.getAsJsonObject().get("rec_id").getAsInt());
            }
        }
        return max + 1;
    }

    private static JsonObject goods(ShopServer s, String id) {
        JsonObject g = s.find("goods", "goods_id", id);
        if (g == null) {
            throw new ShopServer.Fail(422, 40024, "商品不存在");
        }
        return g;
    }

    private static JsonObject spec(JsonObject goods, String specId) {
        for (JsonElement e : goods.getAsJsonArray("spec")) {
            if (e.getAsJsonObject().get("spec_id").getAsString().equals(specId)) {
                return e.getAsJsonObject();
            }
        }
        throw new ShopServer.Fail(422, 40025, "规格不存在");
    }

    private static JsonObject specById(ShopServer s, String specId) {
        for (JsonElement g : s.table("goods")) {
            for (JsonElement e : g.getAsJsonObject().getAsJsonArray("spec")) {
                if (e.getAsJsonObject().get("spec_id").getAsString().equals(specId.trim())) {
                    return e.getAsJsonObject();
                }
            }
        }
        throw new ShopServer.Fail(422, 40025, "规格不存在");
    }

    /** The spec's option values (spec_2..spec_4; spec_1 is its picture). */
    private static String specText(JsonObject spec) {
        StringBuilder b = new StringBuilder();
        for (String k : new String[]{"spec_2", "spec_3", "spec_4"}) {
            if (spec.has(k) && !spec.get(k).isJsonNull() && !spec.get(k).getAsString().isEmpty()) {
                b.append(b.length() > 0 ? " " : "").append(spec.get(k).getAsString());
            }
        }
        return b.toString();
    }

    private static String storeId(JsonObject goods) {
        return goods.has("store_id") ? goods.get("store_id").getAsString() : "2";
    }

    private static JsonObject store(ShopServer s, String storeId) {
        JsonObject st = s.find("freight", "store_id", storeId);
        if (st == null) {
            throw new ShopServer.Fail(422, 40026, "店铺不存在");
        }
        return st;
    }

    /** A cart row in the fields ShopListBean reads. */
    private static JsonObject cartRow(ShopServer s, JsonObject c) {
        JsonObject goods = goods(s, c.get("goods_id").getAsString());
        JsonObject spec = spec(goods, c.get("spec_id").getAsString());
        JsonObject o = new JsonObject();
        o.add("rec_id", c.get("rec_id"));
        o.addProperty("goods_id", goods.get("goods_id").getAsString());
        o.add("goods_name", goods.get("goods_name"));
        o.add("goods_image", goods.get("default_image"));
        o.addProperty("spec_id", spec.get("spec_id").getAsString());
        o.addProperty("specification", specText(spec));
        o.add("price", spec.get("price"));
        o.add("market_price", spec.get("market_price"));
        o.addProperty("quantity", c.get("quantity").getAsString());
        o.addProperty("stock", spec.get("stock").getAsString());
        o.addProperty("store_id", storeId(goods));
        return o;
    }

    /**
     * The goods grouped by store, each store's shippings with the chosen one (from [{store_id,
     * shipping_id}], or one shipping_id out of every store's methods) or else the first selected;
     * total_fee the sum of the selected prices.
     */
    private static JsonObject freight(ShopServer s, List<String> goodsIds, JsonElement chosen) {
        Map<String, JsonArray> byStore = new LinkedHashMap<>();
        for (String id : goodsIds) {
            byStore.computeIfAbsent(storeId(goods(s, id)), k -> new JsonArray()).add(id);
        }
        BigDecimal total = BigDecimal.ZERO;
        JsonArray stores = new JsonArray();
        boolean older = chosen != null && chosen.isJsonPrimitive();
        for (Map.Entry<String, JsonArray> e : byStore.entrySet()) {
            JsonObject st = store(s, e.getKey());
            String pick = older ? chosen.getAsString() : null;
            if (chosen != null && chosen.isJsonArray()) {
                for (JsonElement c : chosen.getAsJsonArray()) {
                    if (c.getAsJsonObject().get("store_id").getAsString().equals(e.getKey())) {
                        pick = c.getAsJsonObject().get("shipping_id").getAsString();
                    }
                }
            }
            JsonArray shippings = older ? OrderRoutes.shippings(s).getAsJsonArray("data")
                    : st.getAsJsonArray("shippings").deepCopy();
            if (pick == null) {
                pick = shippings.get(0).getAsJsonObject().get("shipping_id").getAsString();
            }
            for (JsonElement sh : shippings) {
                JsonObject o = sh.getAsJsonObject();
                boolean on = o.get("shipping_id").getAsString().equals(pick);
                o.addProperty("store_id", e.getKey());
                o.addProperty("selected", on ? 1 : 0);
                if (on) {
                    total = total.add(money(o.get("first_price")));
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("store_id", e.getKey());
            o.add("store_name", st.get("store_name"));
            o.add("shippings", shippings);
            o.add("goods", e.getValue());
            stores.add(o);
        }
        JsonObject o = new JsonObject();
        o.addProperty("total_fee", text(total));
        o.add("stores", stores);
        return o;
    }

    /**
     * The user's unused coupons in their time against a goods amount (DiscountEntity's fields):
     * the usable ones first, the most valuable of them isAvailable 2 (applied by default), the
     * others 1; then those not usable yet (isAvailable 0, the reason in mes).
     */
    static JsonArray coupons(ShopServer s, JsonObject user, BigDecimal amount) {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        List<JsonObject> usable = new ArrayList<>();
        List<JsonObject> not = new ArrayList<>();
        for (JsonElement e : s.table("coupons")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("user_id").getAsInt() != user.get("user_id").getAsInt() || c.get("status").getAsInt() != 0
                    || c.get("endTime").getAsString().compareTo(today) < 0) {
                continue; // not the user's, used or overdue
            }
            JsonObject o = new JsonObject();
            for (String k : new String[]{"codeId", "couponName", "couponDesc", "useMethod", "couponValue", "deductible",
                    "startTime", "endTime"}) {
                o.add(k, c.get(k));
            }
            String mes = c.get("startTime").getAsString().compareTo(today) > 0 ? "未到使用时间"
                    : amount.compareTo(money(c.get("minAmount"))) < 0 ? "未满" + c.get("minAmount").getAsString() + "元" : "";
            o.addProperty("mes", mes);
            o.addProperty("isAvailable", mes.isEmpty() ? 1 : 0);
            (mes.isEmpty() ? usable : not).add(o);
        }
        usable.sort((a, b) -> money(b.get("couponValue")).compareTo(money(a.get("couponValue"))));
        if (!usable.isEmpty()) {
            usable.get(0).addProperty("isAvailable", 2);
        }
        JsonArray list = new JsonArray();
        usable.forEach(list::add);
        not.forEach(list::add);
        return list;
    }

    private static void fill(ShopServer s, JsonObject a, ShopServer.Req r) {
        for (String k : new String[]{"consignee", "phone_mob", "phone_tel", "address", "zipcode"}) {
            if (r.p(k) != null) {
                a.addProperty(k, r.p(k));
            }
        }
        if (r.p("region_id") != null && !r.p("region_id").isEmpty()) {
            List<JsonObject> path = regionPath(s.table("regions"), Integer.parseInt(r.p("region_id")), new ArrayList<>());
            if (path == null) {
                throw new ShopServer.Fail(422, 40027, "请选择所在地区");
            }
            StringBuilder name = new StringBuilder();
            JsonObject region = new JsonObject();
            String[] levels = {"province", "city", "area"};
            for (int i = 0; i < path.size(); i++) {
                name.append(i > 0 ? " " : "").append(path.get(i).get("region_name").getAsString());
                region.add(levels[i], path.get(i).get("region_id"));
            }
            a.addProperty("region_id", r.p("region_id"));
            a.addProperty("region_name", name.toString());
            a.add("region", region);
        }
        if (!a.has("region_id") || !a.has("consignee") || a.get("consignee").getAsString().isEmpty()
                || !a.has("phone_mob") || !a.get("phone_mob").getAsString().matches("1\\d{10}")) {
            throw new ShopServer.Fail(422, 40013, "请求参数错误");
        }
    }

    /** province, city, area down to the region with this id, or null. */
    private static List<JsonObject> regionPath(JsonArray list, int id, List<JsonObject> into) {
        for (JsonElement e : list) {
            JsonObject o = e.getAsJsonObject();
            into.add(o);
            if (o.get("region_id").getAsInt() == id) {
                return into;
            }
            if (o.has("children") && regionPath(o.getAsJsonArray("children"), id, into) != null) {
                return into;
            }
            into.remove(into.size() - 1);
        }
        return null;
    }

    private static void makeDefault(ShopServer s, JsonObject a, ShopServer.Req r) {
        for (JsonObject o : mine(s, "addresses", r)) {
            o.addProperty("default_type", o == a ? "1" : "0");
        }
    }

    private static JsonObject address(JsonObject a) {
        JsonObject o = a.deepCopy();
        o.remove("user_id");
        return o;
    }

    static BigDecimal money(JsonElement e) {
        return new BigDecimal(e.getAsString());
    }

    static String text(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
