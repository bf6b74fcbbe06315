/*
 * Wraps the shared OkHttp client for callers that want results on the main thread: the public
 * methods build a request through OkHttp3Utils, and send enqueues it and hands the outcome to the
 * main looper. Success means only an HTTP 2xx status; the retcode inside the body is not read
 * here.
 */
package com.dordavik.manager.net;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Requests whose DataReceiveCallBack runs on the main thread. A reply with an HTTP success code
 * goes to netSuccess as it is; anything else goes to netFail as HttpResult JSON with retcode -1.
 */
public class OkHttp3Util {

    public static void doGet(String url, String token, DataReceiveCallBack callBack) {
        send(OkHttp3Utils.client, OkHttp3Utils.request(url, token).build(), callBack);
    }

    public static void doPost(String url, String token, Map<String, String> params, DataReceiveCallBack callBack) {
        send(OkHttp3Utils.client, OkHttp3Utils.request(url, token).post(OkHttp3Utils.form(params)).build(), callBack);
    }

    public static void doPostJson(String url, String token, JsonObject json, int timeout, DataReceiveCallBack callBack) {
        // The derived client shares the base client's connection pool and dispatcher but uses one
        // timeout, in seconds, for connecting, reading and writing; for example, 30 gives each
        // phase up to 30 s.
        OkHttpClient client = OkHttp3Utils.client.newBuilder().connectTimeout(timeout, TimeUnit.SECONDS)
                .readTimeout(timeout, TimeUnit.SECONDS).writeTimeout(timeout, TimeUnit.SECONDS).build();
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());
        send(client, OkHttp3Utils.request(url, token).post(body).build(), callBack);
    }

    private static void send(OkHttpClient client, Request request, DataReceiveCallBack callBack) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Some IOExceptions carry no message; toString then supplies at least the
                // exception class name.
                fail(callBack, e.getMessage() == null ? e.toString() : e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read here on OkHttp's thread, where blocking is allowed, and
                // string() consumes and closes it; only the resulting text crosses to the main
                // thread.
                String body = response.body().string();
                if (response.isSuccessful()) {
                    new Handler(Looper.getMainLooper()).post(() -> callBack.netSuccess(body));
                } else {
                    // A non-2xx reply loses its body, and callers see only the code; a 404, for
                    // example, gives retmsg "HTTP 404".
                    fail(callBack, "HTTP " + response.code());
                }
            }
        });
    }

    private static void fail(DataReceiveCallBack callBack, String msg) {
        JsonObject result = new JsonObject();
        result.addProperty("retcode", -1);
        result.addProperty("retmsg", msg);
        // serializeNulls keeps the null data in the output, so the failure reads
        // {"retcode":-1,"retmsg":"HTTP 404","data":null} and parses into HttpResult the same way a
        // server reply does.
        result.add("data", null);
        String json = new GsonBuilder().serializeNulls().create().toJson(result);
        new Handler(Looper.getMainLooper()).post(() -> callBack.netFail(json));
    }
}
