/*
 * Second step of registration: shows the phone number passed in by GetVerificationFragment and
 * takes the verification code the user received. Both are posted to the captcha check with
 * operation type 1. A successful check pushes CompleteUserPassWord with the phone and code in its
 * arguments, so the register request there sends the same code again. A resend link asks for a new
 * code for the same number and only shows the server notice.
 */
package com.evdazo.f3.android.corea.personalcentre.accountcomplete;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evdazo.f3.android.corea.manager.ExtraKey;
import com.evdazo.f3.android.corea.personalcentre.APIClient;
import com.evdazo.f3.android.corea.personalcentre.BaseResponse;
import com.evdazo.f3.android.corea.personalcentre.InGetCaptcha;
import com.evdazo.f3.android.corea.personalcentre.IncheckCaptcha;
import com.evdazo.f3.android.corea.ui.BaseFragment;
import com.evdazo.f3.android.util.async_http.AsyncHttpResponseHandler;
import com.evdazo.f3.android.util.base.LogUtil;
import com.evdazo.f3.android.util.udview.EditTextWithDelete;
import com.evdazo.f3.ec606823.android.R;

public class InputVerifiyCodeFragment extends BaseFragment{
	private TextView mSendCodeTv;
	private Button mSubmitBt;
	private TextView mPhoneTv;
	private EditTextWithDelete mInputCodeEt;
	
	/**
	 * Filled from the arguments in initData and shown in mPhoneTv. Both requests send this value,
	 * and it cannot be edited on this pane.
	 */
	private String phoneTxt;
	/**
	 * Set on each submit click and forwarded unchanged to the password pane.
	 */
	private String codeTxt;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.framework_usercentre_account_input_vertify_layout, container,false);
		
		initView(view);
		return view;
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Arguments are read after the view exists because initData writes the number into
		// mPhoneTv.
		initData();
	}
	private void initView(View view) {
		mPhoneTv = (TextView) view.findViewById(R.id.account_complete_register_phone_tv);
		mSubmitBt = (Button) view.findViewById(R.id.account_complete_submit_code_bt);
		mInputCodeEt = (EditTextWithDelete) view.findViewById(R.id.register_code_inputEt);
		mSendCodeTv = (TextView) view.findViewById(R.id.send_vertify_code_againt_tv);
		mSendCodeTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		mSendCodeTv.getPaint().setAntiAlias(true);
		mSendCodeTv.setOnClickListener(this);
		mSubmitBt.setOnClickListener(this);
	}
	
	private void initData() {
		// Requires an arguments Bundle; without one this throws NullPointerException. A missing
		// phone key leaves phoneTxt null and the label empty.
		Bundle bundle = getArguments();
		phoneTxt = bundle.getString(ExtraKey.REGISTER_PHONE);
		mPhoneTv.setText(phoneTxt);
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.account_complete_submit_code_bt:
			codeTxt = mInputCodeEt.getText().toString().trim();
			// A code that is blank after trimming shows a hint and sends nothing. Its format is
			// left to the server.
			if (!TextUtils.isEmpty(codeTxt)) {
				confirmVerifyCode();
			}else {
			    showToast(getString(R.string.usercenre_account_vertify_not_empty));
			}
			break;
		case R.id.send_vertify_code_againt_tv:
			//重新再获取验证码
			getVerifyCode();
			break;

		default:
			break;
		}
	}
	/**
	 * Asks the server to check the code for this number. A loading dialog covers the request from
	 * onStart to onFinish.
	 */
	private void confirmVerifyCode(){
		IncheckCaptcha incheckCaptcha = new IncheckCaptcha();
		incheckCaptcha.setECID("606823");
		incheckCaptcha.setMsisdn(phoneTxt);
		incheckCaptcha.setVerificationCode(codeTxt);
		incheckCaptcha.setOperType(1);
		APIClient.post("app/app_terminal_login!checkCaptcha.action", incheckCaptcha, new AsyncHttpResponseHandler(){
			@Override
			public void onStart() {
				super.onStart();
				showLoadingDialog();
			}
			@Override
			public void onFinish() {
				super.onFinish();
				dismissLoadingDialog();
			}
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				// Returns once the fragment is detached, because getString and getActivity need an
				// attached fragment.
				if (!isAdded()) return;// 界面已关闭
				LogUtil.d("UI--->confirmVerifyCode: " + content);
				try {
					BaseResponse baseResponse = JSON.parseObject(content, BaseResponse.class);
					// The notice is shown for both outcomes; only success moves on.
					showToast(baseResponse.getNotice());
					if (baseResponse.isSuccess()) {
						CompleteUserPassWord passwordFragment = new CompleteUserPassWord();
						// The cast needs AccountCompleteUI as host. setFragment places the
						// password pane in the same frame layout as the earlier panes.
						AccountCompleteUI completeUI = (AccountCompleteUI) getActivity();
						Bundle bundle = new Bundle();
						bundle.putString(ExtraKey.REGISTER_PHONE, phoneTxt);
						bundle.putString(ExtraKey.REGISTER_CODE, codeTxt);
						passwordFragment.setArguments(bundle);
						completeUI.setFragment(R.id.account_frame_layout, passwordFragment);
					}
				} catch (Exception e) {
					showToast(getString(R.string.data_format_error));
				}
				
			}
				
			
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				if (!isAdded()) return;// 界面已关闭
				showToast(getString(R.string.loading_server_failure));
			}
		});
	}
	/**
	 * Requests a fresh code with the same number and operation type that GetVerificationFragment
	 * uses. No loading dialog is shown, and the user stays on this pane whatever the reply; the
	 * success branch does nothing beyond the toast.
	 */
	private void getVerifyCode(){
		InGetCaptcha inGetCaptcha = new InGetCaptcha();
		inGetCaptcha.setECID("606823");
		inGetCaptcha.setMsisdn(phoneTxt);
		inGetCaptcha.setOperType(1);
		APIClient.post("app/app_terminal_login!getCaptcha.action", inGetCaptcha, new AsyncHttpResponseHandler(){
			@Override
			public void onStart() {
				super.onStart();
			}
			@Override
			public void onFinish() {
				super.onFinish();
			}
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				if (!isAdded()) return;// 界面已关闭
				try {
					BaseResponse baseResponse = JSON.parseObject(content, BaseResponse.class);
					showToast(baseResponse.getNotice());
					if (baseResponse.isSuccess()) {
					}
				} catch (Exception e) {
					showToast(getString(R.string.data_format_error));
				}	
			}
			
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				if (!isAdded()) return;// 界面已关闭
				// The server failure toast is the only feedback; the code field keeps what the
				// user typed.
				showToast(getString(R.string.loading_server_failure));
			}
		});
	}
}
