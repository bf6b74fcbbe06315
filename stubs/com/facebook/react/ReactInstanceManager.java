// Stand-in for React Native's ReactInstanceManager: holds the one ReactContext with the packages' modules
// (no JS runtime here) and tells it which activity is in front.
package com.facebook.react;

import android.app.Activity;
import android.content.Context;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;

import java.util.List;

public class ReactInstanceManager {
    private final ReactApplicationContext mContext;

    ReactInstanceManager(Context context, List<ReactPackage> packages) {
        mContext = new ReactApplicationContext(context);
        for (ReactPackage reactPackage : packages) {
            mContext.addNativeModules(reactPackage.createNativeModules(mContext));
        }
    }

    /**
     * Never null here, unlike React Native before initialization.
     */
    public ReactContext getCurrentReactContext() {
        return mContext;
    }

    public void onHostResume(Activity activity) {
        mContext.onHostResume(activity);
    }

    public void onHostDestroy(Activity activity) {
        mContext.onHostDestroy(activity);
    }
}
