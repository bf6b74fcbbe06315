// Stand-in for AMap's search SDK: ride route result; the app only names it in listener signatures.
package com.amap.api.services.route;

public class RideRouteResult {
}
