/*
 * Shows one product's page: fixed requests fetch the product summary, its spec options and stock,
 * a banner image list and, later, the detail HTML, and each response fills fields and views.
 * Summary and banner results reach the views on the main thread through the shared handler, which
 * also repaints the selected-spec text. Spec data parsed into properyList and SpecsMap0 to
 * SpecsMap3 feeds a bottom popup of radio groups; each pick stores a value, and setSpec maps the
 * combination to specId. Add-to-cart and buy-now check login, stock and spec choice, then send
 * specId with the cart request, and buy-now then opens the cart page. A background thread advances
 * the banner every 3 seconds until onDestroy interrupts it.
 */
package com.evdazo.f3.android.module.ecb;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.corea.manager.ShareMenu;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.AsyncImageLoader;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.ResponseJsonClient;
import com.evdazo.f3.android.util.ScreenUtils;
import com.evdazo.f3.android.util.async_http.JsonHttpResponseHandler;
import com.evdazo.f3.android.util.async_http.JsonRequestParams;
import com.evdazo.f3.android.util.base.IntentUtils;
import com.evdazo.f3.android.util.base.LogUtil;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.android.util.udview.CustomWebViewClient;
import com.evdazo.f3.android.util.udview.FlowRadioGroup;
import com.evdazo.f3.android.util.udview.ScrollViewContainer;
import com.evdazo.f3.android.util.udview.TTWebView;
import com.evdazo.f3.ec606823.android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/****************************
 * 商品展示页
 * 
 ****************************/
public class ShoppingSHowUI extends UI implements ScrollViewContainer.OnSwitchListener {

	/**
	 * Product summary from the detail request; it stays null until that response arrives, and the
	 * phone-row click and share() depend on it.
	 */
	private ShopBean bean;

	/**
	 * Chosen value for each spec group; "" means nothing is chosen yet, which is how setSpec and
	 * isSelectSpec() test for a missing choice.
	 */
	private String aSpecValue = "";
	private String colorValue = "";
	private String cSpecValue = "";
	private String dSpecValue = "";
	private String eSpecValue = "";
	private AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
	/**
	 * Set by the first load in getHtml, so every later getHtml call leaves the WebView as it is.
	 */
	private boolean isLoad = false;
	private ProgressBar mLoadingBar;
	/**
	 * 弹窗确认按钮对应的操作：加入购物车（isAddToCart）或立即购买（isGoToBuy）
	 */
	private boolean isAddToCart;
	private boolean isGoToBuy;
	private int productId;
	private RelativeLayout rlCounslingTel;
	private View vLine;
	private PopupWindow mPopupWindow;
	/**
	 * Stock from the spec response; 0 blocks add-to-cart and buy-now and forces each parsed
	 * property's stock to 0.
	 */
	private int stockCount;
	private String productName;
	private double salesPrice;
	private String imgUrl;
	/**
	 * 0 means the property names in properyList are the options; 1 means the options come from
	 * attrs and a choice is matched against each property's spec string.
	 */
	private int attflag;
	/*
	 * 扩展属性，格式为：材质#黄金;白银|颜色#黄色;红色;绿色|规格#50ML;100ML
	 */
	private String attrs;
	/**
	 * Filled from "propertylist" by appending; nothing here clears it.
	 */
	private ArrayList<PropertyBean> properyList = new ArrayList<PropertyBean>();
	/**
	 * Handler message code for repainting the selected-spec summary; the handler uses 0 for the
	 * product summary.
	 */
	private static final int SPEC_SELECT = 1;
	/**
	 * Request code whose OK result shows the returned "msg"; the cart page instead uses 1002.
	 */
	private static final int REQUSEST_CODE_FOR_CARD = 1000;
	private PreferencesManager manager;

	private TextView tvShopDes;
	private TextView tvShopPrice;
	private TextView tvShopOriginalPrice;
	private TextView tvShopYf;
	private Button btnXsCx;
	private Button btnJfhg;
	private TextView mSelectSpecsTv;

	private FlowRadioGroup mSpecParamsRg;
	private FlowRadioGroup mColorParamsRg;
	private FlowRadioGroup mThreeParamsRg;
	private FlowRadioGroup mFourParamsRg;
	private FlowRadioGroup mFiveParamsRg;
	private Button mConfimInWidow;
	private TextView mSpecificationTitleTv;
	private TextView mColorTitleTv;
	private TextView mThreeSpecTitleTv;
	private TextView mFourSpecTitleTv;
	private TextView mFiveSpecTitleTv;
	private LinearLayout mColorParamsLl;
	private LinearLayout mThreeParamsLl;
	private LinearLayout mFourParamsLl;
	private LinearLayout mFiveParamsLl;
	/**
	 * Each map holds a "title" String and a "data" List<String> for one spec group and stays null
	 * when that group is absent; for attflag 0 SpecsMap0 is an empty map.
	 */
	private Map<String, Object> SpecsMap0;
	private Map<String, Object> SpecsMap1;
	private Map<String, Object> SpecsMap2;
	private Map<String, Object> SpecsMap3;
	private Map<String, Object> SpecsMap4;
	private TextView mPopPorductTitleTv;
	private ImageView mPopWindowProductIv;
	private TextView mPopWindowPriceTv;
	private TextView mPopWindowStockTv;
	private View layoutView;
	private LinearLayout mPopWindowOperatorLl;
	private TextView mPopWindowSelectTipTv;
	private ScrollViewContainer mScrollViewContainer;
	private boolean isSecondScrollView;
	/**
	 * Field read by showPopupWindow to choose its buttons; it is separate from the isSelectSpec()
	 * method of the same name.
	 */
	private boolean isSelectSpec;// 是否选择规格
	/**
	 * Property id picked by setSpec; with no match it keeps its earlier value, 0 at first.
	 */
	private int specId;
	private TTWebView webView;
	private ProgressBar mLoadingInfoBar;
	/**
	 * Set in initVisbleSpecification for each group that got a radio group; setSpec demands a
	 * value for each flag set among the first four.
	 */
	private boolean ifHaveFirstParams;
	private boolean ifHaveColorParams;
	private boolean ifHaveThreeParams;
	private boolean ifHaveFourParams;
	private boolean ifHaveFiveParams;
	private LinearLayout mSpecParamsLL;
	/**
	 * Property last checked in the attflag 0 list.
	 */
	PropertyBean propertyBean;

	/**
	 * Three requests start here (summary, spec options, banners) along with the auto-scroll
	 * thread; initLayout runs first because the callbacks and the handler write to the views it
	 * looks up.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.module_ecb_shopping_info_show);
		super.onCreate(savedInstanceState);
		// A missing or 0 productid shows a toast and calls finish(); finish() only schedules the
		// close, so the rest of onCreate still runs.
		productId = getIntent().getIntExtra("productid", 0);
		if (productId == 0) {
			showToast("未找到改商品");
			finish();
		}
		layoutView = findViewById(R.id.layout);
		manager = new PreferencesManager(ShoppingSHowUI.this);
		initLayout();
		initViewTitle();
		loadDate();
		initShopProperty();
	}

	/**
	 * 加载图片
	 * 
	 * @param url
	 * @param img
	 */
	private void loadImage(final String url, final ImageView img) {
		// The callback puts the downloaded bitmap on the same ImageView that was passed in.
		asyncImageLoader.loadDrawable(img,
				R.drawable.module_ecb_shop_default_img,
				R.drawable.module_ecb_shop_default_img, url, true,
				new AsyncImageLoader.ImageCallback() {
					@Override
					public void imageLoaded(Bitmap bitmap) {
						img.setImageBitmap(bitmap);
					}
				});
	}

	private void loadDate() {
		// Summary request; a success is parsed by setDateToList, which hands the view update to
		// handler message 0.
		JsonRequestParams param = new JsonRequestParams();
		param.put("moduletype", HomeUI.ECB_MODULETYPE);
		param.put("ecid", "606823");
		param.put("productid", productId + "");
		ResponseJsonClient.get(Constants.getEcb.MODULE_ECB_SHOW_SHOPDETAIL,
				param, new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(JSONObject obj) {
						super.onSuccess(obj);
						setDateToList(obj);
					}

					@Override
					public void onStart() {
						try {
							// Without a connection the toast is shown and the return skips
							// showLoading() and super.onStart(); onFinish still calls
							// hideLoading().
							if (!Engine.hasInternet(ShoppingSHowUI.this)) {
								ShoppingSHowUI.this
										.showToast(getString(R.string.loading_server_failure));
								return;
							}
							showLoading();
						} catch (Exception e) {
							e.printStackTrace();
						}
						super.onStart();
					}

					@Override
					public void onFinish() {
						hideLoading();
						super.onFinish();
					}
				});
	}

	/**
	 * 打开规格参数选择窗口
	 */
	private void showPopupWindow(View parent) {
		// The first call builds the window; later calls only dismiss the existing one, which is
		// shown again below, so its radio groups keep their earlier choices.
		getPopupWindowInstance();
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// Dims the activity to 30% alpha while the popup is up; the dismiss listener set in
		// initPopWindow puts it back to 1.0.
		params.alpha = 0.3f;
		getWindow().setAttributes(params);
		if (isSelectSpec) {
			mConfimInWidow.setVisibility(View.GONE);
			mPopWindowOperatorLl.setVisibility(View.VISIBLE);
		} else {
			mConfimInWidow.setVisibility(View.VISIBLE);
			mPopWindowOperatorLl.setVisibility(View.GONE);
		}
		// Anchored to the screen bottom; its height was set in initPopWindow.
		mPopupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * 关闭
	 */
	private void closePopupWindow() {
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
	}

	private void getPopupWindowInstance() {
		// A window that already exists is reused, not rebuilt, so the product data and radio
		// groups reflect the state at first creation.
		if (null != mPopupWindow) {
			mPopupWindow.dismiss();
			return;
		} else {
			initPopWindow();
		}
	}

	/**
	 * 选择规格参数弹出窗口的
	 */
	private void initPopWindow() {
		// Inflated with no parent, since the PopupWindow owns this view.
		View popupWindow = LayoutInflater.from(this).inflate(
				R.layout.module_ecb_details_type_select_pop_view, null);
		mPopupWindow = new PopupWindow(popupWindow,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// A background drawable together with outside-touchable and focusable lets a tap outside
		// the window dismiss it.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		// Integer division first: a 1920 px screen gives 640 * 2 = 1280, and 1000 px gives 333 * 2
		// = 666.
		mPopupWindow.setHeight(ScreenUtils.getScreenHeight(this) / 3 * 2);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams params = getWindow()
						.getAttributes();
				params.alpha = 1.0f;
				getWindow().setAttributes(params);
			}
		});
		mSpecParamsLL = (LinearLayout) popupWindow
				.findViewById(R.id.spec_param_ll);
		mSpecParamsRg = (FlowRadioGroup) popupWindow
				.findViewById(R.id.spec_param_rg);
		mColorParamsRg = (FlowRadioGroup) popupWindow
				.findViewById(R.id.color_params_rg);
		mColorParamsLl = (LinearLayout) popupWindow
				.findViewById(R.id.color_params_ll);
		mThreeParamsLl = (LinearLayout) popupWindow
				.findViewById(R.id.three_params_ll);
		mThreeParamsRg = (FlowRadioGroup) popupWindow
				.findViewById(R.id.three_params_rg);
		mFourParamsLl = (LinearLayout) popupWindow
				.findViewById(R.id.four_params_ll);
		mFourParamsRg = (FlowRadioGroup) popupWindow
				.findViewById(R.id.four_params_rg);
		mFiveParamsLl = (LinearLayout) popupWindow
				.findViewById(R.id.five_params_ll);
		mFiveParamsRg = (FlowRadioGroup) popupWindow
				.findViewById(R.id.five_params_rg);
		mSpecificationTitleTv = (TextView) popupWindow
				.findViewById(R.id.specification_name_tv);
		mColorTitleTv = (TextView) popupWindow
				.findViewById(R.id.color_params_tv);
		mThreeSpecTitleTv = (TextView) popupWindow
				.findViewById(R.id.three_params_tv);
		mFourSpecTitleTv = (TextView) popupWindow
				.findViewById(R.id.four_params_tv);
		mFiveSpecTitleTv = (TextView) popupWindow
				.findViewById(R.id.five_params_tv);
		mConfimInWidow = (Button) popupWindow
				.findViewById(R.id.confirm_in_window_bt);
		mPopPorductTitleTv = (TextView) popupWindow
				.findViewById(R.id.pop_product_title);
		mPopWindowProductIv = (ImageView) popupWindow
				.findViewById(R.id.pop_product_iv);
		mPopWindowPriceTv = (TextView) popupWindow
				.findViewById(R.id.pop_product_price_tv);
		mPopWindowStockTv = (TextView) popupWindow
				.findViewById(R.id.pop_product_stock_tv);
		mPopWindowOperatorLl = (LinearLayout) popupWindow
				.findViewById(R.id.ll_shopshow_operation);
		// The two popup buttons and the confirm button are handled in this activity's onClick.
		popupWindow.findViewById(R.id.ll_shopshow_pop_gotocard)
				.setOnClickListener(this);
		popupWindow.findViewById(R.id.ll_shopshow_pop_buynow)
				.setOnClickListener(this);
		mConfimInWidow.setOnClickListener(this);
		mPopWindowSelectTipTv = (TextView) popupWindow
				.findViewById(R.id.pop_product_select_tip_tv);

		// Product data and spec radio groups are built once, here, from whatever the spec response
		// has stored by now.
		initPopUpWindowData();
		initVisbleSpecification();
		closePopupWindow(popupWindow, mPopupWindow);

	}

	private void initPopUpWindowData() {
		// Price is the double concatenated as is, so 99.0 shows as "￥99.0".
		loadImage(imgUrl, mPopWindowProductIv);
		mPopWindowStockTv.setText(String.format(getString(R.string.stock_count),
				stockCount));
		mPopPorductTitleTv.setText(productName);
		mPopWindowPriceTv.setText("￥" + salesPrice);
	}

	private void closePopupWindow(View popupWindow, final PopupWindow pop) {
		// Dismissing here also fires the dismiss listener, which restores the window alpha.
		View closeIv = popupWindow.findViewById(R.id.close_iv);
		closeIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (pop != null) {
					pop.dismiss();
				}
			}
		});

	}

	/**
	 * 选择规格参数
	 */
	private void setSpec() {
		// Joins the chosen values of the first four groups in order, stopping with no change if
		// any present group lacks a choice; for example, "黄金" and "50ML" give "黄金50ML". SpecsMap4
		// and eSpecValue take no part.
		String str = "";
		if (ifHaveFirstParams) {
			if (aSpecValue.equals("")) {
				return;
			} else {
				str = aSpecValue;
			}
		}
		if (ifHaveColorParams) {
			if (colorValue.equals("")) {
				return;
			} else {
				str = str + colorValue;
			}
		}
		if (ifHaveThreeParams) {
			if (cSpecValue.equals("")) {
				return;
			} else {
				str = str + cSpecValue;
			}
		}
		if (ifHaveFourParams) {
			if (dSpecValue.equals("")) {
				return;
			} else {
				str = str + dSpecValue;
			}
		}
		LogUtil.d("UI--->tempStr:" + str);
		// attflag 1: each entry's spec string has its "|" removed and must equal the key whole. For
		// example, spec "黄金|红色" becomes "黄金红色", which matches the key "黄金红色"; "500g" does
		// not match "1500g".
		if (attflag == 1) {
			if (properyList.size() > 0) {
				for (int i = 0; i < properyList.size(); i++) {
					String temp = properyList.get(i).getSpec();
					LogUtil.d("UI--->str:" + temp.replace("|", ""));
					if (temp.replace("|", "").equals(str)) {
						PropertyBean bean = properyList.get(i);
						specId = bean.getPropertyid();
						if (attflag == 1) {
							mPopWindowStockTv.setText(String.format(
									getString(R.string.stock_count),
									bean.getStockcount()));
							mPopWindowPriceTv.setText("￥"
									+ bean.getSalePrice());
							tvShopPrice.setText("￥" + bean.getSalePrice());
							tvShopOriginalPrice.setText(getString(R.string.original_price)
									+ "：￥" + bean.getPrimePrice());
						}
					}
				}
			}
		} else {
			// For attflag 0 the string is just aSpecValue, compared whole with each property name.
			if (properyList.size() > 0) {
				for (int i = 0; i < properyList.size(); i++) {
					if (properyList.get(i).getPropertyname().equals(str)) {
						// If several names match, the last one in the list sets specId.
						specId = properyList.get(i).getPropertyid();
					}
				}
			}
		}
	}

	private boolean isSelectSpec() {
		// Each of the four groups must be absent (null map) or chosen; for attflag 0 SpecsMap0 is
		// an empty, non-null map, so aSpecValue is required. With groups 0 and 1 present, this is
		// true only once both are picked.
		if ((SpecsMap0 == null || !aSpecValue.equals(""))
				&& (SpecsMap1 == null || !colorValue.equals(""))
				&& (SpecsMap2 == null || !cSpecValue.equals(""))
				&& (SpecsMap3 == null || !dSpecValue.equals(""))) {
			return true;
		}
		return false;
	}

	/**
	 * 如果规格参数是属性列表形式，设置参数显示
	 */
	private void setSpecRadioGroup() {
		// One radio button per property, labelled with its name; j is copied into a final local so
		// each listener keeps its own index.
		if (properyList.size() > 0) {
			mSpecParamsLL.setVisibility(View.VISIBLE);
		}
		for (int i = 0; i < properyList.size(); i++) {
			final RadioButton rb = new RadioButton(ShoppingSHowUI.this);
			rb.setText(properyList.get(i).getPropertyname());
			final int j = i;
			rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					// Checked text turns red and unchecked gray, so the colour follows the group's
					// single selection.
					if (isChecked) {
						rb.setTextColor(getResources().getColor(R.color.red));
						propertyBean = properyList.get(j);
						aSpecValue = propertyBean.getPropertyname();
						mSelectSpecsTv.setText(propertyBean.getPropertyname());
						// The message is handled after this callback returns, so the repaint
						// already sees any specId change setSpec makes.
						handler.sendEmptyMessage(SPEC_SELECT);
						setSpec();
					} else {
						rb.setTextColor(getResources().getColor(R.color.gray));
					}
				}
			});
			mSpecParamsRg.addView(rb);
		}
		LogUtil.d("UI--->mSpecParamsRgSize:" + mSpecParamsRg.getChildCount());
	}

	/**
	 * 设置第一组参数
	 * 
	 */
	private void setFirstRadioGroup() {
		// The first-group container is shown only when properyList has entries;
		// initVisbleSpecification also shows it for attflag 1.
		if (properyList.size() > 0) {
			mSpecParamsLL.setVisibility(View.VISIBLE);
		}
		// Unchecked cast: analyzeNewSpec stores "data" as a List<String>.
		final List<String> FirstSpecsList = (List<String>) SpecsMap0
				.get("data");
		for (int i = 0; i < FirstSpecsList.size(); i++) {
			final RadioButton rb = new RadioButton(ShoppingSHowUI.this);
			rb.setText(FirstSpecsList.get(i));
			final int j = i;
			rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if (isChecked) {
						rb.setTextColor(getResources().getColor(R.color.red));
						aSpecValue = FirstSpecsList.get(j);
						setSpec();
						handler.sendEmptyMessage(SPEC_SELECT);
					} else {
						rb.setTextColor(getResources().getColor(R.color.gray));
					}
				}
			});
			mSpecParamsRg.addView(rb);
		}
		LogUtil.d("UI--->mSpecParamsRgSize:" + mSpecParamsRg.getChildCount());
	}

	/**
	 * 设置第二组参数
	 * 
	 */
	private void setColorRadioGroup() {
		final List<String> twoSpecsList = (List<String>) SpecsMap1.get("data");
		for (int i = 0; i < twoSpecsList.size(); i++) {
			final RadioButton rb = new RadioButton(ShoppingSHowUI.this);
			// A transparent button drawable hides the radio circle so only the text shows; the
			// first group keeps the default circle.
			rb.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
			rb.setText(twoSpecsList.get(i));
			final int j = i;
			rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if (isChecked) {
						rb.setTextColor(getResources().getColor(R.color.red));
						colorValue = twoSpecsList.get(j);
						setSpec();
						handler.sendEmptyMessage(SPEC_SELECT);
					} else {
						rb.setTextColor(getResources().getColor(R.color.gray));
					}
				}
			});
			mColorParamsRg.addView(rb);
		}
	}

	private void setThirdSpecRadioGroup() {
		// Same pattern as the colour group, writing cSpecValue.
		final List<String> thirdSpecsList = (List<String>) SpecsMap2
				.get("data");
		for (int i = 0; i < thirdSpecsList.size(); i++) {
			final RadioButton rb = new RadioButton(ShoppingSHowUI.this);
			rb.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
			rb.setText(thirdSpecsList.get(i));
			final int j = i;
			rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if (isChecked) {
						rb.setTextColor(getResources().getColor(R.color.red));
						cSpecValue = thirdSpecsList.get(j);
						setSpec();
						handler.sendEmptyMessage(SPEC_SELECT);
					} else {
						rb.setTextColor(getResources().getColor(R.color.gray));
					}
				}
			});
			mThreeParamsRg.addView(rb);
		}
	}

	private void setFourSpecRadioGroup() {
		// Same pattern again, writing dSpecValue.
		final List<String> fourSpecsList = (List<String>) SpecsMap3
				.get("data");
		for (int i = 0; i < fourSpecsList.size(); i++) {
			final RadioButton rb = new RadioButton(ShoppingSHowUI.this);
			rb.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
			rb.setText(fourSpecsList.get(i));
			final int j = i;
			rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if (isChecked) {
						rb.setTextColor(getResources().getColor(R.color.red));
						dSpecValue = fourSpecsList.get(j);
						setSpec();
						handler.sendEmptyMessage(SPEC_SELECT);
					} else {
						rb.setTextColor(getResources().getColor(R.color.gray));
					}
				}
			});
			mFourParamsRg.addView(rb);
		}
	}

	/**
	 * 规格参数
	 */
	private void initShopProperty() {
		// Spec request; success stores stock, flags and options in fields only, and the popup
		// reads them when it is first created.
		JsonRequestParams params = new JsonRequestParams();
		params.put("ecid", "606823");
		params.put("moduletype", HomeUI.ECB_MODULETYPE);
		params.put("msisdn", manager.getUserId("9999"));
		params.put("productid", productId + "");
		LogUtil.d("UI--->spec: enter");
		ResponseJsonClient.get(Constants.getEcb.MODULE_ECB_SELECT_SHOP, params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject obj) {
						super.onSuccess(obj);

						LogUtil.d("UI--->spec: " + obj.toString());
						setDetailToList(obj);
					}

					@Override
					public void onStart() {

						try {
							if (!Engine.hasInternet(ShoppingSHowUI.this)) {
								showToast(getString(R.string.loading_server_failure));
								return;
							}
							showLoading();
						} catch (Exception e) {
							e.printStackTrace();
						}
						super.onStart();
					}

					@Override
					public void onFinish() {

						hideLoading();
						super.onFinish();
					}

					@Override
					public void onFailure(Throwable error, JSONObject response) {
						super.onFailure(error, response);
					}

				});
	}

	/**
	 * 解析新规格参数(attrs)
	 */
	private void analyzeNewSpec(String specContent) {
		// Parses attrs of the form title#a;b|title#c;d; for example, "材质#黄金;白银|颜色#黄色;红色" gives
		// SpecsMap0 titled 材质 with [黄金, 白银] and SpecsMap1 titled 颜色 with [黄色, 红色]. An empty string
		// leaves all maps null.
		LogUtil.d("UI--->String specSize content:" + specContent);
		if (!specContent.equals("")) {
			if (specContent.contains("|")) { // 多规格
				// The pipe is escaped because split takes a regular expression.
				String[] specCount = specContent.split("\\|");
				for (int i = 0; i < specCount.length; i++) {
					// A group without '#' makes spec[1] throw ArrayIndexOutOfBoundsException,
					// which the catch in setDetailToList takes.
					String[] spec = specCount[i].split("#");
					String title = spec[0];
					String[] items = spec[1].split(";");
					List<String> dataList = new ArrayList<String>();
					for (String str : items) {
						dataList.add(str);
					}
					// Only indexes 0 to 3 are stored; a fifth or later group is parsed and then
					// dropped.
					if (i == 0) {
						SpecsMap0 = new HashMap<String, Object>();
						SpecsMap0.put("title", title);
						SpecsMap0.put("data", dataList);
						LogUtil.d("UI--->SpecsMap0:" + SpecsMap0.size());
					} else if (i == 1) {
						SpecsMap1 = new HashMap<String, Object>();
						SpecsMap1.put("title", title);
						SpecsMap1.put("data", dataList);
						LogUtil.d("UI--->SpecsMap1:" + SpecsMap1.size());
					} else if (i == 2) {
						SpecsMap2 = new HashMap<String, Object>();
						SpecsMap2.put("title", title);
						SpecsMap2.put("data", dataList);
					} else if (i == 3) {
						SpecsMap3 = new HashMap<String, Object>();
						SpecsMap3.put("title", title);
						SpecsMap3.put("data", dataList);
					}
				}
			} else {
				// With no pipe the whole string is one group and goes to SpecsMap0.
				String[] spec = specContent.split("#");
				String title = spec[0];
				String[] items = spec[1].split(";");
				List<String> dataList = new ArrayList<String>();
				for (String str : items) {
					dataList.add(str);
				}
				SpecsMap0 = new HashMap<String, Object>();
				SpecsMap0.put("title", title);
				SpecsMap0.put("data", dataList);
			}
		}

	}

	private void setDetailToList(JSONObject obj) {
		// A missing key throws JSONException and stops parsing; fields set before it keep their
		// new values.
		if (obj != null) {
			try {
				JSONObject info = obj.getJSONObject("info");
				productName = info.getString("productname");
				imgUrl = info.getString("imgurl");
				salesPrice = info.getDouble("salesprice");
				stockCount = info.getInt("stockcount");
				attflag = info.getInt("attflag");
				attrs = info.getString("attrs");
				// Zero stock only warns here; the list is still parsed, and onClick blocks
				// ordering.
				if (stockCount == 0) {
					showToast("库存不足，不能选择");
				}
				JSONArray propertylist = info.getJSONArray("propertylist");
				for (int i = 0; i < propertylist.length(); i++) {
					PropertyBean bean = new PropertyBean(
							propertylist.getJSONObject(i));
					if (stockCount == 0) {
						bean.setStockcount(0);
					}
					properyList.add(bean);
				}
				LogUtil.d("UI--->properyList size:" + properyList.size());
				// attflag 0 gets an empty map so isSelectSpec() still demands aSpecValue; other
				// values besides 1 leave the maps unset.
				if (attflag == 0) {
					SpecsMap0 = new HashMap<String, Object>();
				} else if (attflag == 1) {
					analyzeNewSpec(attrs);
				}
			} catch (Exception e) {
				LogUtil.d("UI--->properyList size: " + e.getMessage());
				e.printStackTrace();
			}
		}

	}

	/**
	 * webview显示html内容
	 * 
	 * @param content
	 *            内容
	 * @param isUrl
	 *            是否是url
	 */
	public void getHtml(String content, boolean isUrl) {
		try {
			// A new CustomWebViewClient is attached on each call, and its loading callback toggles
			// mLoadingBar.
			webView.setVisibility(View.VISIBLE);
			CustomWebViewClient client = new CustomWebViewClient(
					ShoppingSHowUI.this);
			client.setOnLoadingListener(new CustomWebViewClient.IOnLoadingListener() {

				@Override
				public void onLoading(int tag) {
					switch (tag) {
					case 0:// hide loading bar
						mLoadingBar.setVisibility(View.GONE);
						break;
					case 1: // show loading bar
						mLoadingBar.setVisibility(View.VISIBLE);
						break;
					default:
						break;
					}
				}
			});
			webView.setWebViewClient(client);

			// Either branch loads only when isLoad is false, so only the first call's content ever
			// reaches the WebView.
			if (isUrl) {
				if (!isLoad) {
					isLoad = true;
					LogUtil.d("UI--->getDetailContent: getHtml " + content);
					webView.loadUrl(content);
				}
			} else {
				// A fragment is wrapped in a minimal page with a UTF-8 charset, a device-width
				// viewport and no-cache headers.
				String htmlContent = "<html><head><meta charset='utf-8'>"
						+ "<meta name='viewport' content='width=device-width, initial-scale=1, maximum-scale=1, user-scalable=no'>"
						+ "<meta http-equiv='Cache-Control' content='max-age=0'>"
						+ "<meta http-equiv='Cache-Control' content='must-revalidate'>"
						+ "<meta http-equiv='Cache-Control' content='no-cache'><title>详情页</title>"
						+ "</head><body>"
						+ "<div class='container'>"
						+ content;
				htmlContent += "</body></html>";

				if (!isLoad) {
					isLoad = true;
					// Loaded with an empty base URL and no history URL.
					webView.loadDataWithBaseURL("", htmlContent, "text/html",
							"UTF-8", "");
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initVisbleSpecification() {
		// attflag 0 always builds the name list from properyList and marks the first group
		// present, even when the list is empty.
		if (attflag == 0) { // 属性列表
			ifHaveFirstParams = true;
			setSpecRadioGroup();
		} else { // 新结构
			// Maps from analyzeNewSpec hold "title" and "data", so size() > 0 just separates a
			// filled map from a null one.
			if (SpecsMap0 != null && SpecsMap0.size() > 0) {
				ifHaveFirstParams = true;
				setFirstRadioGroup();
				mSpecParamsLL.setVisibility(View.VISIBLE);
				mSpecificationTitleTv.setText(SpecsMap0.get("title").toString());
			}
			if (SpecsMap1 != null && SpecsMap1.size() > 0) {
				ifHaveColorParams = true;
				setColorRadioGroup();
				mColorParamsLl.setVisibility(View.VISIBLE);
				mColorTitleTv.setText(SpecsMap1.get("title").toString());
				LogUtil.d("UI--->SpecsMap1 title:"
						+ SpecsMap1.get("title").toString());
			}
			if (SpecsMap2 != null && SpecsMap2.size() > 0) {
				ifHaveThreeParams = true;
				setThirdSpecRadioGroup();
				mThreeParamsLl.setVisibility(View.VISIBLE);
				mThreeSpecTitleTv.setText(SpecsMap2.get("title").toString());
			}
			if (SpecsMap3 != null && SpecsMap3.size() > 0) {
				ifHaveFourParams = true;
				setFourSpecRadioGroup();
				mFourParamsLl.setVisibility(View.VISIBLE);
				mFourSpecTitleTv.setText(SpecsMap3.get("title").toString());
			}
		}
	}

	/**
	 * 取得商品详情网页接口
	 */
	private void getDetailContent() {
		// Called on each switch to the second scroll view, so the request repeats, but isLoad lets
		// only the first result load.
		try {
			JsonRequestParams params = new JsonRequestParams();
			params.put("moduletype", HomeUI.ECB_MODULETYPE);
			params.put("ecid", "606823");
			params.put("productid", productId + "");
			ResponseJsonClient.get(Constants.getEcb.MODULE_ECB_SHOW_WAPDETAIL,
					params, new JsonHttpResponseHandler() {

						public void onSuccess(JSONObject obj) {
							super.onSuccess(obj);
							if (obj != null) {
								try {
									LogUtil.d("UI--->" + obj.toString());
									// "result" false leaves the WebView untouched; "info" is read
									// as a string and parsed again into a ShopBean.
									boolean result = obj.getBoolean("result");
									if (result) {
										String info = obj.getString("info");
										ShopBean bean = new ShopBean(new JSONObject(
												info));
										// A non-empty detail URL is loaded directly; otherwise the
										// details HTML fragment is wrapped and loaded.
										if (!StringUtil.isNullOrEmpty(bean
												.getDetailurl())) {// 有url
											LogUtil.d("UI--->getDetailContent: true");
											getHtml(bean.getDetailurl(), true);
										} else {
											LogUtil.d("UI--->getDetailContent: false");
											getHtml(bean.getDetails(), false);
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

						}

						@Override
						public void onStart() {
							super.onStart();
						}

						@Override
						public void onFinish() {
							super.onFinish();
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void setDateToList(JSONObject obj) {
		// Parsing happens in the network callback, and the views are written later through handler
		// message 0.
		try {
			if (obj != null && obj.getBoolean("result")) {
				bean = new ShopBean(obj.getJSONObject("info"));
				LogUtil.d("bean--->" + bean.toString());
				handler.sendEmptyMessage(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * A no-argument Handler binds to the looper of the thread creating the activity, so its
	 * messages and posts run on the main thread.
	 */
	public Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SPEC_SELECT:
				// For example, 黄金, 红色, 50ML and an empty fourth value give "黄金 红色 50ML"; the third
				// and fourth values are joined with no space.
				mSelectSpecsTv.setText(aSpecValue + " " + colorValue + " "
						+ cSpecValue + dSpecValue);
				break;
			case 0:
				if (bean != null) {
					tvShopDes.setText(bean.getProductname());
					tvShopPrice.setText("￥" + bean.getSalesprice());
					tvShopOriginalPrice.setText(bean.getPrimelabel() + "：￥"
							+ bean.getPrimeprice());
					if (!StringUtil.isNullOrEmpty(bean.getSaleslabel())) {
						String str = "   " + bean.getSaleslabel();
						// The discount is shown only when strictly between 0 and 10, such as
						// "(8.5折)".
						if (bean.getDiscount() < 10 && bean.getDiscount() > 0) {
							str += "(" + bean.getDiscount() + "折)";
						}
						btnXsCx.setText(str + "   ");
						if (bean.isJifenflag()) {
							btnJfhg.setVisibility(View.VISIBLE);
						} else {
							btnJfhg.setVisibility(View.GONE);
						}
					} else {
						btnXsCx.setVisibility(View.GONE);
						btnJfhg.setVisibility(View.GONE);
					}

					// Strike-through marks the original price.
					tvShopOriginalPrice.getPaint().setFlags(
							Paint.STRIKE_THRU_TEXT_FLAG);
					// 运费
					if (bean.getFreight() == 0) {
						tvShopYf.setText("包邮      ");
					} else {
						tvShopYf.setText("运费：￥" + bean.getFreight());
					}
					// A null, empty or literal "null" phone hides the phone row and its divider
					// line.
					if (StringUtil.isNullOrEmpty(bean.getPhone())
							|| "null".equals(bean.getPhone())) {
						rlCounslingTel.setVisibility(View.GONE);
						vLine.setVisibility(View.GONE);
					}
				}
				break;
			default:
				break;
			}
		}

	};

	private void initViewTitle() {
		// The banner request and the auto-scroll thread start here; the thread is started once and
		// stopped in onDestroy.
		getDefaultCoverImage();
		initViewPager();
		setAd();
		threadAutoRun.start();
	}

	private void initLayout() {
		tbSetBarTitleText("商品展示");
		tbSetButtonRightText("分享");
		mScrollViewContainer = (ScrollViewContainer) findViewById(R.id.product_details_svc);
		mLoadingBar = (ProgressBar) findViewById(R.id.shopping_info_mProgressBar);
		mLoadingInfoBar = (ProgressBar) findViewById(R.id.shopping_info_mPb);
		webView = (TTWebView) findViewById(R.id.shopping_detail_webView);

		/************** init operator *******************************/
		mScrollViewContainer.setOnSwitchListener(this);

		tvShopDes = (TextView) findViewById(R.id.tv_shop_show_des);
		tvShopPrice = (TextView) findViewById(R.id.tv_shop_show_price);
		tvShopOriginalPrice = (TextView) findViewById(R.id.tv_shop_show_originalprice);
		tvShopYf = (TextView) findViewById(R.id.tv_shop_show_yf);
		btnXsCx = (Button) findViewById(R.id.btn_xscx);
		btnJfhg = (Button) findViewById(R.id.btn_jfhg);
		mSelectSpecsTv = (TextView) findViewById(R.id.tv_select_specs);

		// 初始化图片容器
		View parentView = findViewById(R.id.layout);
		LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams) parentView
				.getLayoutParams();
		layoutParam.width = screenWidth;
		layoutParam.height = screenWidth;
		parentView.setLayoutParams(layoutParam);

		// 监听
		tbGetButtonLeft().setOnClickListener(this);
		tbGetButtonRight().setOnClickListener(this);
		findViewById(R.id.iv_shopshow_card).setOnClickListener(this);
		findViewById(R.id.ll_shopshow_gotocard).setOnClickListener(this);
		findViewById(R.id.ll_shopshow_info_gotocard).setOnClickListener(this);
		findViewById(R.id.ll_shopshow_info_buynow).setOnClickListener(this);
		findViewById(R.id.ll_shopshow_buynow).setOnClickListener(this);
		findViewById(R.id.rl_shopshow_Specifications).setOnClickListener(this);
		findViewById(R.id.rl_shopshow_detail).setOnClickListener(this);
		findViewById(R.id.rl_shopshow_online).setOnClickListener(this);
		rlCounslingTel = (RelativeLayout) findViewById(R.id.rl_shopshow_tel);
		rlCounslingTel.setOnClickListener(this);
		vLine = findViewById(R.id.v_line);
	}

	private void getDefaultCoverImage() {
		// With inJustDecodeBounds set, decodeResource fills only the size fields of opts and
		// returns no bitmap.
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(getResources(),
				R.drawable.module_ecb_home_default_img1, opts);
	}

	List<JSONObject> jsonList;

	private void initViewPager() {
		// The adapter and setAdItemRun share this one list, which is refilled in place.
		jsonList = new ArrayList<JSONObject>();
		mViewPager = (ViewPager) findViewById(R.id.viewPager);
		ivBannerBg = (ImageView) findViewById(R.id.iv_banner_bg);
		imageAdapter = new ShopShowBannerAdapter(this, jsonList);
		mViewPager.setAdapter(imageAdapter);
		mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
		mIndicator.setViewPager(mViewPager);
	}

	ShopShowBannerAdapter imageAdapter;
	private ViewPager mViewPager;
	private CirclePageIndicator mIndicator;
	private ImageView ivBannerBg;

	/**
	 * 读取广告列表数据
	 */
	private void setAd() {
		// Banner request; success goes through setAdItem to the main thread.
		JsonRequestParams param = new JsonRequestParams();
		param.put("moduletype", HomeUI.ECB_MODULETYPE);
		param.put("ecid", "606823");
		param.put("productid", productId + "");
		ResponseJsonClient.get(Constants.getEcb.MODULE_ECB_SHOW_BANNERLIST,
				param, new JsonHttpResponseHandler() {

					public void onSuccess(final JSONObject obj) {
						// Called before the superclass handler runs.
						setAdItem(obj);
						super.onSuccess(obj);
					}

					@Override
					public void onStart() {
						try {
							if (!Engine.hasInternet(ShoppingSHowUI.this)) {
								showToast(getString(R.string.loading_server_failure));
								return;
							}
							showLoading();
						} catch (Exception e) {
							e.printStackTrace();
						}
						super.onStart();
					}

					@Override
					public void onFinish() {
						hideLoading();
						super.onFinish();
					}

					// A cached response is ignored; only live responses update the banner.
					@Override
					public void onCache(String responseString) {

					}
				});
	}

	/**
	 * 隐藏/显示Banner和DownBanner
	 * 
	 */
	private void setAdItem(final JSONObject json) {
		// Posted to the handler so the adapter and views are changed on the main thread.
		handler.post(new Runnable() {
			@Override
			public void run() {
				setAdItemRun(json);
			}
		});
	}

	int currentIndex = 0;

	private void setAdItemRun(JSONObject json) {
		try {
			if (json != null) {
				if (json.has("info")) {
					JSONArray arry = json.getJSONArray("info");
					Log.d("ShoppingSHowUI", "轮播图：" + json.toString());
					if (arry.length() > 0) {
						// The list is cleared only when a non-empty array arrives; otherwise the
						// old entries stay and the default image becomes the background.
						jsonList.clear();
						for (int i = 0; i < arry.length(); i++) {
							jsonList.add(arry.getJSONObject(i));
							imageAdapter.setmCoverList(jsonList);
						}
						layoutView.setBackgroundColor(getResources().getColor(R.color.transparent));
					} else {
						layoutView.setBackgroundDrawable(getResources().getDrawable(R.drawable.module_ecb_home_default_img1));
					}
				}else{
					layoutView.setBackgroundDrawable(getResources().getDrawable(R.drawable.module_ecb_home_default_img1));
				}
			}else{
				layoutView.setBackgroundDrawable(getResources().getDrawable(R.drawable.module_ecb_home_default_img1));
			}
			// With 0 or 1 images the indicator and its background are hidden.
			if (jsonList.size() <= 1) {
				ivBannerBg.setVisibility(View.GONE);
				mIndicator.setVisibility(View.GONE);
			} else {
				ivBannerBg.setVisibility(View.VISIBLE);
				mIndicator.setVisibility(View.VISIBLE);
			}

			mIndicator.setItemCount(jsonList.size());

			// Starts the indicator near the middle of the int range, on a multiple of the item
			// count: with 4 images 1073741823 % 4 = 3 gives 1073741820, and with 3 images it stays
			// 1073741823. An empty list makes the modulo throw ArithmeticException, which the
			// catch takes.
			if (mViewPager.getCurrentItem() == 0) {
				currentIndex = Integer.MAX_VALUE
						/ 2
						- ((Integer.MAX_VALUE / 2) % jsonList.size());// 用来控制滚动
				mIndicator.setCurrentItem(currentIndex);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs until the page is destroyed, which interrupts it; every 3 s it posts one page advance to
	 * the main thread.
	 */
	Thread threadAutoRun = new Thread(new Runnable() {

		@Override
		public void run() {
			try {
				// interrupt() makes sleep throw InterruptedException, which the catch outside the
				// loop takes, and that ends the thread.
				while (true) {
					Thread.sleep(3000);
					handler.post(scrollViewpagerRunnalbe);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	});

	Runnable scrollViewpagerRunnalbe = new Runnable() {

		@Override
		public void run() {
			// Runs on the main thread and moves forward only when the adapter has more than one
			// page.
			if (imageAdapter.getCount() > 1) {
				int pos = mViewPager.getCurrentItem() + 1;
				mViewPager.setCurrentItem(pos);
			}
		}
	};

	/**
	 * All clicks from the title bar, the page and the popup are handled here and told apart by
	 * view id.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_exit:// 返回
			// Back first returns from the detail view to the main view, and only then closes the
			// page.
			if (isSecondScrollView) {
				isSecondScrollView = false;
				mScrollViewContainer.showFirstScrollView();
			} else {
				finish();
			}

			break;
		case R.id.btn_top_right:// 分享
			share();
			break;
		// isAddToCart and isGoToBuy were set by the click that opened the popup and decide what
		// confirm does.
		case R.id.confirm_in_window_bt: // 弹窗中的确认按钮
			if (isAddToCart) {
				if (isSelectSpec()) {
					addShopToCard(0);
				} else {
					showToast(getString(R.string.select_specs_tip));
				}
			} else if (isGoToBuy) {
				if (isSelectSpec()) {
					addShopToCard(1);
				} else {
					showToast(getString(R.string.select_specs_tip));
				}
			}
			break;
		case R.id.ll_shopshow_pop_gotocard:// 弹窗中的加入购物车按钮
			// Popup buttons check login and a full spec choice but not stock.
			if (isLogin(this)) {
				if (isSelectSpec()) {
					addShopToCard(0);
				} else {
					showToast(getString(R.string.select_specs_tip));
				}
			}
			break;
		case R.id.ll_shopshow_pop_buynow: // 弹窗中的立即购买按钮
			if (isLogin(this)) {
				if (isSelectSpec()) {
					addShopToCard(1);
				} else {
					showToast(getString(R.string.select_specs_tip));
				}
			}
			break;
		case R.id.ll_shopshow_info_gotocard:
		case R.id.ll_shopshow_gotocard:
			// Order: login, then stock, then a product with no properties is added at once with an
			// empty propertyid, a full choice is added, and otherwise the popup opens in add mode.
			if (isLogin(this)) {
				isSelectSpec = false;
				if (stockCount == 0) {
					showToast("库存不足，不能加入购物车");
					return;
				}
				if (properyList.size() == 0) {
					addShopToCard(0);
				} else {
					if (isSelectSpec()) {
						addShopToCard(0);
					} else {
						isAddToCart = true;
						isGoToBuy = false;
						showPopupWindow(v);
					}
				}
			}
			break;
		case R.id.ll_shopshow_info_buynow:
		case R.id.ll_shopshow_buynow:
			// Same steps as add-to-cart but with code 1, which opens the cart page after success.
			if (isLogin(this)) {
				if (stockCount == 0) {
					showToast("库存不足，不能购买");
					return;
				}
				isSelectSpec = false;
				if (properyList.size() == 0) {
					addShopToCard(1);
				} else {
					if (isSelectSpec()) {
						addShopToCard(1);
					} else {
						isAddToCart = false;
						isGoToBuy = true;
						showPopupWindow(v);
					}
				}
			}
			break;
		case R.id.iv_shopshow_card:
			if (isLogin(this)) {
				// The cart page uses request code 1002, and an OK result from it closes this page.
				Intent gotoCard = new Intent(this, ShoppingCardUI.class);
				startActivityForResult(gotoCard, 1002);
			}

			break;
		case R.id.rl_shopshow_Specifications:
			mScrollViewContainer.showSecondScrollView();
			break;
		case R.id.rl_shopshow_detail:
			Intent gotoDetail = new Intent(this, ShoppingDetailUI.class);
			gotoDetail.putExtra("productid", productId);
			startActivity(gotoDetail);
			break;
		case R.id.rl_shopshow_online:
			Intent intent = new Intent(this, ShoppingCounslingUI.class);
			intent.putExtra("productid", productId);
			startActivity(intent);
			break;
		case R.id.rl_shopshow_tel:
			// Ignored until the summary has arrived, since the dialog needs the phone number.
			if (bean == null) {// 商品信息未返回
				break;
			}
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setTitle("提示");
			dialog.setMessage(getResources().getText(
					R.string.module_ecb_call_tips)
					+ bean.getPhone());
			dialog.setPositiveButton(R.string.ok,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// This page closes before the dialing intent is started.
							finish();
							startActivity(IntentUtils.getCall(bean.getPhone()));
						}
					}).show();
			break;
		default:
			break;
		}
	}

	private void share() {
		// Before the summary arrives bean is null, so the NullPointerException is caught and no
		// share menu opens.
		String url = Constants.getEcb.SHAREROOT + "moduletype=" + HomeUI.ECB_MODULETYPE + "&ecid=606823"
				+ "&productid=" + productId;
		try {
			new ShareMenu(this, bean.getProductname(), "", url,
					"", "商品", 1).showShareMenu();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 加入购物车，立即购买接口
	 * 
	 * @param resultCode
	 *            加入购物车，立即购买标识
	 */
	private void addShopToCard(final int resultCode) {
		// resultCode 0 adds to the cart and shows a message; 1 opens the cart page with a success
		// message on success.
		JsonRequestParams param = new JsonRequestParams();
		param.put("ecid", "606823");
		param.put("msisdn", manager.getUserId("9999"));
		param.put("moduletype", HomeUI.ECB_MODULETYPE);
		param.put("productid", productId + "");
		// Products with properties send the matched specId, 0 if nothing matched yet; others send
		// an empty propertyid.
		if (properyList.size() > 0) {
			param.put("propertyid", specId + "");
		} else {
			param.put("propertyid", "");
		}
		// attflag 1 also sends specId as prodetail.
		if (attflag == 1) {
			param.put("prodetail", specId + "");
		}
		LogUtil.d("UI--->addShopToCart request:"
				+ Constants.getEcb.MODULE_ECB_CARD_ADD + ":"
				+ param.toString());
		ResponseJsonClient.get(Constants.getEcb.MODULE_ECB_CARD_ADD, param,
				new JsonHttpResponseHandler() {

					public void onSuccess(JSONObject obj) {
						super.onSuccess(obj);
						try {
							// A false result, or a missing key that throws JSONException, shows
							// the failure message and leaves the popup open; only success closes
							// it.
							if (obj.getBoolean("result")) {
								switch (resultCode) {
								case 0:// 加入购物车
									showMsg("添加成功");
									break;
								case 1:// 立即购买
									Intent gotoCard = new Intent(ShoppingSHowUI.this,
											ShoppingCardUI.class);
									gotoCard.putExtra("msg", "添加成功");
									startActivityForResult(gotoCard, 1002);
									break;
								}
								closePopupWindow();
							} else {
								showMsg("添加失败");
							}
						} catch (JSONException e) {
							e.printStackTrace();
							showMsg("添加失败");
						}
					}

					@Override
					public void onStart() {
						try {
							// Without a connection both progress indicators stay hidden, while
							// onFinish still hides them.
							if (!Engine.hasInternet(ShoppingSHowUI.this)) {
								showToast(getString(R.string.loading_server_failure));
								return;
							}
							showLoading();
							mLoadingInfoBar.setVisibility(View.VISIBLE);
						} catch (Exception e) {
							e.printStackTrace();
						}
						super.onStart();
					}

					@Override
					public void onFinish() {
						hideLoading();
						mLoadingInfoBar.setVisibility(View.GONE);
						super.onFinish();
					}

					@Override
					public void onFailure(Throwable error, JSONObject response) {
						// The superclass runs first, then the inline progress bar is hidden and
						// the failure is shown.
						super.onFailure(error, response);
						mLoadingInfoBar.setVisibility(View.GONE);
						showMsg("添加失败");
					}

				});

	}

	/**
	 * Only RESULT_OK is handled; 1000 shows the returned message, and 1002, from the cart page,
	 * closes this page.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUSEST_CODE_FOR_CARD:
				showMsg(data.getStringExtra("msg"));
				break;
			case 1002:
				finish();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 跳转商品选择页
	 * 
	 * @param resultCode
	 *            标识加入购物车或是立即购买
	 * @param productId
	 *            商品Id
	 */
	private void gotoShoppingSelect(int resultCode, int productId) {
		// Code 0 starts the select page with request code 1000 and any other code with 1002, which
		// decides whether its OK result shows a message or closes this page.
		Intent toSelect = new Intent(this, ShoppingSelectUI.class);
		toSelect.putExtra("productid", productId);
		toSelect.putExtra("code", resultCode);
		if (resultCode == 0) {
			startActivityForResult(toSelect, REQUSEST_CODE_FOR_CARD);
		} else {
			startActivityForResult(toSelect, 1002);
		}
	}

	/**
	 * Interrupting stops the auto-scroll thread so it posts nothing more after the page is gone.
	 */
	@Override
	protected void onDestroy() {
		threadAutoRun.interrupt();
		super.onDestroy();
	}

	/**
	 * 0 means the first view is back on top; 1 means the second view opened, which requests the
	 * detail content.
	 */
	@Override
	public void onReachTopOrBottom(int which) {// 滚动切换
		switch (which) {
		case 0:// first scroll
			isSecondScrollView = false;
			break;
		case 1:// second scroll
			getDetailContent();
			isSecondScrollView = true;
			break;
		}
	}
}
