package com.dordavik.manager.myreact.tools;

import com.dordavik.manager.RNTest;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Registers BaseToolsModule with React Native; its constants are built at once. RNTest, which no
 * other package registers, comes with it.
 */
public class BaseToolsPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Both modules are made anew for each React context; the boolean goes to BaseToolsModule's
        // constructor.
        return Arrays.<NativeModule>asList(new BaseToolsModule(reactContext, false), new RNTest(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
