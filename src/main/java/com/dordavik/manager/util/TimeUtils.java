/*
 * Returns the current time as epoch milliseconds in a boxed Long.
 */
package com.dordavik.manager.util;

import java.util.Date;

public class TimeUtils {

    public static Long getLongDate(){
        return new Date().getTime();
    }
}
