/*
 * RecyclerView decoration that reserves space after each item in getItemOffsets and paints the
 * drawable into that space in onDraw. Orientation decides whether the gap sits below items and
 * spans the width, or to their right and spans the height. Padding insets both ends.
 */
package com.elretec.cn.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

/**
 * RecyclerView 分割线：用给定 drawable 画在每项之后，两端留 padding（px）
 */
public class CustomDecoration extends RecyclerView.ItemDecoration {
    private Drawable mDivider;
    private int mOrientation;
    private int mPadding;
    // 分割线粗细：drawable 的固有高（竖向列表）或宽，没有时 1px
    private int mSize;

    public CustomDecoration(Context context, int orientation, int drawableId, int padding) {
        mDivider = ContextCompat.getDrawable(context, drawableId);
        mOrientation = orientation;
        mPadding = padding;
        // Drawables without an intrinsic size report -1, so the floor of 1 keeps the gap visible;
        // a ColorDrawable therefore gives 1 px.
        mSize = Math.max(1, orientation == LinearLayout.VERTICAL ? mDivider.getIntrinsicHeight() : mDivider.getIntrinsicWidth());
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (mOrientation == LinearLayout.VERTICAL) {
                // Starts at the child's bottom plus its bottom margin, exactly where the extra
                // space from getItemOffsets begins.
                int top = child.getBottom() + params.bottomMargin;
                mDivider.setBounds(parent.getPaddingLeft() + mPadding, top,
                        parent.getWidth() - parent.getPaddingRight() - mPadding, top + mSize);
            } else {
                // Horizontal counterpart: starts at the child's right edge plus its right margin.
                int left = child.getRight() + params.rightMargin;
                mDivider.setBounds(left, parent.getPaddingTop() + mPadding,
                        left + mSize, parent.getHeight() - parent.getPaddingBottom() - mPadding);
            }
            mDivider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (mOrientation == LinearLayout.VERTICAL) {
            // Every item gets the offset, including the last, so a divider also follows the final
            // item.
            outRect.set(0, 0, 0, mSize);
        } else {
            outRect.set(0, 0, mSize, 0);
        }
    }
}
