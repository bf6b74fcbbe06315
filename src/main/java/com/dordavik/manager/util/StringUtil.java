/*
 * Formats a number to two decimals in the default locale, so 3.14159 becomes "3.14".
 */
package com.dordavik.manager.util;

public class StringUtil {

    public static String convertDouble(double data) {
        return String.format("%.2f", data);
    }

}
