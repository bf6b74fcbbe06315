/*
 * Exposes device and app details to React Native JavaScript, along with a toast and a few app-info
 * lookups. The constructor builds one constants map through generateConstants, either right away
 * or on an AsyncTask. getConstants hands that map to the bridge, waiting for the background task
 * the first time if needed and caching its result. The getter methods resolve a Promise with a
 * string, and the Wi-Fi details behind getIpAddress are fetched once and kept in a field.
 */
package com.dordavik.manager.myreact.tools;

import android.Manifest;
import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;
import android.util.Log;
import android.webkit.WebSettings;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.google.android.gms.iid.InstanceID;
import com.hjq.toast.ToastUtils;
import com.dordavik.manager.util.VersionUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ExecutionException;

public class BaseToolsModule extends ReactContextBaseJavaModule {
    private static final String TAG = "BaseToolsModule";
    private final ReactApplicationContext reactContext;
    /**
     * Set only when the constructor is told to load in the background; getConstants waits on it
     * once and from then on relies on constants.
     */
    AsyncTask<Void, Void, Map<String, Object>> futureConstants;
    /**
     * Filled directly by the constructor in the foreground case, or by getConstants from
     * futureConstants; stays null until one of those runs.
     */
    Map<String, Object> constants;
    /**
     * Cached by getWifiInfo on first use and not refreshed afterwards.
     */
    WifiInfo wifiInfo;

    public BaseToolsModule(ReactApplicationContext reactContext, boolean loadInBackground) {
        super(reactContext);
        this.reactContext = reactContext;

        // With loadInBackground true, construction returns at once and the map is built on a
        // worker thread; otherwise the constructor pays the full cost of generateConstants on the
        // calling thread.
        if (loadInBackground) {
            futureConstants = new AsyncTask<Void, Void, Map<String, Object>>() {
                @Override
                protected Map<String, Object> doInBackground(Void... params) {
                    return generateConstants();
                }
            }.execute();
        } else {
            constants = generateConstants();
        }
    }

    /**
     * Builds the map that JS sees as this module's constants: package data, Bluetooth name,
     * Instance ID, Build fields, ANDROID_ID, user agent, time zone, phone number, memory and CPU
     * ABIs. Lookups that can fail are wrapped so one missing value falls back instead of aborting
     * the whole map.
     */
    private Map<String, Object> generateConstants() {
        Map<String, Object> map = new HashMap<>();
        PackageManager pm = reactContext.getPackageManager();
        String packageName = reactContext.getPackageName();
        // Placeholders go in first so that a NameNotFoundException below still leaves readable
        // defaults; in that case firstInstallTime and lastUpdateTime are simply absent from the
        // map.
        map.put("appVersion", "not available");
        map.put("appName", "not available");
        map.put("buildVersion", "not available");
        map.put("buildNumber", 0);
        try {
            PackageInfo pInfo = pm.getPackageInfo(packageName, 0);
            ApplicationInfo app = reactContext.getApplicationInfo();
            String appName = app.loadLabel(reactContext.getPackageManager()).toString();
            map.put("appVersion", pInfo.versionName);
            map.put("buildNumber", pInfo.versionCode);
            map.put("firstInstallTime", pInfo.firstInstallTime);
            map.put("lastUpdateTime", pInfo.lastUpdateTime);
            map.put("appName", appName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        String deviceName = "Unknown";
        // Without BLUETOOTH, or on a device with no adapter, deviceName stays "Unknown".
        if (reactContext.checkCallingOrSelfPermission(Manifest.permission.BLUETOOTH) == PackageManager.PERMISSION_GRANTED) {
            try {
                BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                if (bluetoothAdapter != null) {
                    deviceName = bluetoothAdapter.getName();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String instanceID;

        // When the Play Services InstanceID class cannot be loaded, the ClassNotFoundException
        // puts the hint message in instanceId instead of an id.
        try{
            if(Class.forName("com.google.android.gms.iid.InstanceID") != null){
                instanceID = InstanceID.getInstance(reactContext).getId();
                map.put("instanceId", instanceID);
            }
        } catch ( ClassNotFoundException e){
            map.put("instanceId", "N/A: Add com.google.android.gms:play-services-gcm to your project.");
        }

        map.put("serialNumber", Build.SERIAL);
        map.put("deviceName", deviceName);
        map.put("systemName", "Android");
        map.put("systemVersion", Build.VERSION.RELEASE);
        map.put("model", Build.MODEL);
        map.put("brand", Build.BRAND);
        map.put("buildId", Build.ID);
        map.put("deviceId", Build.BOARD);
        map.put("apiLevel", Build.VERSION.SDK_INT);
        map.put("uniqueId", Settings.Secure.getString(reactContext.getContentResolver(), Settings.Secure.ANDROID_ID));
        map.put("systemManufacturer", Build.MANUFACTURER);
        map.put("bundleId", packageName);

        try {
            // WebSettings.getDefaultUserAgent exists from API 17; older devices, and any
            // RuntimeException from the WebView lookup, fall back to the http.agent system
            // property.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                map.put("userAgent", WebSettings.getDefaultUserAgent(reactContext));
            }
            else {
                map.put("userAgent", System.getProperty("http.agent"));
            }
        } catch (RuntimeException e) {
            map.put("userAgent", System.getProperty("http.agent"));
        }
        map.put("timezone", TimeZone.getDefault().getID());

        // Because && binds tighter than ||, each SDK check pairs only with its own permission: on
        // API 26 with only READ_PHONE_NUMBERS granted the number is read, while on API 22 READ_SMS
        // alone does not qualify and phoneNumber is put as null.
        if (reactContext != null &&
                (reactContext.checkCallingOrSelfPermission(
                        Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED ||
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && reactContext.checkCallingOrSelfPermission(
                                Manifest.permission.READ_SMS) == PackageManager.PERMISSION_GRANTED ||
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && reactContext.checkCallingOrSelfPermission(
                                Manifest.permission.READ_PHONE_NUMBERS) == PackageManager.PERMISSION_GRANTED)) {
            TelephonyManager telephony = (TelephonyManager) reactContext.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            map.put("phoneNumber", telephony.getLine1Number());
        }
        else {
            map.put("phoneNumber", null);
        }

        // maxMemory is this process's heap limit, while totalMemory below is the device memory
        // reported by ActivityManager.
        map.put("maxMemory", Runtime.getRuntime().maxMemory());
        ActivityManager actManager = (ActivityManager) reactContext.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        actManager.getMemoryInfo(memInfo);
        map.put("totalMemory", memInfo.totalMem);
        // SUPPORTED_ABIS is available from API 21; earlier devices get a one-element array holding
        // CPU_ABI, so both branches store an array.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            map.put("supportedABIs", Build.SUPPORTED_ABIS);
        } else {
            map.put("supportedABIs", new String[]{Build.CPU_ABI});
        }

        Log.d("test01", map.toString());
        return map;
    }

    @ReactMethod
    public void show(String message) {
        ToastUtils.show(message);
    }

    /**
     * Each of these getters asks VersionUtils for the value, logs it and resolves the promise with
     * that string.
     */
    @ReactMethod
    public void getVersionName(Promise promise) {
        String version = VersionUtils.getVersionName(reactContext);
        Log.d("test01", version);
        promise.resolve(version);
    }

    @ReactMethod
    public void getPackageName(Promise promise) {
        String packagename = VersionUtils.getPackageName(reactContext);
        Log.d("test01", packagename);
        promise.resolve(packagename);
    }

    @ReactMethod
    public void getAppName(Promise promise) {
        String appname = VersionUtils.getAppName(reactContext);
        Log.d("test01", appname);
        promise.resolve(appname);
    }

    /**
     * Asks WifiManager for the current connection only the first time and returns that same object
     * afterwards, so later calls reflect the connection as it was on that first call.
     */
    private WifiInfo getWifiInfo() {
        if (wifiInfo == null) {
            WifiManager wifiManager = (WifiManager) reactContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            wifiInfo = wifiManager.getConnectionInfo();
        }
        return wifiInfo;
    }

    /**
     * WifiInfo gives the IPv4 address as an int with the first octet in the lowest byte; Formatter
     * turns it into dotted text, e.g. 0x0501A8C0 becomes 192.168.1.5.
     */
    @ReactMethod
    public void getIpAddress(Promise promise) {
        WifiInfo wifiInfo = getWifiInfo();
        int  ip = wifiInfo.getIpAddress();
        promise.resolve(Formatter.formatIpAddress(ip));
    }


    /**
     * React Native reads this map to expose constants on the JS module. In background mode the
     * first call blocks on the AsyncTask until generateConstants finishes, then stores the result
     * so later calls return it directly. An interrupt while waiting yields null, and a failure
     * inside generateConstants is rethrown as a RuntimeException carrying the original cause.
     */
    @Override
    public Map<String, Object> getConstants() {
        if (constants == null && futureConstants != null) {
            try {
                constants = futureConstants.get();
            } catch (InterruptedException e) {
                return null;
            } catch (ExecutionException e) {
                throw new RuntimeException(e.getCause());
            }
        }
        return constants;
    }

    /**
     * JS looks the module up under this string.
     */
    @Override
    public String getName() {
        return "BaseToolsModule";
    }
}
