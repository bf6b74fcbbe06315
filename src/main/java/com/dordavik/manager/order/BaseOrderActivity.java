package com.dordavik.manager.order;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.AMapNaviViewListener;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the navigation screen: holds the navi engine and the navi view (set by the subclass after
 * setContentView), hands the activity lifecycle to the view, and keeps the start, end and way point
 * lists the routes are planned with.
 */
public abstract class BaseOrderActivity extends Activity implements AMapNaviListener, AMapNaviViewListener {
    protected AMapNaviView mAMapNaviView;
    protected AMapNavi mAMapNavi;
    protected final List<NaviLatLng> sList = new ArrayList<>();
    protected final List<NaviLatLng> eList = new ArrayList<>();
    protected List<NaviLatLng> mWayPointList = new ArrayList<>();
    protected NaviLatLng mStartLatlng;
    protected NaviLatLng mEndLatlng;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Obtained with the application context, so the navi instance holds no reference to this
        // activity.
        mAMapNavi = AMapNavi.getInstance(getApplicationContext());
        mAMapNavi.addAMapNaviListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The subclass must have set mAMapNaviView by now. A null view throws here, in onPause and
        // in onDestroy.
        mAMapNaviView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mAMapNaviView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mAMapNaviView.onDestroy();
        // The view is destroyed before the engine it draws from.
        mAMapNavi.destroy();
    }

    @Override
    public void onInitNaviSuccess() {
        Log.i("BaseOrderActivity", "onInitNaviSuccess");
    }

    @Override
    public void onCalculateRouteSuccess(int[] ids) {
        // Logs only the first route id, so ids must not be empty.
        Log.i("BaseOrderActivity", "onCalculateRouteSuccess " + ids[0]);
    }
}
