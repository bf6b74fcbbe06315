// Stand-in for AMap's location SDK: receives positions (and location errors) from an AMapLocationClient.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
