/*
 * Plain holder for one via point's navigation position, display name and stop id; the setters
 * store any value, null included, without checks, and the getters return exactly what was last
 * set.
 */
package com.dordavik.manager.entity;

import com.amap.api.navi.model.NaviLatLng;

/**
 * A via point for navigation: its position, name and stop id.
 */
public class ExNaviLatLag {
    private NaviLatLng latLng;
    private String title;
    private String id;

    public NaviLatLng getLatLng() {
        return latLng;
    }

    public void setLatLng(NaviLatLng latLng) {
        this.latLng = latLng;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
