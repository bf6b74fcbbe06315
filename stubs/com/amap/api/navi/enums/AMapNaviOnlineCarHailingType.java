// Stand-in for AMap navi SDK's AMapNaviOnlineCarHailingType: which leg of a ride-hailing trip is being driven.
package com.amap.api.navi.enums;

public enum AMapNaviOnlineCarHailingType {
    PICKUP,
    TRANSPORT
}
