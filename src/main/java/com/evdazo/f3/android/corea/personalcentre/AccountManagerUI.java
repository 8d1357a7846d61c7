/*
 * Account-management screen that shows the user's phone and whether Sina Weibo, QQ and WeChat
 * logins are bound, with entries to change the password, change the phone, complete the profile
 * and bind each account. Bind flags start from the launching Intent's extras and change only when
 * OathLoginManager reports success through the OathLoginListern callbacks; initBindView then
 * redraws the labels. The login configuration (oathBean) is fetched asynchronously from onCreate,
 * and until it arrives the bind rows only show a toast. WeChat's authorization code arrives as a
 * broadcast, while Weibo's SSO result arrives through onActivityResult.
 */
package com.evdazo.f3.android.corea.personalcentre;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.manager.ExtraKey;
import com.evdazo.f3.android.corea.manager.OathLoginListern;
import com.evdazo.f3.android.corea.manager.OathLoginManager;
import com.evdazo.f3.android.corea.personalcentre.accountcomplete.AccountCompleteUI;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.base.LogUtil;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.android.util.udview.LoadingDialog;
import com.evdazo.f3.ec606823.android.R;

/**
 * 个人中心-账户管理
 */
public class AccountManagerUI extends UI implements OathLoginListern{
	private LinearLayout changePhoneLayout, changePSdLayout,sinaLl,qqLl,weChatLl,completeUserInfoLl,alreadyCompleteUserInfoLl,completeUserInfoTwoLl;
    private Button exitBtn;
	private TextView phone,mSinaBindTv,mQQBindTv,mWeChatTv;
	private LoadingDialog loadingDialog;
	private PreferencesManager manager;
	private OathLoginManager oathLoginManager;
	/**
	 * App keys and secrets for the three login services, filled only by a successful
	 * getOathLoginKey response; it stays null if that request fails or returns status "-1".
	 */
	private InLoginAuthorize oathBean;

	/**
	 * Bind state that drives initBindView; set from Intent extras and flipped to true by
	 * OnOathLoginSuccess.
	 */
	private boolean isSinaBind, isQQBind, isWeChatBind,hasBindPhone;
	private AuthInfo mAuthInfo;
	private SsoHandler mSsoHandler;
	private String mSinaOpenId, qqOpenId, mWeChatOpenId;

	/**
	 * Request code for ChangePhoneUI, matched in onActivityResult to refresh the phone number.
	 */
	private static final int CHANGPHONEREQUEST = 0x001;

	public static void goAccountUI(Context context) {
		context.startActivity(new Intent(context, AccountManagerUI.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.framework_usercentre_accountmanager_layout);
		super.onCreate(savedInstanceState);
		tbSetBarTitleText(R.string.usercenre_accountmanager_account);
		// Registered here and unregistered in onDestroy, so the receiver's life matches this
		// screen's.
		registerBoradcastReceiver();
		// Must be created before initViews, which reads the stored phone number from it.
		manager = new PreferencesManager(this);
		oathLoginManager = new OathLoginManager(this, this);
		initViews();
		// Reads the bind flags before initBindView renders them.
		initIntent();
		initBindView();
		getOathLoginKey();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs again on every return to the screen, so the labels reflect flags changed while it
		// was in the background.
		initBindView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(WeiXinLoginReceiver);
	}

	private String ACTION_NAME = "weixin_oathLogin";

	private BroadcastReceiver WeiXinLoginReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			LogUtil.d("UI---->WeiXinLoginReceiver action: " + action);
			// Only broadcasts that carry a "WeChatLogin" extra are handled; the code from
			// "WeChatCode" is exchanged together with the app key and secret from oathBean.
			if (action.equals(ACTION_NAME)) {
				if (intent.hasExtra("WeChatLogin")) {
					String code = intent.getStringExtra("WeChatCode");
					// Removes the sticky copy so that a later registration of this receiver does
					// not get the same code again.
					removeStickyBroadcast(intent);
					oathLoginManager.WeChatLoginRequest(code,oathBean.wechatappkey,oathBean.wechatsecret);
				}
			}
		}
	};

	/**
	 * 注册广播接收者
	 */
	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(ACTION_NAME);
		registerReceiver(WeiXinLoginReceiver, myIntentFilter);
	}
	
	private void initIntent() {
		Intent intent = getIntent();
		if (intent.hasExtra(ExtraKey.SINA_OPEN_ID)) {
			mSinaOpenId = intent.getStringExtra(ExtraKey.SINA_OPEN_ID);
			isSinaBind = true;
		} else {
			isSinaBind = false;
		}
		
		if (intent.hasExtra(ExtraKey.WECHAT_OPEN_ID)) {
			mWeChatOpenId = intent.getStringExtra(ExtraKey.WECHAT_OPEN_ID);
			isWeChatBind = true;
		} else {
			isWeChatBind = false;
		}
		
		// A missing extra means not bound, and the stored open id is then left unchanged.
		if (intent.hasExtra(ExtraKey.QQ_OPEN_ID)) {
			qqOpenId = intent.getStringExtra(ExtraKey.QQ_OPEN_ID);
			isQQBind = true;
		} else {
			isQQBind = false;
		}

		if(intent.hasExtra(ExtraKey.HAVE_BIND_PHONE)){
			// A value of 1, or 1 as the default when the extra has no int, means no phone is bound
			// and any other value means bound; if the extra is absent, hasBindPhone keeps its
			// default of false.
			int type = intent.getIntExtra(ExtraKey.HAVE_BIND_PHONE,1);
			if(type == 1){
				hasBindPhone = false;
			}else{
				hasBindPhone = true;
			}
		}
	}

	private void initViews() {
		changePhoneLayout = (LinearLayout) findViewById(R.id.changePhoneLayout);
		changePSdLayout = (LinearLayout) findViewById(R.id.changePSdLayout);
		phone = (TextView) findViewById(R.id.phone);
		exitBtn = (Button) findViewById(R.id.btn_exit);
		mSinaBindTv = (TextView) findViewById(R.id.user_centre_sina_bind_tv);
		mQQBindTv = (TextView) findViewById(R.id.user_centre_qq_bind_tv);
		mWeChatTv = (TextView) findViewById(R.id.user_centre_wechat_bind_tv);
		sinaLl = (LinearLayout) findViewById(R.id.sina_ll);
		qqLl = (LinearLayout) findViewById(R.id.qq_ll);
		weChatLl = (LinearLayout) findViewById(R.id.wechat_ll);
		completeUserInfoLl = (LinearLayout) findViewById(R.id.complete_user_info_ll);
		completeUserInfoTwoLl = (LinearLayout) findViewById(R.id.complete_user_info_two_ll);
		alreadyCompleteUserInfoLl = (LinearLayout) findViewById(R.id.already_complete_user_info_ll);

		// The Activity itself handles every click; onClick dispatches on the view id.
		completeUserInfoTwoLl.setOnClickListener(this);
		sinaLl.setOnClickListener(this);
		qqLl.setOnClickListener(this);
		weChatLl.setOnClickListener(this);
		exitBtn.setOnClickListener(this);
		changePSdLayout.setOnClickListener(this);
		changePhoneLayout.setOnClickListener(this);
		phone.setText(manager.getUserNewPhone());
	}
	
	private void initBindView() {
		// Bound accounts show the "bound" text in gray, unbound ones the "not bound" text in red;
		// the same pattern repeats for QQ and WeChat.
		if (isSinaBind) {
			mSinaBindTv.setText(getString(R.string.aaccount_is_bind));
			mSinaBindTv.setTextColor(getResources().getColor(R.color.gray));
		} else {
			mSinaBindTv.setText(getString(R.string.aaccount_not_bind));
			mSinaBindTv.setTextColor(getResources().getColor(R.color.red));
		}
		
		if (isQQBind) {
			mQQBindTv.setText(getString(R.string.aaccount_is_bind));
			mQQBindTv.setTextColor(getResources().getColor(R.color.gray));
		} else {
			mQQBindTv.setText(getString(R.string.aaccount_not_bind));
			mQQBindTv.setTextColor(getResources().getColor(R.color.red));
		}
		
		if (isWeChatBind) {
			mWeChatTv.setText(getString(R.string.aaccount_is_bind));
			mWeChatTv.setTextColor(getResources().getColor(R.color.gray));
		} else {
			mWeChatTv.setText(getString(R.string.aaccount_not_bind));
			mWeChatTv.setTextColor(getResources().getColor(R.color.red));
		}
		LogUtil.d("UI--->getUserNewPhone: " + manager.getUserNewPhone());
		// Without a bound phone the complete-profile section is shown; otherwise the
		// already-complete section replaces it.
		if(!hasBindPhone){
			completeUserInfoLl.setVisibility(View.VISIBLE);
			alreadyCompleteUserInfoLl.setVisibility(View.GONE);
		}else{
			completeUserInfoLl.setVisibility(View.GONE);
			alreadyCompleteUserInfoLl.setVisibility(View.VISIBLE);
		}
	}

	/*
	 * 监听返回键，销毁 this 页面
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back behaves like the exit button, so the caller always gets RESULT_OK when this screen
		// closes by either path.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setBack();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	private void setBack() {
		setResult(RESULT_OK);
		finish();
	}

	@Override
	protected void dismissLoadingDialog() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	@Override
	protected void showLoadingDialog() {
		// The dialog is created lazily on first use and reused afterwards; dismissLoadingDialog
		// tolerates it never having been created.
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this, R.style.LoadingDialog);
		}
		if (loadingDialog != null && !loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.btn_exit:
			setBack();
			break;
		case R.id.complete_user_info_two_ll:
			intent = new Intent(AccountManagerUI.this,
					AccountCompleteUI.class);
			startActivity(intent);
			break;
		case R.id.changePSdLayout:
            // Reuses the registration screen in its mode 2, with the title "修改密码" and the stored
            // phone number.
            ResigerUI.goRegistWithPhone(this, "修改密码", 2, manager.getUserNewPhone());
			break;
		case R.id.changePhoneLayout:
			intent = new Intent(AccountManagerUI.this, ChangePhoneUI.class);
			// Started for a result so that onActivityResult can show the new number after a
			// successful change.
			startActivityForResult(intent, CHANGPHONEREQUEST);
			break;
		case R.id.sina_ll:
			// The login configuration loads asynchronously, so the bind rows do nothing but toast
			// until oathBean has arrived.
			if (oathBean == null) { showToast(R.string.loading_server_failure); break; }// 未取到登录配置
			sinaLogin();
			break;
		case R.id.wechat_ll:
			if (oathBean == null) { showToast(R.string.loading_server_failure); break; }// 未取到登录配置
			oathLoginManager.weChatLogin(OathLoginManager.WECHAT_OATH_LOGIN,oathBean.wechatappkey);
			break;
		case R.id.qq_ll:
			if (oathBean == null) { showToast(R.string.loading_server_failure); break; }// 未取到登录配置
			oathLoginManager.qqLogin(OathLoginManager.QQ_OATH_LOGIN,oathBean.qqappkey);
			break;
		default:
			break;
		}

	}

	private void sinaLogin() {
		// Create Auth object, and get token from SSO / WEB / CLIENT
		mAuthInfo = new AuthInfo(AccountManagerUI.this, oathBean.weiboappkey, oathBean.weiboredirect, "");
		// Kept in a field because the Weibo SDK delivers its SSO result through this handler from
		// onActivityResult.
		mSsoHandler = new SsoHandler(AccountManagerUI.this, mAuthInfo);
		oathLoginManager.sinaLogin(OathLoginManager.SINA_OATH_LOGIN,mSsoHandler);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// SSO 授权回调
        // 该微博 SDK也提供了处理SSO授权结果的接口，您可以在SsoHandler实例的authorizeCallBack()方法中处理结果。
        if (mSsoHandler != null) {
            // Every result goes to the Weibo handler once one exists, whatever the request code,
            // before this screen's own handling.
            mSsoHandler.authorizeCallBack(requestCode, resultCode, intent);
        }
        if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case CHANGPHONEREQUEST:
				// Shows the number ChangePhoneUI stored in preferences, not data from the returned
				// Intent.
				phone.setText(manager.getUserNewPhone());
				break;
			}
		}
	}

	@Override
	public void OnOathLoginSuccess(String whichType, String openId) {
		// Marks only the service named by whichType as bound; an unknown type still redraws the
		// labels and closes the dialog.
		if(whichType.equals(OathLoginManager.SINA_OATH_LOGIN)){
			showToast(getString(R.string.sina_login_success));
			isSinaBind = true;
		}else if(whichType.equals(OathLoginManager.WECHAT_OATH_LOGIN)){
			showMsg(getString(R.string.wechat_login_success));
			isWeChatBind = true;
		}else if(whichType.equals(OathLoginManager.QQ_OATH_LOGIN)){
			showMsg(getString(R.string.qq_login_success));
			isQQBind = true;
		}
		initBindView();
		dismissLoadingDialog();
	}

	@Override
	public void OnOathLoginFailure(String whichType,String msg) {
		// Falls back to a generic failure message when the service gives none; the bind flags stay
		// unchanged.
		if(StringUtil.isNullOrEmpty(msg)){
			showToast(getString(R.string.oathlogin_failure));
		}else{
			showToast(msg);
		}
		dismissLoadingDialog();
	}

	@Override
	public void OnOathLoginStart() {
		// Paired with the dismissLoadingDialog calls in the success and failure callbacks.
		showLoadingDialog();
	}

	private void getOathLoginKey() {
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		// Requests the third-party login configuration for the fixed ecid "606823".
		params.addQueryStringParameter("ecid", "606823");
		LogUtil.d("UI--->LoginAuthorize url: " + Constants.USER_LOGIN_AUTHORIZE + " " + params.getQueryStringParams());
		http.send(HttpRequest.HttpMethod.GET, Constants.USER_LOGIN_AUTHORIZE, params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (responseInfo != null) {
					LogUtil.d("UI--->LoginText onSuccess: " + responseInfo.result);
					JSONObject jsonObject = JSON.parseObject(responseInfo.result);
					// Status "-1" is treated as failure; otherwise a non-empty "data" field is
					// parsed into InLoginAuthorize and stored in oathBean.
					if (!jsonObject.get("status").toString().equals("-1")) {
						if (jsonObject.get("data") != null && !StringUtil.isNullOrEmpty(jsonObject.get("data").toString())) {
							String bean = jsonObject.get("data").toString();
							oathBean = JSON.parseObject(bean, InLoginAuthorize.class);
							if (oathBean != null) {
								LogUtil.d("UI--->LoginText jsonObject qqappkey: " + oathBean.qqappkey + " webchatappkey: " + oathBean.wechatappkey + " weiboappkey: " + oathBean.weiboappkey);
							}
						}
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtil.d("UI--->LoginText onFailure: " + error.getMessage() + "   msg:" + msg);
				// oathBean stays null here, so later bind clicks keep showing the same failure
				// toast.
				showToast(R.string.loading_server_failure);
			}
		});
	}

}
