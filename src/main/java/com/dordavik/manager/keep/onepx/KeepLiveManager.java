/*
 * Eagerly created singleton that keeps the registered KeepLiveActivity only through a weak
 * reference, so storing it here does not stop the activity from being collected. Each call to the
 * setter replaces the previous reference.
 */
package com.dordavik.manager.keep.onepx;

import java.lang.ref.WeakReference;

public class KeepLiveManager {
    private static final KeepLiveManager ourInstance = new KeepLiveManager();

    public static KeepLiveManager getInstance() {
        return ourInstance;
    }

    private WeakReference<KeepLiveActivity> reference;

    private KeepLiveManager() {
    }

    public void setKeepLiveActivity(KeepLiveActivity activity) {
        reference = new WeakReference<>(activity);
    }
}
