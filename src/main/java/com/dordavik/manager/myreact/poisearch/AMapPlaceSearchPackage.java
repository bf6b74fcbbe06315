/*
 * Registers only the place search module with React Native, with no view managers.
 */
package com.dordavik.manager.myreact.poisearch;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Registers AMapPlaceSearchModule with React Native.
 */
public class AMapPlaceSearchPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // A new AMapPlaceSearchModule is made for the given context on each call, in a fixed-size
        // one-element list.
        return Arrays.<NativeModule>asList(new AMapPlaceSearchModule(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // The package supplies no native views, so this list is empty.
        return Collections.emptyList();
    }
}
