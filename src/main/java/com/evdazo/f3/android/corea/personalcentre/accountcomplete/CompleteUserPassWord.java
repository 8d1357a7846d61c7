/*
 * Final step of the registration flow: takes the phone number and verification code passed in by
 * InputVerifiyCodeFragment and asks for a password. All of them are posted, with the stored user
 * id and device details, to the register action while a loading dialog is shown. On a successful
 * reply the phone is saved in PreferencesManager, the stored password is blanked and the hosting
 * activity is closed.
 */
package com.evdazo.f3.android.corea.personalcentre.accountcomplete;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.alibaba.fastjson.JSON;
import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.corea.manager.ExtraKey;
import com.evdazo.f3.android.corea.personalcentre.APIClient;
import com.evdazo.f3.android.corea.personalcentre.InRegister;
import com.evdazo.f3.android.corea.personalcentre.OutRegister;
import com.evdazo.f3.android.corea.ui.BaseFragment;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.async_http.AsyncHttpResponseHandler;
import com.evdazo.f3.android.util.base.LogUtil;
import com.evdazo.f3.android.util.udview.EditTextWithDelete;
import com.evdazo.f3.ec606823.android.R;

public class CompleteUserPassWord extends BaseFragment{
	
	private Button mSubmitBt;
	private EditTextWithDelete mPassWordEt;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.framework_usercentre_account_psw_layout, container,false);
		
		initView(view);
		return view;
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// initData runs after onCreateView, so the views exist first. It reads the arguments and
		// creates the preferences manager before any click can reach regist.
		initData();
	}
	private void initView(View view) {
		mSubmitBt = (Button) view.findViewById(R.id.account_complete_register_bt);
		mPassWordEt = (EditTextWithDelete) view.findViewById(R.id.acount_complete_register_psdEdt);
		mSubmitBt.setOnClickListener(this);
	}
	private PreferencesManager manager;
	private  String phoneTxt;
	private String codeTxt;
	private void initData() {
		manager = new PreferencesManager(getActivity());
		// The fragment must be created with an arguments Bundle; without one this throws
		// NullPointerException. Missing keys only leave phoneTxt or codeTxt null.
		Bundle bundle = getArguments();
		phoneTxt = bundle.getString(ExtraKey.REGISTER_PHONE);
		codeTxt = bundle.getString(ExtraKey.REGISTER_CODE);
		
	}
	private String  psdTxt;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.account_complete_register_bt:
			psdTxt = mPassWordEt.getText().toString().trim();
			// A password that is empty after trimming, such as three spaces, is rejected with a
			// hint toast and no request is sent.
			if (TextUtils.isEmpty(psdTxt)) {
				showToast(getString(R.string.usercenre_login_password_hint));
			}else {
				regist();
			}
			break;

		default:
			break;
		}
	}
	
	private void regist(){
		
		InRegister register = new InRegister();
		register.setClientType("a");
		register.setECID("606823");
		register.setIMEI(Engine.getIMEI(getActivity()));
		register.setPassword(psdTxt);
		register.setPlatform(Constants.platform);
		register.setUA(Engine.getUa());
		register.setVerificationCode(codeTxt);
		register.setVersion(Engine.getVersionCode(getActivity()));
		register.setMsisdn(phoneTxt);
		// The user id is read from preferences when the request is built, the same source the bind
		// request in AccountCompleteFragment uses.
		register.setUserId(manager.getUserNewId());
		APIClient.post("app/app_terminal_login!register.action", register, new AsyncHttpResponseHandler(){
			@Override
			public void onStart() {
				super.onStart();
				showLoadingDialog();
			}
			@Override
			public void onFinish() {
				super.onFinish();
				// Pairs with the dialog opened in onStart, so the dialog closes once the request
				// ends.
				dismissLoadingDialog();
			}
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				LogUtil.d("UI--->CompleteUserPassWord regist onSuccess :"+content);
				try {
					OutRegister outRegister = JSON.parseObject(content, OutRegister.class);
					// 界面已关闭时只保存结果，不再操作界面
					if (isAdded()) showToast(outRegister.getNotice());
					if (outRegister.isSuccess()) {
						manager.setUserNewPhone(phoneTxt);
						manager.setUserNewPassword("");// 不保存明文密码
                        if (isAdded()) getActivity().finish();
					}
				} catch (Exception e) {
                    if (isAdded()) showToast(getString(R.string.data_format_error));
				}
				
			}
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				LogUtil.d("UI--->CompleteUserPassWord regist onFailure:"+content);
			}
			
			
		});
		
	}
}
