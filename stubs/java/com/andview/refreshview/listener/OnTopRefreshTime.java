// Stand-in for XRefreshView (no registry serves it): tells XRefreshView whether its content is
// scrolled to the top, so that a pull down starts a refresh.
package com.andview.refreshview.listener;

public interface OnTopRefreshTime {
    boolean isTop();
}
