/*
 * Asks the AMap route service for the driving distance between two points and reports it through a
 * GeoCallBack as a kilometre string or an error message. The answer arrives later in the listener,
 * never as a return value, so callers must act inside the callback.
 */
package com.dordavik.manager.geo;

import android.content.Context;
import android.util.Log;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DistanceItem;
import com.amap.api.services.route.DistanceResult;
import com.amap.api.services.route.DistanceSearch;

import java.util.ArrayList;
import java.util.List;

public class DistanceTools {
    public static void getDistance(Context cxt, LatLonPoint origin, LatLonPoint destination, GeoCallBack callBack){

        DistanceSearch search = new DistanceSearch(cxt);
        DistanceSearch.DistanceQuery query = new DistanceSearch.DistanceQuery();
        /**
         * type 1：驾车距离
         */
        query.setType(1);
        // The query takes a list of origins; a one-element list yields one result, which is why
        // index 0 is read below.
        List<LatLonPoint> listorigin = new ArrayList<>();
        listorigin.add(origin);
        query.setOrigins(listorigin);
        query.setDestination(destination);
        search.calculateRouteDistanceAsyn(query);
        search.setDistanceSearchListener(new DistanceSearch.OnDistanceSearchListener() {
            @Override
            public void onDistanceSearched(DistanceResult distanceResult, int rCode) {
                //  计算路径回调的code，1000 表示成功
                if (rCode == 1000){
                    DistanceItem item = distanceResult.getDistanceResults().get(0);
                    // 米转换为公里
                    String dis = Float.toString(item.getDistance()/1000);
                    callBack.geoSuccess(dis);
                }else {
                    Log.i("Distance",distanceResult.toString());
                    callBack.geoFail("计算距离失败！");
                }
            }
        });
    }
}
