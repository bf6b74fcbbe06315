package com.dordavik.manager.entity;

import com.amap.api.maps.model.LatLng;

/**
 * A named point on the map: a route's start, stop or end with the title its marker shows.
 */
public class ExLatLag {
    /**
     * Map position of the marker; ROARouteOverlay.addMarker reads it with no null check.
     */
    private LatLng latLng;
    private String title;

    public LatLng getLatLng() {
        return latLng;
    }

    public void setLatLng(LatLng latLng) {
        this.latLng = latLng;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
