// Stand-in for AMap navi SDK's TrafficFacilityInfo: only a parameter type of an AMapNaviListener callback the stand-in never sends.
package com.autonavi.tbt;

public class TrafficFacilityInfo {
}
