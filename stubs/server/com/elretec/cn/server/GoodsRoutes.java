// Stand-in shop server (see ShopServer): goods lists, goods detail, search, reviews.
// Seed keys: "goods" (spec_names ids 2-4 name the text specs spec_2..spec_4; "pvs" the goods' filter
// properties as "pid:vid;pid:vid"), "properties" [{pid, name, values [{vid, prop_value}]}], "comments"
// rows {goods_id, buyer_name, avatar, comment, evaluation "3" good / "2" average / "1" bad,
// evaluation_time (the date text shown, "yyyy-MM-dd HH:mm")}, newest last (OrderRoutes appends the
// reviews written). A goods' store is the "freight" row of its store_id, else "2".
package com.elretec.cn.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

final class GoodsRoutes {
    static final int PER_PAGE = 10;
    static final int COMMENTS_PER_PAGE = 5;

    private GoodsRoutes() {
    }

    static void add(final ShopServer s) {
        // the goods with its store (name, phone, rating); if_show 1 unless the goods says otherwise
        s.route("/app/goods/(\\d+)", false, r -> {
            JsonObject g = goods(s, r.path.group(1)).deepCopy();
            g.remove("pvs");
            if (!g.has("if_show")) {
                g.addProperty("if_show", 1);
            }
            String storeId = g.has("store_id") ? g.get("store_id").getAsString() : "2";
            g.addProperty("store_id", Integer.parseInt(storeId));
            JsonObject st = s.find("freight", "store_id", storeId);
            if (st != null) {
                JsonObject store = new JsonObject();
                for (String k : new String[]{"store_name", "store_logo", "tel", "evaluation_service"}) {
                    if (st.has(k)) {
                        store.add(k, st.get(k));
                    }
                }
                g.add("store", store);
            }
            return ShopServer.ok(g);
        });

        // the three newest good reviews; meta.count all reviews of the goods
        s.route("/app/goods/(\\d+)/featured", false, r -> {
            List<JsonObject> all = comments(s, goods(s, r.path.group(1)), null);
            JsonArray data = new JsonArray();
            for (JsonObject c : all) {
                if (data.size() < 3 && "3".equals(c.get("evaluation").getAsString())) {
                    data.add(c);
                }
            }
            JsonObject o = ShopServer.ok(data);
            JsonObject meta = new JsonObject();
            meta.addProperty("count", all.size());
            o.add("meta", meta);
            return o;
        });

        // all reviews or one level, newest first, paged (page 0 is the first); meta.count the counts
        s.route("/app/goods/(\\d+)/comment(?:/appraisal/([123]))?", false, r -> {
            JsonObject g = goods(s, r.path.group(1));
            JsonObject count = new JsonObject();
            count.addProperty("total", comments(s, g, null).size());
            for (String level : new String[]{"3", "2", "1"}) {
                count.addProperty("appraisal_" + level, comments(s, g, level).size());
            }
            JsonObject o = page(comments(s, g, r.path.group(2)), r.p("page"), COMMENTS_PER_PAGE);
            JsonObject meta = new JsonObject();
            meta.add("count", count);
            o.add("meta", meta);
            return o;
        });

        // the goods of a category and those below it, filtered by properties (pvs), sorted by sales or
        // price (order, direction), paged
        s.route("/app/category/(\\d+)/goods(?:/filter)?", false, r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject g : s.goodsIn(cateIds(s, r.path.group(1)))) {
                if (matches(g, r.p("pvs"))) {
                    list.add(ShopServer.brief(g));
                }
            }
            sort(list, s, r.p("order"), r.p("direction"));
            return page(list, r.p("page"), PER_PAGE);
        });

        // the properties and values the category's goods have
        s.route("/app/category/(\\d+)/property", false, r -> {
            Set<String> used = new LinkedHashSet<>();
            for (JsonObject g : s.goodsIn(cateIds(s, r.path.group(1)))) {
                used.addAll(pvs(g));
            }
            JsonArray data = new JsonArray();
            for (JsonElement e : s.table("properties")) {
                JsonObject p = e.getAsJsonObject().deepCopy();
                JsonArray values = new JsonArray();
                for (JsonElement v : p.getAsJsonArray("values")) {
                    if (used.contains(p.get("pid").getAsString() + ":" + v.getAsJsonObject().get("vid").getAsString())) {
                        values.add(v);
                    }
                }
                if (values.size() > 0) {
                    p.add("values", values);
                    data.add(p);
                }
            }
            return ShopServer.ok(data);
        });

        // goods whose name, subtitle or brand holds the word; page 0 is the first, ten a page;
        // data.display_num the number found
        s.route("/app/category/goods/search", false, r -> {
            String word = r.need("word").trim();
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : s.table("goods")) {
                JsonObject g = e.getAsJsonObject();
                if (text(g, "goods_name").contains(word) || text(g, "goods_subname").contains(word)
                        || text(g, "brand").contains(word)) {
                    found.add(g);
                }
            }
            sort(found, s, r.p("order"), r.p("direction"));
            int page = r.p("page") == null ? 0 : Math.max(0, Integer.parseInt(r.p("page")));
            JsonArray list = new JsonArray();
            for (JsonObject g : found.subList(Math.min(found.size(), page * PER_PAGE),
                    Math.min(found.size(), (page + 1) * PER_PAGE))) {
                JsonObject doc = new JsonObject();
                doc.add("goodsId", g.get("goods_id"));
                doc.add("goodsName", g.get("goods_name"));
                doc.add("goodsImage", g.get("default_image"));
                doc.add("price", g.get("price"));
                doc.add("mprice", g.get("market_price"));
                doc.add("multi_price", g.get("multi_price"));
                doc.add("quality", g.get("quality"));
                JsonObject item = new JsonObject();
                item.add("doc_meta", doc);
                list.add(item);
            }
            JsonObject data = new JsonObject();
            data.addProperty("display_num", found.size());
            data.add("result_list", list);
            return search(data);
        });

        // suggested words: the category and goods names holding the word, ten at most
        s.route("/app/category/goods/getwords", false, r -> {
            String word = r.need("word").trim();
            Set<String> words = new LinkedHashSet<>();
            names(s.table("categories"), word, words);
            for (JsonElement e : s.table("goods")) {
                if (text(e.getAsJsonObject(), "goods_name").contains(word)) {
                    words.add(text(e.getAsJsonObject(), "goods_name"));
                }
            }
            JsonArray list = new JsonArray();
            words.stream().limit(10).forEach(list::add);
            JsonObject data = new JsonObject();
            data.add("result_list", list);
            return search(data);
        });
    }

    static JsonObject goods(ShopServer s, String id) {
        JsonObject g = s.find("goods", "goods_id", id);
        if (g == null) {
            throw new ShopServer.Fail(404, 40024, "商品不存在");
        }
        return g;
    }

    /** The search service's envelope: codeDesc "Success". */
    private static JsonObject search(JsonObject data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 0);
        o.addProperty("codeDesc", "Success");
        o.add("data", data);
        return o;
    }

    /** The goods' reviews of one level (or all), newest first. */
    private static List<JsonObject> comments(ShopServer s, JsonObject goods, String level) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : s.table("comments")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("goods_id").getAsString().equals(goods.get("goods_id").getAsString())
                    && (level == null || level.equals(c.get("evaluation").getAsString()))) {
                list.add(0, c);
            }
        }
        return list;
    }

    /** One page of the list (pages from 1; 0 or none is the first) with paginate {next_page, last_page}. */
    private static JsonObject page(List<JsonObject> list, String pageParam, int perPage) {
        int page = pageParam == null ? 1 : Math.max(1, Integer.parseInt(pageParam));
        int last = Math.max(1, (list.size() + perPage - 1) / perPage);
        JsonArray data = new JsonArray();
        list.subList(Math.min(list.size(), (page - 1) * perPage), Math.min(list.size(), page * perPage))
                .forEach(data::add);
        JsonObject o = ShopServer.ok(data);
        JsonObject paginate = new JsonObject();
        paginate.addProperty("next_page", Math.min(page + 1, last));
        paginate.addProperty("last_page", last);
        o.add("paginate", paginate);
        return o;
    }

    /** By price (order "price") or by sales (otherwise), descending unless direction is "asc". */
    private static void sort(List<JsonObject> list, ShopServer s, String order, String direction) {
        Comparator<JsonObject> by = "price".equals(order)
                ? Comparator.comparing(g -> new BigDecimal(goods(s, g.get("goods_id").getAsString()).get("price").getAsString()))
                : Comparator.comparingInt(g -> goods(s, g.get("goods_id").getAsString()).get("sales").getAsInt());
        list.sort("asc".equals(direction) ? by : by.reversed());
    }

    private static List<String> pvs(JsonObject goods) {
        return goods.has("pvs") ? Arrays.asList(goods.get("pvs").getAsString().split(";")) : new ArrayList<>();
    }

    /** Whether the goods has, for each property chosen in "pid:vid;pid:vid", one of its chosen values. */
    private static boolean matches(JsonObject goods, String filter) {
        if (filter == null || filter.trim().isEmpty()) {
            return true;
        }
        List<String> has = pvs(goods);
        Set<String> pids = new LinkedHashSet<>();
        for (String pv : filter.split(";")) {
            pids.add(pv.split(":")[0].trim());
        }
        for (String pid : pids) {
            boolean any = false;
            for (String pv : filter.split(";")) {
                any |= pv.trim().startsWith(pid + ":") && has.contains(pv.trim());
            }
            if (!any) {
                return false;
            }
        }
        return true;
    }

    /** The category's id and those below it; an id not in the tree stands for itself. */
    private static List<Integer> cateIds(ShopServer s, String id) {
        JsonObject c = category(s.table("categories"), id);
        return c == null ? new ArrayList<>(List.of(Integer.parseInt(id))) : ShopServer.catIds(c, new ArrayList<>());
    }

    private static JsonObject category(JsonArray list, String id) {
        for (JsonElement e : list) {
            JsonObject c = e.getAsJsonObject();
            JsonObject found = c.get("id").getAsString().equals(id) ? c
                    : c.has("subs") ? category(c.getAsJsonArray("subs"), id) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void names(JsonArray categories, String word, Set<String> into) {
        for (JsonElement e : categories) {
            JsonObject c = e.getAsJsonObject();
            if (text(c, "name").contains(word)) {
                into.add(text(c, "name"));
            }
            if (c.has("subs")) {
                names(c.getAsJsonArray("subs"), word, into);
            }
        }
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }
}
