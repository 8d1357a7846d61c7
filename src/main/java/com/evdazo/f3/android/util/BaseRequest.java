/*
 * Subclass fields serve as request parameters; toString serializes the object to JSON with
 * fastjson.
 */
package com.evdazo.f3.android.util;

import com.alibaba.fastjson.JSON;

/**
 * 请求参数基类，属性即请求的参数
 */
public class BaseRequest {

	@Override
	public String toString() {
		return JSON.toJSONString(this);
	}
}
