package com.dordavik.manager.myreact.orientation;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

/**
 * Registered to JS as "Orientation"; it offers no methods of its own.
 */
public class OrientationModule extends ReactContextBaseJavaModule {
    public OrientationModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        // JS finds the module by this name, so renaming it breaks every lookup of Orientation.
        return "Orientation";
    }
}
