/*
 * Shows the questions and replies posted about one product. onCreate sets the layout, then calls
 * the base onCreate, then finds the list container and the empty-state text. It then calls
 * loadData with the "productid" extra, or 0 when the extra is absent. loadData sends an
 * asynchronous GET with the module type, a fixed ecid and the product id. The handler shows
 * loading on start, hides it on finish, and on success inflates one row per entry of the "info"
 * array into llList.
 */
package com.evdazo.f3.android.module.ecb;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.ResponseJsonClient;
import com.evdazo.f3.android.util.async_http.JsonHttpResponseHandler;
import com.evdazo.f3.android.util.async_http.JsonRequestParams;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.ec606823.android.R;

import org.json.JSONArray;
import org.json.JSONObject;

/****************************
 * 商品咨询：该商品的提问和回复
 ****************************/
public class ShoppingCounslingUI extends UI {

	/**
	 * Container that receives one inflated row per question; its child count decides whether the
	 * no-content text shows.
	 */
	private LinearLayout llList;
	private TextView tvNoContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.module_ecb_counsling);
		super.onCreate(savedInstanceState);
		tbSetBarTitleText("商品咨询");
		llList = (LinearLayout) findViewById(R.id.ll_counsling_list);
		tvNoContent = (TextView) findViewById(R.id.tv_counsling_no_content);
		loadData(getIntent().getIntExtra("productid", 0));
	}

	private void loadData(int productId) {
		JsonRequestParams params = new JsonRequestParams();
		params.put("moduletype", HomeUI.ECB_MODULETYPE);
		params.put("ecid", "606823");
		params.put("productid", productId + "");
		ResponseJsonClient.get(Constants.getEcb.MODULE_ECB_GET_COUNSLINGLIST, params,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(JSONObject obj) {
						super.onSuccess(obj);
						JSONArray info = obj.optJSONArray("info");
						// The null check sits in the loop condition, so a missing "info" array
						// runs the loop zero times and the list stays empty.
						for (int i = 0; info != null && i < info.length(); i++) {
							JSONObject item = info.optJSONObject(i);
							// Inflating with attachToRoot false gives the row llList's layout
							// params, while addView below does the actual attaching.
							View row = getLayoutInflater().inflate(R.layout.module_ecb_counsling_item, llList, false);
							((TextView) row.findViewById(R.id.tv_counsling_question)).setText("问：" + item.optString("content")
									+ "（" + item.optString("msisdn") + " " + item.optString("time") + "）");
							// optString gives an empty string for a missing reply, and an empty
							// reply is shown as the "not yet replied" placeholder.
							String reply = item.optString("reply");
							((TextView) row.findViewById(R.id.tv_counsling_answer)).setText("答："
									+ (StringUtil.isNullOrEmpty(reply) ? "暂未回复" : reply));
							llList.addView(row);
						}
						// Checked after the loop, so an empty or absent array leaves tvNoContent
						// visible; any added row hides it.
						tvNoContent.setVisibility(llList.getChildCount() == 0 ? View.VISIBLE : View.GONE);
					}

					@Override
					public void onStart() {
						showLoading();
						super.onStart();
					}

					@Override
					public void onFinish() {
						hideLoading();
						super.onFinish();
					}
				});
	}
}
