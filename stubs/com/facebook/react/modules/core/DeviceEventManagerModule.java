// Stand-in for React Native's DeviceEventManagerModule: only its RCTDeviceEventEmitter, the JS
// module that takes native events (ReactContext.getJSModule hands out one that logs them).
package com.facebook.react.modules.core;

public class DeviceEventManagerModule {
    public interface RCTDeviceEventEmitter {
        void emit(String eventName, Object data);
    }
}
