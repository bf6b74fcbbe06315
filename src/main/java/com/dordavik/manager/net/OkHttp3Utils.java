/*
 * Builds requests on one shared OkHttp client, which OkHttp3Util also uses through the
 * package-private members, and hands the raw Callback to callers who manage threading themselves.
 */
package com.dordavik.manager.net;

import java.util.Map;

import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Requests whose OkHttp Callback runs on OkHttp's own thread. The token goes in the "token" header.
 */
public class OkHttp3Utils {
    static final OkHttpClient client = new OkHttpClient();

    public static void doGet(String url, String token, Callback callback) {
        client.newCall(request(url, token).build()).enqueue(callback);
    }

    public static void doPost(String url, String token, Map<String, String> params, Callback callback) {
        client.newCall(request(url, token).post(form(params)).build()).enqueue(callback);
    }

    static Request.Builder request(String url, String token) {
        // A null token is sent as an empty header, not left out.
        return new Request.Builder().url(url).header("token", token == null ? "" : token);
    }

    static FormBody form(Map<String, String> params) {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            // Null values become empty fields, and the field order follows the map's iteration
            // order.
            body.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
        }
        return body.build();
    }
}
