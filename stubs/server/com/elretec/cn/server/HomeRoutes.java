// Stand-in shop server (see ShopServer): the app version, the home feed and the category tree.
package com.elretec.cn.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class HomeRoutes {
    private HomeRoutes() {
    }

    static void add(final ShopServer s) {
        // the seeded version only when it is newer than the caller's; otherwise data {} (no update)
        s.route("/app/version", false, r -> {
            JsonObject v = s.db.getAsJsonObject("version");
            boolean newer = compare(v.get("version_num").getAsString(), r.p("version")) > 0;
            return ShopServer.ok(newer ? v.deepCopy() : new JsonObject());
        });

        // data: [banners, headlines, activities, time-limited activities]
        s.route("/app/homepage/banner", false, r -> {
            JsonObject ads = s.db.getAsJsonObject("ads");
            JsonArray headlines = new JsonArray();
            for (JsonElement e : s.table("articles")) {
                JsonObject h = new JsonObject();
                h.add("article_id", e.getAsJsonObject().get("article_id"));
                h.add("title", e.getAsJsonObject().get("title"));
                headlines.add(h);
            }
            JsonArray data = new JsonArray();
            data.add(ads.getAsJsonArray("banner").deepCopy());
            data.add(headlines);
            data.add(ads.getAsJsonArray("activity").deepCopy());
            data.add(ads.getAsJsonArray("time_limit").deepCopy());
            return ShopServer.ok(data);
        });

        // data: [{newRecommend}, {hotRecommend}, {categoryRecommend}]: newest, best selling, and the
        // recommended goods of each top category
        s.route("/app/homepage/recommend", false, r -> {
            List<JsonObject> all = new ArrayList<>();
            for (JsonElement e : s.table("goods")) {
                all.add(e.getAsJsonObject());
            }
            all.sort((a, b) -> b.get("add_time").getAsInt() - a.get("add_time").getAsInt());
            JsonArray data = new JsonArray();
            data.add(content("newRecommend", all));
            all.sort((a, b) -> b.get("sales").getAsInt() - a.get("sales").getAsInt());
            data.add(content("hotRecommend", all));
            JsonArray groups = new JsonArray();
            for (JsonElement e : s.table("categories")) {
                JsonObject top = e.getAsJsonObject();
                JsonObject g = new JsonObject();
                g.add("title", top.get("name"));
                g.add("cate_id", top.get("id"));
                g.addProperty("layer", 1);
                g.addProperty("design", 1);
                g.addProperty("link", "");
                g.add("goods", recommended(s, ShopServer.catIds(top, new ArrayList<>())));
                groups.add(g);
            }
            JsonObject list = new JsonObject();
            list.add("categoryRecommend", groups);
            data.add(list);
            return ShopServer.ok(data);
        });

        // the three levels, each third-level category with its recommended goods
        s.route("/app/homepage/category", false, r -> ShopServer.ok(tree(s, true)));

        s.route("/app/category", false, r -> ShopServer.ok(tree(s, false)));
    }

    /** Compares dotted versions number by number ("1.10" > "1.9"); a missing version is the oldest. */
    static int compare(String a, String b) {
        String[] x = a == null ? new String[0] : a.split("\\.");
        String[] y = b == null ? new String[0] : b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(part(x, i), part(y, i));
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static int part(String[] v, int i) {
        try {
            return i < v.length ? Integer.parseInt(v[i].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** {"KEY": {"content": [the first four goods, with goods_subname]}} */
    private static JsonObject content(String key, List<JsonObject> goods) {
        JsonArray list = new JsonArray();
        for (JsonObject g : goods.subList(0, Math.min(4, goods.size()))) {
            list.add(ShopServer.brief(g));
        }
        JsonObject inner = new JsonObject();
        inner.add("content", list);
        JsonObject o = new JsonObject();
        o.add(key, inner);
        return o;
    }

    private static JsonArray recommended(ShopServer s, List<Integer> cateIds) {
        JsonArray list = new JsonArray();
        for (JsonObject g : s.goodsIn(cateIds)) {
            if (g.has("recommended") && g.get("recommended").getAsInt() == 1) {
                list.add(ShopServer.brief(g));
            }
        }
        return list;
    }

    /** The seed's category tree with the fields the app reads, filled from its place in the tree. */
    private static JsonArray tree(ShopServer s, boolean withGoods) {
        JsonArray top = s.table("categories").deepCopy();
        fill(s, top, 0, 1, withGoods);
        return top;
    }

    private static void fill(ShopServer s, JsonArray list, int parent, int layer, boolean withGoods) {
        int order = 0;
        for (JsonElement e : list) {
            JsonObject c = e.getAsJsonObject();
            int id = c.get("id").getAsInt();
            c.addProperty("cate_id", String.valueOf(id));
            c.addProperty("parent_id", parent);
            c.addProperty("layer", layer);
            c.addProperty("cate_grade", layer);
            c.addProperty("display_order", order++);
            c.addProperty("if_show", 1);
            if (c.has("subs")) {
                fill(s, c.getAsJsonArray("subs"), id, layer + 1, withGoods);
            } else if (withGoods) {
                c.add("goods", recommended(s, Collections.singletonList(id)));
            }
        }
    }
}
