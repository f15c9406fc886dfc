// Stand-in shop server (see ShopServer): account, settings, feedback, messages.
package com.elretec.cn.server;

final class AccountRoutes {
    private AccountRoutes() {
    }

    static void add(final ShopServer s) {
    }
}
