package com.elretec.cn.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Prices shown across the app (UIUtils.priceFormat) are formatted to two places here. */
public class NumberFormatUtilsTest {

    @Test
    public void pricesRoundToTwoPlacesWithADot() {
        assertEquals("3.46", NumberFormatUtils.format_0_00(3.456));
        assertEquals("2.00", NumberFormatUtils.format_0_00(2));
        // format_0_0 and format_0 drop trailing zeros, while format_0_00 keeps them (2 gives
        // 2.00).
        assertEquals("0.5", NumberFormatUtils.format_0_0(0.54));
        assertEquals("12", NumberFormatUtils.format_0(12.4));
    }
}
