/*
 * Converts between the map and search point types and builds a bounds box from two corner
 * coordinates.
 */
package com.dordavik.manager.util;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.services.core.LatLonPoint;

public class AMapUtil {

    public static LatLonPoint convertToLatLonPoint(LatLng latlon) {
        return new LatLonPoint(latlon.latitude, latlon.longitude);
    }

    public static LatLng convertToLatLng(LatLonPoint latLonPoint) {
        return new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
    }

    /**
     * Swaps values so lat1/lng1 hold the larger ones; for example, (30,120) and (31,121) give
     * northeast (31,121) and southwest (30,120). Null arguments throw on unboxing.
     */
    public static LatLngBounds createBounds(Double lat1, Double lng1, Double lat2, Double lng2) {
        if (!(lat1 >= lat2)) {
            Double tmp = lat1;
            lat1 = lat2;
            lat2 = tmp;
        }
        if (!(lng1 >= lng2)) {
            Double tmp = lng1;
            lng1 = lng2;
            lng2 = tmp;
        }
        LatLng northeast = new LatLng(lat1, lng1);
        LatLng southwest = new LatLng(lat2, lng2);

        return new LatLngBounds(southwest, northeast);
    }

}
