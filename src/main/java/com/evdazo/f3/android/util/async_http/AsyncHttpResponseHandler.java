package com.evdazo.f3.android.util.async_http;

/**
 * 异步http回调，回调在创建它的线程(主线程)执行
 */
public class AsyncHttpResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {
}
