// Stand-in shop server (see ShopServer): coupons, the lake scheme, web-page shares.
package com.elretec.cn.server;

final class LakeRoutes {
    private LakeRoutes() {
    }

    static void add(final ShopServer s) {
    }
}
