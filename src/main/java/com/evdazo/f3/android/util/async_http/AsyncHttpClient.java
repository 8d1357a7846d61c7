package com.evdazo.f3.android.util.async_http;

/**
 * 异步http客户端(android-async-http 1.4.3)
 */
public class AsyncHttpClient extends com.loopj.android.http.AsyncHttpClient {
}
