/*
 * Shows the signed-in user's shopping cart. Each resume fetches the cart from the server and
 * builds one display bean and one selection bean per item. The displayed total is the sum of item
 * prices plus the largest freight among the items. Whoever sends ADD_SHOP, SUB_SHOP, SELECT_SHOP
 * or DELETE_SHOP to mHandle must first set changValue, position and etCount through the public
 * setters, because the handler reads them to update the running total incrementally. The top-right
 * button deletes the selected items and reloads; the submit button posts the selected items on a
 * background thread and opens the order detail screen.
 */
package com.evdazo.f3.android.module.ecb;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.ResponseJsonClient;
import com.evdazo.f3.android.util.async_http.JsonHttpResponseHandler;
import com.evdazo.f3.android.util.async_http.JsonRequestParams;
import com.evdazo.f3.android.util.base.LogUtil;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.android.util.udview.TTListView;
import com.evdazo.f3.ec606823.android.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingCardUI extends UI{
	/**
	 * Message codes handled by mHandle; SUB_SHOP is also the request code used when opening the
	 * order detail screen.
	 */
	public static final int ADD_SHOP = 1001;
	public static final int SUB_SHOP = 1002;
	public static final int SELECT_SHOP = 1003;
	public static final int DELETE_SHOP = 1004;
	public static final int SHOW_MESSAGE = 1005;

	private Button btnTopRight;
	private String msg;
	
	private TTListView mListView = null;
	private ShopCardAdapter scAdapter;
	private List<ShopBean> shopList = new ArrayList<ShopBean>();
	private List<CardBean> cardList = new ArrayList<CardBean>();
	private Button btnSub;
	
	private PreferencesManager manager =null;
	private TextView tvSubMoney;
	private TextView tvNoContent;
	private TextView tvSubDes;
	
	/**
	 * Price difference the next cart-change message adds to or subtracts from values.
	 */
	private double changValue;
	/**
	 * Index shared by cardList, shopList and freight, which setDateToList fills in the same order.
	 */
	private int position;
	/**
	 * Quantity written into the selection bean at position after every cart-change message.
	 */
	private int etCount;
	private RelativeLayout rlSub;

	/**
	 * Running displayed total, always including currentFreight, rounded to two decimals after each
	 * change.
	 */
	private double values;
	private TextView tvTitle;
	/**
	 * Freight per item, parallel to shopList; a deselected item's entry is set to 0 so it no
	 * longer counts toward the maximum.
	 */
	private List<Integer> freight = new ArrayList<Integer>();
	private int currentFreight=0;
	/**
	 * Freight that was in values before a selection change, so it can be swapped for the new
	 * maximum.
	 */
	private int lastFreight=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.module_ecb_shopping_card);
		// An optional "msg" extra is shown once, before the layout is built.
		msg = getIntent().getStringExtra("msg");
		if (!StringUtil.isNullOrEmpty(msg)) {
			showMsg(msg);
		}
		initLayout();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// setDateToList appends to shopList without clearing it, so clearing here keeps reloads
		// from duplicating rows.
		shopList.clear();
		loadData();
	}
	private void initLayout() {
		tbSetBarTitleText("购物车");
		manager = new PreferencesManager(this);
		tbGetButtonLeft().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		rlSub = (RelativeLayout) findViewById(R.id.rl_sub);
		tvSubMoney = (TextView) findViewById(R.id.tv_sub_money);
		tvSubDes = (TextView) this.findViewById(R.id.tv_sub_money_des);

		tvTitle = (TextView) this.findViewById(R.id.tv_title);

		btnSub = (Button) findViewById(R.id.btn_sub_shop);
		btnTopRight = tbGetButtonRight();
		btnTopRight.setText(getString(R.string.delete));
		btnTopRight.setOnClickListener(this);
		btnSub.setOnClickListener(this);

		mListView = (TTListView) findViewById(R.id.category_lv);
		tvNoContent = (TextView) this.findViewById(R.id.tv_no_content);
		scAdapter = new ShopCardAdapter(ShoppingCardUI.this);
		mListView.setAdapter(scAdapter);
		// The adapter is given shopList before any data arrives; rows appear after setDateToList
		// fills it and calls notifyDataSetChanged.
		scAdapter.setShopList(shopList);
	}
	
	private void loadData() {
		JsonRequestParams params = new JsonRequestParams();
		params.put("ecid", "606823");
		params.put("moduletype", HomeUI.ECB_MODULETYPE);
		params.put("msisdn", manager.getUserId("9999"));

		ResponseJsonClient.get(Constants.getEcb.MODULE_ECB_CARD_GETCARDLIST, params,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(JSONObject t) {
						super.onSuccess(t);
						LogUtil.d("CartDatas===>"+ t);
						setDateToList(t);
					}

					@Override
					public void onStart() {
						// Without a connection this returns early, skipping both showLoading and
						// super.onStart().
						try {
							if(!Engine.hasInternet(ShoppingCardUI.this)){
								showToast(getString(R.string.loading_server_failure));
								return;
							}else{
								showLoading();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						super.onStart();
					}

					@Override
					public void onFinish() {
						// hideLoading runs even when onStart skipped showLoading.
						hideLoading();
						super.onFinish();
					}

					@Override
					public void onFailure(Throwable error, JSONObject response) {
						super.onFailure(error, response);
						hidelayout();
					}
				});
	}

	/**
	 * Expects {"result": bool, "info": [...]}; every item starts selected. Example: items priced
	 * 10.5 x2 with freight 5 and 3 x1 with freight 8 give 24.0, plus the max freight 8, for a
	 * total of 32.0.
	 */
	protected void setDateToList(JSONObject t) {
		if (t != null) {
			try {
				boolean result = t.getBoolean("result");
				if (result) {
					tvNoContent.setVisibility(View.GONE);
					// Accumulators are reset here, but shopList is cleared by the callers.
					values = 0; freight.clear(); cardList.clear();
					JSONArray infos = t.getJSONArray("info");
					for (int i = 0; i < infos.length(); i++) {
						ShopBean sBean = new ShopBean(infos.getJSONObject(i));
						LogUtil.d("CartDatas===>count:"+sBean.getGoCarNumber());
						shopList.add(sBean);

						values += sBean.getSalesprice() * sBean.getGoCarNumber();
						freight.add(sBean.getFreight());
						CardBean cbean = new CardBean();
						// The bean id equals its index, the same index mHandle receives through
						// position.
						cbean.setId(i);
						cbean.setSelect(true);
						cbean.setProductid(sBean.getProductid());
						cbean.setPropertyid(sBean.getPropertyid());
						cbean.setCount(sBean.getGoCarNumber());
						cbean.setPrice(sBean.getSalesprice()* sBean.getGoCarNumber());
						cardList.add(cbean);
					}

					tvTitle.setVisibility(View.VISIBLE);
					rlSub.setVisibility(View.VISIBLE);
					// An empty info array first shows the title and bar, then hides them again
					// here.
					if(shopList.size()==0){
						hidelayout();
					}
					
					// Only the largest single freight is added, not the sum of all freights.
					if (freight!=null && freight.size()>0) {
						currentFreight = getMaxValueFromList(freight);
						values += currentFreight;
						tvSubDes.setText(currentFreight<=0 ? "（包邮）" : "（含运费"+currentFreight+"元）");
					}

					// Rounds through df; 0.1+0.2 becomes "0.30" and then 0.3, so the label shows
					// "￥0.3" rather than a fixed two decimals.
					values = Double.parseDouble(df.format(values));
					tvSubMoney.setText("￥" + values);
					scAdapter.notifyDataSetChanged();
				} else {
					hidelayout();
				}
			} catch (Exception e) {
				e.printStackTrace();
				hidelayout();
			}
		}
	}
	
	/**
	 * Switches to the empty state: shows the no-content text and hides the title, submit bar and
	 * delete button.
	 */
	private void hidelayout(){
		tvNoContent.setVisibility(View.VISIBLE);
		tvTitle.setVisibility(View.GONE);
		rlSub.setVisibility(View.GONE);
		btnTopRight.setVisibility(View.GONE);
	}
	
    public double getChangValue() {
		return changValue;
	}

	public void setChangValue(double changValue) {
		this.changValue = changValue;
	}
	
	
	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int getEtCount() {
		return etCount;
	}

	public void setEtCount(int etCount) {
		this.etCount = etCount;
	}

	/**
	 * Exposes the handler so code outside this class can post cart-change messages to it.
	 */
	public Handler getmHandle() {
		return mHandle;
	}

	public void setmHandle(Handler mHandle) {
		this.mHandle = mHandle;
	}

	/**
	 * Joins the product ids of selected beans with commas and drops the trailing comma; selected
	 * ids 7 and 9 give "7,9", and no selection gives an empty string.
	 */
	private String getProductIds(){
		String ids="";
		JSONObject obj = null;
		try {
			
			for(int i=0;i<cardList.size();i++){
				obj = new JSONObject();
				if(cardList.get(i).isSelect() ){
					obj.put("productid", cardList.get(i).getProductid());
					ids+=cardList.get(i).getProductid()+",";
				}
			}
			if(!StringUtil.isNullOrEmpty(ids)){
				ids=ids.substring(0, ids.length()-1);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ids;
	}
	
	/**
	 * Same walk as getProductIds, so the property ids line up position by position with the
	 * product ids.
	 */
	private String getPropertyIds(){
		String ids="";
		JSONObject obj = null;
		try {
			
			for(int i=0;i<cardList.size();i++){
				obj = new JSONObject();
				if(cardList.get(i).isSelect() ){
					obj.put("productid", cardList.get(i).getPropertyid());
					ids+=cardList.get(i).getPropertyid()+",";
				}
			}
			if(!StringUtil.isNullOrEmpty(ids)){
				ids=ids.substring(0, ids.length()-1);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ids;
	}

	private void deleteShopData(){
		String productIds = getProductIds();
		String propertyIds = getPropertyIds();
		// An empty product id string means nothing is selected, so no request is sent.
		if(StringUtil.isNullOrEmpty(productIds)){
			showMsg("请选择要删除的商品");
		}else{
			JsonRequestParams params = new JsonRequestParams();
			params.put("ecid", "606823");
			params.put("moduletype", HomeUI.ECB_MODULETYPE);
			params.put("msisdn", manager.getUserId("9999"));
			params.put("productid", productIds);		
			params.put("propertyid", propertyIds);
			
			LogUtil.d("UI--->deleteShopData get: "+Constants.getEcb.MODULE_ECB_CARD_DELETE+" "+params.toString());
			ResponseJsonClient.get(Constants.getEcb.MODULE_ECB_CARD_DELETE, params,
					new JsonHttpResponseHandler() {
						@Override
						public void onStart() {
							try {
								if(!Engine.hasInternet(ShoppingCardUI.this)){
									showToast(getString(R.string.loading_server_failure));
									return;
								}else{
									showLoading();
									showLoadingDialog();
								}
							} catch (Exception e) {
								LogUtil.d("UI--->deleteShopData onStart catch: "+e.getMessage());
								e.printStackTrace();
							}
							super.onStart();
						}

						@Override
						public void onFinish() {
							hideLoading();
							dismissLoadingDialog();
							super.onFinish();
						}

						@Override
						public void onSuccess(JSONObject t) {
							super.onSuccess(t);
							LogUtil.d("UI--->deleteShopData onSuccess: "+t);
							if (t != null) {
								try {
									boolean result = t.getBoolean("result");
									if(result){
										// Both lists are emptied before loadData so the reload
										// rebuilds them from scratch.
										cardList.clear();
										shopList.clear();
										loadData();
									}else{
										showMsg("删除商品失败");
									}
									
								} catch (Exception ex) {
									ex.printStackTrace();
								}
							}
						}

						@Override
						public void onFailure(Throwable error, JSONObject response) {
							super.onFailure(error, response);
							LogUtil.d("UI--->deleteShopData onFailure: "+response);
						}
					});
		}
		
	}

	/**
	 * Called from a worker thread because it performs a blocking HTTP post; errors are reported
	 * through mHandle. TotalPrice excludes freight: a total of 32.0 with freight 8 sends 24.0.
	 */
	private void toCreateOrder() {
		String result = "";
		try {
			String url = Constants.getEcb.MODULE_ECB_CARD_SUBMIT+"?msisdn="+manager.getUserId("9999")+"&ecid=606823&moduletype="+HomeUI.ECB_MODULETYPE;
			HttpPost postMethod = new HttpPost(url);
			JSONObject object = new JSONObject();
			object.put("ecid", "606823");
			object.put("moduletype", HomeUI.ECB_MODULETYPE);
			object.put("TotalFreight",currentFreight);
			object.put("TotalPrice", values-currentFreight);
			object.put("date",System.currentTimeMillis());
			object.put("userid", manager.getUserNewId());
			JSONArray array = null;
			JSONObject jsonObject2 = null;
			try {
				array = new JSONArray();
				for (int i = 0; i < cardList.size(); i++) {
					if (cardList.get(i).isSelect()) {
						jsonObject2 = new JSONObject();
						jsonObject2.put("productid", cardList.get(i).getProductid());
						// The bean's price is the line total (unit price x count) computed when
						// the cart was loaded.
						jsonObject2.put("price", cardList.get(i).getPrice());
						jsonObject2.put("count", cardList.get(i).getCount());
						jsonObject2.put("propertyid", cardList.get(i).getPropertyid());
						array.put(jsonObject2);
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			object.put("info", array);
			StringEntity entity = new StringEntity(object.toString());
			postMethod.setEntity(entity);
			DefaultHttpClient client = new DefaultHttpClient();
			HttpResponse response = client.execute(postMethod);
			result = EntityUtils.toString(response.getEntity());
			// The connection manager is shut down only after the response body has been read into
			// result.
			client.getConnectionManager().shutdown();
			object = new JSONObject(result);
			// A successful response must carry orderid; a failed one must carry notice, otherwise
			// the catch below reports the generic error.
			if(object.getBoolean("result")){
				String orderId = object.getString("orderid");
				Intent intent = new Intent(ShoppingCardUI.this, EcbOrderDetail.class);
				intent.putExtra("orderid_key", orderId);
				// Using SUB_SHOP as the request code lets onActivityResult close the cart once the
				// order screen returns OK.
				startActivityForResult(intent, SUB_SHOP);
			}else{
				mHandle.obtainMessage(SHOW_MESSAGE, object.getString("notice")).sendToTarget();
			}
		} catch (Exception e) {
			e.printStackTrace();
			mHandle.obtainMessage(SHOW_MESSAGE, "订单提交失败,请重新提交").sendToTarget();
		}

	}

	// Recalculates the cart total, freight and the submit bar when an item changes
	private Handler mHandle = new Handler() {
		// ADD_SHOP and SUB_SHOP change only the item amount; the two selection codes also
		// recompute freight.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case ADD_SHOP:
				changValue = getChangValue();
				values += changValue;
				break;
			case SUB_SHOP:
				changValue = getChangValue();
				values -= changValue;
				break;
			// Restores the item's freight and replaces the old max with the new one. Example:
			// freights [5,0] with index 1 reselected at 8 become [5,8]; max 5 becomes 8, so values
			// rises by 3 plus changValue.
			case SELECT_SHOP:
				changValue = getChangValue();
				values += changValue;
				
				freight.set(getPosition(), shopList.get(getPosition()).getFreight());
				lastFreight = currentFreight;
				currentFreight = getMaxValueFromList(freight);
				if(currentFreight<=0){
					tvSubDes.setText("（包邮）");
				}else{
					tvSubDes.setText("（含运费"+currentFreight+"元）");
				}
				values = values + currentFreight-lastFreight;
				cardList.get(position).setSelect(true);
				break;
			// Deselects the item: its freight becomes 0 and the max is recomputed. Example: [5,8]
			// with index 1 deselected becomes [5,0]; max 8 becomes 5, so values falls by 3 plus
			// changValue.
			case DELETE_SHOP:
				changValue = getChangValue();
				values -= changValue;
				
				freight.set(getPosition(), 0);
				lastFreight = currentFreight;
				currentFreight = getMaxValueFromList(freight);
				if(currentFreight<=0){
					tvSubDes.setText("（包邮）");
				}else{
					tvSubDes.setText("（含运费"+currentFreight+"元）");
				}
				values = values + currentFreight-lastFreight;
				cardList.get(position).setSelect(false);
				break;
			// Returns early so the bookkeeping below does not touch position or etCount for a
			// plain message.
			case SHOW_MESSAGE:
				showMsg((String) msg.obj);
				return;
			}

			// Runs for all four cart codes: stores the quantity and rounds the total.
			cardList.get(getPosition()).setCount(getEtCount());
			values = Double.parseDouble(df.format(values));
			

			// Counts the selected beans; with none, the total and the submit button are hidden and
			// isFirst is set.
			int num =0;
			for(int i=0;i<cardList.size();i++){
				if(cardList.get(i).isSelect()){
					num = num+1;
				}
			}
			if (num>0) {
				// On the first selection after everything was deselected, a zero count is raised
				// to 1.
				if(isFirst){
					if(cardList.get(getPosition()).getCount()==0){
						cardList.get(getPosition()).setCount(1);
					}
					isFirst = false;
				}
				tvSubMoney.setText("￥" + values);
				tvSubDes.setVisibility(View.VISIBLE);
				tvSubMoney.setVisibility(View.VISIBLE);
				btnSub.setVisibility(View.VISIBLE);
			} else {
				tvSubDes.setVisibility(View.GONE);
				tvSubMoney.setVisibility(View.GONE);
				btnSub.setVisibility(View.GONE);
				isFirst = true;
			}
			System.out.println(cardList.toString());
		}
	};
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_top_right:
			deleteShopData();
			break;
		// The order post runs on a new thread because Android does not allow network calls on the
		// main thread.
		case R.id.btn_sub_shop:
			new Thread(new Runnable() {
				@Override
				public void run() {
					toCreateOrder();
				}
			}).start();
			
			break;
		default:
			break;
		}
	}
	/**
	 * Starts false, so the initial all-selected load never triggers the zero-count reset.
	 */
	boolean isFirst = false;
	
	
	/**
	 * Two fixed decimals with at least one integer digit: 5 formats as "5.00".
	 */
	DecimalFormat df = new DecimalFormat("##0.00");

	/**
	 * Starts at 0, so an empty list or one with only non-positive values gives 0; [5,0,8] gives 8.
	 */
	public static int getMaxValueFromList(List<Integer> numbers) {
		int maxValue = 0;
		for (int i = 0; i < numbers.size(); i++) {
			if (maxValue < numbers.get(i)) {
				maxValue = numbers.get(i);
			}
		}
		return maxValue;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// When the order screen returns OK, passes RESULT_OK back to this screen's caller and
		// closes the cart.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case SUB_SHOP:
				setResult(RESULT_OK,new Intent());
				finish();
			default:
				break;
			}
		}
	}
	
}
