/*
 * Profile screen that sets RESULT_OK right away, then posts a get-user-info request built from the
 * stored phone and user id. It fills the name, account and avatar views from the reply. A failed
 * code shows the server notice, and a parse error or missing bean shows the data format message. A
 * network failure shows the server failure message. The views are looked up before the request
 * starts because the handler writes to them.
 */
package com.evdazo.f3.android.corea.personalcentre;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.async_http.AsyncHttpResponseHandler;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.ec606823.android.R;

/**
 * 个人中心-用户信息
 */
public class UserInfoUI extends UI {

	// 头像
	private ImageView headPhoto;
	// 用户名称
	private TextView userName;
	// 用户帐号
	private TextView userAcount;

	private PreferencesManager manager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.framework_usercentre_userinfo);
		super.onCreate(savedInstanceState);
		tbSetBarTitleText(R.string.usercenre_main_userinfo);
		// 返回时通知会员中心刷新
		setResult(RESULT_OK);

		manager = new PreferencesManager(this);
		headPhoto = (ImageView) findViewById(R.id.userinfo_head);
		userName = (TextView) findViewById(R.id.userinfo_name);
		userAcount = (TextView) findViewById(R.id.userinfo_account);
		getUserInfo();
	}

	/**
	 * 获取用户信息
	 */
	private void getUserInfo() {
		InGetUserInfo in = new InGetUserInfo();
		in.setECID("606823");
		in.setMsisdn(manager.getUserNewPhone());
		in.setPlatform(Constants.platform);
		in.setUserId(manager.getUserNewId());

		APIClient.post("app/app_terminal_user!getUserInfo.action", in,
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						showLoading();
					}

					@Override
					public void onFinish() {
						super.onFinish();
						hideLoading();
					}

					@Override
					public void onSuccess(String json) {
						super.onSuccess(json);
						try {
							OutGetUserInfo out = JSON.parseObject(json, OutGetUserInfo.class);
							// Only success fills the views; otherwise they keep their layout
							// contents.
							if (out.isSuccess()) {
								// A success reply without a bean makes getName throw, and the
								// catch turns that into the data format toast.
								OutGetUserInfo.OutGetUserInfoBean bean = out.getBean();
								userName.setText(bean.getName());
								String account = bean.getMsisdn();
								// A null or empty msisdn means no phone is bound, so the
								// not_bind_phone text is shown instead.
								if (StringUtil.isNullOrEmpty(account)) {
									account = getString(R.string.not_bind_phone);
								}
								userAcount.setText(account);
								// An empty icon skips the load, so headPhoto keeps the image it
								// already has.
								if (!TextUtils.isEmpty(bean.getIcon())) {
									imageLoader.displayImage(bean.getIcon(), headPhoto);
								}
							} else {
								showToast(out.getNotice());
							}
						} catch (Exception e) {
							showToast(R.string.data_format_error);
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						// Network or HTTP failures get a generic message; the response body is
						// ignored.
						showToast(R.string.loading_server_failure);
					}
				});
	}
}
