/*
 * Receives the outcome of an asynchronous geo calculation: a result string or an error message.
 */
package com.dordavik.manager.geo;

public interface GeoCallBack {
    void geoSuccess(String result);

    void geoFail(String errorMsg);
}
