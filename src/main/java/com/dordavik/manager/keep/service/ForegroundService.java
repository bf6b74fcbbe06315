/*
 * Puts this service into the foreground with notification id 1, and builds the notification
 * differently by Android version. Below 4.3 and from 7.0 up to 8.0 it posts an empty Notification.
 * Between 4.3 and 7.0 it also starts InnerService, which posts with the same id and then leaves
 * the foreground with removal. From 8.0 on it first registers a minimal-importance channel and
 * builds the notification against it.
 */
package com.dordavik.manager.keep.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

public class ForegroundService extends Service {
    /**
     * 系统调用的第一个方法
     */
    @Override
    public void onCreate() {
        super.onCreate();

        Log.d("test01", "开启ForegroundService");
    }

    /**
     * 当其他组件，如Activity，通过调用startService方法启动服务时，系统就会调用服务中的onStartCommand方法
     *
     * @param intent  Intent
     * @param flags   flag
     * @param startId startId
     * @return int
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {


        //通过开启前台服务提高service优先级


        //小于4.3
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            startForeground(1, new Notification());
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            //大于等于4.3且小于7.0，借助InnerService移除通知
            startForeground(1, new Notification());
            // InnerService reuses id 1, the id posted just above, then stops its own foreground
            // state with removal and ends itself.
            Intent innerIntent = new Intent(this, InnerService.class);
            startService(innerIntent);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            //7.0 ～8.0直接启动前台服务，不做处理
            startForeground(1, new Notification());
        } else {
            // From SDK 26 on, a notification channel is created and the notification is built with
            // its id.
            Notification.Builder builder = new Notification.Builder(this.getApplicationContext());
            // The channel id and name are fixed, so every start asks for the same channel;
            // creating a channel whose id already exists does not add a second one.
            String CHANNEL_ONE_ID = "com.dordavik.manager";
            String CHANNEL_ONE_NAME = "Channel One";
            NotificationChannel notificationChannel
                    = new NotificationChannel(CHANNEL_ONE_ID,
                    CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_MIN);
            notificationChannel.enableLights(false);
            notificationChannel.setShowBadge(false);
            // Minimal importance, no lights, no badge and secret lockscreen visibility keep the
            // required notification as unobtrusive as the channel settings allow.
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
            NotificationManager manager = (NotificationManager) getSystemService(
                    Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(notificationChannel);

            // From SDK 26 a foreground notification must name an existing channel, so the builder
            // has to carry the id of the channel just created.
            builder.setChannelId(CHANNEL_ONE_ID);

            //获取构建好的Notification
            Notification notification = builder.build();

            // Assigning the field overwrites whatever defaults the builder produced, leaving only
            // the default sound flag.
            notification.defaults = Notification.DEFAULT_SOUND;
            startForeground(1, notification);
        }

        //意味着系统调用了onStartCommand方法之后如果因为内存吃紧销毁了Service，
        //则系统会尝试重新创建该Service，并再次调用onStartCommand方法。
        return START_STICKY;
    }

    /**
     * 不支持绑定
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * 当Service不再被使用时，系统将调用的最后一个方法
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        Log.d("test01", "销毁ForegroundService");
    }


    /**
     * Helper started only from the 4.3 to 7.0 branch above; each start posts a foreground
     * notification with id 1 and takes it down again at once.
     */
    public static class InnerService extends Service {

        /**
         * 不支持绑定
         */
        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            startForeground(1, new Notification());
            //stopForeground(true)：会移除通知栏的notification；
            stopForeground(true);
            // Ends the helper straight after the notification is removed, so it does not stay
            // running.
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }
    }
}
