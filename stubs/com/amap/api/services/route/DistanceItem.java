// Stand-in for AMap's search SDK: distance (metres) and duration (seconds) from one origin to the destination.
package com.amap.api.services.route;

public class DistanceItem {
    private final int originId;
    private final float distance;
    private final float duration;

    DistanceItem(int originId, float distance, float duration) {
        this.originId = originId;
        this.distance = distance;
        this.duration = duration;
    }

    public float getDistance() {
        return distance;
    }

    public float getDuration() {
        return duration;
    }

    @Override
    public String toString() {
        return "DistanceItem{originId=" + originId + ", distance=" + distance + ", duration=" + duration + "}";
    }
}
