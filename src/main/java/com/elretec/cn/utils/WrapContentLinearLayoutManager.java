/*
 * Linear RecyclerView layout manager whose layout pass logs and swallows IndexOutOfBoundsException
 * instead of letting it crash the app.
 */
package com.elretec.cn.utils;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * 数据刷新时 RecyclerView 偶发 IndexOutOfBoundsException（Inconsistency detected），这里吞掉不崩溃
 */
public class WrapContentLinearLayoutManager extends LinearLayoutManager {

    public WrapContentLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            // Only IndexOutOfBoundsException is caught, and any other exception still propagates;
            // String.valueOf covers a null message.
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            LogManager.e("WrapContentLinearLayoutManager", String.valueOf(e.getMessage()));
        }
    }
}
