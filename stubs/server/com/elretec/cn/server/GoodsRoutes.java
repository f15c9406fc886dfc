// Stand-in shop server (see ShopServer): goods lists, goods detail, search, reviews.
package com.elretec.cn.server;

final class GoodsRoutes {
    private GoodsRoutes() {
    }

    static void add(final ShopServer s) {
    }
}
