// Stand-in for AMap navi SDK's AMapNaviRouteNotifyData: only a parameter type of AMapNaviListener callbacks the stand-in never sends.
package com.amap.api.navi.model;

public class AMapNaviRouteNotifyData {
}
