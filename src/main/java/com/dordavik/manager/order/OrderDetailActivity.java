/*
 * Shows one ride order to a driver: a map with the pickup marker or the driving route, the order
 * number, passenger nickname, type, time, pay state and the ordered list of stops, with actions to
 * cancel, set off for the pickup or call the passenger. The order arrives as a serializable intent
 * extra. initBase sets up the map and a single-shot location client, wires the buttons, renders
 * that copy, then refetches the order over HTTP and runs sInitData and initText again on the UI
 * thread. initText maps trip status to the visible controls and to either a pickup marker or an
 * asynchronous drive route query, which onDriveRouteSearched draws. curLatln, isLoadedOrder and
 * changeOSLoading gate the status-change post; when it succeeds, the order goes to
 * DuringTaskActivity and this screen closes.
 */
package com.dordavik.manager.order;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hjq.toast.ToastUtils;
import com.dordavik.manager.R;
import com.dordavik.manager.entity.ExLatLag;
import com.dordavik.manager.entity.OrderDetailEntity;
import com.dordavik.manager.entity.ViaEntity;
import com.dordavik.manager.geo.DistanceTools;
import com.dordavik.manager.geo.GeoCallBack;
import com.dordavik.manager.net.HttpResult;
import com.dordavik.manager.net.NetApi;
import com.dordavik.manager.net.OkHttp3Utils;
import com.dordavik.manager.overlay.ROARouteOverlay;
import com.dordavik.manager.util.AMapUtil;
import com.dordavik.manager.util.IDKit;
import com.dordavik.manager.util.StringUtil;
import com.dordavik.manager.util.XunLianUtils;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class OrderDetailActivity extends Activity
        implements View.OnClickListener, AMap.InfoWindowAdapter, RouteSearch.OnRouteSearchListener {

    /**
     * Holds this activity so the anonymous location listener can pass it to DistanceTools.
     */
    private Context actContext;

    LinearLayout goBackButton;

    private MapView mapView;

    /**
     * startLatlng and endLatln are replaced in initData from the order's GIS strings before the
     * first camera move. They are later read by the location callback, the pickup marker and the
     * route bounds.
     */
    private LatLng startLatlng = new LatLng(23.095608, 113.320745);
    private LatLng twoLatln = new LatLng(23.085413, 113.332289);
    private LatLng endLatln = new LatLng(23.067643, 113.332289);

    /**
     * marker holds only the newest pickup marker, and the info window click listener hides this
     * field rather than its clicked-marker argument.
     */
    private MarkerOptions markerOption;
    private Marker marker;

    private UiSettings mUiSettings;
    /**
     * Inflated in addMarkersToMap and returned by both adapter methods; it is null until the first
     * marker is placed.
     */
    private View infoWindow = null;

    /**
     * mStartPoint and mEndPoint are the route query endpoints, set once in initData; viaPointList
     * is refilled by sInitData in via order.
     */
    private RouteSearch mRouteSearch;
    private LatLonPoint mStartPoint;
    private LatLonPoint mEndPoint;
    private List<LatLonPoint> viaPointList;


    /**
     * Replaced as a whole when getOrderDetail succeeds; every request reads its token from here.
     */
    private OrderDetailEntity orderDetailEntity;

    TextView pageName;
    TextView detailOrderNo;
    TextView detailTel;
    TextView detailDistance;
    TextView detailOrderType;
    TextView detailDatetime;
    TextView detailPayStatus;
    LinearLayout detailAddressList;
    LinearLayout handlingButtonList;
    LinearLayout finishButtonList;

    TextView cancelButton;
    TextView goTaskButton;
    TextView pressPayButton;
    ImageButton contactButton;
    TextView complainButton;
    TextView customServiceButton;
    /**
     * viaList pairs each via name with its coordinates for the route overlay; addresses is the
     * display order: from, then each via, then to.
     */
    private List<ExLatLag> viaList;
    private List<String> addresses;

    TextView detailPrice;
    TextView detailPriceDetail;

    /**
     * In-page confirmation dialog shared by the call and cancel flows; showModal and hideModal
     * only toggle its visibility and texts.
     */
    private LinearLayout modal;
    private TextView modalTitle, modalContent, modalCancel, modalOK;

    /**
     * Shared by cancelOrder and netChangeOrderStatus, so a new cancel or status post is refused
     * while either is pending. Each callback clears it on success and on failure.
     */
    private boolean changeOSLoading = false;

    //声明AMapLocationClient类对象
    public AMapLocationClient mLocationClient = null;
    //声明AMapLocationClientOption对象
    public AMapLocationClientOption mLocationOption = null;

    MyLocationStyle myLocationStyle;

    /**
     * Set only from a successful location fix; while it is null, netChangeOrderStatus refuses to
     * post.
     */
    private LatLng curLatln;
    // The last distance to the pickup, kept so a redraw after the single fix still shows it.
    private String distance = "0";

    LinearLayout detailDistanceLine;

    private AMap aMap;

    /**
     * True only after the latest detail fetch succeeded. Any failure sets it back to false, so the
     * go-task action refetches instead of posting.
     */
    private boolean isLoadedOrder = false;
    /**
     * 1 makes the modal's OK dial the passenger, 2 makes it cancel the order, and any other value
     * makes OK just close the modal.
     */
    private int modalType = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The MapView needs its own onCreate with the saved state before initBase calls getMap.
        super.onCreate(savedInstanceState);
        actContext = this;
        setContentView(R.layout.order_detail_view);

        mapView = findViewById(R.id.map);
        mapView.onCreate(savedInstanceState);

        initBase();
    }

    /**
     * The null check stops the map from being set up twice. aMap must be assigned before
     * initLocation, which styles it. initData must run before moveCamera so the camera centres on
     * the order's start point, not the placeholder, and after addClickEvent, which finds the pay
     * button its initText labels.
     */
    private void initBase(){
         if (aMap == null) {
             aMap = mapView.getMap();
             aMap.setInfoWindowAdapter(this);
             aMap.setOnInfoWindowClickListener(listener);

             initLocation();

             addClickEvent();

             initData();

             aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(startLatlng,16));
         }
    }

    /**
     * Must run before initText, which writes to every view looked up here; initData calls it just
     * before rendering.
     */
    private void findInView(){
        pageName = findViewById(R.id.page_name);
        detailOrderNo = findViewById(R.id.detail_order_no);
        detailTel = findViewById(R.id.detail_tel);
        detailDistanceLine = findViewById(R.id.detail_distance_line);
        detailDistance = findViewById(R.id.detail_distance_text);
        detailOrderType = findViewById(R.id.detail_order_type);
        detailDatetime = findViewById(R.id.detail_datetime);
        detailPayStatus = findViewById(R.id.detail_pay_status);
        detailAddressList = findViewById(R.id.detail_address_list);
        handlingButtonList = findViewById(R.id.handling_button_list);
        finishButtonList = findViewById(R.id.finish_button_list);
        detailPrice = findViewById(R.id.detail_price);
        detailPriceDetail = findViewById(R.id.check_price_detail);
    }

    /**
     * Precondition: the launching intent carries an OrderDetailEntity under "params". A missing
     * extra leaves orderDetailEntity null, and the lines below throw.
     */
    private void initData() {
        viaPointList = new ArrayList<>();
        viaList = new ArrayList<>();
        addresses = new ArrayList<>();
        Intent i = getIntent();
        orderDetailEntity = (OrderDetailEntity) i.getSerializableExtra("params");

        // These coordinates are computed only here, from the intent's copy; the later refetch
        // rebuilds stops and text but not these points.
        startLatlng = XunLianUtils.stringToLatLng(orderDetailEntity.getFromGis());
        endLatln = XunLianUtils.stringToLatLng(orderDetailEntity.getToGis());

        mStartPoint = AMapUtil.convertToLatLonPoint(startLatlng);
        mEndPoint = AMapUtil.convertToLatLonPoint(endLatln);

        // This two-entry list is replaced a few lines below by sInitData, which inserts the via
        // names between from and to.
        addresses.add(orderDetailEntity.getFrom());
        addresses.add(orderDetailEntity.getTo());

        findInView();

        // Renders the intent copy at once. getOrderDetail then refreshes asynchronously and
        // repeats both steps with the server copy.
        sInitData();
        initText();

        getOrderDetail();
    }

    /**
     * Rebuilds the three stop lists from orderDetailEntity and keeps them aligned. For vias A and
     * B, addresses becomes [from, A, B, to], and viaPointList and viaList each get two entries in
     * the same order.
     */
    private void sInitData(){
        addresses = new ArrayList<>();
        // 重新加载订单时避免途经点重复
        viaPointList.clear();
        viaList.clear();
        addresses.add(orderDetailEntity.getFrom());
        // The size check skips the loop for an empty list; getViaList must not return null, or
        // this line throws.
        if(orderDetailEntity.getViaList().size()>0){
            for (ViaEntity via: orderDetailEntity.getViaList()
                 ) {
                LatLng vl = XunLianUtils.stringToLatLng(via.getGis());
                ExLatLag elg = new ExLatLag();
                // The same parsed LatLng feeds both the route query point and the overlay entry,
                // so the route and its via markers use identical coordinates.
                viaPointList.add(AMapUtil.convertToLatLonPoint(vl));
                elg.setTitle(via.getName());
                elg.setLatLng(vl);
                viaList.add(elg);
                addresses.add(via.getName());
            }

        }
        addresses.add(orderDetailEntity.getTo());
    }

    /**
     * Maps tripStatus to which rows show and what the map draws, then fills in type, time, pay
     * badge and stops. It runs on every refresh and after a cancel, so each call adds another
     * marker or issues another route query.
     */
    private void initText(){
        String payStatus = "未支付";
        pageName.setText("订单详情");
        detailOrderNo.setText("订单号：" + orderDetailEntity.getOrderNo());
        detailTel.setText(orderDetailEntity.getNickname());
        int status = orderDetailEntity.getTripStatus();

        // Statuses 1 and 2 show the handling buttons and the distance; 3 to 5 show only the
        // distance; 6 shows the driver profit and the finish buttons and hides the distance. Any
        // other status leaves visibility as the layout or the previous call set it.
        switch (status) {
            case 1: {
                detailPrice.setVisibility(View.GONE);
                detailPriceDetail.setVisibility(View.GONE);
                finishButtonList.setVisibility(View.GONE);
                handlingButtonList.setVisibility(View.VISIBLE);
                detailDistanceLine.setVisibility(View.VISIBLE);
                detailDistance.setText(distance);
                break;
            }

            case 2: {
                detailPrice.setVisibility(View.GONE);
                detailPriceDetail.setVisibility(View.GONE);
                finishButtonList.setVisibility(View.GONE);
                handlingButtonList.setVisibility(View.VISIBLE);
                detailDistanceLine.setVisibility(View.VISIBLE);
                detailDistance.setText(distance);
                break;
            }

            case 3: {
                detailPrice.setVisibility(View.GONE);
                detailPriceDetail.setVisibility(View.GONE);
                finishButtonList.setVisibility(View.GONE);
                handlingButtonList.setVisibility(View.GONE);
                detailDistanceLine.setVisibility(View.VISIBLE);
                detailDistance.setText(distance);
                break;
            }

            case 4: {
                detailPrice.setVisibility(View.GONE);
                detailPriceDetail.setVisibility(View.GONE);
                finishButtonList.setVisibility(View.GONE);
                handlingButtonList.setVisibility(View.GONE);
                detailDistanceLine.setVisibility(View.VISIBLE);
                detailDistance.setText(distance);
                break;
            }

            case 5: {
                detailPrice.setVisibility(View.GONE);
                detailPriceDetail.setVisibility(View.GONE);
                finishButtonList.setVisibility(View.GONE);
                handlingButtonList.setVisibility(View.GONE);
                detailDistanceLine.setVisibility(View.VISIBLE);
                detailDistance.setText(distance);
                break;
            }

            case 6: {
                detailPrice.setVisibility(View.VISIBLE);
                // Boxed Double: a null profit leaves detailPrice's current text in place instead
                // of failing on unboxing.
                Double price = orderDetailEntity.getDriverProfit();
                if (price!=null) {
                    detailPrice.setText(StringUtil.convertDouble(price));
                }
                detailPriceDetail.setVisibility(View.GONE);
                finishButtonList.setVisibility(View.VISIBLE);
                handlingButtonList.setVisibility(View.GONE);

                detailDistanceLine.setVisibility(View.GONE);
                break;
            }

        };

        // Statuses 1 to 3 and 6 only mark the pickup, and tapping its info window then draws the
        // route; 4 and 5 draw the route at once. Other statuses draw nothing.
        switch (status){
            case 1:
            case 2:
            case 3:
                addMarkersToMap();
                break;

            case 4:
            case 5:
                toDriveRoute();
                break;
            case 6:
                addMarkersToMap();
                break;
        };

        String tmpModelType = "";
        // Types 1, 2 and 3 have their own labels; every other value, including 0 or an unknown
        // code, shows the day-rental label.
        switch (orderDetailEntity.getType()){
            case 1 : tmpModelType = "即时"; break;
            case 2 : tmpModelType = "短租"; break;
            case 3 : tmpModelType = "半日租"; break;
            default:
                tmpModelType = "日租";

        }

        detailOrderType.setText(tmpModelType);
        detailDatetime.setText(orderDetailEntity.getUseTime());

        // Pay status 3 also relabels the pay button and turns the badge blue, and 2 turns it
        // orange. Any other value keeps the unpaid text on the layout's own background.
        if (orderDetailEntity.getPayStatus()==3) {
            payStatus = "已支付";
            pressPayButton.setText("已支付");
            detailPayStatus.setBackground(getResources().getDrawable(R.drawable.shape_blue));
        } else if(orderDetailEntity.getPayStatus()==2){
            payStatus = "未支付";
            detailPayStatus.setBackground(getResources().getDrawable(R.drawable.shape_orange));
        }
        detailPayStatus.setText(payStatus);

        setAddressList();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.go_back_button :
                goBack();break;
            case R.id.cancel_button :
                showModal("确认提示", "确认取消订单？", "取消", "确认", 2);
                break;
            case R.id.go_task_button : {
                // Asks the server for status 3 with the current position; netChangeOrderStatus may
                // stop this with a toast before anything is sent.
                netChangeOrderStatus(3);
                break;
            }
            case R.id.complain_button : {
                ToastUtils.show("尚未开放");
                break;
            }
            case R.id.contact_icon : {
                showModal("联系乘客", orderDetailEntity.getTel(), null, "呼叫", 1);
                break;
            }
            case R.id.modal_cancel: hideModal();break;
            case R.id.modal_ok: {
                // The modal is hidden first, so it is already gone when callTel leaves the screen
                // or cancelOrder starts its request.
                hideModal();
                if (modalType==1) {
                    callTel();
                } else if(modalType==2) {
                    cancelOrder();
                }
                break;
            }

            case R.id.custom_service_button : ToastUtils.show("尚未开放");break;
            case R.id.press_pay_button: ToastUtils.show("尚未开放");break;
        }
    }

    /**
     * Looks up the action buttons and the modal's views and routes all their clicks to onClick.
     */
    private void addClickEvent(){
        goBackButton = findViewById(R.id.go_back_button);
        goBackButton.setOnClickListener(this);

        cancelButton = findViewById(R.id.cancel_button);
        cancelButton.setOnClickListener(this);

        goTaskButton = findViewById(R.id.go_task_button);
        goTaskButton.setOnClickListener(this);

        pressPayButton = findViewById(R.id.press_pay_button);
        pressPayButton.setOnClickListener(this);

        complainButton = findViewById(R.id.complain_button);
        complainButton.setOnClickListener(this);

        customServiceButton = findViewById(R.id.custom_service_button);
        customServiceButton.setOnClickListener(this);

        contactButton = findViewById(R.id.contact_icon);

        modal = findViewById(R.id.modal);
        modalTitle = findViewById(R.id.modal_title);
        modalContent = findViewById(R.id.modal_content);
        modalCancel = findViewById(R.id.modal_cancel);
        modalOK = findViewById(R.id.modal_ok);

        contactButton.setOnClickListener(this);
        modalCancel.setOnClickListener(this);
        modalOK.setOnClickListener(this);
    }

    /**
     * Clears the container and rebuilds one row per address on every call, so repeated initText
     * calls don't stack rows. The first row gets the blue point and hides its connector line, the
     * last gets orange, and middle rows (the vias) get a smaller grey point with padding and a dp
     * margin.
     */
    private void setAddressList(){
        detailAddressList.removeAllViews();
        List<String> mData = addresses;

        for (int i = 0; i < mData.size(); i++) {
            View v = LayoutInflater.from(this).inflate(R.layout.address_points, null);
            LinearLayout p = v.findViewById(R.id.point_list);
            detailAddressList.addView(p);
            // Both lookups search the whole activity and return the first match, not a view inside
            // v.
            TextView left_line = findViewById(R.id.left_line);
            TextView addressText = findViewById(R.id.address);
            addressText.setText(mData.get(i));
            // Renaming the filled view means the next iteration's findViewById(R.id.address) can
            // no longer return this row and reaches the newly added one.
            addressText.setId(IDKit.generateViewId());
            if (i == 0) {
                left_line.setVisibility(View.INVISIBLE);
                Drawable left_dra = getResources().getDrawable(R.drawable.point_blue);
                addressText.setTextColor(getResources().getColor(R.color.sky_blue));
                // setCompoundDrawables draws with the drawable's own bounds, so its pixel size
                // must be set first: 36 for the end points, 18 for vias.
                left_dra.setBounds(0, 0, 36, 36);
                addressText.setCompoundDrawables(left_dra, null, null, null);

            } else if (i == mData.size() - 1) {
                Drawable left_dra = this.getResources().getDrawable(R.drawable.point_orange);
                addressText.setTextColor(getResources().getColor(R.color.light_orange));
                left_dra.setBounds(0, 0, 36, 36);
                addressText.setCompoundDrawables(left_dra, null, null, null);
            } else {
                Drawable left_dra = getResources().getDrawable(R.drawable.point_darkgrey);
                left_dra.setBounds(0, 0, 18, 18);
                addressText.setPadding(6, 0, 0, 0);
                // Only the margin goes through the dp conversion; the padding and drawable padding
                // on these lines are raw pixels.
                setDpMargins(addressText, -6f, 0f, 0f, 8f);
                addressText.setCompoundDrawablePadding(26);
                addressText.setCompoundDrawables(left_dra, null, null, null);
            }
        }

    }

    /**
     * Converts each side from dp to pixels with dp2px and applies them only when the view's layout
     * params support margins; otherwise it does nothing. requestLayout makes the new margins take
     * effect.
     */
    public void setDpMargins(View view, float left, float top, float right, float bottom) {
        int leftD = dp2px(this, left);
        int topD = dp2px(this, top);
        int rightD = dp2px(this, right);
        int bottomD = dp2px(this, bottom);
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).setMargins(leftD, topD, rightD, bottomD);
            view.requestLayout();
        }
    }

    /**
     * Adds 0.5 and then casts, which truncates toward zero. At density 2.75, 5dp gives 13.75 + 0.5
     * = 14.25, so 14. At density 2.0, -6dp gives -12 + 0.5 = -11.5, so -11, not -12.
     */
    public static int dp2px(Context context, float value) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (value * scale + 0.5f);
    }

    /**
     * Same effect as the system back key, since this class's onBackPressed only defers to the
     * superclass.
     */
    private void goBack(){
        super.onBackPressed();
    }

    /**
     * Stops location updates and passes the updated order on under the same "params" key this
     * screen reads. It then finishes, so going back from the task screen does not return here.
     */
    private void goToTask(){
        mLocationClient.stopLocation();  //停止定位
        Intent i = new Intent(OrderDetailActivity.this, DuringTaskActivity.class);
        i.putExtra("params", orderDetailEntity);
        startActivity(i);
        finish();
    }

    private void callTel() {
        // ACTION_DIAL only opens the dialer with the number filled in; the user still has to place
        // the call.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + orderDetailEntity.getTel());
        intent.setData(data);
        startActivity(intent);
    }

    /**
     * Records type for the OK handler and fills the shared dialog. A null or blank button text
     * falls back to the default labels, so the contact flow's null cancel text shows "取消".
     */
    public void showModal(String title, String content, String cancelText, String okText, int type) {
        modalType = type;
        String cancel, ok;

        if (isBlank(cancelText)) {
            cancel = "取消";
        } else {
            cancel = cancelText;
        }

        if (isBlank(okText)) {
            ok = "确定";
        } else {
            ok = okText;
        }

        modal.setVisibility(View.VISIBLE);

        modalTitle.setText(title);
        modalContent.setText(content);

        modalCancel.setText(cancel);
        modalOK.setText(ok);
    }



    public void hideModal() {
        modal.setVisibility(View.GONE);

    }

    /**
     * True for null and for any text that trim reduces to empty, so strings of spaces count as
     * blank.
     */
    public boolean isBlank(String str) {
        if (str != null) {
            return "".equals(str.trim());
        } else {
            return true;
        }

    }

    /**
     * Starts an asynchronous driving query from the order's start to its end, through viaPointList
     * in order; the result arrives in onDriveRouteSearched. A new RouteSearch is created on each
     * call, so every tap or refresh issues its own query.
     */
    private void toDriveRoute(){
        mRouteSearch = new RouteSearch(this);
        mRouteSearch.setRouteSearchListener(this);
        final RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                mStartPoint, mEndPoint);
        RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo,
                RouteSearch.DrivingDefault, viaPointList,
                null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
        mRouteSearch.calculateDriveRouteAsyn(query);// 异步路径规划驾车模式查询
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Sets up a single high-accuracy fix with no address lookup and mock locations refused,
     * enables the map's location layer with its dot hidden, and starts the client. aMap must
     * already be assigned.
     */
    private void initLocation(){

        mLocationClient = new AMapLocationClient(this.getApplicationContext());
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为Hight_Accuracy高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置是否返回地址信息（默认返回地址信息）
        mLocationOption.setNeedAddress(false); //不返回
        //设置是否只定位一次,默认为false
        mLocationOption.setOnceLocation(true); //是否单次定位
        //设置是否允许模拟位置,默认为false，不允许模拟位置
        mLocationOption.setMockEnable(false);

        Log.i("OrderDetail Location", "执行了定位方法");

        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);

        myLocationStyle = new MyLocationStyle();//初始化定位蓝点样式类
        myLocationStyle.showMyLocation(false);

        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATE);

        aMap.setMyLocationStyle(myLocationStyle);
        aMap.setMyLocationEnabled(true);

        mUiSettings = aMap.getUiSettings();
        mUiSettings.setZoomControlsEnabled(false);
        // Zoom buttons are hidden, while the my-location button stays available.
        mUiSettings.setMyLocationButtonEnabled(true);

        mLocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                // A null result or any error code other than 0 is dropped without retry. The
                // client is single-shot and started only here, so curLatln then stays null and the
                // go-task action keeps asking the driver to wait.
                if(aMapLocation!=null && aMapLocation.getErrorCode()==0){
                    curLatln = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                    LatLonPoint from = new LatLonPoint(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                    // Distance is measured from the fix to startLatlng, the order's pickup point.
                    LatLonPoint to = new LatLonPoint(startLatlng.latitude, startLatlng.longitude);
                    DistanceTools.getDistance(actContext, from, to, new GeoCallBack() {
                        @Override
                        public void geoSuccess(String s) {
                            distance = s;
                            detailDistance.setText(s);
                        }

                        @Override
                        public void geoFail(String errString) {
                        }
                    });
                }
            }
        });

        mLocationClient.startLocation();

    }

    /**
     * The map view must receive the activity's lifecycle calls; each of these overrides forwards
     * to the matching MapView method.
     */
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

    /**
     * Also tears down the location client, which goToTask only stopped.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        mLocationClient.onDestroy();
    }

    /**
     * Both adapter methods return the view inflated in addMarkersToMap; before any marker is
     * added, they return null.
     */
    @Override
    public View getInfoWindow(Marker marker) {
        return infoWindow;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return infoWindow;
    }

    /**
     * Puts a draggable marker on startLatlng, titled with the order's from address, and opens its
     * info window at once, so the driver sees the tap target that draws the route. Each call
     * inflates a fresh info window view and adds another marker.
     */
    private void addMarkersToMap(){
        String title = orderDetailEntity.getFrom();
        infoWindow = LayoutInflater.from(this).inflate(R.layout.info_windows_two, null);
        markerOption = new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_local))
                .position(startLatlng)
                .title(title)
                .snippet("")
                .draggable(true);

        marker = aMap.addMarker(markerOption);
        marker.showInfoWindow();
    }


    /**
     * Tapping the info window hides the marker stored in marker and requests the drive route.
     */
    AMap.OnInfoWindowClickListener listener = new AMap.OnInfoWindowClickListener() {

        // 当点击infowindow窗口时触发
        @Override
        public void onInfoWindowClick(Marker clickedMarker) {
            marker.setVisible(false);

            toDriveRoute();
        }
    };

    /**
     * Only drive queries are issued in this class, so the bus, walk and ride callbacks are left
     * empty.
     */
    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int rCode) {
        Log.i("OrderDetail Searched", "--------------------------"+rCode);

        if (rCode == 1000) {
            if (driveRouteResult != null && driveRouteResult.getPaths() != null) {
                // Assumes a non-empty path list; an empty one would throw here.
                final DrivePath drivePath = driveRouteResult.getPaths().get(0);

                LatLonPoint startPos = driveRouteResult.getStartPos();
                LatLonPoint targetPos = driveRouteResult.getTargetPos();
                ExLatLag sExLatLag = new ExLatLag();
                sExLatLag.setTitle(orderDetailEntity.getFrom());
                sExLatLag.setLatLng(AMapUtil.convertToLatLng(startPos));

                ExLatLag eExLatLag = new ExLatLag();
                eExLatLag.setTitle(orderDetailEntity.getTo());
                eExLatLag.setLatLng(AMapUtil.convertToLatLng(targetPos));

                ROARouteOverlay drivingRouteOverlay = new ROARouteOverlay(
                        getApplicationContext(), aMap, drivePath,
                        sExLatLag,
                        eExLatLag,
                        viaList);
                drivingRouteOverlay.setNodeIconVisibility(true);//设置节点marker是否显示
                drivingRouteOverlay.setIsColorfulline(false);//是否用颜色展示交通拥堵情况，默认true
                drivingRouteOverlay.removeFromMap();
                drivingRouteOverlay.addToMap();

                LatLngBounds bounds = AMapUtil.createBounds(startLatlng.latitude, startLatlng.longitude, endLatln.latitude, endLatln.longitude);
                aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 200), 1000, null);
            }
        } else {
            Log.i("OrderDetail", "计算错误原因" + rCode);
        }
    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

    }

    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

    }

    /**
     * GETs the order by id with the stored token. On retcode 0, it swaps in the server copy and
     * redraws. netChangeOrderStatus calls it again while isLoadedOrder is false.
     */
    private void getOrderDetail(){
        String token = orderDetailEntity.getToken();
        OkHttp3Utils.doGet(NetApi.getOrderDetailUrl + orderDetailEntity.getId(), token, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                isLoadedOrder = false;
                // String.valueOf turns a null message into "null", so the equals check cannot
                // throw; only a message of exactly "timeout" gets the timeout toast.
                String exceptionStr = String.valueOf(e.getMessage());
                Log.i("OkHttp3Utils onFailure", exceptionStr);
                if(exceptionStr.equals("timeout")){
                    ToastUtils.show("请求超时");
                } else {
                    ToastUtils.show("错误请求，联系管理员");
                }

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Gson gson = new Gson();
                Type type = new TypeToken<HttpResult<OrderDetailEntity>>(){}.getType();
                // The body is read once here, and retcode 0 is the only value treated as success.
                HttpResult rs = gson.fromJson(response.body().string(), type);
                if (rs.getRetcode()==0) {
                    orderDetailEntity = (OrderDetailEntity) rs.data;
                    // The server copy is given the old token, because all later requests read the
                    // token from orderDetailEntity.
                    orderDetailEntity.setToken(token);

                    // sInitData and initText change views, so they are posted to the UI thread
                    // rather than run in this callback.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            sInitData();
                            initText();
                        }
                    });

                    // Set right after posting, so it can become true before the posted redraw has
                    // run.
                    isLoadedOrder = true;
                } else {
                    Log.i("OkHttp3Utils onResponse", rs.getRetmsg());
                    isLoadedOrder = false;
                    ToastUtils.show("请求失败，联系管理员");
                }
            }
        });
    }

    /**
     * Posts orderId to the cancel endpoint, with changeOSLoading guarding against double taps. On
     * retcode 0, it sets tripStatus to 3 locally and reruns initText, which hides the handling
     * buttons and marks the pickup again.
     */
    private void cancelOrder(){
        if (changeOSLoading) {
            ToastUtils.show("提交中，请不要重复点击");
            return;
        }
        changeOSLoading = true;
        String token = orderDetailEntity.getToken();
        Map<String, String> params = new HashMap<String, String>();
        params.put("orderId", orderDetailEntity.getId()+"");
        OkHttp3Utils.doPost(NetApi.cancelOrder, token, params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                changeOSLoading = false;
                String exceptionStr = String.valueOf(e.getMessage());
                Log.i("OkHttp3Utils onFailure", exceptionStr);
                if(exceptionStr.equals("timeout")){
                    ToastUtils.show("请求超时");
                } else {
                    ToastUtils.show("错误请求，联系管理员");
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                changeOSLoading = false;
                Gson gson = new Gson();
                Type type = new TypeToken<HttpResult>(){}.getType();
                String jsonStr = response.body().string();
                Log.i("OkHttp3Utils onResponse", jsonStr);
                HttpResult rs = gson.fromJson(jsonStr, type);
                if (rs.getRetcode()==0) {
                    orderDetailEntity.setTripStatus(3);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.i("test01", "---------------------" +System.currentTimeMillis());
                            initText();
                        }
                    });

                    ToastUtils.show("订单已取消");

                } else {
                    Log.i("OkHttp3Utils onResponse", rs.getRetmsg());

                    ToastUtils.show("请求失败，联系管理员");
                }
            }
        });
    }

    /**
     * Checks run in this order: a location fix, then a loaded order (if it is missing, a fresh
     * fetch starts and the method returns), then no other post in flight. The post sends orderId,
     * the new status and the current latitude and longitude as strings. On retcode 0, the status
     * is stored and goToTask leaves the screen; the go-task button passes 3.
     */
    private void netChangeOrderStatus(int status) {
        if (curLatln==null) {
            ToastUtils.show("请等待定位成功");
            return;
        }
        if(!isLoadedOrder) {
            ToastUtils.show("请等待数据加载完成");
            getOrderDetail();
            return;
        }
        if (changeOSLoading) {
            ToastUtils.show("提交中，请不要重复点击");
            return;
        }
        changeOSLoading = true;
        String token = orderDetailEntity.getToken();
        Map<String, String> params = new HashMap<String, String>();
        params.put("orderId", orderDetailEntity.getId()+"");
        params.put("status", status+"");
        // lat and lng come from the device fix taken in initLocation, not from the order's pickup
        // point.
        params.put("lat", curLatln.latitude+"");
        params.put("lng", curLatln.longitude+"");
        OkHttp3Utils.doPost(NetApi.changeOrderStatus, token, params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                changeOSLoading = false;
                String exceptionStr = String.valueOf(e.getMessage());
                Log.i("OkHttp3Utils onFailure", exceptionStr);
                if(exceptionStr.equals("timeout")){
                    ToastUtils.show("请求超时");
                } else {
                    ToastUtils.show("错误请求，联系管理员");
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Cleared before parsing, so a rejected change or a parse failure still allows
                // another tap.
                changeOSLoading = false;
                Gson gson = new Gson();
                Type type = new TypeToken<HttpResult>(){}.getType();
                String jsonStr = response.body().string();
                Log.i("OkHttp3Utils onResponse", jsonStr);
                HttpResult rs = gson.fromJson(jsonStr, type);

                if (rs.getRetcode()==0) {

                    Log.i("OkHttp3Utils onResponse", "netChangeOrderStatus");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // status is the captured method parameter, and it is stored locally
                            // only after the server has accepted it.
                            orderDetailEntity.setTripStatus(status);
                            goToTask();
                        }
                    });

                    ToastUtils.show("出发接乘客");
                } else {
                    Log.i("OkHttp3Utils onResponse", rs.getRetmsg());
                    ToastUtils.show("请求失败，联系管理员");
                }
            }
        });
    }
}
