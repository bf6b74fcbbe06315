package com.dordavik.manager.util;

import android.view.View;

/**
 * Ids for views made in code.
 */
public class IDKit {
    public static int generateViewId() {
        // Ids from View.generateViewId do not clash with the ids aapt generates for resources.
        return View.generateViewId();
    }
}
