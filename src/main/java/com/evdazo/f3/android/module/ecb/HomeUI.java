/*
 * Shop home list. It loads the shop module's product list once on create and rebuilds the list
 * each time a response arrives. When the list holds no products, an empty-state text is shown.
 * Each row shows the product image, name and sale price, and a tap opens the product screen with
 * that product's id. The request shows a loading indicator unless there is no network, in which
 * case only a failure toast appears.
 */
package com.evdazo.f3.android.module.ecb;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.AsyncImageLoader;
import com.evdazo.f3.android.util.ResponseJsonClient;
import com.evdazo.f3.android.util.async_http.JsonHttpResponseHandler;
import com.evdazo.f3.android.util.async_http.JsonRequestParams;
import com.evdazo.f3.ec606823.android.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/****************************
 * 商城首页（模块 21）：商品列表
 ****************************/
public class HomeUI extends UI {

	/** 商城模块类型，随每个商城接口请求发送 */
	public static final String ECB_MODULETYPE = "21";

	/**
	 * Filled only in onSuccess; the adapter and the item click handler read it directly.
	 */
	private List<ShopBean> shopList = new ArrayList<ShopBean>();
	/**
	 * An inner class, so it reads this screen's shopList.
	 */
	private ShopListAdapter adapter = new ShopListAdapter();
	private AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
	private TextView tvNoContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 先设置布局，基类初始化标题栏时才能找到
		setContentView(R.layout.module_ecb_home);
		super.onCreate(savedInstanceState);
		tbSetBarTitleText("商城");
		tvNoContent = (TextView) findViewById(R.id.tv_home_no_content);
		ListView lv = (ListView) findViewById(R.id.module_ecb_home_lv);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(HomeUI.this, ShoppingSHowUI.class);
				intent.putExtra("productid", shopList.get(position).getProductid());
				startActivity(intent);
			}
		});
		loadData();
	}

	private void loadData() {
		JsonRequestParams param = new JsonRequestParams();
		param.put("moduletype", ECB_MODULETYPE);
		param.put("ecid", "606823");
		ResponseJsonClient.get(Constants.getEcb.MODULE_ECB_GET_HOME_SHOPLIST,
				param, new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(JSONObject obj) {
						super.onSuccess(obj);
						// Cleared first, so a later response replaces the list instead of adding
						// to it.
						shopList.clear();
						JSONArray info = obj.optJSONArray("info");
						// A missing info array leaves the list empty, which makes the no-content
						// text visible.
						for (int i = 0; info != null && i < info.length(); i++) {
							shopList.add(new ShopBean(info.optJSONObject(i)));
						}
						tvNoContent.setVisibility(shopList.isEmpty() ? View.VISIBLE : View.GONE);
						adapter.notifyDataSetChanged();
					}

					@Override
					public void onStart() {
						// Without a network connection, a toast is shown and the return skips both
						// showLoading and super.onStart.
						if (!Engine.hasInternet(HomeUI.this)) {
							showToast(getString(R.string.loading_server_failure));
							return;
						}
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

	private class ShopListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return shopList.size();
		}

		@Override
		public Object getItem(int position) {
			return shopList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, since rows follow the list order.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused; the image and each text below are set again for the
			// product at this position.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.module_ecb_home_item, parent, false);
			}
			ShopBean bean = shopList.get(position);
			final ImageView iv = (ImageView) convertView.findViewById(R.id.iv_home_shop);
			// The callback puts the loaded bitmap on this row's image view.
			asyncImageLoader.loadDrawable(iv, R.drawable.module_ecb_shop_default_img,
					R.drawable.module_ecb_shop_default_img, bean.getImgurl(), true,
					new AsyncImageLoader.ImageCallback() {
						@Override
						public void imageLoaded(Bitmap bitmap) {
							iv.setImageBitmap(bitmap);
						}
					});
			((TextView) convertView.findViewById(R.id.tv_home_name)).setText(bean.getProductname());
			((TextView) convertView.findViewById(R.id.tv_home_price)).setText("￥" + bean.getSalesprice());
			return convertView;
		}
	}
}
