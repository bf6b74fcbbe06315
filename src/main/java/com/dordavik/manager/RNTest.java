/*
 * React Native module registered as "RNTest" that lets JavaScript show an Android toast and
 * exports the toast durations as constants.
 */
package com.dordavik.manager;

import android.widget.Toast;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.HashMap;
import java.util.Map;

public class RNTest extends ReactContextBaseJavaModule {
    private static final String DURATION_SHORT_KEY = "SHORT";
    private static final String DURATION_LONG_KEY = "LONG";
    private static final int REQUEST_CONTACTS_CODE = 100;
    private ReactApplicationContext mContext;

    public RNTest(ReactApplicationContext reactContext) {
        super(reactContext);
        mContext = reactContext;
    }

    /**
     * Exported to JavaScript as RNTest.SHORT and RNTest.LONG, holding Toast.LENGTH_SHORT and
     * Toast.LENGTH_LONG so scripts can pass the platform values back to show.
     */
    @Override
    public Map<String, Object> getConstants() {
        final Map<String, Object> constants = new HashMap<>();
        constants.put(DURATION_SHORT_KEY, Toast.LENGTH_SHORT);
        constants.put(DURATION_LONG_KEY, Toast.LENGTH_LONG);
        return constants;
    }

    @ReactMethod
    public void show(String message, int duration) {
        // duration goes straight to Toast.makeText, so callers are expected to pass one of the
        // exported constants.
        Toast.makeText(getReactApplicationContext(), message, duration).show();
    }

    @ReactMethod
    public void handleMessage(String s) {
        mContext.getCurrentActivity();
    }

    private void sendMsgToRN(String s) {
        mContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("AndroidToRNMessage", s);
    }

    @Override
    public String getName() {
        // JavaScript reaches this module under this name, which must be unique among the
        // registered modules.
        return "RNTest";
    }
}
