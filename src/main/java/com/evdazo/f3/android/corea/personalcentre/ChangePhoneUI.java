/*
 * Changes the account phone in two steps. The get-code button validates the typed number and
 * requests a type 3 captcha for it. The confirm button then sends the typed code with that same
 * number and the stored user id for checking. Both requests share CaptchaHandler, which shows
 * loading and toasts the server notice. Only a successful check saves the new phone, returns
 * RESULT_OK and closes the screen. phoneTxt is set only by get-code, so confirm uses the number
 * captured then, and it is null if get-code was never pressed.
 */
package com.evdazo.f3.android.corea.personalcentre;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.Util;
import com.evdazo.f3.android.util.async_http.AsyncHttpResponseHandler;
import com.evdazo.f3.ec606823.android.R;

/**
 * 个人中心-更换手机号：验证码发到新手机，校验通过后新手机即为帐号手机
 */
public class ChangePhoneUI extends UI {

	/**
	 * 更换手机号的验证码类型
	 */
	private static final int OPERTYPE_CHANGE_PHONE = 3;

	private EditText phoneEdt;
	private EditText verifyCodeEdt;
	private PreferencesManager manager;
	// 获取验证码时的手机号
	private String phoneTxt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.framework_usercentre_changephone);
		super.onCreate(savedInstanceState);
		tbSetBarTitleText(R.string.usercenre_accountmanager_changephone);
		manager = new PreferencesManager(this);

		phoneEdt = (EditText) findViewById(R.id.phoneEdt);
		verifyCodeEdt = (EditText) findViewById(R.id.verifyCodeEdt);
		Button getCodeBtn = (Button) findViewById(R.id.getCodeBtn);
		Button confirmBtn = (Button) findViewById(R.id.confirmBtn);
		// The activity itself listens for both buttons, and onClick tells them apart by view id.
		getCodeBtn.setOnClickListener(this);
		confirmBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.getCodeBtn:// 获取验证码
			phoneTxt = phoneEdt.getText().toString().trim();
			// phoneTxt is updated even when the number is rejected.
			if (Util.isPhoneNumber(phoneTxt)) {
				getVerifyCode();
			} else {
				showMsg("手机号不正确");
			}
			break;
		case R.id.confirmBtn:// 确认
			String codeTxt = verifyCodeEdt.getText().toString().trim();
			// Only an empty code is rejected locally; everything else is left for the server to
			// judge.
			if (TextUtils.isEmpty(codeTxt)) {
				showToast("验证码有误，请重新输入");
			} else {
				confirmVerifyCode(codeTxt);
			}
			break;
		default:
			break;
		}
	}

	private void getVerifyCode() {
		InGetCaptcha getCaptcha = new InGetCaptcha();
		getCaptcha.setECID("606823");
		getCaptcha.setMsisdn(phoneTxt);
		getCaptcha.setOperType(OPERTYPE_CHANGE_PHONE);
		APIClient.post("app/app_terminal_login!getCaptcha.action", getCaptcha, new CaptchaHandler(false));
	}

	private void confirmVerifyCode(String codeTxt) {
		IncheckCaptcha checkCaptcha = new IncheckCaptcha();
		checkCaptcha.setECID("606823");
		checkCaptcha.setMsisdn(phoneTxt);
		checkCaptcha.setVerificationCode(codeTxt);
		checkCaptcha.setOperType(OPERTYPE_CHANGE_PHONE);
		// The stored user id ties the new number to the current account.
		checkCaptcha.setUserId(manager.getUserNewId());
		APIClient.post("app/app_terminal_login!checkCaptcha.action", checkCaptcha, new CaptchaHandler(true));
	}

	/**
	 * 两个请求共用的回调：提示服务器消息，校验成功则保存新手机号并返回
	 */
	private class CaptchaHandler extends AsyncHttpResponseHandler {
		/**
		 * false for the get-code request, true for the check.
		 */
		private final boolean isCheck;

		CaptchaHandler(boolean isCheck) {
			this.isCheck = isCheck;
		}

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
				BaseResponse res = JSON.parseObject(content, BaseResponse.class);
				showToast(res.getNotice());
				// A successful get-code reply only shows its notice; the phone is saved only after
				// the server accepts the code.
				if (isCheck && res.isSuccess()) {
					manager.setUserNewPhone(phoneTxt);
					setResult(RESULT_OK);
					finish();
				}
			} catch (Exception e) {
				showToast(R.string.data_format_error);
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			// Network or HTTP failures get a generic server failure toast, and the response body
			// is ignored.
			showToast(R.string.loading_server_failure);
		}
	}
}
