// Stand-in for AMap navi SDK's AMapNavi (the navigation engine; the real one needs native code, GPS and AMap's
// servers). Routes are planned here from geometry: a leg goes straight from the device's last known GPS position
// through the way points to the target, each part a guide whose length is the great-circle distance and whose
// time assumes city driving at SPEED. startNavi listens to Android's LocationManager (GPS) and hands each position
// on through onLocationChange and onNaviInfoUpdate. Listener callbacks run on the main thread.
package com.amap.api.navi;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.navi.enums.AMapNaviOnlineCarHailingType;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapCarInfo;
import com.amap.api.navi.model.AMapNaviGuide;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.route.DistanceSearch;

import java.util.ArrayList;
import java.util.List;

public class AMapNavi {
    /** Assumed driving speed, meters per second (36 km/h). */
    static final double SPEED = 10;
    private static AMapNavi instance;

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<AMapNaviListener> listeners = new ArrayList<>();
    private final List<NaviLatLng> route = new ArrayList<>();
    private final List<AMapNaviGuide> guides = new ArrayList<>();
    private int routeId;
    private LocationListener gps;
    AMapNaviOnlineCarHailingType carHailingType;
    AMapCarInfo carInfo;

    private AMapNavi(Context context) {
        this.context = context;
    }

    public static AMapNavi getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new AMapNavi(context.getApplicationContext());
        }
        return instance;
    }

    /** The engine is ready at once, so the new listener hears onInitNaviSuccess next on the main thread. */
    public void addAMapNaviListener(AMapNaviListener listener) {
        listeners.add(listener);
        main.post(() -> {
            if (listeners.contains(listener)) {
                listener.onInitNaviSuccess();
            }
        });
    }

    /** Flags map to bits 1, 2, 4, 8, 16 in this order. */
    public int strategyConvert(boolean congestion, boolean avoidHighway, boolean avoidCost, boolean highwayFirst,
                               boolean multipleRoute) {
        return (congestion ? 1 : 0) | (avoidHighway ? 2 : 0) | (avoidCost ? 4 : 0) | (highwayFirst ? 8 : 0)
                | (multipleRoute ? 16 : 0);
    }

    public void setAMapNaviOnlineCarHailingType(AMapNaviOnlineCarHailingType type) {
        carHailingType = type;
    }

    public void setCarInfo(AMapCarInfo carInfo) {
        this.carInfo = carInfo;
    }

    /**
     * Plans from the current position through wayPoints to to's first point. Returns false (nothing planned) when
     * there is no target or no position yet; otherwise the result follows on the main thread, a failure when a
     * point lies outside the valid coordinate range.
     */
    public boolean calculateDriveRoute(List<NaviLatLng> to, List<NaviLatLng> wayPoints, int strategy) {
        Location here = lastPosition();
        if (to == null || to.isEmpty() || here == null) {
            return false;
        }
        List<NaviLatLng> points = new ArrayList<>();
        points.add(new NaviLatLng(here.getLatitude(), here.getLongitude()));
        if (wayPoints != null) {
            points.addAll(wayPoints);
        }
        points.add(to.get(0));
        for (NaviLatLng p : points) {
            if (Math.abs(p.getLatitude()) > 90 || Math.abs(p.getLongitude()) > 180) {
                AMapCalcRouteResult result = new AMapCalcRouteResult("坐标无效: " + p.getLongitude() + "," + p.getLatitude());
                main.post(() -> {
                    for (AMapNaviListener l : new ArrayList<>(listeners)) {
                        l.onCalculateRouteFailure(result);
                    }
                });
                return true;
            }
        }
        route.clear();
        route.addAll(points);
        guides.clear();
        for (int i = 1; i < points.size(); i++) {
            int length = (int) Math.round(distance(points.get(i - 1), points.get(i)));
            guides.add(new AMapNaviGuide(length, (int) Math.round(length / SPEED)));
        }
        int[] ids = {++routeId};
        main.post(() -> {
            for (AMapNaviListener l : new ArrayList<>(listeners)) {
                l.onCalculateRouteSuccess(ids);
            }
        });
        return true;
    }

    public List<AMapNaviGuide> getNaviGuideList() {
        return new ArrayList<>(guides);
    }

    /** Starts following the planned route with GPS positions; the current one is handed on right away. */
    public boolean startNavi(int naviType) {
        if (route.isEmpty()) {
            return false;
        }
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (gps == null) {
            gps = this::onPosition;
            lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, gps, Looper.getMainLooper());
        }
        Location here = lastPosition();
        if (here != null) {
            main.post(() -> onPosition(here));
        }
        return true;
    }

    public void destroy() {
        if (gps != null) {
            ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(gps);
            gps = null;
        }
        listeners.clear();
        route.clear();
        guides.clear();
        if (instance == this) {
            instance = null;
        }
    }

    private void onPosition(Location location) {
        if (gps == null) {
            return;
        }
        NaviLatLng here = new NaviLatLng(location.getLatitude(), location.getLongitude());
        AMapNaviLocation naviLocation = new AMapNaviLocation(here, location.getBearing());
        // What is left: from here on through the route's points after its start.
        double left = 0;
        NaviLatLng from = here;
        for (int i = 1; i < route.size(); i++) {
            left += distance(from, route.get(i));
            from = route.get(i);
        }
        NaviInfo info = new NaviInfo((int) Math.round(left), (int) Math.round(left / SPEED));
        for (AMapNaviListener l : new ArrayList<>(listeners)) {
            l.onLocationChange(naviLocation);
            l.onNaviInfoUpdate(info);
        }
    }

    private Location lastPosition() {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
    }

    /** Great-circle distance in meters. */
    static double distance(NaviLatLng a, NaviLatLng b) {
        return DistanceSearch.greatCircle(a.getLatitude(), a.getLongitude(), b.getLatitude(), b.getLongitude());
    }
}
