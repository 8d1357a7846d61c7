/*
 * Static HTTP helper that sends app requests through one shared AsyncHttpClient. The get/post
 * overloads accept a Bundle, a BaseRequest or ready RequestParams. The first two convert their
 * argument to RequestParams, the Bundle via getParamsFrameBundle and the BaseRequest via
 * ModelUtil, then hand off to the RequestParams overloads. Those prefix BASE_URL, log the URL and
 * parameters, and send. getReal is the only entry point that sends its URL unchanged.
 */
package com.evdazo.f3.android.corea.personalcentre;

import android.os.Bundle;

import com.evdazo.f3.android.util.BaseRequest;
import com.evdazo.f3.android.util.ModelUtil;
import com.evdazo.f3.android.util.async_http.AsyncHttpClient;
import com.evdazo.f3.android.util.async_http.AsyncHttpResponseHandler;
import com.evdazo.f3.android.util.async_http.RequestParams;
import com.evdazo.f3.android.util.base.LogUtil;

import java.util.Set;

public class APIClient {
    /**
     * A single client instance serves every call, so the settings made in the static block apply
     * to all requests.
     */
    private static AsyncHttpClient client = new AsyncHttpClient();
    private static final String TAG = APIClient.class.getSimpleName();
    public static final String BASE_URL = "http://app.example/";

    static {
        client.getHttpClient();
        // Runs once when the class is loaded, so every later request inherits this timeout of
        // 10000.
        client.setTimeout(10000);
    }


    /**
     * Unlike get, the URL is not prefixed with BASE_URL, so callers must pass a complete address.
     */
    public static void getReal(String url, RequestParams frame,
                               AsyncHttpResponseHandler asyncHttpResponseHandler) {
        LogUtil.d(APIClient.class, "get:" + url);
        LogUtil.d(APIClient.class, frame + "");
        client.get(url, frame, asyncHttpResponseHandler);
    }


    public static void get(String url, Bundle frame,
                           AsyncHttpResponseHandler asyncHttpResponseHandler) {
        get(url, getParamsFrameBundle(frame), asyncHttpResponseHandler);
    }


    public static void post(String url, Bundle frame,
                            AsyncHttpResponseHandler asyncHttpResponseHandler) {
        post(url, getParamsFrameBundle(frame),
                asyncHttpResponseHandler);
    }


    /**
     * POST builds its parameters through ModelUtil's JSON variant, while the GET overload below
     * uses the plain object-to-params conversion.
     */
    public static void post(String url, BaseRequest frame,
                            AsyncHttpResponseHandler asyncHttpResponseHandler) {
        post(url, ModelUtil.getJsonRequestParamsFromObject(frame),
                asyncHttpResponseHandler);
    }


    public static void get(String url, BaseRequest obj,
                           AsyncHttpResponseHandler responseHandler) {
        get(url, ModelUtil.getRequestParamsFromObject(obj),
                responseHandler);
    }


    /**
     * Copies each Bundle entry as text: non-null values go through String.valueOf, so an int 5
     * becomes "5", and null values are put as null.
     */
    public static RequestParams getParamsFrameBundle(Bundle frame) {
        RequestParams params = new RequestParams();
        Set<String> keys = frame.keySet();
        for (String key : keys) {
            Object obj = frame.get(key);
            String value = null;
            if (obj != null) {
                value = String.valueOf(obj);
            }
            params.put(key, value);
        }
        return params;
    }


    public static void get(String url, RequestParams params,
                           AsyncHttpResponseHandler responseHandler) {
        url = getAbsoluteUrl(url);
        LogUtil.d(APIClient.class, "get:" + url);
        LogUtil.d(APIClient.class, params + "");
        client.get(url, params, responseHandler);
    }

    public static void post(String url, RequestParams params,
                            AsyncHttpResponseHandler responseHandler) {
        url = getAbsoluteUrl(url);
        LogUtil.d(APIClient.class, "post:" + url);
        LogUtil.d(APIClient.class, params + "");
        LogUtil.d(url + "&" + params);
        client.post(url, params, responseHandler);
    }

    /**
     * Plain concatenation: BASE_URL already ends in "/", so "user/info" becomes BASE_URL followed
     * by "user/info", while "/user/info" would produce a double slash.
     */
    public static String getAbsoluteUrl(String url) {
        return BASE_URL + url;
    }
}
