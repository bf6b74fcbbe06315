/*
 * Takes a route search result and the titled points, then draws them in one pass. addToMap joins
 * every step's polyline into a single point list, picks the line colour and adds markers in the
 * order start, stops, end, keeping each drawn object so that removeFromMap can take off exactly
 * those. The two setters only change flags that addToMap reads, so they affect the next addToMap
 * call, not what is already drawn.
 */
package com.dordavik.manager.overlay;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveStep;
import com.dordavik.manager.R;
import com.dordavik.manager.entity.ExLatLag;
import com.dordavik.manager.util.AMapUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a driving path on the map: one line along its steps, and titled markers for the start,
 * each stop (when node icons are visible) and the end. removeFromMap takes away what this
 * overlay drew.
 */
public class ROARouteOverlay {
    private final Context context;
    private final AMap aMap;
    private final DrivePath path;
    private final ExLatLag start;
    private final ExLatLag end;
    private final List<ExLatLag> stops;
    /**
     * Every marker this overlay added, so removal leaves other markers on the map alone.
     */
    private final List<Marker> markers = new ArrayList<>();
    private Polyline polyline;
    /**
     * By default stop markers are shown and the line is green.
     */
    private boolean nodeIconVisible = true;
    private boolean colorfulLine = true;

    public ROARouteOverlay(Context context, AMap aMap, DrivePath path, ExLatLag start, ExLatLag end, List<ExLatLag> stops) {
        this.context = context;
        this.aMap = aMap;
        this.path = path;
        this.start = start;
        this.end = end;
        this.stops = stops;
    }

    public void setNodeIconVisibility(boolean visible) {
        nodeIconVisible = visible;
    }

    // The path carries no traffic data, so a colourful line shows the whole way as clear (green).
    public void setIsColorfulline(boolean colorful) {
        colorfulLine = colorful;
    }

    public void addToMap() {
        List<LatLng> points = new ArrayList<>();
        for (DriveStep step : path.getSteps()) {
            for (LatLonPoint p : step.getPolyline()) {
                LatLng latLng = AMapUtil.convertToLatLng(p);
                // When one step ends where the next begins, skipping a point equal to the previous
                // one keeps it only once, so steps A-B and B-C give A, B, C rather than A, B, B,
                // C.
                if (points.isEmpty() || !points.get(points.size() - 1).equals(latLng)) {
                    points.add(latLng);
                }
            }
        }
        int color = colorfulLine ? Color.GREEN : context.getResources().getColor(R.color.sky_blue);
        polyline = aMap.addPolyline(new PolylineOptions().addAll(points).width(18).color(color));
        addMarker(start, R.drawable.point_blue);
        // A null stops list is allowed and just skips the stop markers; start and end have to be
        // non-null because addMarker reads their positions.
        if (nodeIconVisible && stops != null) {
            for (ExLatLag stop : stops) {
                addMarker(stop, R.drawable.point_darkgrey);
            }
        }
        addMarker(end, R.drawable.point_orange);
    }

    public void removeFromMap() {
        for (Marker marker : markers) {
            marker.remove();
        }
        markers.clear();
        // The null check and reset let removeFromMap run before addToMap, or twice, without error.
        if (polyline != null) {
            polyline.remove();
            polyline = null;
        }
    }

    private void addMarker(ExLatLag point, int icon) {
        markers.add(aMap.addMarker(new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromResource(icon))
                .position(point.getLatLng())
                .title(point.getTitle())));
    }
}
