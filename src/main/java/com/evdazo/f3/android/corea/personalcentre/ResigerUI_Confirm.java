/*
 * Second step after the code check: it collects a new password twice, then registers (operation
 * type 1) or resets the password (type 2), using the phone and code from the intent. Submitting
 * also needs the protocol checkbox ticked and matching entries. After a registration, or a reset
 * without the change marker in its title, the returned user id and phone go to preferences, module
 * entry opens and tracked activities are popped. A reset in the change flow instead sets RESULT_OK
 * and finishes after two seconds, which lets ResigerUI close too.
 */
package com.evdazo.f3.android.corea.personalcentre;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.corea.ui.ProtocolUI;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.async_http.AsyncHttpResponseHandler;
import com.evdazo.f3.android.util.base.LogUtil;
import com.evdazo.f3.ec606823.android.R;

/**
 * 注册页面
 */
public class ResigerUI_Confirm extends UI implements TextWatcher {

	private EditText psd;
	private EditText psd_again;
	private Button registBtn;
	/**
	 * Phone and code from the first step, sent unchanged with the register or reset request.
	 */
	public String phoneTxt;
	public String codeTxt;
	/**
	 * Intent extra keys; ResigerUI also uses them to build intents directly.
	 */
	public static String PHONE_EXTRA = "phone_extra";
	public static String CODE_EXTRA = "code_extra";
	public static String OPERTYPE_EXTRA = "opertype_extra";
	public static String TITLE_EXTRA = "title_extra";
	public String titleTxt;
	/**
	 * Defaults to 0 when absent; then the button keeps its layout text and a valid submit triggers
	 * no request.
	 */
	private int operType;
	private TextView app_name;
	private String tips;
	private CheckBox protocolCheck;
	private PreferencesManager manager;
	/**
	 * Created with the activity on the UI thread; it is used to delay the finish after a
	 * change-flow reset.
	 */
	private Handler handler = new Handler();

	/**
	 * Passes no operation type or title, so operType reads as 0 on the new screen.
	 */
	public static void goRegist(Context from, String code, String phone) {
		Intent intent = new Intent(from, ResigerUI_Confirm.class);
		intent.putExtra(CODE_EXTRA, code);
		intent.putExtra(PHONE_EXTRA, phone);
		from.startActivity(intent);
	}

	public static void goRegist(Context from, String code, String phone,
			int opertype, String title) {
		Intent intent = new Intent(from, ResigerUI_Confirm.class);
		intent.putExtra(CODE_EXTRA, code);
		intent.putExtra(PHONE_EXTRA, phone);
		intent.putExtra(OPERTYPE_EXTRA, opertype);
		intent.putExtra(TITLE_EXTRA, title);
		from.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.framework_usercentre_regist_confirm);
		super.onCreate(savedInstanceState);
		manager = new PreferencesManager(this);
		codeTxt = getIntent().getStringExtra(CODE_EXTRA);
		phoneTxt = getIntent().getStringExtra(PHONE_EXTRA);
		operType = getIntent().getIntExtra(OPERTYPE_EXTRA, 0);
		titleTxt = getIntent().getStringExtra(TITLE_EXTRA);
		tbSetBarTitleText(titleTxt);
		screenManager.pushActivity(this);
		initViews();

	}

	public void goProtocol(View v) {
		ProtocolUI.goProtocolUI(this);
	}

	private void initViews() {
		tips = "《用户协议》";
		psd = (EditText) findViewById(R.id.psd);
		psd_again = (EditText) findViewById(R.id.psd_again);
		psd.addTextChangedListener(this);
		psd_again.addTextChangedListener(this);
		registBtn = (Button) findViewById(R.id.registBtn);
		app_name = (TextView) findViewById(R.id.app_name);
		app_name.setText(tips);
		checkFieldsForEmptyValues();
		protocolCheck = (CheckBox) findViewById(R.id.nextCheck);

		// Type 1 labels the button for registration and type 2 for submit; other values leave the
		// layout text.
		switch (operType) {
		case 1:
			registBtn.setText(R.string.usercenre_login_reg);
			break;
		case 2:
			registBtn.setText(R.string.usercenre_login_submit);
			break;
		default:
			break;
		}
		registBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!protocolCheck.isChecked()) {
					showToast("请先阅读并同意" + tips);
					return;
				}
				String password = psd.getText().toString().trim();
				String passwordAgain = psd_again.getText().toString().trim();
				// Both entries are trimmed before comparing and sending, so surrounding spaces are
				// ignored.
				if (password.equals(passwordAgain)) {
					switch (operType) {
					case 1:
						regist(password);
						break;
					case 2:
						findPassword(password);
						break;
					default:
						break;
					}
				} else {
					showToast("密码不一致");
				}

			}
		});

	}

	/**
	 * Sends the phone, new password, code and device IMEI to the update endpoint. Unlike regist,
	 * the notice is shown only after the success flag is read, through showMsg in the change flow
	 * and a toast otherwise.
	 */
	protected void findPassword(final String password) {
		InGetPassword getPassword = new InGetPassword();
		getPassword.setECID("606823");
		getPassword.setIMEI(Engine.getIMEI(this));
		getPassword.setMsisdn(phoneTxt);
		getPassword.setPassword(password);
		getPassword.setVerificationCode(codeTxt);
		APIClient.post("app/app_terminal_login!updatePassword.action", getPassword,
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
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						try {
							OutFindPsd res = JSON.parseObject(content,
									OutFindPsd.class);
							if (res.isSuccess()) {
								// A title containing the change marker means ResigerUI started
								// this screen for a result. The 2000 ms delay keeps the notice
								// visible before RESULT_OK and finish return control there.
								if (titleTxt.contains("修改")) {
									showMsg(res.getNotice());
									handler.postDelayed(new Runnable() {

										@Override
										public void run() {
											setResult(RESULT_OK);
											finish();
										}
									}, 2000);
								} else {
									showToast(res.getNotice());
									// Outside the change flow, a reset ends like a registration:
									// it stores the new id and phone, opens module entry 14 and
									// clears tracked activities.
									manager.setUserNewId(res.getBean()
											.getUserId());
									manager.setUserNewPhone(phoneTxt);

									goModuleEntre(ResigerUI_Confirm.this, 14);
									screenManager.popAllActivity();
								}
							} else {
								showToast(res.getNotice());
							}
						} catch (Exception e) {
							showToast(R.string.data_format_error);
						}

					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						showToast(R.string.loading_server_failure);
					}
				});

	}

	/**
	 * Builds the registration request from the client and device fields in Engine and Constants
	 * plus the phone, code and password. On success it stores the returned user id and phone, then
	 * leaves the flow through goModuleEntre and popAllActivity.
	 */
	protected void regist(String password) {
		InRegister register = new InRegister();
		register.setClientType("a");
		register.setECID("606823");
		register.setIMEI(Engine.getIMEI(this));
		register.setPassword(password);
		register.setPlatform(Constants.platform);
		register.setUA(Engine.getUa());
		register.setVerificationCode(codeTxt);
		register.setVersion(Engine.getVersionCode(this));
		register.setMsisdn(phoneTxt);
		LogUtil.d("InRegister-->" + register.toString());
		APIClient.post("app/app_terminal_login!register.action", register,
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
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						try {
							OutRegister res = JSON.parseObject(content,
									OutRegister.class);
							showToast(res.getNotice());
							if (res.isSuccess()) {
								manager.setUserNewId(res.getBean().getUserId());
								manager.setUserNewPhone(phoneTxt);

								goModuleEntre(ResigerUI_Confirm.this, 14);
								screenManager.popAllActivity();
							}
						} catch (Exception e) {
							showToast(R.string.data_format_error);
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						showToast(R.string.loading_server_failure);
					}
				});

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		checkFieldsForEmptyValues();
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	/**
	 * Same rule as the first screen: the button is enabled only when both password fields are
	 * non-empty before trimming.
	 */
	private void checkFieldsForEmptyValues() {

		String password = psd.getText().toString();
		String passwordAgain = psd_again.getText().toString();

		if (password.equals("") || passwordAgain.equals("")) {
			registBtn.setEnabled(false);
			registBtn.setBackgroundResource(R.drawable.framework_usercentre_getcode_unavalible);
		} else {
			registBtn.setEnabled(true);
			registBtn.setBackgroundResource(R.drawable.framework_usercentre_login_custom_btn_bg);
		}
	}
}
