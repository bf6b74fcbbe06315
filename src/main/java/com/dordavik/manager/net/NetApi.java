package com.dordavik.manager.net;

/**
 * The server's endpoints. The base address comes from the system property "dordavik.api" and
 * defaults to the server on this machine.
 */
public class NetApi {
    /**
     * Read once at class load, so set the property before NetApi is first used. The value must end
     * in a slash because paths are appended to it.
     */
    public static final String BASE = System.getProperty("dordavik.api", "http://127.0.0.1:28080/");

    public static final String updateVersion = BASE + "api/version";
    public static final String getOrderDetailUrl = BASE + "api/order/detail/";
    public static final String changeOrderStatus = BASE + "api/order/status";
    public static final String cancelOrder = BASE + "api/order/cancel";
    public static final String changeStopStatus = BASE + "api/order/stop";
    public static final String changeNaviLocationArray = BASE + "api/order/locations";
}
