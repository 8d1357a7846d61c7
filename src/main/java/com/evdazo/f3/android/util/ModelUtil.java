/*
 * Builds request parameters from an object's properties. Both public methods create their
 * parameter type and fill it through putProperties. That method converts the object with fastjson
 * and adds each non-null value under its fastjson property name.
 */
package com.evdazo.f3.android.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evdazo.f3.android.util.async_http.JsonRequestParams;
import com.evdazo.f3.android.util.async_http.RequestParams;

import java.util.Map;

/**
 * 由对象的属性生成请求参数(属性名同fastjson)，空值不提交
 */
public class ModelUtil {

	public static JsonRequestParams getJsonRequestParamsFromObject(Object obj) {
		JsonRequestParams params = new JsonRequestParams();
		putProperties(params, obj);
		return params;
	}

	public static RequestParams getRequestParamsFromObject(Object obj) {
		RequestParams params = new RequestParams();
		putProperties(params, obj);
		return params;
	}

	private static void putProperties(RequestParams params, Object obj) {
		JSONObject json = (JSONObject) JSON.toJSON(obj);
		for (Map.Entry<String, Object> entry : json.entrySet()) {
			if (entry.getValue() != null) {
				// Null values are skipped and the others go in as strings; an int field holding 3
				// becomes "3".
				params.put(entry.getKey(), String.valueOf(entry.getValue()));
			}
		}
	}
}
