/*
 * Formats text and prices from string resources, and gives the screen size and dp conversion for
 * views.
 */
package com.elretec.cn.utils;

import android.content.Context;
import android.util.DisplayMetrics;

import com.elretec.cn.R;

/**
 * 界面相关的格式化与尺寸
 */
public class UIUtils {

    /**
     * 按字符串资源格式化
     */
    public static String textFormat(Context context, int resId, Object... args) {
        // The varargs fill the resource's format placeholders in order.
        return context.getResources().getString(resId, args);
    }

    /**
     * 价格：¥ 加两位小数
     */
    public static String priceFormat(Context context, double price) {
        // The two-decimal text comes from NumberFormatUtils and fills the resource's placeholder.
        return context.getResources().getString(R.string.price_format, NumberFormatUtils.format_0_00(price));
    }

    /**
     * 金额：两位小数加 元
     */
    public static String priceFormat2(Context context, double price) {
        return context.getResources().getString(R.string.price_format2, NumberFormatUtils.format_0_00(price));
    }

    /**
     * 屏幕宽高（像素）
     */
    public static int[] getScreenWH(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Index 0 holds the width and index 1 the height, from the current display metrics.
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    public static int dp2px(Context context, float dp) {
        // Same rounding as DensityUtil.dip2px.
        return DensityUtil.dip2px(context, dp);
    }
}
