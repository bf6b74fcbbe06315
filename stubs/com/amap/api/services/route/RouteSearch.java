// Stand-in for AMap's search SDK: driving route planning. The path goes from the start through the passed-by
// points in order to the target, one straight leg per pair of stops; there is no road network, so the driving
// mode and avoid areas/roads change nothing. The result (code 1000, or 1901 without start or target) is posted
// to the main thread.
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class RouteSearch {
    public static final int DrivingDefault = 0;
    public static final int DRIVING_SINGLE_DEFAULT = 0;

    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int rCode);

        void onDriveRouteSearched(DriveRouteResult result, int rCode);

        void onWalkRouteSearched(WalkRouteResult result, int rCode);

        void onRideRouteSearched(RideRouteResult result, int rCode);
    }

    public static class FromAndTo {
        private final LatLonPoint from;
        private final LatLonPoint to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }

        public LatLonPoint getFrom() {
            return from;
        }

        public LatLonPoint getTo() {
            return to;
        }
    }

    public static class DriveRouteQuery {
        private final FromAndTo fromAndTo;
        private final List<LatLonPoint> passedByPoints;

        /**
         * Unlike the SDK's DriveRouteQuery, mode, avoidPolygons and avoidRoad are dropped here, so
         * there are no getters to read them back.
         */
        public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedByPoints,
                               List<List<LatLonPoint>> avoidPolygons, String avoidRoad) {
            this.fromAndTo = fromAndTo;
            this.passedByPoints = passedByPoints;
        }

        public FromAndTo getFromAndTo() {
            return fromAndTo;
        }

        public List<LatLonPoint> getPassedByPoints() {
            return passedByPoints;
        }
    }

    private OnRouteSearchListener listener;

    public RouteSearch(Context context) {
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    /**
     * The SDK plans on a worker thread; this stub builds the whole result on the calling thread
     * and posts only the callback.
     */
    public void calculateDriveRouteAsyn(DriveRouteQuery query) {
        FromAndTo ft = query.getFromAndTo();
        DriveRouteResult result = null;
        if (ft.getFrom() != null && ft.getTo() != null) {
            List<LatLonPoint> stops = new ArrayList<>();
            stops.add(ft.getFrom());
            if (query.getPassedByPoints() != null) {
                stops.addAll(query.getPassedByPoints());
            }
            stops.add(ft.getTo());
            List<DriveStep> steps = new ArrayList<>();
            for (int i = 1; i < stops.size(); i++) {
                steps.add(new DriveStep(Arrays.asList(stops.get(i - 1), stops.get(i))));
            }
            DrivePath path = new DrivePath(steps);
            result = new DriveRouteResult(ft.getFrom(), ft.getTo(), Collections.singletonList(path));
        }
        final DriveRouteResult found = result;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onDriveRouteSearched(found, found == null ? 1901 : 1000);
                }
            }
        });
    }
}
