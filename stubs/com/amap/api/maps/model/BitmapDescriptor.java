// Stand-in for AMap's map SDK: a marker icon. Nothing is drawn, so it holds no image.
package com.amap.api.maps.model;

public class BitmapDescriptor {
}
