// Stand-in for AMap's location SDK: positions from Android's LocationManager (GPS and/or network by mode),
// delivered to the listener on the main thread; the newest last known position comes first. Once mode stops
// after the first delivery; mock positions are refused (error 15) unless the option allows them.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    private final LocationManager manager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private boolean started;

    private final LocationListener updates = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(location);
        }
    };

    public AMapLocationClient(Context context) {
        manager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        if (started) {
            return;
        }
        started = true;
        Location last = null;
        try {
            for (String provider : providers()) {
                // Updates use a fixed 2000 ms interval and no minimum distance, whatever the
                // option says; AMap's AMapLocationClientOption has its own interval setting, which
                // the real client follows.
                manager.requestLocationUpdates(provider, 2000, 0, updates, Looper.getMainLooper()); // AMap's default interval
                Location l = manager.getLastKnownLocation(provider);
                if (l != null && (last == null || l.getTime() > last.getTime())) {
                    last = l;
                }
            }
        } catch (SecurityException e) {
            AMapLocation error = new AMapLocation("");
            error.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION);
            error.setErrorInfo("缺少定位权限");
            post(error);
            return;
        }
        if (last != null) {
            post(new AMapLocation(last));
        }
    }

    public void stopLocation() {
        started = false;
        manager.removeUpdates(updates);
    }

    /** Stops locating and lets go of the listener; the client is not started again. */
    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private String[] providers() {
        switch (option.getLocationMode()) {
            case Device_Sensors:
                return new String[]{LocationManager.GPS_PROVIDER};
            case Battery_Saving:
                return new String[]{LocationManager.NETWORK_PROVIDER};
            default:
                return new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
        }
    }

    private void post(final AMapLocation location) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                deliver(location);
            }
        });
    }

    private void deliver(Location location) {
        if (!started) {
            return;
        }
        AMapLocation result = location instanceof AMapLocation ? (AMapLocation) location : new AMapLocation(location);
        if (!option.isMockEnable() && location.isMock()) {
            result.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_SIMULATION_LOCATION);
            result.setErrorInfo("模拟定位");
        }
        if (option.isOnceLocation()) {
            stopLocation();
        }
        if (listener != null) {
            listener.onLocationChanged(result);
        }
    }
}
