/*
 * Subclasses RollPagerView so the indicator dot count comes from a stored value instead of the
 * adapter's page count. This lets the pager hold many more pages than there are dots.
 */
package com.elretec.cn.activity.view;

import android.content.Context;
import android.util.AttributeSet;

import com.jude.rollviewpager.RollPagerView;

/**
 * 首页轮播图：适配器页数可远大于图片数以便循环滑动，指示点个数由setHintViewLength给出
 */
public class MyRollpagerView extends RollPagerView {

    private int hintViewLength;// 指示点个数（真实图片数）

    public MyRollpagerView(Context context) {
        super(context);
    }

    public MyRollpagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置指示点个数，需在setAdapter之前调用
     */
    public void setHintViewLength(int length) {
        hintViewLength = length;
    }

    @Override
    protected int hintCount() {
        return hintViewLength;
    }
}
