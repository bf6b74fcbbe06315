/*
 * Forwards the app name and version name lookups to VersionUtils unchanged.
 */
package com.dordavik.manager.util;

import android.content.Context;

public class AppUtils {

    public static String getAppName(Context context) {
        return VersionUtils.getAppName(context);
    }

    public static String getVersionName(Context context) {
        return VersionUtils.getVersionName(context);
    }
}
