package com.evdazo.f3.android.util.async_http;

/**
 * 请求参数：GET时拼在url后，POST时作为表单提交
 */
public class RequestParams extends com.loopj.android.http.RequestParams {
}
