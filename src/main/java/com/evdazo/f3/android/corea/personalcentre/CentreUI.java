/*
 * Shows the member centre screen. It reads the stored user id to choose between the logged-in and
 * logged-out layouts, and for a logged-in user it fetches the profile and point balance
 * asynchronously to fill the views. Clicks open login, profile, account, share, notification,
 * feedback, update and about screens. The fields out and getPointResponse keep the last parsed
 * responses, and click handlers build extras from them, so they stay null until a fetch parses.
 * onActivityResult refetches data after those screens return OK. Logout notifies the server,
 * unbinds push on a background thread and clears the stored id and password.
 */
package com.evdazo.f3.android.corea.personalcentre;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evdazo.f3.android.corea.manager.CheckVersionTask;
import com.evdazo.f3.android.corea.manager.ClientConfig;
import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.corea.manager.ExtraKey;
import com.evdazo.f3.android.corea.ui.SettingAboutUI;
import com.evdazo.f3.android.corea.ui.SettingAdviceUI;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.DialogUtils;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.Response;
import com.evdazo.f3.android.util.async_http.AsyncHttpResponseHandler;
import com.evdazo.f3.android.util.base.LogUtil;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.ec606823.android.R;

/**
 * 会员中心主界面
 */
public class CentreUI extends UI {

	/**
	 * 从登录页面返回的请求码
	 */
	private static final int REQUEST_TO_LOGIN = 100;

	/**
	 * 从用户信息页面返回的请求码
	 */
	private static final int USERINOFREQUEST = 101;

	/**
	 * 获取用户信息的Response
	 */
	private OutGetUserInfo out;

	/**
	 * 获取积分的Response
	 */
	private OutGetPoint getPointResponse;

	// 登陆按钮
	private Button loginBtn;
	// 签到按钮
	private Button signInBtn;
	// 注销按钮
	private Button logoutBtn;
	// 头像
	private ImageView headPhoto;
	// 账户管理
	private LinearLayout accountManager;
	// 用户信息
	private LinearLayout userInfoLayout;
	// 推送设置
	private LinearLayout notificationLayout;
	// 注册和登录布局
	private RelativeLayout regis_login_layout;
	// 分享
	private LinearLayout shareLayout;
	// 检查版本更新
	private LinearLayout checkUpdateLayout;
	// 意见反馈
	private LinearLayout feedbackLayout;
	// 签到按钮布局
	private LinearLayout singnInBtnLayout;
	// 关于
	private LinearLayout aboutUsLayout;
	// 积分
	private LinearLayout jifenLayout;
	// 已经登录布局
	private LinearLayout loginedLayout;
	// 未登录的提示
	private TextView notLoginTxt;

	// 注册
	private TextView registTv;

	/**
	 * Empty means logged out. It is set in onCreate, re-read when login returns, and sent as the
	 * user id in profile and sign-in requests.
	 */
	private String userid;

	private PreferencesManager manager;
	/**
	 * True when userid is non-empty. When it is false, the profile, account and share clicks go to
	 * login instead.
	 */
	private boolean isLogin = false;
	/**
	 * The sign-in request sends this view's current text as its point number, so that value is
	 * whatever the last successful getPoint wrote, or the layout's initial text.
	 */
	private TextView point;
	// 用户帐号
	private TextView userAcount;
	// 用户名称
	private TextView userName;

	/**
	 * Shows the tips string passed through goCentreUI(Context, String), and is hidden when there
	 * is none.
	 */
	private TextView not_set_psd_tv;

	private TextView signInBtnNotLoginTxt;

	private TextView shareToGetPointTips;

	/**
	 * Intent extra key for the optional tips string; goCentreUI writes it and initViews reads it.
	 */
	private static final String TIPS_EXTRA = "tips_extra";

	/**
	 * Request code for ShareUI. An OK result from it refreshes only the point balance.
	 */
	private static final int SHARE_REQUEST = 102;

	/**
	 * Replaced on each checkUpdate call and handed to CheckVersionTask.
	 */
	private ProgressDialog progressDialog;

	/**
	 * Null or empty hides not_set_psd_tv.
	 */
	private String tips_Not_Set_Psd;

	/**
	 * 跳转到CentreUI
	 * 
	 * @param fromActivity
	 */
	public static void goCentreUI(Context fromActivity) {

		// No flags are set, so a new instance starts on top of the caller under default launch
		// behaviour.
		Intent intent = new Intent(fromActivity, CentreUI.class);
		fromActivity.startActivity(intent);
	}

	/**
	 * 跳转到CentreUI
	 * 
	 * @param fromActivity
	 */
	public static void goCentreUI(Context fromActivity, String tips) {
		Intent intent = new Intent(fromActivity, CentreUI.class);
		intent.putExtra(TIPS_EXTRA, tips);
		fromActivity.startActivity(intent);
	}

	/**
	 * With FLAG_ACTIVITY_CLEAR_TOP, an existing CentreUI in the task has the activities above it
	 * cleared, and no second copy is stacked.
	 */
	public static void goCentreUIClearTop(Context fromActivity) {
		Intent intent = new Intent(fromActivity, CentreUI.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		fromActivity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before the base class's onCreate runs, so any view lookups made there
		// see this layout.
		setContentView(R.layout.framework_usercentre_main);
		super.onCreate(savedInstanceState);
		tbSetBarTitleText(R.string.usercenre_accountmanager_my);

		manager = new PreferencesManager(this);
		userid = manager.getUserNewId();
		// initViews assigns every view field, so it must run before setViewsStateByFlag and the
		// fetches touch them.
		initViews();
		isLogin = !TextUtils.isEmpty(userid);
		setViewsStateByFlag(isLogin);
		// Both requests go out together, and each shows and hides the loading indicator on its
		// own.
		if (isLogin) {
			getUserInfo();
			getPoint();
		}
		setShareTipsBySetting();
	}

	private void setShareTipsBySetting() {
		// The tip is hidden only when there is no Weibo key, the message share status is true, and
		// each WeChat channel is either unconfigured (empty app id) or already marked shared. For
		// example, an empty Weibo key, an empty WeChat app id and a true message status hide it,
		// while any non-empty Weibo key shows it.
		if (TextUtils.isEmpty(ClientConfig.SINA_WEIBO_KEY)
				&& (TextUtils.isEmpty(ClientConfig.WEIXIN_APP_ID)
						|| manager.getWeiXinShareStatue())
				&& manager.getMsgShareStatue()
				&& (TextUtils.isEmpty(ClientConfig.WEIXIN_APP_ID)
						|| manager.getWeiXinCircleShareStatue())) {
			shareToGetPointTips.setVisibility(View.GONE);
		} else {
			shareToGetPointTips.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 获取用户信息
	 */
	private void getUserInfo() {
		// Sends the fixed ECID, the stored phone, the platform constant and the userid field.
		InGetUserInfo in = new InGetUserInfo();
		in.setECID("606823");
		in.setMsisdn(manager.getUserNewPhone());
		in.setPlatform(Constants.platform);
		in.setUserId(userid);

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
						// out is cleared before parsing, so after a parse failure it stays null
						// and later clicks fall back: the account screen gets no extras and
						// phonePublic defaults to 0.
						out = null;
						try {
							out = JSON.parseObject(json, OutGetUserInfo.class);
							if (out.isSuccess()) {
								bindDate(out.getBean());

								// The sign-in row is shown only when signPointNum is above 0; a
								// value of 0 hides it. A null bean throws here and lands in the
								// catch, which shows the data format toast.
								showSignLinLayout(out.getBean()
										.getSignPointNum() > 0);
							} else {
								// A non-success result shows the server's notice and leaves the
								// current views unchanged.
								showToast(out.getNotice());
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
	 * 展示用户信息
	 * 
	 * @param bean
	 */
	protected void bindDate(OutGetUserInfo.OutGetUserInfoBean bean) {
		// A null bean leaves every view as it was.
		if (bean != null) {
			userName.setText(bean.getName());
			String account = bean.getMsisdn();
			// A null or empty phone is replaced by the not-bound label before the account header
			// prefix is added.
			if (StringUtil.isNullOrEmpty(account)) {
				account = getString(R.string.not_bind_phone);
			}
			userAcount.setText(getString(R.string.usercenre_userinfo_account_head) + account);

			// The button label comes from the server rather than from a local string.
			signInBtn.setText(bean.getSinginStatue());
			// Any value other than 1 restores the normal background and makes the button clickable
			// again.
			if (1 == bean.getSignIn()) {// 已签到
				signInBtn
						.setBackgroundResource(R.drawable.framework_usercentre_getcode_unavalible);
				signInBtn.setClickable(false);
			} else {
				signInBtn
						.setBackgroundResource(R.drawable.framework_usercentre_login_custom_btn_bg);
				signInBtn.setClickable(true);
			}

			// An empty icon keeps the previous photo. A non-empty one is displayed and also saved
			// to preferences.
			if (!TextUtils.isEmpty(bean.getIcon())) {
				imageLoader.displayImage(bean.getIcon(), headPhoto);
				manager.setUserHeadPhotourl(bean.getIcon());
			}
		}
	}

	/**
	 * True selects the logged-in layout and false the logged-out one; each branch sets the
	 * visibility of the same views, plus the register link.
	 */
	private void setViewsStateByFlag(boolean flag) {
		if (flag) {
			regis_login_layout.setVisibility(View.GONE);
			loginedLayout.setVisibility(View.VISIBLE);
			jifenLayout.setVisibility(View.VISIBLE);
			notLoginTxt.setVisibility(View.GONE);
			registTv.setVisibility(View.GONE);
			signInBtnNotLoginTxt.setVisibility(View.GONE);
			logoutBtn.setVisibility(View.VISIBLE);
		} else {
			regis_login_layout.setVisibility(View.VISIBLE);
			loginedLayout.setVisibility(View.GONE);
			jifenLayout.setVisibility(View.GONE);
			notLoginTxt.setVisibility(View.VISIBLE);
			signInBtnNotLoginTxt.setVisibility(View.VISIBLE);
			logoutBtn.setVisibility(View.GONE);
			// In the logged-out layout, the register link is hidden when msisdnType equals
			// InnerPhone.
			if (Constants.msisdnType == Constants.InnerPhone) {
				registTv.setVisibility(View.GONE);
			} else {
				registTv.setVisibility(View.VISIBLE);
			}
		}
	}

	private void showSignLinLayout(boolean flag) {
		if (flag) {
			singnInBtnLayout.setVisibility(View.VISIBLE);
		} else {
			singnInBtnLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 获取积分
	 */
	private void getPoint() {
		// The user id is read from preferences at call time rather than from the userid field.
		InGetPoint in = new InGetPoint();
		in.setECID("606823");
		in.setMsisdn(manager.getUserNewPhone());
		in.setPlatform(Constants.platform);
		in.setUserId(manager.getUserNewId());
		APIClient.post("app/point!getPoint.action", in,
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
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						showToast(R.string.loading_server_failure);
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						getPointResponse = null;
						try {
							getPointResponse = JSON.parseObject(content,
									OutGetPoint.class);
							// A non-success result changes no view and shows no message.
							// getPointResponse still holds the parsed object, which the share
							// click reads.
							if (getPointResponse.isSuccess()) {
								point.setText(getPointResponse.getBean()
										.getPointNum());
							}
						} catch (Exception e) {
							showToast(R.string.data_format_error);
						}
					}
				});
	}

	/**
	 * Looks up every view and registers this activity as the click listener for each.
	 */
	private void initViews() {
		loginBtn = (Button) findViewById(R.id.loginBtn);
		signInBtn = (Button) findViewById(R.id.signInBtn);

		logoutBtn = (Button) findViewById(R.id.logoutBtn);
		headPhoto = (ImageView) findViewById(R.id.headPhoto);
		accountManager = (LinearLayout) findViewById(R.id.accountManager);
		userInfoLayout = (LinearLayout) findViewById(R.id.userInfoLayout);
		shareLayout = (LinearLayout) findViewById(R.id.shareLayout);
		checkUpdateLayout = (LinearLayout) findViewById(R.id.checkUpdateLayout);
		feedbackLayout = (LinearLayout) findViewById(R.id.feedbackLayout);
		singnInBtnLayout = (LinearLayout) findViewById(R.id.singnInBtnLayout);
		notificationLayout = (LinearLayout) findViewById(R.id.notificationLayout);
		regis_login_layout = (RelativeLayout) findViewById(R.id.regis_login_layout);
		aboutUsLayout = (LinearLayout) findViewById(R.id.aboutUsLayout);
		jifenLayout = (LinearLayout) findViewById(R.id.jidenLayout);
		loginedLayout = (LinearLayout) findViewById(R.id.loginedLayout);
		notLoginTxt = (TextView) findViewById(R.id.notLoginTxt);
		
		registTv = (TextView) findViewById(R.id.registTv);

		shareToGetPointTips = (TextView) findViewById(R.id.shareToGetPointTips);
		not_set_psd_tv = (TextView) findViewById(R.id.not_set_psd_tv);
		userAcount = (TextView) findViewById(R.id.userAcount);
		userName = (TextView) findViewById(R.id.userName);
		signInBtnNotLoginTxt = (TextView) findViewById(R.id.signInBtnNotLoginTxt);

		// HTML markup is used to show the register text underlined.
		registTv.setText(Html.fromHtml("<u>注册</u>"));

		point = (TextView) findViewById(R.id.point);
		jifenLayout.setOnClickListener(this);
		signInBtnNotLoginTxt.setOnClickListener(this);
		notLoginTxt.setOnClickListener(this);
		checkUpdateLayout.setOnClickListener(this);
		aboutUsLayout.setOnClickListener(this);
		feedbackLayout.setOnClickListener(this);
		loginBtn.setOnClickListener(this);
		signInBtn.setOnClickListener(this);
		registTv.setOnClickListener(this);
		accountManager.setOnClickListener(this);
		userInfoLayout.setOnClickListener(this);
		shareLayout.setOnClickListener(this);
		logoutBtn.setOnClickListener(this);
		notificationLayout.setOnClickListener(this);

		// Any exception while reading the extra is swallowed, which leaves the tips null and the
		// view hidden.
		try {
			tips_Not_Set_Psd = getIntent().getStringExtra(TIPS_EXTRA);
		} catch (Exception e) {
		}

		if (!TextUtils.isEmpty(tips_Not_Set_Psd)) {
			not_set_psd_tv.setVisibility(View.VISIBLE);
			not_set_psd_tv.setText(tips_Not_Set_Psd);
		} else {
			not_set_psd_tv.setVisibility(View.GONE);
		}
		setShareTipsState();
	}

	private void setShareTipsState() {
	}

	@Override
	public void onClick(View v) {
		// The base class handles the click first, then the switch dispatches on the view id.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.loginBtn:
			goToLogin(CentreUI.this);
			break;
		case R.id.userInfoLayout:
			if (!isLogin) {
				goToLogin(CentreUI.this);
			} else {
				startActivityForResult(
						new Intent(this, UserInfoUI.class), USERINOFREQUEST);
			}
			break;
		case R.id.registTv:
			/**
			 * 跳转到注册
			 */
			ResigerUI.goRegist(CentreUI.this, "注册", 1);
			break;
		case R.id.notLoginTxt:
			goToLogin(CentreUI.this);
			break;
		case R.id.jidenLayout:
			// Opens the points page in the in-app web view, with the ECID, userid, client type and
			// stored phone in the query string.
			String url = "http://wxwap.example/user_center!pointListLayOut.action?ecid=606823&userId="
					+ userid
					+ "&clientType=5&msisdn=" + manager.getUserNewPhone();
			LogUtil.d("url--->" + url);
			Engine.viewUrl(CentreUI.this, url, "我的积分");
			break;
		case R.id.signInBtn:
			singInGetPonit();
			break;
		case R.id.signInBtnNotLoginTxt:
			goToLogin(CentreUI.this);
			break;
		case R.id.accountManager:
			if (!isLogin) {
				goToLogin(CentreUI.this);
			} else {

				Intent intent = new Intent(this, AccountManagerUI.class);

				// Open-id extras are added only when non-empty, and HAVE_BIND_PHONE is added
				// whenever a bean exists. The USERINOFREQUEST code makes an OK return refresh the
				// profile and points.
				if (null != out && null != out.getBean()) {
					if (!StringUtil.isNullOrEmpty(out.getBean()
							.getSina_openid())) {
						intent.putExtra(ExtraKey.SINA_OPEN_ID, out.getBean()
								.getSina_openid());
					}
					if (!StringUtil.isNullOrEmpty(out.getBean()
							.getWeixinopen_openid())) {
						intent.putExtra(ExtraKey.WECHAT_OPEN_ID, out.getBean()
								.getWeixinopen_openid());
					}
					if (!StringUtil.isNullOrEmpty(out.getBean().getQq_openid())) {
						intent.putExtra(ExtraKey.QQ_OPEN_ID, out.getBean()
								.getQq_openid());
					}
					intent.putExtra(ExtraKey.HAVE_BIND_PHONE, out.getBean()
							.getHasPhone());
				}

				startActivityForResult(intent, USERINOFREQUEST);

			}
			break;
		case R.id.shareLayout:
			if (!isLogin) {
				goToLogin(CentreUI.this);
			} else {
				// The click does nothing until the point balance has loaded. Each channel passes
				// its point number if not yet shared today (flag 0) and "0" otherwise; for
				// example, isTodayShareWeiBo of 1 sends "0" for Weibo.
				if (null != getPointResponse
						&& null != getPointResponse.getBean()) {
					OutGetPoint.OutGetPointBean bean = getPointResponse
							.getBean();
					ShareUI.goShareUIWithSharePoint(
							this,
							SHARE_REQUEST,
							bean.getIsTodayShareWeiBo() == 0 ? bean
									.getShareWeiBoPointNum() : "0",
							bean.getIsTodayShareWeiXin() == 0 ? bean
									.getShareWeiXinPointNum() : "0",
							bean.getIsTodayShareWeiXinFriends() == 0 ? bean
									.getShareWeiXinFriendsPointNum() : "0");
				}
			}
			break;
		case R.id.notificationLayout:
			// Falls back to 0 when no profile has been parsed. This branch does not check isLogin.
			int result = null == out || null == out.getBean() ? 0 : out.getBean().getPhonePublic();
			Intent intent = new Intent(this, NotifySettingUI.class);
			intent.putExtra("phonePublic", result);
			startActivityForResult(intent, USERINOFREQUEST);

			break;
		case R.id.feedbackLayout:
			startActivity(new Intent(this, SettingAdviceUI.class));
			break;
		case R.id.checkUpdateLayout:
			checkUpdate();
			break;
		case R.id.aboutUsLayout:

			String aboutUrl = this.getResources().getString(
					R.string.setting_about);
			if (getIsLinkWap(aboutUrl)) {
				Engine.viewUrl(getApplicationContext(), aboutUrl,
						getString(R.string.about));
			} else {
				Intent intentAbout = new Intent();
				intentAbout.setClass(this, SettingAboutUI.class);
				intentAbout.putExtra("aboutUrl", aboutUrl);
				startActivity(intentAbout);
			}

			break;
		case R.id.logoutBtn:
			logout();
			break;

		default:
			break;
		}

	}

	/**
	 * fromActivity serves only as the Intent context; the result returns to this activity under
	 * REQUEST_TO_LOGIN.
	 */
	private void goToLogin(CentreUI fromActivity) {
		Intent intent = new Intent(fromActivity, LoginUI.class);
		intent.putExtra("notloginfalg", "login");
		startActivityForResult(intent, REQUEST_TO_LOGIN);
	}

	private boolean getIsLinkWap(String aboutUrl) {
		return !StringUtil.isNullOrEmpty(aboutUrl)
				&& aboutUrl.startsWith("http://") && !aboutUrl.contains(",");
	}

	/**
	 * 检查最新版本
	 */
	private void checkUpdate() {
		// A new dialog is built on each call, and the task receives it to show progress.
		progressDialog = DialogUtils.getProgressDialog(
				CentreUI.this, getString(R.string.loadingdata), true);
		new CheckVersionTask(CentreUI.this, progressDialog).execute("");
		manager.savePreference("", 0);
	}

	/**
	 * 签到获取积分
	 */
	private void singInGetPonit() {
		// Point type 0 is sent with the balance currently shown on screen.
		InUpdatePoint in = new InUpdatePoint();
		in.setECID("606823");
		in.setMsisdn(manager.getUserNewPhone());
		in.setPlatform(Constants.platform);
		in.setPointNum(point.getText().toString());
		in.setPointType(0);
		in.setUserId(userid);

		LogUtil.d("InUpdatePoint--->" + in.toString());

		APIClient.post("app/point!updatePoint.action", in,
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
							OutUpdatePoint out = JSON.parseObject(content,
									OutUpdatePoint.class);
							// The notice is shown whether or not the request succeeded.
							showToast(out.getNotice());

							if (out.isSuccess()) {
								signInBtn
										.setBackgroundResource(R.drawable.framework_usercentre_getcode_unavalible);
								signInBtn
										.setText(getString(R.string.usercenre_login_signed));
								showMsg("恭喜你获得"
										+ out.getBean().getPointNum()
										+ "积分，明天继续哦！");
								
								// Refetches the balance so the new points appear.
								getPoint();
							}

						} catch (Exception e) {
							// Parse errors are only logged here, with no toast, unlike the other
							// handlers.
							LogUtil.d(e.getMessage());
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
	 * 注销
	 */
	private void logout() {
		// notifyServer reads the user id and phone from preferences when it builds its request, so
		// it must run before setUserNewId("") clears them.
		notifyServer();
		// 解绑推送是阻塞的网络请求，不能在主线程执行
		new Thread() {
			@Override
			public void run() {
				// The response is discarded; the thread only sends the request.
				bindBdServer("00000000");
			}
		}.start();
		
		isLogin = false;
		setViewsStateByFlag(isLogin);
		// Only the id and password are cleared, so the stored phone stays in place for the push
		// unbind thread.
		manager.setUserNewId("");
		manager.setUserNewPassword("");
		finish();

		// For any login type other than WithoutLoginType, the login screen opens and every
		// activity in screenManager is popped.
		if (Constants.loginType != Constants.WithoutLoginType) {
			LoginUI.goLoginWihtFlag(CentreUI.this, false);
			screenManager.popAllActivity();
		}

	}
	
	
	/**
	 * 百度推送绑定
	 * */
	protected Response bindBdServer(String channelId) {
		 // If execute throws, the exception is logged and the empty Response is returned.
		 Response response = new Response();
		 ContentValues values = new ContentValues();
		 values.put("LoginMsisdn", manager.getUserNewPhone());
		 values.put("ECECCID", "606823");
		 values.put("Platform", "a");
		 values.put("baidu_channelid", channelId);
		 // Logs the channel id stored in preferences, not the channelId argument that is sent.
		 Log.d("CentreUI", "channelId==>"+manager.getBaiduPushChannelId());
		 values.put("baidu_userid", manager.getBaiduPushUserId());
		 values.put("MD5Verify", "606823");
		 try {
		 	response = response.execute(Constants.getCentralInterfaceServer(this) + Constants.PUSH_BAIDU_BINGING,  values, 10000);
		 } catch (Exception ex) {
		 	LogManager.logEx(ex);
		 	LogUtil.e(getClass(), ex.toString());
		 }
		 return response;
	}

	/**
	 * 通知服务器注销
	 */
	private void notifyServer() {
		LogoutRequest request = new LogoutRequest();
		request.setECID("606823");
		request.setIMEI(Engine.getIMEI(this));
		request.setMsisdn(manager.getUserNewPhone());
		request.setUserId(manager.getUserNewId());

		// The response is ignored, so logout continues whether or not the server call succeeds.
		APIClient.post("app/app_terminal_login!logout.action", request,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
					}
				});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK triggers a refresh; a cancelled screen leaves the current state as it is.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_TO_LOGIN:
				// The login screen stores the id in preferences, so it is re-read here. An empty
				// id keeps the logged-out layout and skips both fetches.
				userid = manager.getUserNewId();
				isLogin = !TextUtils.isEmpty(userid);
				setViewsStateByFlag(isLogin);
				if (isLogin) {

					getUserInfo();
					getPoint();
				}
				break;
			// Shared by the user info, account manager and notification settings screens; all
			// three refetch the profile and points.
			case USERINOFREQUEST:
				getUserInfo();
				getPoint();
				break;
			case SHARE_REQUEST:
				getPoint();
				break;
			default:
				break;
			}
		}
	}
}
