/*
 * First step of registration: the user types a phone number and the fragment asks the server
 * whether that number already exists. If the check reports success, the notice is shown and the
 * about link is swapped for a link back to the previous pane. Otherwise a verification code is
 * requested, and once the server confirms, InputVerifiyCodeFragment is pushed with the number in
 * its arguments. The two requests run one after the other, and the loading dialog opened by the
 * first stays up until one of them closes it.
 */
package com.evdazo.f3.android.corea.personalcentre.accountcomplete;

import android.content.Intent;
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
import com.evdazo.f3.android.corea.ui.BaseFragment;
import com.evdazo.f3.android.corea.ui.ProtocolUI;
import com.evdazo.f3.android.util.async_http.AsyncHttpResponseHandler;
import com.evdazo.f3.android.util.base.LogUtil;
import com.evdazo.f3.android.util.udview.EditTextWithDelete;
import com.evdazo.f3.ec606823.android.R;

public class GetVerificationFragment extends BaseFragment{
	private EditTextWithDelete mPhoneEt;
	private Button mGetCodeBt;
	private TextView mAboutTv;
	private TextView mGoToRegisterTv;
	
 
	/**
	 * Taken from getActivity in initView, so this fragment only works inside AccountCompleteUI. A
	 * different host throws ClassCastException there.
	 */
	private AccountCompleteUI completeUI;
	/**
	 * Set on each code-button click and read by both requests, including the arguments handed to
	 * the next pane.
	 */
	private String phoneTxt;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.framework_usercentre_account_getvertify_layout, container,false);
		
		initView(view);
		return view;
	}
	private void initView(View view) {
		mGetCodeBt = (Button) view.findViewById(R.id.account_complete_getvertify_bt);
		mGoToRegisterTv = (TextView) view.findViewById(R.id.account_complete_goto_register_tv);
		mAboutTv = (TextView) view.findViewById(R.id.account_complete_about_tv);
		mPhoneEt = (EditTextWithDelete) view.findViewById(R.id.account_complete_input_phone_et);
		// setFlags replaces all of the paint's flags, so anti-aliasing has to be switched on again
		// afterwards for each link.
		mGoToRegisterTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG );
		mGoToRegisterTv.getPaint().setAntiAlias(true);
		mAboutTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		mAboutTv.setOnClickListener(this);
		mGoToRegisterTv.setOnClickListener(this);
		mAboutTv.getPaint().setAntiAlias(true);
		mGetCodeBt.setOnClickListener(this);
		completeUI = (AccountCompleteUI) getActivity();
		// Initial state: only the about link is visible. checkPhoneRegister reverses this when the
		// existence check reports success.
		mGoToRegisterTv.setVisibility(View.GONE);
		mAboutTv.setVisibility(View.VISIBLE);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.account_complete_getvertify_bt:
			phoneTxt = mPhoneEt.getText().toString().trim();
			// Any non-empty trimmed text is sent to the existence check. An empty field only shows
			// a hint.
			if (!TextUtils.isEmpty(phoneTxt)) {
				checkPhoneRegister();
			}else{
				showToast(getString(R.string.usercenre_accountmanager_changephone_hint));
			}
			
			break;
		case R.id.account_complete_goto_register_tv:
			 // Goes back through the activity's popBack, the same call the back key makes when
			 // more than one pane is stacked.
			 completeUI.popBack();
			break;
		case R.id.account_complete_about_tv:
			 startActivity(new Intent(getActivity(), ProtocolUI.class));
			break;
		}
	}
	/**
	 * Requests a code for phoneTxt with operation type 1. onStart opens no dialog because this
	 * runs while the dialog from checkPhoneRegister is still open; onFinish closes it.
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
				// This runs with no isAdded check, so the dialog is closed even after the fragment
				// has been detached and the callbacks below return early.
				dismissLoadingDialog();
			}
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				if (!isAdded()) return;// 界面已关闭
				LogUtil.d("UI--->getVerifyCode: " + content);
				try {
					BaseResponse baseResponse = JSON.parseObject(content, BaseResponse.class);
					showToast(baseResponse.getNotice());
					// Only a successful reply moves on. The number typed here becomes the one the
					// next pane shows and verifies.
					if (baseResponse.isSuccess()) {
						InputVerifiyCodeFragment inputVerifiyCodeFragment = new InputVerifiyCodeFragment();
						Bundle bundle = new Bundle();
						bundle.putString(ExtraKey.REGISTER_PHONE, phoneTxt);
						inputVerifiyCodeFragment.setArguments(bundle );
						completeUI.setFragment(R.id.account_frame_layout, inputVerifiyCodeFragment);
					}
				} catch (Exception e) {
					showToast(getString(R.string.data_format_error));
					dismissLoadingDialog();
				}
				
			}
			
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				if (!isAdded()) return;// 界面已关闭
				showToast(getString(R.string.loading_server_failure));
				dismissLoadingDialog();
			}
		});
	}
	/**
	 * Posts the number to the existence check. A success reply stops the flow here and offers the
	 * link back, while any other parsed reply continues to getVerifyCode.
	 */
	private void checkPhoneRegister(){
		InGetCaptcha inGetCaptcha = new InGetCaptcha();
		inGetCaptcha.setECID("606823");
		inGetCaptcha.setMsisdn(phoneTxt);
		APIClient.post("app/app_terminal_login!checkMsisdnExist.action", inGetCaptcha, new AsyncHttpResponseHandler(){
			@Override
			public void onStart() {
				super.onStart();
				showLoadingDialog();
			}
			@Override
			public void onFinish() {
				// The dialog is not dismissed here, so it stays up across the chained
				// getVerifyCode call. Each branch below closes it where the flow stops.
				super.onFinish();
			}
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				if (!isAdded()) return;// 界面已关闭
				LogUtil.d("UI--->checkPhoneRegister onSuccess: " + content);
				try {
					BaseResponse baseResponse = JSON.parseObject(content, BaseResponse.class);
					if(baseResponse.isSuccess()) {
						showToast(baseResponse.getNotice());
						mAboutTv.setVisibility(View.GONE);
						mGoToRegisterTv.setVisibility(View.VISIBLE);
						dismissLoadingDialog();
					} else{
						// Chains the second request. The dialog stays open and is closed by
						// getVerifyCode's onFinish.
						getVerifyCode();
					}
				} catch (Exception e) {
					showToast(getString(R.string.data_format_error));
					dismissLoadingDialog();
				}
			}
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				if (!isAdded()) return;// 界面已关闭
				showToast(getString(R.string.loading_server_failure));
				dismissLoadingDialog();
				// Logged after the toast, using the message of the error the request library
				// passed in.
				LogUtil.d("UI--->checkPhoneRegister onFailure: "+error.getMessage());
			}
		});
	}
}
