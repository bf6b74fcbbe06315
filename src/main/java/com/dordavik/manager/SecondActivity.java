/*
 * Hosts a React view whose launch options come from the SCREEN and DATA extras of the starting
 * intent, read through a delegate that is created once and then reused.
 */
package com.dordavik.manager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;

/**
 * Second React screen, mounting the "Second" component. instance holds the last created activity
 * for static access until it is destroyed.
 */
public class SecondActivity extends ReactActivity {
    public static SecondActivity instance = null;
    /**
     * Created lazily and cached, so repeated calls to createReactActivityDelegate return the same
     * delegate.
     */
    private MyReactDelegate myReactDelegate;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared only when this activity is the stored instance, so destroying an older screen
        // after a newer one was created keeps the reference to the newer one.
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    protected String getMainComponentName() {
        return "Second";
    }

    @Override
    protected ReactActivityDelegate createReactActivityDelegate() {
        if(myReactDelegate == null){
            myReactDelegate = new MyReactDelegate(this, getMainComponentName());
        }
        return myReactDelegate;
    }

    public static SecondActivity getInstance(){
        return instance;
    }

    /**
     * Does nothing when no instance is alive; otherwise finishes the last one.
     */
    public static void finishActivity(){
        if(instance != null){
            instance.finish();
        }
    }

    class MyReactDelegate extends ReactActivityDelegate {
        public MyReactDelegate(Activity activity, String mainComponentName) {
            super(activity, mainComponentName);
        }
        @Override
        protected Bundle getLaunchOptions() {
            Log.i("OnBackPressed","-----getLaunchOptions----------------------");
            // As in MainActivity, absent extras are stored as null under their keys, and a log
            // line is written each time the options are read.
            Intent intent = getIntent();
            String screen = intent.getStringExtra("SCREEN");
            String data = intent.getStringExtra("DATA");
            Bundle bundle = new Bundle();
            bundle.putString("SCREEN",screen);
            bundle.putString("DATA",data);
            return bundle;
        }
    }
}
