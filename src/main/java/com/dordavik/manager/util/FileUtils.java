/*
 * Returns the app's log, download and cache directories, preferring app-specific external storage
 * and falling back to internal files, and creates the directory if needed.
 */
package com.dordavik.manager.util;

import android.content.Context;

import java.io.File;

public class FileUtils {

    public static File getLogDir(Context context) {
        File logDir = context.getExternalFilesDir("logs");
        // External storage can be unavailable, which makes this null; the internal fallback keeps
        // the result non-null.
        if (logDir == null) {
            logDir = new File(context.getFilesDir(), "logs");
        }

        if (!logDir.exists()) {
            // mkdir creates only the last level; its parent is the app's files directory.
            logDir.mkdir();
        }

        return logDir;
    }

    public static File getDownLoadDir(Context context) {
        File downloadDir = context.getExternalFilesDir("download");
        if (downloadDir == null) {
            downloadDir = new File(context.getFilesDir(), "download");
        }

        if (!downloadDir.exists()) {
            downloadDir.mkdir();
        }

        return downloadDir;
    }

    public static File getCacheDir(Context context) {
        File cacheDir = context.getExternalFilesDir("cache");
        if (cacheDir == null) {
            cacheDir = new File(context.getFilesDir(), "cache");
        }

        if (!cacheDir.exists()) {
            cacheDir.mkdir();
        }

        return cacheDir;
    }
}
