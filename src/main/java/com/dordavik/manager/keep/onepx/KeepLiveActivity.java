package com.dordavik.manager.keep.onepx;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/**
 * One-pixel screen in the top-left corner that keeps the process in the foreground; it registers
 * itself with KeepLiveManager.
 */
public class KeepLiveActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setGravity(Gravity.START | Gravity.TOP);
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        params.y = 0;
        // A 1x1 window at the origin gives the process a visible activity that the user can barely
        // see or touch.
        params.width = 1;
        params.height = 1;
        window.setAttributes(params);
        // Registered only after the window is shrunk.
        KeepLiveManager.getInstance().setKeepLiveActivity(this);
    }
}
