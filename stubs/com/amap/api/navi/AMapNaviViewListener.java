// Stand-in for AMap navi SDK's AMapNaviViewListener: the navi view's button callbacks. The stand-in view has no
// buttons, and the app handles none of them, so it has no members.
package com.amap.api.navi;

public interface AMapNaviViewListener {
}
