// Stand-in for AMap navi SDK's AMapNaviView: the navigation map is a renderer, so this is a plain view that keeps
// the settings it is given (options, mode, lock zoom) and applies "screen always bright" as keep-screen-on.
package com.amap.api.navi;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

public class AMapNaviView extends View {
    AMapNaviViewListener listener;
    AMapNaviViewOptions options = new AMapNaviViewOptions();
    int naviMode;
    int lockZoom;
    boolean carLocked;
    boolean resumed;

    public AMapNaviView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onCreate(Bundle savedInstanceState) {
        carLocked = options.autoLockCar;
    }

    public void onResume() {
        resumed = true;
    }

    public void onPause() {
        resumed = false;
    }

    public void onDestroy() {
        resumed = false;
        listener = null;
    }

    public void setAMapNaviViewListener(AMapNaviViewListener listener) {
        this.listener = listener;
    }

    public void setViewOptions(AMapNaviViewOptions options) {
        this.options = options;
        carLocked = options.autoLockCar;
        setKeepScreenOn(options.screenAlwaysBright);
    }

    public void setNaviMode(int naviMode) {
        this.naviMode = naviMode;
    }

    /** Puts the camera back on the car. */
    public void recoverLockMode() {
        carLocked = true;
    }

    public void setLockZoom(int lockZoom) {
        this.lockZoom = lockZoom;
    }
}
