package com.evdazo.f3.android.util.async_http;

import com.alibaba.fastjson.JSONObject;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;

/**
 * JSON请求参数：GET时拼在url后，POST时整体作为一个JSON对象提交
 */
public class JsonRequestParams extends RequestParams {

	@Override
	public HttpEntity getEntity() {
		JSONObject json = new JSONObject();
		json.putAll(urlParams);
		return new StringEntity(json.toJSONString(), ContentType.APPLICATION_JSON);
	}
}
