/*
 * Shows one product's detail page in a web view. onCreate gives the web view a client whose
 * loading callback toggles the progress bar. It then calls loadDetail with the "productid" extra.
 * When the reply's result is true and it has an "info" object, a ShopBean is built from that
 * object. A non-empty detail URL is loaded directly; otherwise the details HTML is wrapped in a
 * minimal UTF-8 page with a device-width viewport and loaded as data.
 */
package com.evdazo.f3.android.module.ecb;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.ResponseJsonClient;
import com.evdazo.f3.android.util.async_http.JsonHttpResponseHandler;
import com.evdazo.f3.android.util.async_http.JsonRequestParams;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.android.util.udview.CustomWebViewClient;
import com.evdazo.f3.android.util.udview.TTWebView;
import com.evdazo.f3.ec606823.android.R;

import org.json.JSONObject;

/****************************
 * 商品详情页：有 url 打开网页，否则显示详情 html
 ****************************/
public class ShoppingDetailUI extends UI {

	private TTWebView webView;
	private ProgressBar mLoadingBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.module_ecb_shopping_detail);
		super.onCreate(savedInstanceState);
		tbSetBarTitleText("商品详情");
		webView = (TTWebView) findViewById(R.id.shopping_detail_wv);
		mLoadingBar = (ProgressBar) findViewById(R.id.shopping_detail_pb);
		CustomWebViewClient client = new CustomWebViewClient(this);
		client.setOnLoadingListener(new CustomWebViewClient.IOnLoadingListener() {
			@Override
			public void onLoading(int tag) {
				// Only tag 1 makes the bar visible; any other tag value hides it.
				mLoadingBar.setVisibility(tag == 1 ? View.VISIBLE : View.GONE);
			}
		});
		webView.setWebViewClient(client);
		loadDetail(getIntent().getIntExtra("productid", 0));
	}

	private void loadDetail(int productId) {
		JsonRequestParams params = new JsonRequestParams();
		params.put("moduletype", HomeUI.ECB_MODULETYPE);
		params.put("ecid", "606823");
		params.put("productid", productId + "");
		ResponseJsonClient.get(Constants.getEcb.MODULE_ECB_SHOW_WAPDETAIL, params,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(JSONObject obj) {
						super.onSuccess(obj);
						JSONObject info = obj.optJSONObject("info");
						// Either a false result or a missing info object stops here. The "product
						// not found" text is used only when the reply carries no notice.
						if (!obj.optBoolean("result") || info == null) {
							showMsg(obj.optString("notice", "未找到该商品"));
							return;
						}
						ShopBean bean = new ShopBean(info);
						if (!StringUtil.isNullOrEmpty(bean.getDetailurl())) {
							webView.loadUrl(bean.getDetailurl());
						} else {
							// Base URL and history URL are both empty. The details string is
							// concatenated unchanged between the wrapper tags.
							webView.loadDataWithBaseURL("", "<html><head><meta charset='utf-8'>"
									+ "<meta name='viewport' content='width=device-width, initial-scale=1'>"
									+ "<title>详情页</title></head><body>" + bean.getDetails()
									+ "</body></html>", "text/html", "UTF-8", "");
						}
					}
				});
	}
}
