package com.dordavik.manager.net;

/**
 * The server's reply: {"retcode":0,"retmsg":"","data":{...}}; retcode 0 is success.
 */
public class HttpResult<T> {
    private int retcode;
    private String retmsg;
    /**
     * Public so callers read it directly; it is null in the replies OkHttp3Util makes on failure.
     */
    public T data;

    public int getRetcode() {
        return retcode;
    }

    public String getRetmsg() {
        return retmsg;
    }
}
