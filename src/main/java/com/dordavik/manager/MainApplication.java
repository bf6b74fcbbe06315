/*
 * Application entry point that configures React Native and process-wide services. It exposes a
 * ReactNativeHost listing the native packages and the "index" entry module. onCreate records the
 * static instance, loads native libraries through SoLoader, initialises toast utilities, creates
 * the notification channel and registers for cloud push, then sets up the shared CacheUtil.
 */
package com.dordavik.manager;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;

import com.BV.LinearGradient.LinearGradientPackage;
import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.beefe.picker.PickerViewPackage;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.shell.MainReactPackage;
import com.facebook.soloader.SoLoader;
import com.haohaohu.cachemanage.ACache;
import com.haohaohu.cachemanage.CacheUtil;
import com.haohaohu.cachemanage.CacheUtilConfig;
import com.haohaohu.cachemanage.strategy.Des3EncryptStrategy;
import com.hjq.toast.ToastUtils;
import com.imagepicker.ImagePickerPackage;
import com.learnium.RNDeviceInfo.RNDeviceInfo;
import com.marcshilling.idletimer.IdleTimerPackage;
import com.ocetnik.timer.BackgroundTimerPackage;
import com.reactlibrary.RNAliyunOssPackage;
import com.rnfs.RNFSPackage;
import com.dordavik.manager.myreact.audio.AudioModulePackage;
import com.dordavik.manager.myreact.distance.AMapDistancePackage;
import com.dordavik.manager.myreact.geolocation.AMapGeolocationPackage;
import com.dordavik.manager.myreact.orientation.OrientationPackage;
import com.dordavik.manager.myreact.poisearch.AMapPlaceSearchPackage;
import com.dordavik.manager.myreact.push.AliyunPushPackage;
import com.dordavik.manager.myreact.tools.BaseToolsPackage;
import com.dordavik.manager.myreact.view.AMapActivityPackage;
import com.dordavik.manager.util.AppUtils;
import com.dordavik.manager.util.FileUtils;
import com.zmxv.RNSound.RNSoundPackage;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class MainApplication extends Application implements ReactApplication {

    /**
     * Set at the start of onCreate, so getInstance returns null before the application has been
     * created.
     */
    private static MainApplication application;

    private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
        @Override
        public boolean getUseDeveloperSupport() {
            // With developer support off, React Native runs the bundled JavaScript instead of
            // connecting to a development server.
            return false;
        }

        @Override
        protected List<ReactPackage> getPackages() {
            // Each package contributes native modules or views reachable from JavaScript; removing
            // one breaks any script code that calls into it.
            return Arrays.<ReactPackage>asList(
                    new MainReactPackage(),
                    new RNAliyunOssPackage(),
                    new RNSoundPackage(),
                    new OrientationPackage(),
                    new ImagePickerPackage(),
                    new PickerViewPackage(),
                    new IdleTimerPackage(),
                    new LinearGradientPackage(),
                    new RNFSPackage(),
                    new AliyunPushPackage(),
                    new RNDeviceInfo(),
                    new AMapActivityPackage(),
                    new BackgroundTimerPackage(),
                    new AMapGeolocationPackage(),
                    new AMapDistancePackage(),
                    new AMapPlaceSearchPackage(),
                    new BaseToolsPackage(),
                    new AudioModulePackage()
            );
        }

        @Override
        protected String getJSMainModuleName() {
            // Name of the entry module in the JavaScript bundle.
            return "index";
        }
    };

    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        // SoLoader has to be initialised before React Native loads its native libraries, which is
        // why it comes first after recording the instance.
        SoLoader.init(this, /* native exopackage */ false);
        ToastUtils.init(this);
        // Push registration runs on every process start; the notification channel is created
        // inside it, before PushServiceFactory.init.
        initCloudChannel(this);
        initCache(MainApplication.this);
    }

    public static MainApplication getInstance(){
        return application;
    }

    /**
     * Configures the global CacheUtil with memory caching on, values stored unencrypted and keys
     * encrypted. Entries are kept in an ACache rooted at FileUtils.getCacheDir, with
     * Des3EncryptStrategy as the encryption strategy.
     */
    private void initCache(Context context) {
        File file = FileUtils.getCacheDir(context);
        CacheUtil.init(CacheUtilConfig.builder(context)
                .allowMemoryCache(true)
                .allowEncrypt(false)
                .allowKeyEncrypt(true)
                .preventPowerDelete(true)
                .setACache(ACache.get(file))
                .setAlias("")
                .setIEncryptStrategy(new Des3EncryptStrategy(context,"YOUR_DES3_KEY","YOUR_DES3_IV"))
                .build());

    }

    private void initCloudChannel(Context applicationContext) {
        createNotificationChannel();
        PushServiceFactory.init(applicationContext);
        CloudPushService pushService = PushServiceFactory.getCloudPushService();
        // Both callbacks only log, and a failed registration is not retried here.
        pushService.register(applicationContext, new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                Log.i("AliPush", "init cloudchannel success");
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                Log.e("AliPush", "init cloudchannel failed -- errorcode:" + errorCode + " -- errorMessage:" + errorMessage);
            }
        });

    }

    /**
     * On Android O and later, creates channel "1" with the app name as its name and description,
     * high importance, a red light and vibration; below O nothing happens. Re-creating an existing
     * channel id only updates its name and description, so the other settings take effect only the
     * first time.
     */
    private void createNotificationChannel() {
        // 通知渠道的id
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
            String id = "1";
            CharSequence name = AppUtils.getAppName(this);
            String description = AppUtils.getAppName(this);
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(id, name, importance);
            mChannel.setDescription(description);
            mChannel.enableLights(true);
            // 设置通知出现时的闪光灯（如果 android 设备支持的话）
            mChannel.setLightColor(Color.RED);
            mChannel.enableVibration(true);
            // The first value is the delay before vibrating, and the rest alternate vibrate and
            // pause times in milliseconds: wait 100, vibrate 200, pause 300, vibrate 400, and so
            // on.
            mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            notificationManager.createNotificationChannel(mChannel);
        }
    }
}
