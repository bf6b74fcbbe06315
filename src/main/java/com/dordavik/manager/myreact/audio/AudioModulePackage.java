/*
 * Gives React Native exactly one native module and no view managers.
 */
package com.dordavik.manager.myreact.audio;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Registers AudioModule ("AudioAndroid") with React Native.
 */
public class AudioModulePackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Each call builds a fresh AudioModule bound to the given context and returns it in a
        // fixed-size one-element list.
        return Arrays.<NativeModule>asList(new AudioModule(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // This package defines no custom views, so the list is empty.
        return Collections.emptyList();
    }
}
