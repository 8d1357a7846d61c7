/*
 * Lets a user with an existing phone account bind it: the phone number and password typed here are
 * posted to the login action along with the user id saved in PreferencesManager and details of the
 * device. A successful reply stores the phone in preferences, blanks the stored password and
 * finishes the hosting activity. The register link replaces this pane with GetVerificationFragment
 * through AccountCompleteUI.setFragment. That starts the code-and-password flow, which
 * InputVerifiyCodeFragment and CompleteUserPassWord carry on.
 */
package com.evdazo.f3.android.corea.personalcentre.accountcomplete;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.corea.personalcentre.APIClient;
import com.evdazo.f3.android.corea.personalcentre.InLogin;
import com.evdazo.f3.android.corea.personalcentre.OutRegister;
import com.evdazo.f3.android.corea.ui.BaseFragment;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.Util;
import com.evdazo.f3.android.util.async_http.AsyncHttpResponseHandler;
import com.evdazo.f3.android.util.base.LogUtil;
import com.evdazo.f3.android.util.udview.EditTextWithDelete;
import com.evdazo.f3.ec606823.android.R;

public class AccountCompleteFragment extends BaseFragment{

	private TextView mRegisterTv;
	private Button mSubBtn;
	private EditTextWithDelete mPhoneEt;
	private EditTextWithDelete mPswEt;
	/**
	 * Set on each submit click. The response callback reads this field again when it saves the
	 * number, rather than using a copy taken when the request was sent.
	 */
	private String phoneTxt;
	private String psdTxt;
	private PreferencesManager manager;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.framework_usercentre_accountcomplete_layout, container, false);
		// Created here so it exists before any click can reach bindPhone or its response handler.
		manager = new PreferencesManager(getActivity());
		
		initView(view);
		return view;
	}
	private void initView(View view) {
		mRegisterTv = (TextView) view.findViewById(R.id.account_complete_register_tv);
		// setFlags replaces all of the paint's flags, so anti-aliasing has to be switched on again
		// on the next line.
		mRegisterTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		mRegisterTv.getPaint().setAntiAlias(true);
		mSubBtn = (Button) view.findViewById(R.id.account_complete_bind_submit_Btn);
		mPhoneEt = (EditTextWithDelete) view.findViewById(R.id.account_complete_phone_et);
		mPswEt = (EditTextWithDelete) view.findViewById(R.id.account_complete_psd_et);
		// Both views route their clicks to this fragment's onClick, which switches on the view id.
		mSubBtn.setOnClickListener(this);
		mRegisterTv.setOnClickListener(this);
		
	}
	@Override
	public void onClick(View v) {
	 switch (v.getId()) {
	case R.id.account_complete_bind_submit_Btn:
		phoneTxt = mPhoneEt.getText().toString().trim();
		psdTxt = mPswEt.getText().toString().trim();
		// Only a number accepted by Util.isPhoneNumber is sent. Otherwise a toast is shown and no
		// request is made.
		if(Util.isPhoneNumber(phoneTxt)){
			bindPhone();
		}else {
			showToast(getString(R.string.module_ecb_telnum_wrong));
		}
		break;
	case R.id.account_complete_register_tv:
		GetVerificationFragment verificationFragment = new GetVerificationFragment();
		((AccountCompleteUI)getActivity()).setFragment(R.id.account_frame_layout, verificationFragment);
		break;
	}
	}
	/**
	 * Builds the login request from the fields captured in onClick and the user id read from
	 * preferences, then posts it. The outcome is handled only in the callbacks below.
	 */
	private void bindPhone(){
		InLogin inLogin = new InLogin();
		inLogin.setUserId(manager.getUserNewId());
		inLogin.setClientType("a");
		inLogin.setECID("606823");
		inLogin.setIMEI(Engine.getIMEI(getActivity()));
		inLogin.setMsisdn(phoneTxt);
		inLogin.setPassword(psdTxt);
		inLogin.setPlatform(Constants.platform);
		inLogin.setUA(Engine.getUa());
		inLogin.setVersion(Engine.getVersionCode(getActivity()));
		
		APIClient.post("app/app_terminal_login!login.action", inLogin, new AsyncHttpResponseHandler(){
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
				LogUtil.d("UI--->bindPhone: " + content);
				try {
					OutRegister outRegistBean = JSON.parseObject(content,OutRegister.class);
					// A success flag with a null bean still shows the success toast, but it saves
					// nothing and leaves the screen open. Only a non-null bean stores the phone
					// and closes the activity.
					if (outRegistBean.isSuccess()) {
						OutRegister.OutRegistBean registBean =outRegistBean.getBean();
						// 界面已关闭时只保存结果，不再操作界面
						if (isAdded()) showToast(getString(R.string.bind_phone_success));
						if (registBean!=null) {
							manager.setUserNewPhone(phoneTxt);
							manager.setUserNewPassword("");// 不保存明文密码
							if (isAdded()) getActivity().finish();
						}
					}else if (isAdded()) {
						showToast(outRegistBean.getNotice());
					}
				} catch (Exception e) {
					// Any exception while parsing or handling the reply ends up here, including
					// the one raised when the parse result is null.
					if (isAdded()) showToast(getString(R.string.data_format_error));
				}
				
			}
			
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				if (isAdded()) showToast(getString(R.string.loading_server_failure));
			}
		
		});
		
		
	}
}
