// Stand-in shop server (see ShopServer): my orders, order detail, logistics, refunds, writing reviews.
package com.elretec.cn.server;

final class OrderRoutes {
    private OrderRoutes() {
    }

    static void add(final ShopServer s) {
    }
}
