// Stand-in for AMap navi SDK's AMapNaviGuide: one segment of a planned route, length in meters, time in seconds.
package com.amap.api.navi.model;

public class AMapNaviGuide {
    private final int length;
    private final int time;

    public AMapNaviGuide(int length, int time) {
        this.length = length;
        this.time = time;
    }

    public int getLength() {
        return length;
    }

    public int getTime() {
        return time;
    }
}
