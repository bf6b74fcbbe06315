/*
 * Bridges React Native screens to the native map, order and task activities. JS calls the actionTo
 * methods with a map of order or route data; each copies the fields into an entity, builds the
 * list of stops, and starts the matching activity from the current one with that entity as the
 * "params" extra. Other methods close specific activities through their static getInstance handles
 * (two of them then emit home_list_refresh through sendEvent), check for updates, clear the cache,
 * or report whether DuringTaskActivity is on top. startActivityForResult waits for a string put
 * into the one-slot queue in AMapConstants.
 */
package com.dordavik.manager.myreact.view;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.JSApplicationIllegalArgumentException;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.haohaohu.cachemanage.CacheUtil;
import com.dordavik.manager.LaunchActivity;
import com.dordavik.manager.SecondActivity;
import com.dordavik.manager.entity.MapDetailEntity;
import com.dordavik.manager.entity.OrderDetailEntity;
import com.dordavik.manager.entity.ViaEntity;
import com.dordavik.manager.order.DuringTaskActivity;
import com.dordavik.manager.order.MapDetailActivity;
import com.dordavik.manager.order.OrderDetailActivity;
import com.dordavik.manager.tools.UpdateVersion;

import java.util.ArrayList;
import java.util.List;

public class AMapActivityModule extends ReactContextBaseJavaModule {
    private static final String TAG = "RNAMapActivity";
    /**
     * Static so that sendEvent, which has no instance, can reach the bridge; each new module
     * instance overwrites it with its own context.
     */
    private static ReactApplicationContext mContext;
    public AMapActivityModule(ReactApplicationContext reactContext){

        super(reactContext);
        mContext = reactContext;

    }

    /**
     * 发送消息到 JS
     * @param eventName
     * @param eventData
     */
    public static void sendEvent(String eventName, String eventData) {
        // Relies on mContext having been set by the constructor; called before any module exists
        // it throws NullPointerException. The event reaches JS listeners registered on
        // DeviceEventEmitter under eventName.
        mContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, eventData);
    }

    /***
     * 打开 Activity，并阻塞等待 AMapConstants.myBlockingQueue 中的返回结果
     *
     * @param ActivityName      Activity 名称
     * @param requestCode       Request 请求码
     * @param CallBackFunction  回调方法
     * @param CallBackError     异常回调
     */
    @ReactMethod
    public void startActivityForResult(String ActivityName,int requestCode,final Callback CallBackFunction,final Callback CallBackError){

        // The target class is resolved from ActivityName by reflection, so it must be a fully
        // qualified class name or Class.forName throws and the error path runs. After starting the
        // activity, take blocks this thread until a string is put into the queue, and that string
        // goes to the success callback. With no current activity nothing starts and neither
        // callback fires.
        try{
            Activity currentActivity = getCurrentActivity();
            if(currentActivity != null){
                Class toActivity = Class.forName(ActivityName);
                Intent intent = new Intent(currentActivity,toActivity);
                currentActivity.startActivityForResult(intent,requestCode);
                String onActivityResult =  AMapConstants.myBlockingQueue.take();
                CallBackFunction.invoke(onActivityResult);
            }
        }catch(Exception e){
            // The error callback runs before the exception is thrown, so JS receives the message
            // even though the bridge call then fails.
            CallBackError.invoke(e.getMessage());
            throw new JSApplicationIllegalArgumentException(
                    "Could not open the activity : " + e.getMessage());
        }

    }

    @ReactMethod
    public void actionToMapDetail(ReadableMap params){
        Log.i("actionTo", "actionToMapDetail--------");
        // from, fromGis, to, toGis and type are read without hasKey checks, so JS must send them,
        // and each stop needs gis and name; a null stops value just leaves the stop list empty.
        MapDetailEntity detailEntity = new MapDetailEntity();
        detailEntity.setFrom(params.getString("from"));
        detailEntity.setFromGis(params.getString("fromGis"));
        detailEntity.setTo(params.getString("to"));
        detailEntity.setToGis(params.getString("toGis"));
        detailEntity.setType(params.getInt("type"));
        ReadableArray viaArray = params.getArray("stops");

        ArrayList<ViaEntity> stops = new ArrayList<>();
        if (viaArray != null) {
            for (int i = 0; i < viaArray.size(); i++) {
                ReadableMap viaData = viaArray.getMap(i);
                ViaEntity viaEntity = new ViaEntity();
                viaEntity.setGis(viaData.getString("gis"));
                viaEntity.setName(viaData.getString("name"));
                stops.add(viaEntity);
            }
        }

        detailEntity.setViaList(stops);
        // Without a current activity the request is dropped silently; launch failures reach JS as
        // JSApplicationIllegalArgumentException.
        Activity currentActivity = mContext.getCurrentActivity();
        if(currentActivity != null){
            try{
                Intent intent = new Intent(currentActivity, MapDetailActivity.class);
                intent.putExtra("params",detailEntity);
                currentActivity.startActivity(intent);
            }catch(Exception e){
                throw new JSApplicationIllegalArgumentException(
                        "不能打开Activity : " + e.getMessage());
            }
        }
    }

    @ReactMethod
    public void actionToOrderDetail(ReadableMap params){
        Log.i("actionTo", "actionToOrderDetail--------");
        // token, id, carId, tripStatus, the route ends, name, nickname, orderNo and tel are read
        // unconditionally; the four money fields are set only when their key is present, leaving
        // the entity's own defaults otherwise.
        OrderDetailEntity orderDetail = new OrderDetailEntity();
        orderDetail.setToken(params.getString("token"));
        orderDetail.setId(params.getInt("id"));
        orderDetail.setCarId(params.getInt("carId"));
        orderDetail.setTripStatus(params.getInt("tripStatus"));

        orderDetail.setFrom(params.getString("from"));
        orderDetail.setFromGis(params.getString("fromGis"));
        orderDetail.setTo(params.getString("to"));
        orderDetail.setToGis(params.getString("toGis"));

        orderDetail.setName(params.getString("name"));
        orderDetail.setNickname(params.getString("nickname"));
        orderDetail.setOrderNo(params.getString("orderNo"));
        orderDetail.setTel(params.getString("tel"));
        if (params.hasKey("totalPrice")) {
            orderDetail.setTotalPrice(params.getDouble("totalPrice"));
        }
        if (params.hasKey("driverRoyalty")) {
            orderDetail.setDriverRoyalty(params.getDouble("driverRoyalty"));
        }
        if (params.hasKey("fixedAmount")) {
            orderDetail.setFixedAmount(params.getDouble("fixedAmount"));
        }
        if (params.hasKey("driverProfit")) {
            orderDetail.setDriverProfit(params.getDouble("driverProfit"));
        }

        // Unlike actionToMapDetail, the stops key is optional here; when it is absent or null the
        // activity gets an empty stop list.
        ReadableArray viaArray = null;
        if (params.hasKey("stops")) {
            viaArray = params.getArray("stops");
        }

        ArrayList<ViaEntity> stops = new ArrayList<>();
        if (viaArray != null) {
            for (int i = 0; i < viaArray.size(); i++) {
                ReadableMap viaData = viaArray.getMap(i);
                ViaEntity viaEntity = new ViaEntity();
                viaEntity.setGis(viaData.getString("gis"));
                // Stop ids arrive as ints and are stored as strings, preferring stopId over id:
                // {stopId: 42, id: 7} yields "42", while {id: 7} yields "7".
                if (viaData.hasKey("stopId")) {
                    viaEntity.setId("" + viaData.getInt("stopId") );
                } else {
                    viaEntity.setId("" +  viaData.getInt("id"));
                }
                viaEntity.setName(viaData.getString("name"));
                // A missing reachTime is stored as an explicit null rather than left unset.
                if (viaData.hasKey("reachTime")) {
                    viaEntity.setReachTime(viaData.getString("reachTime"));
                } else {
                    viaEntity.setReachTime(null);
                }
                stops.add(viaEntity);
            }
        }

        orderDetail.setViaList(stops);
        Activity currentActivity = mContext.getCurrentActivity();
        if(currentActivity != null){
            try{
                Intent intent = new Intent(currentActivity, OrderDetailActivity.class);
                intent.putExtra("params",orderDetail);
                currentActivity.startActivity(intent);
            }catch(Exception e){
                throw new JSApplicationIllegalArgumentException(
                        "不能打开Activity : " + e.getMessage());
            }
        }
    }

    /**
     * Builds the same kind of OrderDetailEntity as actionToOrderDetail, but here plate,
     * charterPassengerNumber and nickname are optional, the money fields are not read, stops is
     * read without a hasKey check, and the target is DuringTaskActivity.
     */
    @ReactMethod
    public void actionToMapNavi(ReadableMap params){
        Log.i("actionTo", "actionToMapNavi--------");
        OrderDetailEntity orderDetail = new OrderDetailEntity();
        orderDetail.setToken(params.getString("token"));
        orderDetail.setId(params.getInt("id"));
        orderDetail.setCarId(params.getInt("carId"));
        orderDetail.setTripStatus(params.getInt("tripStatus"));
        if (params.hasKey("plate")) {
            orderDetail.setPlate(params.getString("plate"));
        }
        if (params.hasKey("charterPassengerNumber")) {
            orderDetail.setCharterPassengerNumber(params.getInt("charterPassengerNumber"));
        }
        orderDetail.setFrom(params.getString("from"));
        orderDetail.setFromGis(params.getString("fromGis"));
        orderDetail.setTo(params.getString("to"));
        orderDetail.setToGis(params.getString("toGis"));

        orderDetail.setName(params.getString("name"));
        if (params.hasKey("nickname")) {
            orderDetail.setNickname(params.getString("nickname"));
        }
        orderDetail.setOrderNo(params.getString("orderNo"));
        orderDetail.setTel(params.getString("tel"));
        ReadableArray viaArray = params.getArray("stops");

        ArrayList<ViaEntity> stops = new ArrayList<>();
        if (viaArray != null) {
            for (int i = 0; i < viaArray.size(); i++) {
                ReadableMap viaData = viaArray.getMap(i);
                ViaEntity viaEntity = new ViaEntity();
                viaEntity.setGis(viaData.getString("gis"));
                if (viaData.hasKey("stopId")) {
                    viaEntity.setId("" + viaData.getInt("stopId"));
                } else {
                    viaEntity.setId("" + viaData.getInt("id"));
                }
                viaEntity.setName(viaData.getString("name"));
                if (viaData.hasKey("reachTime")) {
                    viaEntity.setReachTime(viaData.getString("reachTime"));
                } else {
                    viaEntity.setReachTime(null);
                }
                stops.add(viaEntity);
            }
        }

        orderDetail.setViaList(stops);
        Activity currentActivity = mContext.getCurrentActivity();
        if(currentActivity != null){
            try{
                Intent intent = new Intent(currentActivity, DuringTaskActivity.class);
                intent.putExtra("params",orderDetail);
                currentActivity.startActivity(intent);
            }catch(Exception e){
                throw new JSApplicationIllegalArgumentException(
                        "不能打开Activity : " + e.getMessage());
            }
        }
    }

    /**
     * Relies on both getInstance calls returning an activity, since their results are used
     * directly; the empty event then tells JS to reload the home list.
     */
    @ReactMethod
    public void closeTwoActivity() {
        Log.i("OkHttp3Utils ", "closeTwoActivity");
        DuringTaskActivity.getInstance().finishActivity();
        SecondActivity.getInstance().finishActivity();

        sendEvent("home_list_refresh", "");
    }

    @ReactMethod
    public void closeSecondActivity() {
        Log.i("OkHttp3Utils ", "closeSecondActivity");
        SecondActivity.getInstance().finishActivity();

        sendEvent("home_list_refresh", "");
    }

    /**
     * 关闭启动页
     */
    @ReactMethod
    public void closeLauncherActivity() {
        LaunchActivity.getInstance().finishActivity();
    }

    /**
     * 关闭 DuringTaskActivity
     */
    @ReactMethod
    public void closeDuringActivity() {
        DuringTaskActivity.getInstance().finishActivity();
    }

    /**
     * Created on the first checkVersion call and reused by later ones.
     */
    UpdateVersion updateVersion = null;
    /**
     * ReactNative关闭Activity
     */
    @ReactMethod
    public void back(){
        // finish is handed to the UI-thread executor, which runs it at once when already on the UI
        // thread; an activity that is already finishing is left alone.
        final Activity currentActivity = getCurrentActivity();
        if(currentActivity!=null && !currentActivity.isFinishing()){
            UiThreadImmediateExecutorService.getInstance().execute(new Runnable(){
                public void run(){
                    currentActivity.finish();
                }
            });
        }
    }

    @ReactMethod
    public void checkVersion() {
        // Only the first call fetches the UpdateVersion instance; every call then starts a check
        // with the flag set to true.
        if (null == updateVersion) {
            updateVersion = UpdateVersion.getInstance(mContext);
        }
        updateVersion.checkAppVersionInfo(true);
    }

    /**
     * Resolves true only when a DuringTaskActivity instance exists and the top activity of the
     * most recent running task has a short class name containing "DuringTaskActivity", e.g.
     * ".order.DuringTaskActivity"; otherwise it resolves false.
     */
    @ReactMethod
    public void DuringTaskIsRun(Promise promise) {
        Activity activity = DuringTaskActivity.getInstance();
        if (activity == null) {
            promise.resolve(false);
            return;
        }

        String className = DuringTaskActivity.class.getSimpleName();
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        // Asking for one task limits the check to the most recent task only.
        List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(1);
        for (ActivityManager.RunningTaskInfo runningTaskInfo : taskList) {
            if (runningTaskInfo.topActivity.getShortClassName().contains(className)) {     // 说明它已经启动了
                promise.resolve(true);
                return;
            }
        }
        promise.resolve(false);
    }


    @ReactMethod
    public void clearCache() {
        CacheUtil.clearAll();
    }

    /**
     * JS finds this module as RNAMapActivity, the TAG value, not under the class name.
     */
    @Override
    public String getName() {
        return TAG;
    }


}
