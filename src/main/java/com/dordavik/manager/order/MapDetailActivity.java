/*
 * Shows one order's route on an AMap map. onCreate hands the saved state to the MapView, then
 * initBase reads the MapDetailEntity passed under "params" and replaces the default start and end
 * with its from and to GIS strings. It also collects the entity's via stops, centres the camera on
 * the start, starts a one-shot location request and places a start marker with a shared info
 * window. Tapping that window when the entity's type is 1 hides the marker and sends an
 * asynchronous driving query, and onDriveRouteSearched draws the first returned path and fits the
 * camera to start and end. The lifecycle overrides forward each call to the MapView.
 */
package com.dordavik.manager.order;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.dordavik.manager.R;
import com.dordavik.manager.entity.ExLatLag;
import com.dordavik.manager.entity.MapDetailEntity;
import com.dordavik.manager.entity.ViaEntity;
import com.dordavik.manager.overlay.ROARouteOverlay;
import com.dordavik.manager.util.AMapUtil;
import com.dordavik.manager.util.XunLianUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener, info-window adapter and route-search listener, so every callback
 * lands on this instance and shares its fields.
 */
public class MapDetailActivity extends Activity implements View.OnClickListener, AMap.InfoWindowAdapter, RouteSearch.OnRouteSearchListener {
    // 地图相关变量
    private MapView mapView;
    private AMap aMap;
    private UiSettings mUiSettings;
    /**
     * Fallback start point, kept only when no "params" entity is passed; it is also the camera
     * centre and one corner of the final bounds.
     */
    private LatLng startLatlng = new LatLng(23.095608,113.320745);
    private LatLng twoLatln = new LatLng(23.085413,113.332289);
    private LatLng endLatln = new LatLng(23.067643,113.332289);
    private LatLng curLatln = new LatLng(23.085917,113.329813); //当前位置

    /**
     * Field initialisers run in order, so these points come from the default LatLng values above;
     * initData has to reassign them too, because changing startLatlng later does not update
     * mStartPoint.
     */
    private LatLonPoint mStartPoint = AMapUtil.convertToLatLonPoint(startLatlng);  // 5、声明LatLonPoint对象用于规划起点
    private LatLonPoint mTwoPoint = AMapUtil.convertToLatLonPoint(twoLatln);  // 6、声明LatLonPoint对象用于规划途经点
    private LatLonPoint mEndPoint = AMapUtil.convertToLatLonPoint(endLatln);  // 6、声明LatLonPoint对象用于规划终点
    private RouteSearch mRouteSearch;                          //使用RouteSearch对象
    /**
     * Via stops in request order for the driving query; viaList holds the same stops with titles
     * for the overlay, index for index.
     */
    private List<LatLonPoint> viaPointList;
    private List<ExLatLag> viaList;
    MyLocationStyle myLocationStyle;

    /**
     * One inflated view that both adapter methods return, so every marker shows the same layout.
     */
    private View infoWindow = null;
    private Marker marker;
    private MarkerOptions markerOption;

    // 定位对象
    public AMapLocationClient mLocationClient = null;
    public AMapLocationClientOption mLocationOption = null;

    // 输入类
    MapDetailEntity mapDetailEntity = null;

    // 定义控件变量
    LinearLayout goBackButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map_detail_view);
        mapView = findViewById(R.id.map);
        // Forwarded first so the map view is created before initBase asks it for the AMap.
        mapView.onCreate(savedInstanceState);
        this.initBase();
    }

    // 初始化
    private void initBase() {
        // Setup runs once per instance: listeners, marker and location client are only created
        // while aMap is still null.
        if (aMap == null) {
            aMap = mapView.getMap();
            aMap.setInfoWindowAdapter(this);
            aMap.setOnInfoWindowClickListener(listener);
            // initData runs before the camera move and marker so that startLatlng already holds
            // the entity's start and not the default.
            this.initData();
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(startLatlng, 16));
            // 设置地图定位:定位执行者在此 我们进行初始化定位，以及定位类型
            initLocation();
            this.addMarkersToMap();
            this.clickEvent();
        }
    }

    // 初始化Marker信息
    private void initData() {
        viaPointList = new ArrayList<>();
        viaList = new ArrayList<>();
        // If no "params" extra is present, the default points stay in place.
        mapDetailEntity = (MapDetailEntity) getIntent().getSerializableExtra("params");
        if (mapDetailEntity != null) {
            startLatlng = XunLianUtils.stringToLatLng(mapDetailEntity.getFromGis());
            endLatln = XunLianUtils.stringToLatLng(mapDetailEntity.getToGis());
            // Both the LatLng and the LatLonPoint forms are set from the same GIS strings, since
            // map drawing uses LatLng and the route query uses LatLonPoint.
            mStartPoint = XunLianUtils.stringToLatLonPoint(mapDetailEntity.getFromGis());
            mEndPoint = XunLianUtils.stringToLatLonPoint(mapDetailEntity.getToGis());
        }
        sInitData();
    }
    // 附属Marker信息
    private void sInitData() {
        // A null or empty via list leaves both lists empty, so the query carries no waypoints.
        if (mapDetailEntity.getViaList() != null && mapDetailEntity.getViaList().size() > 0) {
            for (ViaEntity viaEntity : mapDetailEntity.getViaList()) {
                LatLng latLng = XunLianUtils.stringToLatLng(viaEntity.getGis());
                ExLatLag exLatLag = new ExLatLag();
                // Each via stop is added to both lists in the same pass, which keeps their indices
                // aligned.
                viaPointList.add(AMapUtil.convertToLatLonPoint(latLng));
                exLatLag.setTitle(viaEntity.getName());
                exLatLag.setLatLng(latLng);
                viaList.add(exLatLag);
            }
        }
    }

    // 往地图上添加Marker点
    private void addMarkersToMap() {
        // 绘制Marker标志
        String title = mapDetailEntity.getFrom();
        // Inflated with a null parent; the view is later handed out by getInfoWindow and
        // getInfoContents.
        infoWindow = LayoutInflater.from(this).inflate(R.layout.info_windows_two, null);
        markerOption = new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_local))
                .position(startLatlng)
                .title(title)
                .snippet("")
                .draggable(true);
        marker = aMap.addMarker(markerOption);
        // Opens the info window at once, because that window is the tap target that starts the
        // route search.
        marker.showInfoWindow();
    }

    // 按钮的点击事件
    private void clickEvent() {
        goBackButton= findViewById(R.id.go_back_button);
        goBackButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case (R.id.go_back_button):
                goBack();
                break;
        }
    }

    // 返回上一页
    private void goBack() {
        // Uses the superclass back handling directly, so the button closes this screen the same
        // way the back key does.
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    //计算驾车路线。使用RouteSearch的calculateDriveRouteAsyn()方法发起异步算路请求。
    private void toDriveRoute() {
        // A new RouteSearch is built on each call, so repeated taps send separate queries that all
        // report to this listener.
        mRouteSearch = new RouteSearch(this); //构造 RouteSearch 对象
        mRouteSearch.setRouteSearchListener(this); //设置数据回调监听器
        final RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(mStartPoint, mEndPoint); //构造 RouteSearch.FromAndTo 对象
        // viaPointList supplies the waypoints in order, and the null and empty arguments set no
        // avoid areas and no avoid road.
        RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, RouteSearch.DRIVING_SINGLE_DEFAULT,viaPointList,null,""); //构造 DriveRouteQuery 对象
        mRouteSearch.calculateDriveRouteAsyn(query); //发起驾车路线规划请求
    }

    // 监听返回键
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * 初始化定位选项
     */
    private void initLocation() {
        //初始化client
        mLocationClient = new AMapLocationClient(this.getApplicationContext());

        // 设置定位参数
        mLocationOption = new AMapLocationClientOption();
         // 设置定位模式为高精度模式，AMapLocationMode.Battery_Saving为低功耗模式，AMapLocationMode.Device_Sensors是仅设备模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // 设置是否返回地址信息（默认返回地址信息）
        mLocationOption.setNeedAddress(false);
        // 设置是否只定位一次,默认为false
        mLocationOption.setOnceLocation(true);
        // 设置是否允许模拟位置
        mLocationOption.setMockEnable(false);
        // 给定位客户端对象设置定位参数
        Log.i("MapDetailActivity", "执行了定位方法");
        // No location listener is registered on this client, so this class never reads the fix and
        // curLatln keeps its default.
        mLocationClient.setLocationOption(mLocationOption);
        // 启动定位
        mLocationClient.startLocation();

        // 初始化定位蓝点样式类myLocationStyle
        myLocationStyle = new MyLocationStyle();
        // The blue dot is hidden, but LOCATION_TYPE_LOCATE can still move the camera to the fix
        // once, pulling the view away from the start marker.
        myLocationStyle.showMyLocation(false);  //控制自定义定位小蓝点的显示
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATE);
        // 设置定位蓝点的Style
        aMap.setMyLocationStyle(myLocationStyle);

        // 允许地图定位
        aMap.setMyLocationEnabled(true);
        //获取 UiSettings 类
        mUiSettings = aMap.getUiSettings();
        //隐藏缩放按钮
        mUiSettings.setZoomControlsEnabled(false);
        // 显示默认的定位按钮
        mUiSettings.setMyLocationButtonEnabled(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // mLocationClient is created inside initBase during onCreate, so it is set by the time
        // this runs.
        mLocationClient.onDestroy();
    }


    // 监听InfoWindow
    AMap.OnInfoWindowClickListener listener = new AMap.OnInfoWindowClickListener() {
        @Override
        public void onInfoWindowClick(Marker marker) {
            // Only type 1 starts a route search; other types make the tap do nothing.
            // MapDetailActivity.this.marker is needed because the parameter named marker shadows
            // the field.
            if (mapDetailEntity.getType() == 1) {
                MapDetailActivity.this.marker.setVisible(false);
                toDriveRoute();
            }
        }
    };

    @Override
    public View getInfoWindow(Marker marker) {
        return infoWindow;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return infoWindow;
    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int rCode) {
        // Only rCode 1000 reaches the drawing branch; any other code is only logged.
        if (rCode == 1000) {
            if (driveRouteResult != null && driveRouteResult.getPaths() != null) {
                // 路径
                DrivePath drivePaths = driveRouteResult.getPaths().get(0);
                // 开始点
                LatLonPoint start = driveRouteResult.getStartPos();
                // 结束点
                LatLonPoint targetPos = driveRouteResult.getTargetPos();
                // Positions come from the result's start and target rather than from startLatlng
                // and endLatln, while titles come from the entity.
                ExLatLag latLegFrom = new ExLatLag();
                latLegFrom.setTitle(mapDetailEntity.getFrom());
                latLegFrom.setLatLng(AMapUtil.convertToLatLng(start));
                ExLatLag latLegTo = new ExLatLag();
                latLegTo.setTitle(mapDetailEntity.getTo());
                latLegTo.setLatLng(AMapUtil.convertToLatLng(targetPos));
                // 载入路径导航线
                ROARouteOverlay drivingRouteOverlay = new ROARouteOverlay(getApplicationContext(), aMap, drivePaths, latLegFrom, latLegTo, viaList);
                drivingRouteOverlay.setNodeIconVisibility(true);//设置节点marker是否显示
                drivingRouteOverlay.setIsColorfulline(false);//是否用颜色展示交通拥堵情况，默认true
                drivingRouteOverlay.removeFromMap();
                drivingRouteOverlay.addToMap();
                // The bounds span the requested start and end only, so a via stop outside that box
                // can fall off screen; 200 is the padding in pixels and 1000 the animation length
                // in milliseconds.
                LatLngBounds bounds = AMapUtil.createBounds(startLatlng.latitude,startLatlng.longitude,endLatln.latitude, endLatln.longitude);
                aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 200), 1000, null);
            }
        } else {
            Log.i("ReceiverOrderActivity", "计算错误原因" + rCode);
        }
    }

    /**
     * This screen only sends driving queries, so the bus, ride and walk callbacks are left empty.
     */
    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

    }

    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

    }
}
