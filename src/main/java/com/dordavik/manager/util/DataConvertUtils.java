/*
 * Returns the default when the value is null or its text is blank, and otherwise the untrimmed
 * text.
 */
package com.dordavik.manager.util;

public class DataConvertUtils {

    public static final String StringIsNullConvert(Object obj, String defaultValue) {
        if(obj == null || ("".equals(obj.toString().trim()))) {
            return defaultValue;
        }
        return obj.toString();
    }

}
