/*
 * Formats doubles as strings with fixed two, one or zero decimal places, using shared static
 * DecimalFormat instances. Each call replaces the format's symbols with a fresh default-locale set
 * whose decimal separator is forced to '.', so other symbols still follow the default locale.
 */
package com.elretec.cn.utils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class NumberFormatUtils {
    /**
     * The patterns use DecimalFormat's default HALF_EVEN rounding, so format_0(2.5) gives "2" and
     * format_0(3.5) gives "4".
     */
    private static DecimalFormat df1 = new DecimalFormat( "0.00" ,DecimalFormatSymbols.getInstance( Locale.US ));
    private static DecimalFormat df2 = new DecimalFormat( "0.0" ,DecimalFormatSymbols.getInstance( Locale.US ));
    private static DecimalFormat df3 = new DecimalFormat( "0" ,DecimalFormatSymbols.getInstance( Locale.US ));



    /**
     * Pads to two places, so format_0_00(1.5) gives "1.50".
     */
    public static String format_0_00 ( double data ){
        DecimalFormatSymbols dfs=new DecimalFormatSymbols();
        dfs.setDecimalSeparator( '.' );
        df1.setDecimalFormatSymbols( dfs );
        return df1.format(data);
    }
    public static String format_0_0 ( double data ){
        DecimalFormatSymbols dfs=new DecimalFormatSymbols();
        dfs.setDecimalSeparator( '.' );
        df2.setDecimalFormatSymbols( dfs );
        return df2.format(data);
    }
    public static String format_0 ( double data ){
        DecimalFormatSymbols dfs=new DecimalFormatSymbols();
        dfs.setDecimalSeparator( '.' );
        df3.setDecimalFormatSymbols( dfs );
        return df3.format(data);
    }
}
