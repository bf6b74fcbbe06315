// Stand-in for AMap's map SDK: which map controls are shown. No controls are drawn, so nothing is kept.
package com.amap.api.maps;

public class UiSettings {
    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }
}
