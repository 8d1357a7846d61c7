/*
 * Web screen that loads the URL from the url extra, or the fixed user-protocol address with its
 * own title when that extra is missing or empty.
 */
package com.evdazo.f3.android.corea.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.util.udview.TTWebView;
import com.evdazo.f3.ec606823.android.R;

/**
 * 网页界面：默认显示用户协议，也显示 Engine.viewUrl 传入的地址和标题
 */
public class ProtocolUI extends UI {
	public static final String URL_EXTRA = "url";
	/** 标题由 UI 的 initUIResource 读取并显示 */
	public static final String TITLE_EXTRA = "title";

	private TTWebView webView;

	/**
	 * Starts the screen with no extras, so it always shows the user protocol.
	 */
	public static void goProtocolUI(Context context) {
		context.startActivity(new Intent(context, ProtocolUI.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.framework_protocol);
		super.onCreate(savedInstanceState);
		String url = getIntent().getStringExtra(URL_EXTRA);
		// Only the fallback sets a title here, so a caller-supplied page keeps the title read from
		// TITLE_EXTRA.
		if (TextUtils.isEmpty(url)) {
			url = Constants.PROTOCOL_ADDRESS;
			tbSetBarTitleText(R.string.user_protocol);
		}
		webView = (TTWebView) findViewById(R.id.protocol_webview);
		webView.loadUrl(url);
	}
}
