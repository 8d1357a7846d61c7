/*
 * Order detail screen. It reads the order id from the intent and shows it, then fetches the
 * order's lines with the stored user id. It fills one row per line and a total with a freight
 * note. A loading indicator spans the request, and a false result shows the server's notice
 * instead.
 */
package com.evdazo.f3.android.module.ecb;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.ResponseJsonClient;
import com.evdazo.f3.android.util.async_http.JsonHttpResponseHandler;
import com.evdazo.f3.android.util.async_http.JsonRequestParams;
import com.evdazo.f3.ec606823.android.R;

import org.json.JSONArray;
import org.json.JSONObject;

/****************************
 * 订单详情：订单的商品和合计；离开时返回 RESULT_OK，购物车和商品页随之关闭
 ****************************/
public class EcbOrderDetail extends UI {

	private LinearLayout llLines;
	private TextView tvTotal;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.module_ecb_order_detail);
		super.onCreate(savedInstanceState);
		tbSetBarTitleText("订单详情");
		String orderId = getIntent().getStringExtra("orderid_key");
		((TextView) findViewById(R.id.tv_order_id)).setText("订单号：" + orderId);
		llLines = (LinearLayout) findViewById(R.id.ll_order_lines);
		tvTotal = (TextView) findViewById(R.id.tv_order_total);
		loadData(orderId);
	}

	private void loadData(String orderId) {
		JsonRequestParams params = new JsonRequestParams();
		params.put("ecid", "606823");
		params.put("moduletype", HomeUI.ECB_MODULETYPE);
		params.put("msisdn", new PreferencesManager(this).getUserId("9999"));
		params.put("orderid", orderId);
		ResponseJsonClient.get(Constants.getEcb.MODULE_ECB_ORDER_GETDETAILLIST, params,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(JSONObject obj) {
						super.onSuccess(obj);
						// A false or missing result stops here, so no rows or total are shown.
						if (!obj.optBoolean("result")) {
							showMsg(obj.optString("notice"));
							return;
						}
						JSONArray info = obj.optJSONArray("info");
						// The null check in the loop condition means a missing info array adds no
						// rows.
						for (int i = 0; info != null && i < info.length(); i++) {
							JSONObject line = info.optJSONObject(i);
							View row = getLayoutInflater().inflate(R.layout.module_ecb_order_item, llLines, false);
							((TextView) row.findViewById(R.id.tv_order_item_name)).setText(line.optString("productname")
									+ " " + line.optString("propertyname"));
							((TextView) row.findViewById(R.id.tv_order_item_count)).setText("￥"
									+ line.optDouble("salesprice") + " x " + line.optInt("count"));
							llLines.addView(row);
						}
						// optInt gives 0 when freight is missing, which shows the free-shipping
						// note; a freight of 10 shows the freight-included note with 10.
						int freight = obj.optInt("freight");
						tvTotal.setText("合计：￥" + obj.optDouble("totalprice")
								+ (freight > 0 ? "（含运费" + freight + "元）" : "（包邮）"));
					}

					@Override
					public void onStart() {
						// Loading is shown before the request starts and hidden again in onFinish.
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

	@Override
	public void finish() {
		// Set on every finish, including the back key, so the caller gets RESULT_OK however this
		// screen is left.
		setResult(RESULT_OK);
		super.finish();
	}
}
