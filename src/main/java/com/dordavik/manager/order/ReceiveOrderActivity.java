/*
 * Shows a dispatched order on an AMap map with accept and reject buttons. onCreate hands the saved
 * state to the MapView, and init then starts a one-shot location request, centres the camera on a
 * fixed start point and places a start marker. The accept button's text joins the received-order
 * label with orderNum. Accepting sends an asynchronous driving query from the fixed start through
 * one fixed via point to the fixed end, and onDriveRouteSearched fits the camera to start and end.
 * Rejecting builds a fixed task, converts it to an OrderDetailEntity and opens DuringTaskActivity
 * with it, and by then the location listener may have replaced curLatln with a real fix.
 */
package com.dordavik.manager.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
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
import com.dordavik.manager.entity.DuringTaskEntity;
import com.dordavik.manager.entity.OrderDetailEntity;
import com.dordavik.manager.entity.SpotEntity;
import com.dordavik.manager.entity.ViaEntity;
import com.dordavik.manager.util.AMapUtil;
import com.dordavik.manager.util.DataConvertUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the detail screen, every route point here is a field default, and none of them is taken
 * from the Intent.
 */
public class ReceiveOrderActivity extends Activity implements View.OnClickListener, AMap.InfoWindowAdapter, RouteSearch.OnRouteSearchListener {
    // 地图相关变量
    private MapView mapView;
    private AMap aMap;
    private UiSettings mUiSettings;
    private LatLng startLatlng = new LatLng(23.095608,113.320745);
    private LatLng twoLatln = new LatLng(23.085413,113.332289);
    private LatLng endLatln = new LatLng(23.067643,113.332289);
    /**
     * Default current position; the listener replaces it after a successful non-zero fix, and
     * goToTask copies it into curSpot.
     */
    private LatLng curLatln = new LatLng(23.085917,113.329813); //当前位置

    private LatLonPoint mStartPoint = AMapUtil.convertToLatLonPoint(startLatlng);  // 5、声明LatLonPoint对象用于规划起点
    /**
     * Via point for the accept query; switchToPlan wraps it as the only waypoint.
     */
    private LatLonPoint mTwoPoint = AMapUtil.convertToLatLonPoint(twoLatln);  // 6、声明LatLonPoint对象用于规划途经点
    private LatLonPoint mEndPoint = AMapUtil.convertToLatLonPoint(endLatln);  // 6、声明LatLonPoint对象用于规划终点
    private RouteSearch mRouteSearch;                          //使用RouteSearch对象
    MyLocationStyle myLocationStyle;

    private View infoWindow = null;
    private Marker marker;
    private MarkerOptions markerOption;

    // 定位对象
    public AMapLocationClient mLocationClient = null;
    public AMapLocationClientOption mLocationOption = null;

    // 抢单
    private int orderNum = 10;
    /**
     * Prefix of the accept button label; activityEvent appends orderNum to it.
     */
    private String mReceiveOrderText = "收到派单\n";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.receive_order_view);
        mapView = findViewById(R.id.map);
        mapView.onCreate(savedInstanceState);
        this.init();
    }

    // 初始化
    private void init() {
        // Map setup runs once per instance, while activityEvent below sits outside the guard and
        // binds the buttons on every init call.
        if (aMap == null) {
            aMap = mapView.getMap();
            // No info-window click listener is registered, so tapping the window does nothing; the
            // buttons drive the flow here.
            aMap.setInfoWindowAdapter(this);
            // 设置地图定位:定位执行者在此 我们进行初始化定位，以及定位类型
            this.initLocation();
            // The camera move comes after location setup; with one-shot location and
            // LOCATION_TYPE_LOCATE the map may move again once a fix arrives.
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(startLatlng, 16));
            this.addMarkersToMap();
        }
        this.activityEvent();
    }


    // 往地图上添加Marker点
    private void addMarkersToMap() {
        // 绘制Marker标志
        SpotEntity spotEntity = (SpotEntity) getIntent().getSerializableExtra("params");
        // Fixed title and snippet; on screen the adapter returns infoWindow instead of a view
        // built from them.
        String title = "标题";
        String snippet = "详细信息";
        infoWindow = LayoutInflater.from(this).inflate(R.layout.info_windows_two, null);
        markerOption = new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_local))
                .position(startLatlng)
                .title(title)
                .snippet(snippet)
                .draggable(true);
        marker = aMap.addMarker(markerOption);
        // Opens the info window as soon as the marker is added.
        marker.showInfoWindow();
    }

    // 按钮的点击事件
    private void activityEvent() {
        Button receiveOrderButton = findViewById(R.id.receive_order);
        Button rejectOrderButton = findViewById(R.id.reject_order);
        // Label plus count, for example the received-order text, a line break, then 10.
        receiveOrderButton.setText(mReceiveOrderText + orderNum);
        receiveOrderButton.setOnClickListener(this);
        rejectOrderButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Accept plans a route on this screen; reject leaves for DuringTaskActivity with the fixed
        // task.
        switch (v.getId()) {
            case R.id.receive_order:
                this.switchToPlan();
                break;
            case R.id.reject_order:
                this.goToTask();
                break;
        }
    }

    // 抢单的按钮的点击事件
    private void switchToPlan() {
        // A fresh RouteSearch per tap, and each result comes back to onDriveRouteSearched on this
        // activity.
        mRouteSearch = new RouteSearch(this); //构造 RouteSearch 对象
        mRouteSearch.setRouteSearchListener(this); //设置数据回调监听器
        // A new one-element list holding mTwoPoint on each call, so the query always has exactly
        // one waypoint.
        List<LatLonPoint> via = new ArrayList<>();
        via.add(mTwoPoint);
        final RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(mStartPoint, mEndPoint); //构造 RouteSearch.FromAndTo 对象
        RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, RouteSearch.DRIVING_SINGLE_DEFAULT,via,null,""); //构造 DriveRouteQuery 对象
        mRouteSearch.calculateDriveRouteAsyn(query); //发起驾车路线规划请求
    }

    /**
     * Builds a fixed task: midSpot is the one middle stop, and curSpot carries curLatln, which
     * the location listener may already have replaced with a real fix.
     */
    private void goToTask() {
        SpotEntity startSpot = new SpotEntity();
        startSpot.setAddress("示例区示例街道示例路1号示例大厦");
        // Coordinates are read from the fields at click time: start, end and mid never change,
        // while cur reflects any fix already received.
        startSpot.setLatitude(DataConvertUtils.StringIsNullConvert(startLatlng.latitude,"0"));
        startSpot.setLongitude(DataConvertUtils.StringIsNullConvert(startLatlng.longitude,"0"));

        SpotEntity endSpot = new SpotEntity();
        endSpot.setAddress("海珠区华洲街道新光快速广州海珠国家湿地公园");
        endSpot.setLatitude(DataConvertUtils.StringIsNullConvert(endLatln.latitude,"0"));
        endSpot.setLongitude(DataConvertUtils.StringIsNullConvert(endLatln.longitude,"0"));

        SpotEntity midSpot = new SpotEntity();
        midSpot.setAddress("海珠区江海街道江海大道新村东约");
        midSpot.setLatitude(DataConvertUtils.StringIsNullConvert(twoLatln.latitude,"0"));
        midSpot.setLongitude(DataConvertUtils.StringIsNullConvert(twoLatln.longitude,"0"));

        SpotEntity curSpot = new SpotEntity();
        curSpot.setAddress("当前位置");
        curSpot.setLatitude(DataConvertUtils.StringIsNullConvert(curLatln.latitude,"0"));
        curSpot.setLongitude(DataConvertUtils.StringIsNullConvert(curLatln.longitude,"0"));

        ArrayList<SpotEntity> spotEntityList = new ArrayList<>();
        // Only midSpot goes into the middle-stop list; curSpot travels separately through
        // setCurSpot.
        spotEntityList.add(midSpot);

        // The task is grouped in a DuringTaskEntity first, and its fields are then copied into the
        // OrderDetailEntity below.
        DuringTaskEntity entity = new DuringTaskEntity();
        entity.setStartSpot(startSpot);
        entity.setAddress("示例区示例街道示例路1号示例大厦");
        entity.setMobile("13800138000");
        entity.setEndSpot(endSpot);
        entity.setCurSpot(curSpot);
        entity.setMidSpot(spotEntityList);

        // DuringTaskActivity reads an OrderDetailEntity under "params": the same task in that form.
        OrderDetailEntity order = new OrderDetailEntity();
        order.setFrom(entity.getStartSpot().getAddress());
        // GIS strings put longitude first and latitude second, joined by a comma; for example,
        // start becomes "113.320745,23.095608" if the converter returns plain decimal text.
        order.setFromGis(entity.getStartSpot().getLongitude() + "," + entity.getStartSpot().getLatitude());
        order.setTo(entity.getEndSpot().getAddress());
        order.setToGis(entity.getEndSpot().getLongitude() + "," + entity.getEndSpot().getLatitude());
        ArrayList<ViaEntity> stops = new ArrayList<>();
        // Each middle stop becomes one ViaEntity in the same comma format and keeps its list
        // order; here that is the single midSpot.
        for (SpotEntity spot : entity.getMidSpot()) {
            ViaEntity via = new ViaEntity();
            via.setName(spot.getAddress());
            via.setGis(spot.getLongitude() + "," + spot.getLatitude());
            stops.add(via);
        }
        order.setViaList(stops);
        order.setTel(entity.getMobile());
        // Status is fixed at 3 for every task built here.
        order.setTripStatus(3);

        Intent intent = new Intent(this, DuringTaskActivity.class);
        intent.putExtra("params", order);
        // This screen is not finished, so going back from the task screen returns here.
        startActivity(intent);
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
        Log.i("ReceiveOrderActivity", "执行了定位方法");
        // Registered before startLocation, so the one-shot result is delivered to
        // aMapLocationListener.
        mLocationClient.setLocationListener(aMapLocationListener);
        mLocationClient.setLocationOption(mLocationOption);
        // 启动定位
        mLocationClient.startLocation();

        // 初始化定位蓝点样式类myLocationStyle
        myLocationStyle = new MyLocationStyle();
        // The blue dot is hidden, but LOCATION_TYPE_LOCATE can still move the camera once a fix
        // arrives.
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

    // 定位监听器，记录当前位置
    AMapLocationListener aMapLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(final AMapLocation aMapLocation) {
            Log.i("Location1", "onLocationChanged");
            // Null results and nonzero error codes are ignored and leave curLatln unchanged.
            if (aMapLocation != null) {
                if (aMapLocation.getErrorCode() == 0) {
                    //定位成功回调信息，设置相关消息
                    if (aMapLocation.getLatitude() != 0) {
                        Log.i("Location2", "获取经纬度");
                        // A zero latitude counts as no fix; otherwise latitude and longitude from
                        // the same reading replace curLatln, which goToTask reads later.
                        curLatln = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                    }
                }
            }
        }
    };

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
        // The location client comes from initLocation inside the onCreate guard, so it is set
        // before this runs.
        mLocationClient.onDestroy();
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // The same view for every marker, returned from both adapter methods.
        return infoWindow;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return infoWindow;
    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int rCode) {
        // Only rCode 1000 leads to the camera move; other codes are logged under the
        // ReceiverOrderActivity tag.
        if (rCode == 1000) {
            List<LatLonPoint> via = new ArrayList<>();
            via.add(mTwoPoint);
            List<String> name = new ArrayList<>();
            name.add("起点");
            name.add("终点");
            if (driveRouteResult != null && driveRouteResult.getPaths() != null) {
                // 路径
                DrivePath drivePaths = driveRouteResult.getPaths().get(0);
                // No route line is drawn here; the camera only frames start and end with 200-pixel
                // padding over a 1000 ms animation.
                LatLngBounds bounds = AMapUtil.createBounds(startLatlng.latitude,startLatlng.longitude,endLatln.latitude, endLatln.longitude);
                aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 200), 1000, null);
            }
        } else {
            Log.i("ReceiverOrderActivity", "计算错误原因" + rCode);
        }
    }

    /**
     * This screen only sends driving queries, so these three callbacks stay empty.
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
