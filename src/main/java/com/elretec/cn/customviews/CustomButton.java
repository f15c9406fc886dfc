/*
 * Button whose background is built in code. setBackGround makes two rounded, stroked
 * GradientDrawables in a StateListDrawable, one for pressed and one default. Colours are resource
 * ids resolved through ContextCompat.
 */
package com.elretec.cn.customviews;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 圆角描边按钮，按下与平常两种背景
 */
public class CustomButton extends Button {

    public CustomButton(Context context) {
        super(context);
    }

    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置背景（颜色均为颜色资源）
     *
     * @param normalColor   平常填充色
     * @param pressedColor  按下填充色
     * @param normalStroke  平常描边色
     * @param pressedStroke 按下描边色
     * @param radius        圆角
     * @param radiusIsPx    圆角单位为 px，否则为 dp
     */
    public void setBackGround(int normalColor, int pressedColor, int normalStroke, int pressedStroke, int radius, boolean radiusIsPx) {
        float density = getResources().getDisplayMetrics().density;
        // Example: radius 4 with radiusIsPx false on a density-3 screen gives 12 px corners.
        float r = radiusIsPx ? radius : radius * density;
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed}, shape(pressedColor, pressedStroke, r, density));
        // The empty state set matches every state, so it must be added after the pressed state or
        // it would always win.
        drawable.addState(new int[]{}, shape(normalColor, normalStroke, r, density));
        setBackground(drawable);
    }

    private GradientDrawable shape(int color, int stroke, float radius, float density) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(ContextCompat.getColor(getContext(), color));
        // Stroke width is one dp truncated to whole pixels, at least 1; density 2.75 gives 2 px.
        shape.setStroke(Math.max(1, (int) density), ContextCompat.getColor(getContext(), stroke));
        shape.setCornerRadius(radius);
        return shape;
    }
}
