/*
 * Runs a driver's trip screen for one order through trip statuses 3 (driving to the pickup point),
 * 4 (waiting there) and 5 (carrying the passenger). The order comes from the intent extra
 * "params", and the route is recalculated whenever the status or the via-point index changes.
 * Swiping the handle image submits the next step: buffered GPS samples are uploaded first, then a
 * status or via-point change is posted, and on success curPoint or midPoint is bumped and the
 * screen is re-rendered by initStatusView. The first navigation fix starts two Rx timers: one
 * records a coordinate every COORDINATE_TIME seconds into JSON arrays mirrored in CacheUtil, and
 * the other uploads the cached batch each minute. The flags changeOSLoading and
 * isCoordinateUploading keep submissions and sample buffering from overlapping.
 */
package com.dordavik.manager.order;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.amap.api.navi.AMapNaviViewOptions;
import com.amap.api.navi.enums.AMapNaviOnlineCarHailingType;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapCarInfo;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviGuide;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviRouteNotifyData;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.autonavi.tbt.TrafficFacilityInfo;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.haohaohu.cachemanage.CacheUtil;
import com.hjq.toast.ToastUtils;
import com.dordavik.manager.R;
import com.dordavik.manager.SecondActivity;
import com.dordavik.manager.constants.MessageEvent;
import com.dordavik.manager.entity.ExNaviLatLag;
import com.dordavik.manager.entity.OrderDetailEntity;
import com.dordavik.manager.entity.UpdateLocationEntity;
import com.dordavik.manager.entity.ViaEntity;
import com.dordavik.manager.myreact.geolocation.AMapGeolocationModule;
import com.dordavik.manager.net.CallStatus;
import com.dordavik.manager.net.DataReceiveCallBack;
import com.dordavik.manager.net.HttpResult;
import com.dordavik.manager.net.NetApi;
import com.dordavik.manager.net.OkHttp3Util;
import com.dordavik.manager.tools.LoadingDialogUtils;
import com.dordavik.manager.util.StringUtil;
import com.dordavik.manager.util.TimeUtils;
import com.dordavik.manager.util.XunLianUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import me.pqpo.librarylog4a.Log4a;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * mAMapNaviView, mAMapNavi, sList, eList, mStartLatlng, mEndLatlng and mWayPointList are inherited
 * from BaseOrderActivity, and the many empty navigation overrides below belong to the listener
 * contract it exposes.
 */
public class DuringTaskActivity extends BaseOrderActivity implements View.OnClickListener, View.OnTouchListener {
    /**
     * Latest navigation fix. It stays null until the first onLocationChange, which is also what
     * starts the sampling timers, so every submit path checks it before reading coordinates.
     */
    AMapNaviLocation mLocation;
    /**
     * Holds the most recently created instance so the static finishActivity can reach it from
     * outside.
     */
    private static DuringTaskActivity sInstance;
    private OrderDetailEntity orderDetailEntity;
    /**
     * Via points in visiting order, each carrying coordinates, a title and the server id used when
     * marking it reached.
     */
    private List<ExNaviLatLag> viaNaviList;
    private TextView pageName;
    private TextView addressText;
    private TextView distanceText;
    private TextView timeText;
    private TextView detailDistance;
    private LinearLayout goBackButton;
    private TextView telText;
    private Button cumCall;
    private TextView handleSucc;
    private TextView handleImage;
    private LinearLayout handleInfo;
    private LinearLayout bottomOptLine;
    private LinearLayout priceNWait;
    private TextView waitTimeText;
    private TextView priceText;
    private Button detailButton;
    private LinearLayout modal;
    private TextView modalTitle;
    private TextView modalContent;
    private TextView modalCancel;
    private TextView modalOK;
    private ImageView arrowRight;
    private LocationManager lm;

    /**
     * Current trip status, seeded from the order and incremented only after the server accepts a
     * status change.
     */
    private int curPoint;
    private int totalPoint;
    /**
     * Index of the next via point not yet reached, set by sInitData to one past the last via point
     * that has a reach time. With three via points of which the first two are reached, it becomes
     * 2. When it equals the list size, status 5 targets the final destination.
     */
    private int midPoint;

    /**
     * Subscriptions for the sampling and upload timers, cancelled both on the back key and in
     * onDestroy.
     */
    private Subscription ms;
    private Subscription ns;
    private Observable<Long> mObservable;
    private Observable<Long> nObservable;

    private boolean routePlanningJudge;
    /**
     * Records whether calculateDriveRoute accepted the request; false schedules a retry in
     * startCarNavi.
     */
    private boolean calculateJudge;

    private UpdateLocationEntity updateLocationEntity;

    /**
     * Samples waiting for upload, always written through to the cache key "currentCoordinate" so
     * they survive the screen closing.
     */
    private JsonArray coordinateArray;
    /**
     * Samples taken while an upload is in flight, cached under "currentWaitCoordinate" and merged
     * into coordinateArray on the next tick after the upload ends.
     */
    private JsonArray waitCoordinateArray;

    /**
     * X where the handle drag started and the current drag offset from it, both in pixels.
     */
    float mPosX = 0, mCurPosX = 0;
    /**
     * True when no drag is in progress or the swipe has already fired, so one drag triggers at
     * most one submission.
     */
    private boolean handleFinish = true;
    int handleSuccWidth = 0;
    private boolean isLoadedOrder = false;
    private boolean isCoordinateUploading = false;
    private boolean uploadCoordinating;
    private Dialog loadDia;
    private String bearing = "";

    /**
     * Guards submitTwo and submitMid against a second submission while one is in progress; every
     * ending of the request chain clears it.
     */
    private boolean changeOSLoading;
    /**
     * Sampling period in seconds, also sent to the server as "second" with each uploaded batch.
     */
    private static int COORDINATE_TIME = 10;

    public static DuringTaskActivity getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order of these steps matters: the entity must be read before initData and sInitData
        // use it, views must exist before sInitData renders the status, and loadCacheData restores
        // buffers that a previous session left unsent.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.during_task_view);
        loadDia = LoadingDialogUtils.createWhiteLoadingDialog(this, "提交中", false);

        sInstance = this;

        mAMapNaviView = findViewById(R.id.navi_view);
        // The navigation view has to receive the saved state so its map keeps its lifecycle in
        // step with the activity.
        mAMapNaviView.onCreate(savedInstanceState);
        mAMapNaviView.setAMapNaviViewListener(this);
        AMapNaviViewOptions options = new AMapNaviViewOptions();
        options.setCarBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.car_2));
        options.setAutoChangeZoom(false);
        options.setScreenAlwaysBright(false); // 屏幕常亮
        options.setTrafficBarEnabled(false);
        options.setScreenAlwaysBright(true);
        options.setLayoutVisible(false);
        options.setAutoLockCar(true);// 自动锁车
        mAMapNaviView.setViewOptions(options);
        mAMapNaviView.setNaviMode(0);

        setDefaultOrderDetailEntity();
        initView();
        initData();
        sInitData();
        loadCacheData();
        getOrderDetail();
        initEvent();
        checkLocationPermission();
    }

    /**
     * Requires the launching intent to carry an OrderDetailEntity under "params"; without it,
     * getTripStatus is called on null and throws.
     */
    private void setDefaultOrderDetailEntity() {
        // 获取上个页面传的 orderEntity
        orderDetailEntity = (OrderDetailEntity) getIntent().getSerializableExtra("params");
        curPoint = orderDetailEntity.getTripStatus();
        totalPoint = 6;
        // Starts at the first via point until sInitData finds ones already reached.
        midPoint = 0;
        viaNaviList = new ArrayList<>();
        uploadCoordinating = false;
    }

    public void initData() {
        // Parses the start and end GIS strings and wraps each in a single-element list, the form
        // calculateDriveRoute takes; status 3 and 4 route to sList, status 5 to eList.
        mStartLatlng = XunLianUtils.stringToNaviLatLng(orderDetailEntity.getFromGis());
        mEndLatlng = XunLianUtils.stringToNaviLatLng(orderDetailEntity.getToGis());
        sList.add(mStartLatlng);
        eList.add(mEndLatlng);
        changeOSLoading = false;
    }

    private void sInitData() {
        // Requires a non-null via list on the intent's order; an empty list leaves viaNaviList
        // empty and midPoint at 0.
        int viaLen = orderDetailEntity.getViaList().size();
        if (viaLen > 0) {
            ArrayList<ViaEntity> viaListTemp = orderDetailEntity.getViaList();
            List<ExNaviLatLag> tempViaNaviList = new ArrayList<>();

            for (int k = 0; k < viaLen; k++) {
                ViaEntity viaEntity = viaListTemp.get(k);
                ExNaviLatLag tempNaviLatLag = new ExNaviLatLag();
                tempNaviLatLag.setLatLng(XunLianUtils.stringToNaviLatLng(viaEntity.getGis()));
                tempNaviLatLag.setTitle(viaEntity.getName());
                tempNaviLatLag.setId(viaEntity.getId());
                tempViaNaviList.add(tempNaviLatLag);
                if (viaEntity.getReachTime() != null) {
                    // Later reached entries overwrite earlier ones, so the result is one past the
                    // last reached via point in list order.
                    midPoint = k + 1;
                }
            }
            viaNaviList = tempViaNaviList;
        }
        // Rendering the status also issues the first route request.
        initStatusView(curPoint);
    }

    public void initView() {
        pageName = findViewById(R.id.page_name);
        addressText = findViewById(R.id.address_text);
        distanceText = findViewById(R.id.distance_text);
        timeText = findViewById(R.id.time_text);
        detailDistance = findViewById(R.id.detail_distance_text);
        goBackButton = findViewById(R.id.go_back_button);
        goBackButton.setOnClickListener(this);
        telText = findViewById(R.id.tel_text);
        cumCall = findViewById(R.id.cum_call);
        cumCall.setOnClickListener(this);
        modalOK = findViewById(R.id.modal_ok);
        modalOK.setOnClickListener(this);
        modalCancel = findViewById(R.id.modal_cancel);
        modalCancel.setOnClickListener(this);
        modal = findViewById(R.id.modal);
        modalTitle = findViewById(R.id.modal_title);
        modalContent = findViewById(R.id.modal_content);

        detailButton = findViewById(R.id.detail_button);
        detailButton.setOnClickListener(this);
        handleSucc = findViewById(R.id.handle_succ);
        handleImage = findViewById(R.id.handle_image);
        handleImage.setOnTouchListener(this);
        handleInfo = findViewById(R.id.handle_info);
        bottomOptLine = findViewById(R.id.bottom_opt_line);
        priceNWait = findViewById(R.id.price_wait);
        waitTimeText = findViewById(R.id.wait_time_text);
        priceText = findViewById(R.id.price_text);
        waitTimeText.setVisibility(View.GONE);
        arrowRight = findViewById(R.id.arrow_right);
        // Resets the bottom panel to the handle layout; initStatusView later shows the price and
        // wait rows where needed.
        initViewHandling();
    }
    public void initEvent() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Pauses the app's separate geolocation module while this screen takes positions from
        // navigation; onDestroy starts it again.
        AMapGeolocationModule.stop();
    }

    public void initViewHandling() {
        detailButton.setVisibility(View.VISIBLE);
        handleInfo.setVisibility(View.VISIBLE);
        bottomOptLine.setVisibility(View.VISIBLE);
        priceNWait.setVisibility(View.GONE);
    }
    /**
     * Seconds spent waiting at the pickup, advanced once per second by runnable during status 4.
     */
    private int recLen = 0;

    /**
     * Only statuses 3, 4 and 5 change the views and start navigation; any other value leaves the
     * screen unchanged and requests no route.
     */
    private void initStatusView(int curPoint) {
        if (curPoint == 3) {
            pageName.setText("去接乘客");
            handleSucc.setText("到达上车地点");
            telText.setText("去接乘客 " + orderDetailEntity.getNickname());
            addressText.setText(orderDetailEntity.getFrom());
            startCarNavi();
        } else if (curPoint == 4) {
            int passengerCount = orderDetailEntity.getCharterPassengerNumber();
            String passengerCountStr = "";
            // A count of zero omits the passenger-count suffix entirely.
            if (passengerCount != 0) {
                passengerCountStr = "（" + passengerCount + "人）";
            }
            pageName.setText("等待中");
            handleSucc.setText("乘客已上车");
            telText.setText("等待乘客 " + orderDetailEntity.getNickname() + passengerCountStr);
            priceText.setText("-- 元");
            distanceText.setText("--");
            timeText.setText("--");

            waitTimeText.setVisibility(View.VISIBLE);
            priceNWait.setVisibility(View.VISIBLE);
            // Starts the one-second wait clock; status 5 stops it by clearing this handler.
            handler.postDelayed(runnable, 1000);
            startCarNavi();
        } else if (curPoint == 5) {
            telText.setText("去送乘客 " + orderDetailEntity.getNickname());
            pageName.setText("行程中");
            waitTimeText.setVisibility(View.GONE);
            priceNWait.setVisibility(View.VISIBLE);
            String priceTextContainer = (String) priceText.getText();
            // The placeholder "-- 元" is restored only when the text contains a space or is empty.
            // A price written by an upload response, such as "12.5元", has no space and stays on
            // screen.
            if (priceTextContainer.contains(" ") || priceTextContainer.equals("")) {
                priceText.setText("-- 元");
            }

            // 状态5的导航实现
            int tempLen = viaNaviList.size();
            // Clears every pending post on this handler, which ends the waiting clock started in
            // status 4.
            handler.removeCallbacksAndMessages(null);
            // Targets the next via point only while midPoint is a valid index; once all via points
            // are reached, the branch falls through to the final destination.
            if (tempLen > 0 && midPoint >= 0 && midPoint < tempLen) {
                ExNaviLatLag nli = viaNaviList.get(midPoint);
                // The ordinal labels cover via indexes 0 through 6.
                String[] numArr = new String[]{"一", "二", "三", "四", "五", "六", "七"};
                String handleStr = "到达第" + numArr[midPoint] + "个途经点";
                addressText.setText(nli.getTitle());
                handleSucc.setText(handleStr);
                addressText.setTextColor(getResources().getColor(R.color.half_white));
                Drawable drawable = getResources().getDrawable(R.drawable.point_darkgrey);
                drawable.setBounds(0, 0, dp2px(8), dp2px(8));
                addressText.setCompoundDrawables(drawable, null, null, null);
            } else {
                addressText.setText(orderDetailEntity.getTo());
                handleSucc.setText("到达目的地");
                addressText.setTextColor(getResources().getColor(R.color.light_orange));
                Drawable drawable = getResources().getDrawable(R.drawable.point_orange);
                drawable.setBounds(0, 0, dp2px(8), dp2px(8));
                addressText.setCompoundDrawables(drawable, null, null, null);
            }
            startCarNavi();
        }
    }

    /**
     * Only warns with a toast: GPS off gives one message, and GPS on without the coarse location
     * permission gives another. Nothing is requested from the user.
     */
    private void checkLocationPermission() {
        lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean ok = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (ok) {//验证是否许可权限
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ToastUtils.show(" 没有权限，请设置应用定位权限");
            }
        } else {
            ToastUtils.show("请打开定位");
        }
    }

    private void goToOrderDetail() {
        Intent intent = new Intent(DuringTaskActivity.this, OrderDetailActivity.class);
        // Writes the live status back into the entity so the detail screen sees the current
        // progress rather than the launch value.
        orderDetailEntity.setTripStatus(curPoint);
        intent.putExtra("params", orderDetailEntity);
        this.startActivity(intent);
    }

    /**
     * Passes the cost screen a comma-joined "id,lat,lng" string. For example, order 42 at 30.1,
     * 120.2 gives "42,30.1,120.2". Without a fix it only shows a toast.
     */
    private void goBalance() {
        if (mLocation == null) {
            ToastUtils.show("请等待定位完成");
            return;
        }
        NaviLatLng nll = mLocation.getCoord();
        String str = orderDetailEntity.getId() + "," + nll.getLatitude() + "," + nll.getLongitude();
        Intent intent = new Intent(DuringTaskActivity.this, SecondActivity.class);
        intent.putExtra("SCREEN", "Cost");
        intent.putExtra("DATA", str);
        startActivity(intent);
    }

    private void goBack() {
        super.onBackPressed();
    }


    private boolean isCalculateRun = false;

    /**
     * Builds a route from the current position to the target chosen by curPoint. Failures retry
     * either through the delayed runnable below or through onCalculateRouteFailure.
     */
    private void startCarNavi() {
        mAMapNaviView.recoverLockMode();
        mAMapNaviView.setLockZoom(20);
        int strategy = 0;
        try {
            // If the conversion throws, strategy stays 0 and the route is still requested.
            strategy = mAMapNavi.strategyConvert(true, false, false, false, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The waypoint list is always empty, so via points never become intermediate stops; in
        // status 5 the next via point is used as the destination instead.
        mWayPointList = new ArrayList<NaviLatLng>();
        if (curPoint == 3) {
            mAMapNavi.setAMapNaviOnlineCarHailingType(AMapNaviOnlineCarHailingType.PICKUP);
            calculateJudge = mAMapNavi.calculateDriveRoute(sList, mWayPointList, strategy);
        } else if (curPoint == 4) {
            calculateJudge = mAMapNavi.calculateDriveRoute(sList, mWayPointList, strategy);
            // Reminds the driver to swipe once the passenger is aboard, each time the status 4
            // route is requested.
            ToastUtils.show("请滑动乘客已上车");
        } else if (curPoint == 5) {
            // 状态5的导航实现
            int tempLen = viaNaviList.size();
            if (tempLen > 0 && midPoint >= 0 && midPoint < tempLen) {
                List<NaviLatLng> listTemp = new ArrayList<>();
                listTemp.add(viaNaviList.get(midPoint).getLatLng());
                mAMapNavi.setAMapNaviOnlineCarHailingType(AMapNaviOnlineCarHailingType.TRANSPORT);
                calculateJudge = mAMapNavi.calculateDriveRoute(listTemp, mWayPointList, strategy);
            } else {
                mAMapNavi.setAMapNaviOnlineCarHailingType(AMapNaviOnlineCarHailingType.TRANSPORT);
                calculateJudge = mAMapNavi.calculateDriveRoute(eList, mWayPointList, strategy);
            }
        } else {
            // Other statuses count as accepted so that no retry is scheduled for them.
            calculateJudge = true;
        }
        // isCalculateRun allows only one pending retry. Repeated failures therefore do not stack
        // timers; the flag clears once a call is accepted or the retry runs.
        if (!calculateJudge) { // 路线规划失败，3秒后再次调用
            if (!isCalculateRun) {
                // A new Handler created on the main thread, so the retry runs startCarNavi there.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isCalculateRun = false;
                        startCarNavi();
                    }
                }, 3000);
                isCalculateRun = true;
            }
        } else {
            isCalculateRun = false;
        }
    }

    /**
     * Called once, on the first location fix. The sampler fires immediately and then every
     * COORDINATE_TIME seconds; the uploader fires after 15 seconds and then every 60 seconds. Both
     * deliver on the main thread.
     */
    private void initLocationDispatch() {
        //定时轮询操作
        mObservable = Observable.interval(0, COORDINATE_TIME, TimeUnit.SECONDS);
        ms = mObservable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onCompleted() {
                        Log.i("OkHttp3Utils Location", "onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log4a.i("OkHttp3Utils Location", "onError");
                        Log4a.i("OkHttp3Utils Location", e.getLocalizedMessage());
                        Log4a.i("OkHttp3Utils Location", e.toString());
                    }

                    @Override
                    public void onNext(Long aLong) {
                        Log.i("OkHttp3Utils onNext", "mObservable onNext");
                        // mLocation is non-null here because the timers start only after the first
                        // fix arrives.
                        NaviLatLng nll = mLocation.getCoord();
                        bearing = "" + mLocation.getBearing();
                        JsonObject jo = new JsonObject();
                        jo.addProperty("lat", "" + nll.getLatitude());
                        jo.addProperty("lng", "" + nll.getLongitude());
                        jo.addProperty("date", "" + TimeUtils.getLongDate());
                        // While a batch is uploading, new samples are kept apart. Otherwise the
                        // waiting samples are merged first so order is preserved: two samples held
                        // during an upload, then one new sample, leave coordinateArray ending with
                        // those three in time order.
                        if (isCoordinateUploading) {
                            waitCoordinateArray.add(jo);
                            CacheUtil.put("currentWaitCoordinate", waitCoordinateArray);
                        } else {
                            if (waitCoordinateArray.size() > 0) {
                                coordinateArray.addAll(waitCoordinateArray);
                                waitCoordinateArray = new JsonArray();
                                CacheUtil.put("currentWaitCoordinate", waitCoordinateArray);
                            }
                            coordinateArray.add(jo);
                            CacheUtil.put("currentCoordinate", coordinateArray);
                        }
                        // The bearing is cached so loadCacheData can send it with the first upload
                        // after a restart.
                        CacheUtil.put("lastBearing", bearing);
                    }
        });

        nObservable = Observable.interval(15, 60, TimeUnit.SECONDS);
        ns = nObservable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onCompleted() {
                        Log.i("OkHttp3Utils Location", "onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log4a.i("OkHttp3Utils Location", "onError");
                        Log4a.i("OkHttp3Utils Location", e.getLocalizedMessage());
                        Log4a.i("OkHttp3Utils Location", e.toString());
                    }

                    @Override
                    public void onNext(Long aLong) {
                        Log.i("OkHttp3Utils onNext", "nObservable onNext");
                        // Uploads the cached copy, which each sampling tick keeps equal to
                        // coordinateArray.
                        JsonArray curArray = CacheUtil.get("currentCoordinate", JsonArray.class);
                        Log.i("OkHttp3Utils onNext", "----------------curArray.size=" + curArray.size());
                        if (curArray.size() > 0) {
                            netChangeNaviLocationArray(curArray, new CallStatus() {
                                @Override
                                public void Success(boolean status) {
                                    // Only a successful upload empties the buffer; on failure the
                                    // samples remain and are retried on the next minute.
                                    if (status) {
                                        clearCacheData();
                                    }
                                    return;
                                }
                            });
                        }
                    }
        });
    }

    /**
     * Restores buffers and the bearing from the cache; missing arrays become empty so later add
     * and size calls have a target.
     */
    private void loadCacheData() {
        bearing = CacheUtil.get("lastBearing");
        coordinateArray = CacheUtil.get("currentCoordinate", JsonArray.class);
        if (coordinateArray == null) {
            coordinateArray = new JsonArray();
        }
        waitCoordinateArray = CacheUtil.get("currentWaitCoordinate", JsonArray.class);
        if (waitCoordinateArray == null) {
            waitCoordinateArray = new JsonArray();
        }
        Log.i("OkHttp3Utils onNext", "loadCacheData-------------coordinateArray=" + coordinateArray);
    }

    /**
     * Empties only the main buffer in memory and cache; samples held in waitCoordinateArray are
     * kept.
     */
    private void clearCacheData() {
        Log.i("OkHttp3Utils onNext", "clearCacheData");
        coordinateArray = new JsonArray();
        CacheUtil.put("currentCoordinate", coordinateArray);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key stops both timers and finishes before the default key handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (ms != null) {
                ms.unsubscribe();
            }
            if (ns != null) {
                ns.unsubscribe();
            }
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cum_call:
                // An empty cancel label makes showModal fall back to its default text.
                showModal("联系乘客", orderDetailEntity.getTel(), "", "呼叫");
                break;
            case R.id.modal_cancel:
                modal.setVisibility(View.GONE);
                break;
            case R.id.modal_ok:
                modal.setVisibility(View.GONE);
                // ACTION_DIAL only opens the dialer with the number filled in; the driver still
                // places the call.
                callTel();
                break;
            case R.id.detail_button:
                goToOrderDetail();
                break;
            case R.id.go_back_button:
                goBack();
                break;
            default:
                break;
        }
    }

    /**
     * Created when the activity is constructed, so it posts to the main thread's looper.
     */
    Handler handler = new Handler();

    // 等待计时，每秒刷新一次，满一分钟后按分钟显示
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Updates every second for the first minute, then only on whole minutes. For example,
            // 59 shows "59sec", 60 shows "1min", 61 to 119 leave "1min" in place, and 120 shows
            // "2min".
            recLen++;
            if (recLen < 60) {
                waitTimeText.setText("等待 " + recLen + "sec");
            } else if (recLen >= 60 && recLen % 60 == 0) {
                int minutes = recLen / 60;
                waitTimeText.setText("等待 " + minutes + "min");
            }
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    public void onCalculateRouteSuccess(int[] ids) {
        // Starts guidance on the new route and sums its guide segments into totals. For example,
        // segments of 1200 m/180 s and 800 m/120 s show "2000米" and "300秒". onNaviInfoUpdate then
        // replaces these with remaining values.
        routePlanningJudge = true;
        super.onCalculateRouteSuccess(ids);
        mAMapNavi.startNavi(1);//开始导航（GPS）
        //初始化里程和行程时间
        int naviAllTime = 0;
        int naviAllLength = 0;
        List<AMapNaviGuide> nGList = mAMapNavi.getNaviGuideList();
        for (int i = 0; i < nGList.size(); i++) {
            AMapNaviGuide nG = nGList.get(i);
            naviAllLength += nG.getLength();
            naviAllTime += nG.getTime();
        }
        distanceText.setText(naviAllLength + "米");
        timeText.setText(naviAllTime + "秒");
        ToastUtils.show("路线规划成功");
    }

    private int routeRepeatCount = 0;

    @Override
    public void onCalculateRouteFailure(AMapCalcRouteResult calcRouteResult) {
        // Counts every failure since the screen opened; a success does not reset it. The first
        // three failures each retry through startCarNavi, and the fourth shows the error and
        // closes the screen.
        routeRepeatCount++;
        routePlanningJudge = false;
        Log4a.i("DuringTaskActivity-", "onCalculateRouteFailure");
        Log4a.i("DuringTaskActivity-", mEndLatlng.getLongitude() + "," + mEndLatlng.getLatitude());
        Log4a.i("DuringTaskActivity-", calcRouteResult.getErrorDetail());
        if (routeRepeatCount <= 3) {
            startCarNavi();
        } else {
            ToastUtils.show("行车线路规划失败" + calcRouteResult.getErrorDetail());
            finish();
        }
    }

    @Override
    public void onLocationChange(AMapNaviLocation location) {
        // The null check runs before the assignment, so the timers are started exactly once, on
        // the first fix.
        if (mLocation == null) {
            initLocationDispatch();
        }
        mLocation = location;
    }

    @Override
    public void onDestroy() {
        Log4a.i(DuringTaskActivity.class.getName(), "onDestroy");
        super.onDestroy();
        if (ms != null) {
            ms.unsubscribe();
        }
        if (ns != null) {
            ns.unsubscribe();
        }
        // Restarts the geolocation module that initEvent paused.
        AMapGeolocationModule.start();
        EventBus.getDefault().unregister(this);
        handler.removeCallbacksAndMessages(null);
        Log4a.flush();
    }

    @Override
    public void onInitNaviSuccess() {
        super.onInitNaviSuccess();
        // The car details can be set only once navigation has initialised, which is why this runs
        // from this callback rather than onCreate.
        setCarInfo();
    }

    @Override
    public void onInitNaviFailure() {
        Log4a.i(DuringTaskActivity.class.getName(), "onInitNaviFailure");
    }

    private void setCarInfo(){
        AMapCarInfo carInfo = new AMapCarInfo();
        carInfo.setCarNumber(orderDetailEntity.getPlate());
        carInfo.setCarType("0");
        mAMapNavi.setCarInfo(carInfo);
    }

    @Override
    public void hideCross() {
    }

    @Override
    public void hideModeCross() {
    }

    @Override
    public void notifyParallelRoad(int i) {
    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo aMapNaviTrafficFacilityInfo) {
    }

    @Override
    public void OnUpdateTrafficFacility(TrafficFacilityInfo trafficFacilityInfo) {
    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] aMapNaviTrafficFacilityInfos) {
    }

    @Override
    public void onGetNavigationText(String s) {
    }

    @Override
    public void onEndEmulatorNavi() {
    }

    @Override
    public void showCross(AMapNaviCross aMapNaviCross) {
    }

    @Override
    public void showModeCross(AMapModelCross aMapModelCross) {
    }

    @Override
    public void onArriveDestination() {
    }

    @Override
    public void onArrivedWayPoint(int i) {
    }

    @Override
    public void onGpsOpenStatus(boolean b) {
    }

    @Override
    public void onNaviInfoUpdate(NaviInfo naviInfo) {
        distanceText.setText(naviInfo.getPathRetainDistance() + "米");
        timeText.setText(naviInfo.getPathRetainTime() + "秒");
    }

    @Override
    public void updateIntervalCameraInfo(AMapNaviCameraInfo aMapNaviCameraInfo, AMapNaviCameraInfo aMapNaviCameraInfo1, int i) {
    }

    @Override
    public void showLaneInfo(AMapLaneInfo[] aMapLaneInfos, byte[] bytes, byte[] bytes1) {
    }

    @Override
    public void onServiceAreaUpdate(AMapServiceAreaInfo[] aMapServiceAreaInfos) {
    }

    @Override
    public void onNaviInfoUpdated(AMapNaviInfo aMapNaviInfo) {
    }

    @Override
    public void updateCameraInfo(AMapNaviCameraInfo[] aMapNaviCameraInfos) {
    }

    @Override
    public void onPlayRing(int i) {
    }

    @Override
    public void onNaviRouteNotify(AMapNaviRouteNotifyData aMapNaviRouteNotifyData) {
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

    @Override
    public void onReCalculateRouteForTrafficJam() {
    }

    @Override
    public void onReCalculateRouteForYaw() {
    }

    @Override
    public void onStartNavi(int i) {
    }

    @Override
    public void onTrafficStatusUpdate() {
    }

    @Override
    public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo aimLessModeCongestionInfo) {
    }

    @Override
    public void updateAimlessModeStatistics(AimLessModeStat aimLessModeStat) {
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (view.getId() == R.id.handle_image) {
            // The width is re-measured on every event, so the threshold follows the label's
            // current text.
            handleSuccWidth = handleSucc.getMeasuredWidth();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    handleFinish = false;
                    mPosX = event.getX();
                    handleSucc.setTextColor(getResources().getColor(R.color.half_white));
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (!handleFinish) {
                        mCurPosX = event.getX() - mPosX;
                        if (mCurPosX >= (handleSuccWidth - dp2px(this, 32))) {
                            handleFinish = true;
                            handleSucc.setTextColor(getResources().getColor(R.color.white));
                            setDpMargins(arrowRight, 0, 0, 0, 0);
                            // Statuses 3 and 4 post the next status (4 or 5). Status 5 either
                            // marks the current via point reached or, with none left, finishes the
                            // trip.
                            if (curPoint != 5) {
                                submitTwo(curPoint + 1);
                            } else if (curPoint == 5) {
                                int viaLen = viaNaviList.size();
                                if (viaLen > 0 && midPoint >= 0 && midPoint < viaLen) {
                                    submitMid(midPoint);
                                } else {
                                    submitEnd();
                                }
                            }
                        } else {
                            if (mCurPosX >= 0) {
                                // The drag offset is converted to dp because setDpMargins converts
                                // it back to pixels. A 100 px drag at density 2 becomes 50 dp and
                                // then a 100 px margin, so the arrow follows the finger.
                                int mCurPosXInt = px2dp(this, mCurPosX);
                                setDpMargins(arrowRight, mCurPosXInt, 0, 0, 0);
                            }
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // Releasing the handle before the threshold snaps the arrow back without
                    // submitting anything.
                    if (!handleFinish) {
                        handleSucc.setTextColor(getResources().getColor(R.color.white));
                        setDpMargins(arrowRight, 0, 0, 0, 0);
                    }
                    break;
            }
        }
        return true;
    }

    private void getOrderDetail() {
        // Refreshes the order from the server. Only the via list is copied into orderDetailEntity;
        // viaNaviList and midPoint, built earlier by sInitData, are left as they are.
        String token = orderDetailEntity.getToken();
        OkHttp3Util.doGet(NetApi.getOrderDetailUrl + orderDetailEntity.getId(), token, new DataReceiveCallBack() {
            @Override
            public void netSuccess(String response) {
                Gson gson = new Gson();
                Type type = new TypeToken<HttpResult<OrderDetailEntity>>() {
                }.getType();
                HttpResult<OrderDetailEntity> result = gson.fromJson(response, type);
                int retCode = result.getRetcode();
                if (retCode == 0) {
                    // 更新当前订单的列表信息
                    OrderDetailEntity tempOrder = result.data;
                    orderDetailEntity.setViaList(tempOrder.getViaList());
                    isLoadedOrder = true;
                    if (tempOrder.getAccessStatus() == 3) { // 乘客取消订单
                        ToastUtils.show("乘客已取消订单");
                        finish();
                    }
                } else if (retCode == -1) {
                    isLoadedOrder = false;
                    ToastUtils.show("请求出错，稍候再试(1)");
                } else {
                    isLoadedOrder = false;
                    ToastUtils.show("请求超时，请检测网络，稍候再试(3)");
                }
            }
            @Override
            public void netFail(String response) {
                Gson gson = new Gson();
                Type type = new TypeToken<HttpResult>() {
                }.getType();
                // Failure bodies are parsed for their message alone.
                HttpResult<OrderDetailEntity> result = gson.fromJson(response, type);
                ToastUtils.show(result.getRetmsg());
            }
        });
    }

    private void netChangeViaStatus(int len) {
        // submitMid holds changeOSLoading for this request; the answer releases it.
        if (mLocation == null) {
            ToastUtils.show("请等待定位成功");
            changeOSLoading = false;
            return ;
        }
        // Posts the stop id with the position as "lng,lat", longitude first, unlike the separate
        // lat and lng fields in netChangeOrderStatus.
        loadDia.show();
        NaviLatLng nll = mLocation.getCoord();
        String token = orderDetailEntity.getToken();
        Map<String, String> params = new HashMap<>();
        params.put("stopId", viaNaviList.get(len).getId());
        params.put("lnglat", nll.getLongitude() + "," + nll.getLatitude());
        OkHttp3Util.doPost(NetApi.changeStopStatus, token, params, new DataReceiveCallBack() {
            @Override
            public void netSuccess(String response) {
                changeOSLoading = false;
                Gson gson = new Gson();
                Type type = new TypeToken<HttpResult>() {
                }.getType();
                HttpResult<OrderDetailEntity> result = gson.fromJson(response, type);
                int retCode = result.getRetcode();
                if (retCode == 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Advancing midPoint and re-rendering sends status 5 navigation to the
                            // next via point, or to the destination after the last one.
                            midPoint = midPoint + 1;
                            initStatusView(curPoint);
                        }
                    });
                } else if (retCode == -1) {
                    ToastUtils.show("请求出错，稍候再试(1)");
                } else {
                    ToastUtils.show("请求超时，请检测网络，稍候再试(3)");
                }
                loadDia.hide();
            }

            @Override
            public void netFail(String response) {
                changeOSLoading = false;
                Gson gson = new Gson();
                Type type = new TypeToken<HttpResult>() {
                }.getType();
                HttpResult<OrderDetailEntity> result = gson.fromJson(response, type);
                ToastUtils.show(result.getRetmsg());
                loadDia.hide();
            }
        });
    }

    /**
     * Uploads buffered coordinates before posting the new status so the server has the track
     * first. If the upload fails, the lock is released and the status stays unchanged. With an
     * empty buffer, the status is posted at once.
     */
    private void submitTwo(int status) {
        if (changeOSLoading) {
            ToastUtils.show("提交中，请不要重复点击");
            return ;
        }
        changeOSLoading = true;
        if (coordinateArray.size() > 0) {
            netChangeNaviLocationArray(coordinateArray, new CallStatus() {
                @Override
                public void Success(boolean success) {
                    if (success) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                clearCacheData();
                                // Runs on the UI thread because the upload callback may arrive on
                                // another thread.
                                netChangeOrderStatus(status);
                            }
                        });

                    } else {
                        changeOSLoading = false;
                    }
                    return;
                }
            });
        } else {
            netChangeOrderStatus(status);
        }
    }

    /**
     * Same upload-then-post sequence as submitTwo, ending in a via-point update for index len
     * instead of a status change.
     */
    private void submitMid(int len) {
        if (changeOSLoading) {
            ToastUtils.show("提交中，请不要重复点击");
            return ;
        }
        changeOSLoading = true;
        if (coordinateArray.size() > 0) {
            netChangeNaviLocationArray(coordinateArray, new CallStatus() {
                @Override
                public void Success(boolean status) {
                    if (status) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                clearCacheData();
                                netChangeViaStatus(len);
                            }
                        });

                    } else {
                        changeOSLoading = false;
                    }
                    return;
                }
            });
        } else {
            netChangeViaStatus(len);
        }
    }

    /**
     * Has no changeOSLoading guard. It starts a final upload and opens the cost screen without
     * waiting. The callback ignores the result, so the buffer is not cleared here.
     */
    private void submitEnd() {
        if (coordinateArray.size() > 0) {
            netChangeNaviLocationArray(coordinateArray, new CallStatus() {
                @Override
                public void Success(boolean status) {
                    return;
                }
            });
        }
        goBalance();
    }

    /**
     * Sends the target status with the current position and bearing. On success curPoint is
     * incremented, so posting 4 from status 3 moves the screen to waiting and starts its clock.
     */
    private void netChangeOrderStatus(int status) {
        if (mLocation == null) {
            ToastUtils.show("请等待定位成功");
            changeOSLoading = false;
            return ;
        }
        Log.i("OkHttp3Utils ", "-------------------------------------------------netChangeOrderStatus=");

        loadDia.show();
        NaviLatLng nll = mLocation.getCoord();
        float bearing = mLocation.getBearing();
        String token = orderDetailEntity.getToken();
        Map<String, String> params = new HashMap<>();
        params.put("orderId", orderDetailEntity.getId() + "");
        params.put("status", status + "");
        params.put("lat", nll.getLatitude() + "");
        params.put("lng", nll.getLongitude() + "");
        params.put("bearing", bearing + "");
        OkHttp3Util.doPost(NetApi.changeOrderStatus, token, params, new DataReceiveCallBack() {
            @Override
            public void netSuccess(String response) {
                changeOSLoading = false;
                Gson gson = new Gson();
                Type type = new TypeToken<HttpResult>() {
                }.getType();
                HttpResult<OrderDetailEntity> result = gson.fromJson(response, type);
                int retCode = result.getRetcode();
                if (retCode == 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The status moves forward by one locally rather than taking the value
                            // the server returned.
                            curPoint = curPoint + 1;
                            initStatusView(curPoint);
                        }
                    });
                } else if (retCode == -1) {
                    ToastUtils.show("请求出错，稍候再试(1)");
                } else {
                    ToastUtils.show("请求超时，请检测网络，稍候再试(3)");
                }
                loadDia.hide();
            }

            @Override
            public void netFail(String response) {
                changeOSLoading = false;
                Gson gson = new Gson();
                Type type = new TypeToken<HttpResult>() {
                }.getType();
                HttpResult<OrderDetailEntity> result = gson.fromJson(response, type);
                ToastUtils.show(result.getRetmsg());
                loadDia.hide();
            }
        });
    }

    /**
     * Uploads a batch with the order, car, current status and bearing; "pos" carries the array as
     * a JSON string. Only retcode 0 reports true to callStatus. Any other code or a network
     * failure reports false, and callStatus runs on the callback's thread.
     */
    private synchronized void netChangeNaviLocationArray(JsonArray locationArray, CallStatus callStatus) {
        // Samples taken while this batch is on its way wait apart, so clearing it keeps them.
        isCoordinateUploading = true;
        String token = orderDetailEntity.getToken();
        JsonObject params = new JsonObject();
        params.addProperty("orderId", orderDetailEntity.getId());
        params.addProperty("carId", orderDetailEntity.getCarId());
        params.addProperty("bearing", bearing);
        params.addProperty("status", curPoint);
        params.addProperty("pos", locationArray.toString());
        params.addProperty("second", COORDINATE_TIME);
        OkHttp3Util.doPostJson(NetApi.changeNaviLocationArray, token, params, 15, new DataReceiveCallBack() {
            @Override
            public void netSuccess(String response) {
                isCoordinateUploading = false;
                Gson gson = new Gson();
                Type type = new TypeToken<HttpResult<UpdateLocationEntity>>() {
                }.getType();
                HttpResult<UpdateLocationEntity> result = gson.fromJson(response, type);
                updateLocationEntity = result.data;
                int retcode = result.getRetcode();
                Log.i("OkHttp3Utils ", "-------------------------------------------------getRetcode=" + retcode);

                if (retcode == 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            int updatedTripStatus = updateLocationEntity.getTripStatus();
                            // The server price is shown only while its trip status is 4 or 5 and a
                            // driver price is present; otherwise the current text stays.
                            if (updatedTripStatus == 4 || updatedTripStatus == 5) {
                                if (updateLocationEntity.getDriverPrice() != null) {
                                    priceText.setText(StringUtil.convertDouble(updateLocationEntity.getDriverPrice()) + "元");
                                }
                            }
                        }
                    });
                    callStatus.Success(true);
                    return;
                }
                callStatus.Success(false);
            }

            @Override
            public void netFail(String response) {
                isCoordinateUploading = false;
                Log.i("OkHttp3Utils ", "-------------" + response);
                Gson gson = new Gson();
                Type type = new TypeToken<HttpResult>() {
                }.getType();
                HttpResult<UpdateLocationEntity> result = gson.fromJson(response, type);
                callStatus.Success(false);
            }
        });
    }

    /**
     * Adds 0.5 before truncating, which rounds non-negative values to the nearest pixel. For
     * example, 32 dp at density 2.75 gives 88.5, which becomes 88.
     */
    private static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Converts pixels to dp with the same rounding. For example, 100 px at density 2 gives 50.5,
     * which becomes 50.
     */
    private static int px2dp(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    private int dp2px(float dpValue) {
        final float scale = this.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Takes margins in dp and applies them only when the view's layout params support margins;
     * otherwise nothing changes.
     */
    private void setDpMargins(View view, float left, float top, float right,
                              float bottom) {
        int leftDp = dp2px(this, left), topDp = dp2px(this, top), rightDp = dp2px(this, right), bottomDp = dp2px(this, bottom);
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).setMargins(leftDp, topDp, rightDp, bottomDp);
            view.requestLayout();
        }
    }

    /**
     * A blank cancel or OK label falls back to the default texts.
     */
    private void showModal(String title, String content, String cancel, String ok) {
        String cancelText;
        if (isBlank(cancel)) {
            cancelText = "取消";
        } else {
            cancelText = cancel;
        }
        String okText;
        if (isBlank(ok)) {
            okText = "确定";
        } else {
            okText = ok;
        }
        modal.setVisibility(View.VISIBLE);
        modalTitle.setText(title);
        modalContent.setText(content);
        modalCancel.setText(cancelText);
        modalOK.setText(okText);
    }

    /**
     * True for null, empty or whitespace-only strings.
     */
    private boolean isBlank(String str) {
        if (str != null) {
            if (!"".equals(str.trim())) {
                return false;
            }
        }
        return true;
    }

    private void callTel() {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + orderDetailEntity.getTel());
        intent.setData(data);
        startActivity(intent);
    }


    /**
     * Lets other code close the open trip screen. It first discards the main sample buffer, so
     * samples not yet uploaded are dropped.
     */
    public static void finishActivity() {
        if (DuringTaskActivity.getInstance() != null) {
            DuringTaskActivity.getInstance().clearCacheData();
            DuringTaskActivity.getInstance().finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)//定义接收方法，用于接收推送
    public void messageEventBus(MessageEvent messageEvent) {
        // Matches the pushed flag against the order id as a string. A match means this order was
        // cancelled, so the buffer is cleared and the screen closes.
        if (messageEvent.postFlag.equals(orderDetailEntity.getId() + "")) {
            ToastUtils.show("乘客已经取消订单");
            clearCacheData();
            finish();
        }
    }

}
