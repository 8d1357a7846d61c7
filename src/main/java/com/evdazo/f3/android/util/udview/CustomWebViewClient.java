package com.evdazo.f3.android.util.udview;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 页面内打开链接，并通知加载状态：1 开始加载，0 加载完成
 */
public class CustomWebViewClient extends WebViewClient {

	public interface IOnLoadingListener {
		void onLoading(int tag);
	}

	private IOnLoadingListener mListener;

	public CustomWebViewClient(Context context) {
	}

	public void setOnLoadingListener(IOnLoadingListener listener) {
		mListener = listener;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		if (mListener != null) {
			mListener.onLoading(1);
		}
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		if (mListener != null) {
			mListener.onLoading(0);
		}
	}
}
