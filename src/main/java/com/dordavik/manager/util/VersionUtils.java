/*
 * Compares dotted version strings and reads this app's version name, package name and label from
 * the package manager.
 */
package com.dordavik.manager.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class VersionUtils {

    /**
     * Returns 1, 0 or -1. Segments are compared as integers, so "1.10" against "1.9" gives 1. Any
     * non-numeric segment throws NumberFormatException.
     */
    public static int compareVersion(String version1, String version2) {
        if (version1.equals(version2)) {
            return 0;
        }
        String[] version1Array = version1.split("\\.");
        String[] version2Array = version2.split("\\.");

        int idx = 0;
        int minLength = Math.min(version1Array.length, version2Array.length);//取最小长度值
        int diff = 0;

        while (idx < minLength) {
            diff = Integer.parseInt(version1Array[idx]) - Integer.parseInt(version2Array[idx]);
            if (diff != 0) {
                break;
            }
            idx++;
        }
        // If the shared prefix matches, only a non-zero extra segment decides the result, so
        // "1.2.0" equals "1.2" but "1.2.1" is greater.
        if (diff == 0) {
            for (int i = idx; i < version1Array.length; i++) {
                if (Integer.parseInt(version1Array[i]) > 0)
                    return 1;
            }
            for (int i = idx; i < version2Array.length; i++) {
                if (Integer.parseInt(version2Array[i]) > 0)
                    return -1;
            }
            return 0;
        } else {
            return diff > 0 ? 1 : -1;
        }
    }

    //获取版本名
    public static String getVersionName(Context mContext) {
        // Stays empty if the package lookup fails.
        String versionName = "";
        try {
            versionName = mContext.getApplicationContext().getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public static synchronized String getPackageName(Context mContext) {

        try {
            return mContext.getApplicationContext().getPackageManager().getPackageInfo(
                    mContext.getPackageName(), 0).packageName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static synchronized String getAppName(Context mContext) {
        try {
            int labelRes = mContext.getApplicationContext().getPackageManager()
                    .getPackageInfo(mContext.getPackageName(), 0).applicationInfo.labelRes;
            // Uses the label resource id; any failure, including a missing resource, returns an
            // empty string.
            return mContext.getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
