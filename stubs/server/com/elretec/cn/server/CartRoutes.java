// Stand-in shop server (see ShopServer): cart, orders created, freight, pay, addresses, regions.
package com.elretec.cn.server;

final class CartRoutes {
    private CartRoutes() {
    }

    static void add(final ShopServer s) {
    }
}
