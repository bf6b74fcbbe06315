/*
 * Splash screen that waits 2000 ms on the main thread, then opens MainActivity and finishes
 * itself, so the splash does not stay on the back stack; a static reference to the last created
 * instance lets other code finish it sooner.
 */
package com.dordavik.manager;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.facebook.react.ReactActivity;

public class LaunchActivity extends ReactActivity {
    /**
     * Set in onCreate and not cleared anywhere here, so finishActivity still reaches the last
     * instance after it has finished.
     */
    private static LaunchActivity sInstance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sInstance = this;
        int sTime = 2000;//启动页展示时长
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(LaunchActivity.this, MainActivity.class));
                finish();
            }
        }, sTime);
    }

    public static LaunchActivity getInstance() {
        return sInstance;
    }

    public static void finishActivity() {
        if(sInstance != null){
            sInstance.finish();
        }
    }
}
