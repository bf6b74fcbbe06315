package com.dordavik.manager.net;

/**
 * Result of an OkHttp3Util request, called on the main thread. netFail gets HttpResult JSON
 * with retcode -1 and the reason in retmsg.
 */
public interface DataReceiveCallBack {
    /**
     * Gets the raw body, whose retcode may still be non-zero.
     */
    void netSuccess(String response);

    void netFail(String response);
}
