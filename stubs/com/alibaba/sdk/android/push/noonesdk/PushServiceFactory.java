// Stand-in for Aliyun push's PushServiceFactory. No push server exists here, so register reports
// that through onFailed, on the main thread after the call returns, as the SDK answers asynchronously.
package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;

public class PushServiceFactory {
    private static CloudPushService service;

    public static void init(Context context) {
        service = new CloudPushService() {
            @Override
            public void register(Context c, CommonCallback callback) {
                new Handler(Looper.getMainLooper()).post(
                        () -> callback.onFailed("NO_SERVER", "no push server in this build"));
            }
        };
    }

    public static CloudPushService getCloudPushService() {
        return service;
    }
}
