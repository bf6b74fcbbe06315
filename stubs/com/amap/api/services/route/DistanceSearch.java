// Stand-in for AMap's search SDK: driving distance (type 1, the only type the app asks for) from each origin to
// the destination, computed as the great-circle distance; duration at an average 30 km/h. The result (code 1000,
// or 1901 without origins or destination) is posted to the main thread, and goes to the listener set then.
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class DistanceSearch {
    // Average driving speed in metres per second.
    static final float SPEED = 30f / 3.6f;

    public interface OnDistanceSearchListener {
        void onDistanceSearched(DistanceResult result, int rCode);
    }

    public static class DistanceQuery {
        private List<LatLonPoint> origins = new ArrayList<>();
        private LatLonPoint destination;

        /**
         * The type is ignored here; the AMap SDK gives straight-line distance for type 0 and
         * driving distance for type 1.
         */
        public void setType(int type) {
        }

        public void setOrigins(List<LatLonPoint> origins) {
            this.origins = origins;
        }

        public void setDestination(LatLonPoint destination) {
            this.destination = destination;
        }
    }

    private OnDistanceSearchListener listener;

    public DistanceSearch(Context context) {
    }

    public void setDistanceSearchListener(OnDistanceSearchListener listener) {
        this.listener = listener;
    }

    public void calculateRouteDistanceAsyn(DistanceQuery query) {
        final List<DistanceItem> items = new ArrayList<>();
        final int code = query.origins == null || query.origins.isEmpty() || query.destination == null ? 1901 : 1000;
        for (int i = 0; code == 1000 && i < query.origins.size(); i++) {
            LatLonPoint from = query.origins.get(i);
            float metres = (float) greatCircle(from.getLatitude(), from.getLongitude(),
                    query.destination.getLatitude(), query.destination.getLongitude());
            items.add(new DistanceItem(i + 1, metres, metres / SPEED));
        }
        final DistanceResult result = new DistanceResult(items);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onDistanceSearched(result, code);
                }
            }
        });
    }

    // Haversine distance in metres on a sphere of radius 6371 km; the navi stand-in measures with it too.
    public static double greatCircle(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }
}
