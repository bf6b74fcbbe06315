// Stand-in for Aliyun push's CloudPushService: what the app calls on the push service.
package com.alibaba.sdk.android.push;

import android.content.Context;

public interface CloudPushService {
    void register(Context context, CommonCallback callback);
}
