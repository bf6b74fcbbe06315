// Stand-in for AMap navi SDK's AMapCarInfo: the vehicle the route is planned for (kept, not used for planning).
package com.amap.api.navi.model;

public class AMapCarInfo {
    private String carNumber;
    private String carType;

    public void setCarNumber(String carNumber) {
        this.carNumber = carNumber;
    }

    public void setCarType(String carType) {
        this.carType = carType;
    }
}
