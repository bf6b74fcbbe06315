/*
 * Hands React Native a single distance module and no view managers.
 */
package com.dordavik.manager.myreact.distance;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Registers AMapDistanceModule with React Native.
 */
public class AMapDistancePackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Each call makes a new AMapDistanceModule for the given context, wrapped in a fixed-size
        // list of one.
        return Arrays.<NativeModule>asList(new AMapDistanceModule(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // No native views are offered, so this list stays empty.
        return Collections.emptyList();
    }
}
