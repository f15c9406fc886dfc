// Stand-in for RollViewPager (no registry serves it): called with the page tapped in a RollPagerView.
package com.jude.rollviewpager;

public interface OnItemClickListener {
    void onItemClick(int position);
}
