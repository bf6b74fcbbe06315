/*
 * React Native module that computes the driving distance between two coordinates with AMap and
 * reports it to JavaScript as an "AMapDistance" device event, not as a return value.
 * calcDriveDistance prepares the shared search and the emitter, then starts an asynchronous query.
 * onDistanceSearched later emits the distance and duration of the first result. Missing
 * coordinates produce an immediate event with a null payload.
 */
package com.dordavik.manager.myreact.distance;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DistanceItem;
import com.amap.api.services.route.DistanceResult;
import com.amap.api.services.route.DistanceSearch;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.ArrayList;
import java.util.List;

import me.pqpo.librarylog4a.Log4a;

public class AMapDistanceModule extends ReactContextBaseJavaModule implements DistanceSearch.OnDistanceSearchListener {

    private static final String TAG = "AMapDistance";
    private final ReactApplicationContext reactContext;

    /**
     * Static, so one DistanceSearch is shared by every instance of this module in the process.
     */
    private static DistanceSearch distanceSearch;
    /**
     * Looked up lazily in calcDriveDistance; onDistanceSearched relies on that call having set it
     * first.
     */
    private DeviceEventManagerModule.RCTDeviceEventEmitter eventEmitter;

    public AMapDistanceModule(final ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @Override
    public void onDistanceSearched(DistanceResult distanceResult, int rCode) {
        // 1000 is the success code; for any other code nothing is emitted, so JavaScript gets no
        // event for that search.
        if (rCode == 1000) {
            WritableMap writableMap = Arguments.createMap();

            // One origin was sent, so the first item is the answer; distance and duration are
            // passed through as returned, without unit conversion.
            DistanceItem item = distanceResult.getDistanceResults().get(0);
            writableMap.putDouble("distance", item.getDistance());
            writableMap.putDouble("duration", item.getDuration());
            eventEmitter.emit(TAG, writableMap);
        }
        // Runs on every callback, success included, logging the raw result code.
        Log4a.i("DistanceErr", rCode + "");
    }

    @ReactMethod
    public void calcDriveDistance(final ReadableMap map) {
        // Created on the first call only; the listener is this module, so a module made after a
        // reload gets the results.
        if (distanceSearch == null) {
            distanceSearch = new DistanceSearch(reactContext);
        }
        distanceSearch.setDistanceSearchListener(this);
        if (eventEmitter == null)
            eventEmitter = reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class);

        DistanceSearch.DistanceQuery query = new DistanceSearch.DistanceQuery();

        // All four keys must be present; if any is missing no query is sent and listeners receive
        // null under the same event name.
        if (map.hasKey("fromLng") && map.hasKey("fromLat") && map.hasKey("toLng") && map.hasKey("toLat")) {
            double lng1 = map.getDouble("fromLng");
            double lat1 = map.getDouble("fromLat");
            double lng2 = map.getDouble("toLng");
            double lat2 = map.getDouble("toLat");
            // LatLonPoint takes latitude first while the map keys read longitude first; swapping
            // the arguments would move the point.
            LatLonPoint p1 = new LatLonPoint(lat1, lng1);
            LatLonPoint p2 = new LatLonPoint(lat2, lng2);
            List<LatLonPoint> listorigin = new ArrayList<>();
            listorigin.add(p1);
            query.setOrigins(listorigin);
            query.setDestination(p2);
            /**
             * 设置计算路径的方式，1：驾车距离
             * */
            query.setType(1);
            distanceSearch.calculateRouteDistanceAsyn(query);
        } else {
            eventEmitter.emit(TAG, null);
        }

    }


    @Override
    public String getName() {
        return TAG;
    }
}
