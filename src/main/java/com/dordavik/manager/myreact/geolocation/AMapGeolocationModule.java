/*
 * Bridges AMap location updates to JavaScript. The constructor makes a location client and
 * subscribes this module to it, start and stop switch updates on and off, and each update becomes
 * a map emitted on the device event emitter. The client sits in a static field, so every instance
 * and the static start and stop share the one built most recently.
 */
package com.dordavik.manager.myreact.geolocation;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

/**
 * Reports the device position to JavaScript as "AMapGeolocation" events. start() and stop() are
 * static so DuringTaskActivity can pause the reports while navigation runs.
 */
public class AMapGeolocationModule extends ReactContextBaseJavaModule implements AMapLocationListener {

    private static final String TAG = "AMapGeolocation";
    /**
     * Shared by all instances and null until the first module is constructed.
     */
    private static AMapLocationClient client;
    private final DeviceEventManagerModule.RCTDeviceEventEmitter eventEmitter;

    public AMapGeolocationModule(ReactApplicationContext reactContext) {
        super(reactContext);
        eventEmitter = reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class);
        client = new AMapLocationClient(reactContext);
        client.setLocationListener(this);
    }

    @ReactMethod
    public static void start() {
        // Before any module exists there is no client, and the call does nothing.
        if (client != null) {
            client.startLocation();
        }
    }

    @ReactMethod
    public static void stop() {
        if (client != null) {
            client.stopLocation();
        }
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        WritableMap map = Arguments.createMap();
        // A nonzero error code means the fix failed, so the event carries only errorCode and
        // errorInfo and no coordinates; JS has to check for errorCode first.
        if (location.getErrorCode() != 0) {
            map.putInt("errorCode", location.getErrorCode());
            map.putString("errorInfo", location.getErrorInfo());
        } else {
            map.putDouble("latitude", location.getLatitude());
            map.putDouble("longitude", location.getLongitude());
            map.putDouble("accuracy", location.getAccuracy());
            map.putDouble("speed", location.getSpeed());
            // WritableMap has no long putter, so the time is widened to double, which keeps whole
            // numbers exact up to 2^53, far above millisecond timestamps.
            map.putDouble("timestamp", location.getTime());
        }
        // The event name equals the module name, so JS listens for "AMapGeolocation".
        eventEmitter.emit(TAG, map);
    }

    @Override
    public String getName() {
        return TAG;
    }
}
