// Stand-in for AMap navi SDK's AMapCalcRouteResult: why a route could not be planned.
package com.amap.api.navi.model;

public class AMapCalcRouteResult {
    private final String errorDetail;

    public AMapCalcRouteResult(String errorDetail) {
        this.errorDetail = errorDetail;
    }

    public String getErrorDetail() {
        return errorDetail;
    }
}
