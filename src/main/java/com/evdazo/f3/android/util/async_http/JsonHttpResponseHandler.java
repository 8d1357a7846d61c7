package com.evdazo.f3.android.util.async_http;

import org.json.JSONException;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * JSON回调，另有onCache：使用缓存时先回调上次保存的该url的应答
 */
public class JsonHttpResponseHandler extends com.loopj.android.http.JsonHttpResponseHandler {
	/** url -> 上次成功的应答 */
	private static final Map<String, String> CACHE = new ConcurrentHashMap<String, String>();
	private String cacheUrl;

	/**
	 * 缓存的应答
	 */
	public void onCache(String response) {
	}

	/**
	 * 对该url使用缓存：有缓存时先交给onCache，请求成功后保存新的应答
	 */
	public void useCache(String url) {
		cacheUrl = url;
		String cached = CACHE.get(url);
		if (cached != null) {
			onCache(cached);
		}
	}

	@Override
	protected Object parseResponse(String responseBody) throws JSONException {
		Object result = super.parseResponse(responseBody);
		if (cacheUrl != null && result != null) {
			CACHE.put(cacheUrl, responseBody);
		}
		return result;
	}
}
