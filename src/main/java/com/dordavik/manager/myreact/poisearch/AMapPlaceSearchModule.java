/*
 * React Native module that runs AMap keyword POI searches within a city, one page at a time, and
 * sends each result page to JavaScript as an "AMapPlaceSearch" event. doSearchQuery builds a fresh
 * query and search per call and starts it asynchronously. onPoiSearched turns the returned POIs
 * into an array of maps and emits it. The emitter is set in doSearchQuery, so results can only be
 * delivered after that call has run.
 */
package com.dordavik.manager.myreact.poisearch;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

public class AMapPlaceSearchModule extends ReactContextBaseJavaModule implements PoiSearch.OnPoiSearchListener {

    private static final String TAG = "AMapPlaceSearch";
    private final ReactApplicationContext reactContext;
    private DeviceEventManagerModule.RCTDeviceEventEmitter eventEmitter;

    AMapPlaceSearchModule(final ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @ReactMethod
    protected void doSearchQuery(String keyword, String currentCity, int currentPage, int pageSize) {
        if (eventEmitter == null)
            eventEmitter = this.reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class);

        PoiSearch.Query query = new PoiSearch.Query(keyword, "", currentCity);
        query.setPageSize(pageSize);
        // Page number and size go to the service exactly as the caller passed them.
        query.setPageNum(currentPage);

        // A new PoiSearch per call, each reporting to this module, so overlapping searches each
        // emit their own event.
        PoiSearch poiSearch = new PoiSearch(this.reactContext, query);
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();
    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int rcode) {
        // A null result or null POI list reaches JavaScript as a null payload under the same event
        // name.
        ReadableArray items = toReadableArray(poiResult);
        eventEmitter.emit(TAG, items);
    }

    private ReadableArray toReadableArray(PoiResult poiResult) {
        if (poiResult == null || poiResult.getPois() == null) {
            return null;
        }

        WritableArray result = Arguments.createArray();

        for (PoiItem item : poiResult.getPois()) {
            WritableMap itemMap = Arguments.createMap();
            itemMap.putString("title", item.getTitle());
            itemMap.putString("adName", item.getAdName());
            itemMap.putString("cityName", item.getCityName());
            itemMap.putString("provinceName", item.getProvinceName());
            itemMap.putString("businessArea", item.getBusinessArea());
            itemMap.putString("snippet", item.getSnippet());
            LatLonPoint latLonPoint = item.getLatLonPoint();
            // Longitude comes first: a point at latitude 39.9, longitude 116.4 gives "116.4,39.9".
            String gis = latLonPoint.getLongitude() + "," + latLonPoint.getLatitude();
            itemMap.putString("gis", gis);

            result.pushMap(itemMap);
        }

        return result;
    }

    /**
     * This module only starts keyword searches, so the single-item callback has nothing to handle.
     */
    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {
    }

    @Override
    public String getName() {
        return TAG;
    }
}
