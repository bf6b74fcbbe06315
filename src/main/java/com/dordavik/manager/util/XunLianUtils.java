/*
 * Parses "longitude,latitude" text into the map, search and navigation point types.
 */
package com.dordavik.manager.util;

import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.core.LatLonPoint;

public class XunLianUtils {

    public static LatLng stringToLatLng(String s){
        String[] splits = s.split(",");
        // The first field is longitude and the second latitude: "120.5,30.2" gives latitude 30.2
        // and longitude 120.5. Fewer than two fields throws ArrayIndexOutOfBoundsException.
        return new LatLng(Double.parseDouble(splits[1]), Double.parseDouble(splits[0]));
    }

    public static LatLonPoint stringToLatLonPoint(String s){
        String[] splits = s.split(",");
        return new LatLonPoint(Double.parseDouble(splits[1]), Double.parseDouble(splits[0]));
    }

    public static NaviLatLng stringToNaviLatLng(String s){
        String[] splits = s.split(",");
        return new NaviLatLng(Double.parseDouble(splits[1]), Double.parseDouble(splits[0]));
    }

}
