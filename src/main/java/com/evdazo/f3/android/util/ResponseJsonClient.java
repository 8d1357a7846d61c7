/*
 * Static front for one shared asynchronous HTTP client with a 10 second timeout. It offers a
 * logged GET with JSON-style parameters and a form POST built from ContentValues.
 */
package com.evdazo.f3.android.util;

import android.content.ContentValues;

import com.evdazo.f3.android.util.async_http.AsyncHttpClient;
import com.evdazo.f3.android.util.async_http.JsonHttpResponseHandler;
import com.evdazo.f3.android.util.async_http.JsonRequestParams;
import com.evdazo.f3.android.util.async_http.RequestParams;
import com.evdazo.f3.android.util.base.LogUtil;

import java.util.Map;

/**
 * 应答为JSON的模块接口
 */
public class ResponseJsonClient {
	private static AsyncHttpClient client = new AsyncHttpClient();

	static {
		// Runs once, when the class is first loaded, and applies to the one shared client.
		client.setTimeout(10000);
	}

	public static void get(String url, JsonRequestParams params, JsonHttpResponseHandler handler) {
		LogUtil.d(ResponseJsonClient.class, "get:" + url + "?" + params);
		client.get(url, params, handler);
	}

	/**
	 * 表单提交
	 *
	 * @param useCache 为true时先把上次该url的应答交给onCache
	 */
	public static void post(String url, ContentValues values, boolean useCache, JsonHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		for (Map.Entry<String, Object> entry : values.valueSet()) {
			// Null values are left out of the form, whereas Response.execute sends them as empty
			// strings.
			if (entry.getValue() != null) {
				params.put(entry.getKey(), String.valueOf(entry.getValue()));
			}
		}
		if (useCache) {
			// Cache use is set on the handler before the post starts, so a cached reply can reach
			// onCache first.
			handler.useCache(url);
		}
		LogUtil.d(ResponseJsonClient.class, "post:" + url + " " + params);
		client.post(url, params, handler);
	}
}
