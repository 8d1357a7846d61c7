package com.evdazo.f3.android.util.async_http;

import android.content.Context;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

/**
 * 异步http客户端(android-async-http 1.4.3)
 */
public class AsyncHttpClient extends com.loopj.android.http.AsyncHttpClient {

	/**
	 * 每个请求用自己的HttpContext(共享的作为父级)：同时进行的请求共用一个时，会拿到别的请求已释放的连接而失败
	 */
	@Override
	protected void sendRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest uriRequest,
			String contentType, com.loopj.android.http.AsyncHttpResponseHandler responseHandler, Context context) {
		super.sendRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType, responseHandler, context);
	}
}
