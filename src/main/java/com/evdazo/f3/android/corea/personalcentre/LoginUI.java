/*
 * A login screen activity that logs a user in either by phone number and password or through a
 * third-party provider, then routes onward. onCreate wires the views, reads the intent extras that
 * choose the post-login route, registers a receiver for WeChat auth codes and requests the
 * provider app keys, whose response makes the matching login buttons visible. Third-party flows
 * run through OathLoginManager, which reports back through the OathLoginListern callbacks; the
 * Weibo flow also depends on onActivityResult forwarding results to the SsoHandler. Both login
 * paths share one routing order: exit() when fromFlag is set, then the notLogin cases, otherwise
 * goModuleEntre with 14. Diagnostic lines are appended to a per-day log file under a shared static
 * lock.
 */
package com.evdazo.f3.android.corea.personalcentre;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.corea.manager.ModuleController;
import com.evdazo.f3.android.corea.manager.OathLoginListern;
import com.evdazo.f3.android.corea.manager.OathLoginManager;
import com.evdazo.f3.android.corea.manager.ShellController;
import com.evdazo.f3.android.corea.manager.TTModule;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.Util;
import com.evdazo.f3.android.util.async_http.AsyncHttpResponseHandler;
import com.evdazo.f3.android.util.base.FileUtils;
import com.evdazo.f3.android.util.base.LogUtil;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.android.util.udview.LoadingDialog;
import com.evdazo.f3.ec606823.android.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LoginUI extends UI implements OathLoginListern{
	
	/**
	 * Intent extra read in initExtra as a boolean that defaults to true; false makes the skip
	 * button call exit() instead of finish().
	 */
	public static final String SHOWBACKEXTRA = "showbackextra";
	public static final String LOGIN = "login";
	/**
	 * Extra key; any non-empty value, such as LOGIN from goToLogin, makes a successful login
	 * return to the caller or open TERMINALCLASS_EXTRA instead of going to module entry 14.
	 */
	public static final String NOTLOGINFLAG = "notloginfalg";
    /**
     * Extra holding a class name that goTerminalClass opens after login, honoured only when
     * NOTLOGINFLAG is also present.
     */
    public static final String TERMINALCLASS_EXTRA="terminalclass_extra";
	private TextView getPasswordTv; // 找回密码
	private TextView registeTv; // 注册
	private Button loginBtn; // 登录
	private Button skipBtn; // 跳过
	private EditText nameEdt;
	private EditText psdEdt;
	/**
	 * Filled from the edit texts, trimmed, on each login click; login() and its success callback
	 * read these fields.
	 */
	private String nameTxt;
	private String psdTxt;
	private PreferencesManager manager;
	private static boolean canBack = true;
	private LoadingDialog loadingDialog;
	private ImageView headPhoto;
	/**
	 * Static, so all instances share it; onCreate resets it to true and initExtra then overwrites
	 * it, so the most recently created LoginUI decides its value.
	 */
	private static boolean isShowBack = true;
    private RelativeLayout title_bar_layout;

	
	private RelativeLayout mWeChatRl;   //微信布局
	private RelativeLayout mqqRl;   //qq布局
	private RelativeLayout mWeiBoRl;   //微博布局
	private ImageView qqLoginIv; // qq登录图标
	private ImageView weiBoLoginIv; // 微博登录图标
	private ImageView weChatLoginIv; // 微信登录图标
	private Oauth2AccessToken mAccessToken;
	
	private boolean isCancle=false;
	/**
	 * True when the launching intent carries an "isCancle" extra, whatever its value; a successful
	 * login then goes through exit().
	 */
	private boolean fromFlag=false;
	private String notLogin;
	private String terminalClassName;
	private OathLoginManager oathLoginManager;
	private SsoHandler mSsoHandler;
	private AuthInfo mAuthInfo;
	private LinearLayout mLoginAuthorizeLl;   //第三方登录布局
	
	public static void goLogin(Context context) {
		Intent intent = new Intent(context, LoginUI.class);
		context.startActivity(intent);
	}
	
	/**
	 * Replaces the intent's flags and adds no extras, so after login the routing falls through to
	 * goModuleEntre.
	 */
	public static void goLoginWihtFlag(Context context,int flags) {
		Intent intent = new Intent(context, LoginUI.class);
		intent.setFlags(flags);
		context.startActivity(intent);
	}
	
	public static void goLoginWihtFlag(Context context,boolean showBack) {
		Intent intent = new Intent(context, LoginUI.class);
		intent.putExtra(SHOWBACKEXTRA, showBack);
		context.startActivity(intent);
	}
	
	public static void goToLogin(Context context){
		Intent intent=new Intent(context, LoginUI.class);
		intent.putExtra(NOTLOGINFLAG,LOGIN);
		context.startActivity(intent);
	}
	
	/**
	 * Sets both extras, so a successful login ends in goTerminalClass(className).
	 */
	public static void goToLoginWithClassName(Context context,String className){
		Intent intent=new Intent(context,LoginUI.class);
		intent.putExtra(NOTLOGINFLAG,LOGIN);
		intent.putExtra(TERMINALCLASS_EXTRA,className);
		context.startActivity(intent);
	}
	/**
	 * Ignores the passed view and hides the keyboard by way of nameEdt.
	 */
	public void hideSoft(View view){
		hideSoftKeyBoard(nameEdt);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so the content view already exists while the
		// base class's onCreate runs.
		setContentView(R.layout.framework_usercentre_login_new);
		super.onCreate(savedInstanceState);
		manager = new PreferencesManager(this);
		// Pushed here and popped again in both login success paths.
		screenManager.pushActivity(this);
		
		//初始化oathLoginManager
		this.oathLoginManager = new OathLoginManager(this, this);
		
        // Reset before initExtra so that an intent without SHOWBACKEXTRA gets the default true
        // even if an earlier instance stored false.
        isShowBack = true;
        initViews();// 初始化控件
        initExtra();
        // Registered on every create; onDestroy unregisters the same receiver.
        registerBoradcastReceiver();
        initbackbtn();
        initHeadPhoto();
		// For the inner phone type the keyboard is shown at once and the register link is hidden.
		if (Constants.msisdnType == Constants.InnerPhone) {
			showSoftKeyBoard();
			registeTv.setVisibility(View.GONE);
		}

		writeLogFile("UI--->loginType: "+Constants.loginType);
        // The third-party rows are made visible only by this request's success callback.
        getOathLoginKey();   //请求第三方登陆类型和对应的appkey
    }

	@Override
	protected void onResume() {
		super.onResume();
	}
	
    public void goBack(View view) {
	   finish();
    }

	private void initbackbtn() {
		if (!isShowBack) {
		}
	}

    @Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration made in onCreate.
		unregisterReceiver(WeiXinLoginReceiver);   //注销广播
	}

	private void initExtra(){
    	// Any exception while reading extras is only written to the log file, leaving fromFlag,
    	// notLogin and terminalClassName at their current values.
    	try{
    	    Intent intent=getIntent();
			//这里用于Oathlogin跳转
    	    if (intent.hasExtra("isCancle")) {
    	    	this.fromFlag=true;
			}else {
				this.fromFlag=false;
				// The login title is set only when the screen was not opened with "isCancle".
				tbSetBarTitleText(R.string.login);
			}
    	    notLogin=intent.getStringExtra(NOTLOGINFLAG);
    	    isShowBack=intent.getBooleanExtra(SHOWBACKEXTRA, true);
    	    terminalClassName=intent.getStringExtra(TERMINALCLASS_EXTRA);
    	}catch(Exception e){
			writeLogFile("is WeChatLogin catch----->"+e.getMessage());
    		
    	}
	}

	@Override
	protected void dismissLoadingDialog() {
		// Does nothing when the dialog was never created or is already hidden.
		if (loadingDialog != null) {
			if (loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
		}
	}

	@Override
	protected void showLoadingDialog() {
		// Created lazily once and reused; show is skipped while it is already visible.
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this, R.style.LoadingDialog);
		}
		if (loadingDialog != null) {
			if (!loadingDialog.isShowing()) {
				loadingDialog.show();
			}
		}
	}

	private void initHeadPhoto() {
		// The head photo loads only when a URL is stored in preferences.
		if (!TextUtils.isEmpty(manager.getUserHeadPhotourl())) {
			if (headPhoto != null) {
				imageLoader.displayImage(manager.getUserHeadPhotourl(), headPhoto);
			}
		}
	}

	private void initViews() {
		// 初始化视图
		mLoginAuthorizeLl = (LinearLayout)findViewById(R.id.login_authorize_ll);
		mWeChatRl = (RelativeLayout)findViewById(R.id.login_wechat_rl);
		mqqRl = (RelativeLayout)findViewById(R.id.login_qq_rl);
		mWeiBoRl = (RelativeLayout)findViewById(R.id.login_weibo_rl);
		
        qqLoginIv = (ImageView) findViewById(R.id.login_qq_iv);
        weChatLoginIv = (ImageView) findViewById(R.id.login_wechat_iv);
        weiBoLoginIv = (ImageView) findViewById(R.id.login_weibo_iv);
        
        title_bar_layout = (RelativeLayout) findViewById(R.id.title_bar);
		getPasswordTv = (TextView) findViewById(R.id.getPassword);
		registeTv = (TextView) findViewById(R.id.newUser);
		loginBtn = (Button) findViewById(R.id.loginBtn);
		skipBtn = (Button) findViewById(R.id.skipBtn);
		nameEdt = (EditText) findViewById(R.id.nameEdt);
		psdEdt = (EditText) findViewById(R.id.psdEdt);
		headPhoto = (ImageView) findViewById(R.id.headPhoto);
		// 初始化控件点击事件
        qqLoginIv.setOnClickListener(this);
        weiBoLoginIv.setOnClickListener(this);
        weChatLoginIv.setOnClickListener(this);
        
		getPasswordTv.setOnClickListener(this);
		registeTv.setOnClickListener(this);
		loginBtn.setOnClickListener(this);
		// 初始化内容
		nameEdt.setText(manager.getUserNewPhone());
		psdEdt.setText(manager.getUserNewPassword());
		skipBtn.setOnClickListener(this);
	}
	
	/**
     * 注册广播
     */
    public void registerBoradcastReceiver() {   
     IntentFilter myIntentFilter = new IntentFilter();
     // The receiver matches only ACTION_NAME.
     myIntentFilter.addAction(ACTION_NAME);   
     //注册广播        
     registerReceiver(WeiXinLoginReceiver, myIntentFilter);   
    } 
    
	@Override
	public void onClick(View v) {
		// The base class handles the click first, then the id switch runs.
		super.onClick(v);
		switch (v.getId()) {

		case R.id.skipBtn:
			if (isShowBack) {
				LogUtil.d("UI---LoginUI: this finish");
				finish();
			} else {
				LogUtil.d("UI---LoginUI: this exit()");
				exit();
			}
			break;

		case R.id.loginBtn:
			nameTxt = nameEdt.getText().toString().trim();
			psdTxt = psdEdt.getText().toString().trim();
			// Only nameTxt is checked by Util.isPhoneNumber; psdTxt is passed to login() as
			// trimmed.
			if (Util.isPhoneNumber(nameTxt)) {
				login();
			} else {
				showMsg("手机号不正确");
			}
			break;
		case R.id.getPassword:
			ResigerUI.goRegist(this, "找回密码", 2);
			break;
		case R.id.newUser:
			ResigerUI.goRegist(this, "注册", 1);
			break;
		case R.id.login_wechat_iv: // 微信
			// Reads the key from oathBean, which getOathLoginKey fills before these icons are made
			// visible.
			oathLoginManager.weChatLogin(OathLoginManager.WECHAT_OATH_LOGIN,oathBean.wechatappkey);
			break;
		case R.id.login_qq_iv: // QQ
			oathLoginManager.qqLogin(OathLoginManager.QQ_OATH_LOGIN,oathBean.qqappkey);
			break;
		case R.id.login_weibo_iv: // 微博
			sinaLogin();
			break;

		default:
			break;
		}

	}
	
	/**
	 * Filled by getOathLoginKey's success callback; also supplies the Weibo redirect and the
	 * WeChat secret used later.
	 */
	private InLoginAuthorize oathBean;
	
	/**
	 * 获取第三方oauth登陆key
	 */
	private void getOathLoginKey() {
		HttpUtils http = new HttpUtils();
		RequestParams params=new RequestParams();
		// Sent as the "ecid" query parameter of a GET to USER_LOGIN_AUTHORIZE.
		params.addQueryStringParameter("ecid", "606823");

		LogUtil.d("UI--->LoginAuthorize url: " + Constants.USER_LOGIN_AUTHORIZE+" "+params.getQueryStringParams());
		
		http.send(HttpRequest.HttpMethod.GET, Constants.USER_LOGIN_AUTHORIZE, params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
			}
			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (responseInfo!=null) {
				// 响应中含有第三方密钥，不写入日志
				LogUtil.d("UI--->LoginText onSuccess");
				JSONObject object=JSON.parseObject(responseInfo.result);
				// A "status" of "-1" leaves every provider hidden; otherwise a non-empty "data"
				// value is parsed into InLoginAuthorize.
				if(object.get("status").toString().equals("-1")){
				}else if (object.get("data")!=null&&!StringUtil.isNullOrEmpty(object.get("data").toString())) {	
					String jsonString=object.get("data").toString();
					oathBean=JSON.parseObject(jsonString, InLoginAuthorize.class);
					if (oathBean!=null) {
						LogUtil.d("UI--->LoginText jsonObject qqappkey: "+oathBean.qqappkey+" webchatappkey: "+oathBean.wechatappkey+" weiboappkey: "+oathBean.weiboappkey);
						// Each row is shown when its key is non-empty, and the container whenever
						// any row is. For example, a QQ key with empty WeChat and Weibo keys shows
						// only mqqRl and mLoginAuthorizeLl.
						if (!StringUtil.isNullOrEmpty(oathBean.qqappkey)) {
							mqqRl.setVisibility(View.VISIBLE);
							mLoginAuthorizeLl.setVisibility(View.VISIBLE);
						}
						if (!StringUtil.isNullOrEmpty(oathBean.wechatappkey)) {
							mWeChatRl.setVisibility(View.VISIBLE);
							mLoginAuthorizeLl.setVisibility(View.VISIBLE);
						}
						if (!StringUtil.isNullOrEmpty(oathBean.weiboappkey)) {
							mWeiBoRl.setVisibility(View.VISIBLE);
							mLoginAuthorizeLl.setVisibility(View.VISIBLE);
						}
					}
				}
				}

			}
			@Override
			public void onFailure(HttpException error, String msg) {
				// A failure is only logged, so the third-party rows stay hidden.
				LogUtil.d("UI--->LoginText onFailure: " + error.getMessage()+"   msg:"+msg);
			}
		});
	}
	
	/**
	 * Oath接口回调
	 */
	@Override
	public void OnOathLoginSuccess(String type, String msg) {
		// Same routing order as login(): fromFlag first, then notLogin with or without
		// terminalClassName, otherwise module entry 14.
		if (fromFlag) {
			LogUtil.d("UI--->oathLogin onSuccess: fromFlag");
			exit();
		}else {
			if(!TextUtils.isEmpty(notLogin)){
				if (!TextUtils.isEmpty(terminalClassName)) {
					LogUtil.d("UI--->oathLogin onSuccess: notLogin terminalClassName");
					goTerminalClass(terminalClassName);
				}else{
					LogUtil.d("UI--->oathLogin onSuccess: notLogin else");
					setResult(RESULT_OK);
					finish();
				}
			} else {
				LogUtil.d("UI--->oathLogin onSuccess: notLogin goModuleEntre");
				goModuleEntre(LoginUI.this, 14);
			}
		}
			// These run after every branch, so the screen is popped and the dialog dismissed
			// whichever route was taken.
			screenManager.popActivity(this);
			dismissLoadingDialog();
	}
	
	@Override
	public void OnOathLoginFailure(String type, String msg) {
		// Closes the dialog opened by OnOathLoginStart and leaves the user on this screen.
		showToast(getString(R.string.oathlogin_failure));
		dismissLoadingDialog();
	}

	@Override
	public void OnOathLoginStart() {
		showLoadingDialog();
	}
	
    private void sinaLogin() {
		mAuthInfo = new AuthInfo(LoginUI.this, oathBean.weiboappkey, oathBean.weiboredirect, "");
    	// Kept in a field because onActivityResult forwards results to it.
    	mSsoHandler = new SsoHandler(LoginUI.this, mAuthInfo);
		oathLoginManager.sinaLogin(OathLoginManager.SINA_OATH_LOGIN,mSsoHandler); 
    }
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
        // Non-null only after a Weibo login has started; forwarding lets the handler finish
        // authorization.
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
	}

	private void exit() {
			Intent intent = new Intent();
			String entreName;
            // The shell id from the shell config is converted to an int key, with 14 passed to
            // convertToInt, and looked up in the module map; the matching module's entry class is
            // started and this screen finished.
            String shellIDByShellConfig = ShellController.getShellIDByShellConfig(LoginUI.this);
			if (ModuleController.getModule(getApplicationContext()).containsKey(StringUtil.convertToInt(shellIDByShellConfig, 14))) {
				TTModule shellModule = ModuleController.getModule(getApplicationContext()).get(StringUtil.convertToInt(shellIDByShellConfig, 14));
				entreName = shellModule.getModuleEnter();
			}else {
				entreName = "";
			}
			intent.setClassName(getApplicationContext(), entreName);
			startActivity(intent);
			finish();
	}

	private void login() {
		// The request carries client type "a", the fixed ECID, the device IMEI, phone, password,
		// platform, user agent and version code.
		InLogin inLogin = new InLogin();
		inLogin.setClientType("a");
		inLogin.setECID("606823");
		inLogin.setIMEI(Engine.getIMEI(this));
		inLogin.setMsisdn(nameTxt);
		inLogin.setPassword(psdTxt);
		inLogin.setPlatform(Constants.platform);
		inLogin.setUA(Engine.getUa());
		inLogin.setVersion(Engine.getVersionCode(this));

		APIClient.post("app/app_terminal_login!login.action", inLogin,
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						// showLoading in onStart and hideLoading in onFinish wrap the request.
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
							OutRegister outRegister = JSON.parseObject(content,	OutRegister.class);
							// The server notice is toasted whether or not the login succeeded.
							showToast(outRegister.getNotice());
							if (outRegister.isSuccess()) {
								// Preferences and routing change only when isSuccess is true and a
								// bean is present; otherwise the user stays on this screen.
								if (outRegister.getBean() != null) {
									manager.setUserNewId(outRegister.getBean().getUserId());
									manager.setUserNewPhone(nameTxt);
									manager.setUserNewPassword("");// 不保存明文密码
									if (fromFlag) {
										exit();
									} else if (!TextUtils.isEmpty(notLogin)) { 
										if (!TextUtils.isEmpty(terminalClassName)) {
											goTerminalClass(terminalClassName);
										}else {
											setResult(RESULT_OK);
											finish();
										}
									} else {
										goModuleEntre(LoginUI.this,	14);
									}
									screenManager.popActivity(LoginUI.this);
								}
							}
						} catch (Exception e) {
							// Any exception while parsing or routing shows the data format error
							// toast.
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
	
	protected void goTerminalClass(String className) {
		Intent intent=new Intent();
		// The class name is resolved inside this app's package, and the login screen is finished
		// after starting it.
		intent.setClassName(this, className);
		startActivity(intent);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
    	return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 微信登录接口返回值的广播接收器
	 */
	private String ACTION_NAME = "weixin_oathLogin";
	/**
	 * Receives the WeChat auth code delivered under ACTION_NAME.
	 */
	private BroadcastReceiver WeiXinLoginReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			
			writeLogFile("is WeiXinLoginReceiver----->"+action);
			LogUtil.d("UI---->WeiXinLoginReceiver action: " + action);
			
			if (action.equals(ACTION_NAME)) {
				// Acts only when the "WeChatLogin" extra is present; the code itself is read from
				// "WeChatCode".
				if (intent.hasExtra("WeChatLogin")) {
					String authcode = intent.getStringExtra("WeChatCode");
	                    //清除广播
	                    removeStickyBroadcast(intent);
	                    // Exchanges the auth code using the WeChat key and secret from oathBean.
	                    oathLoginManager.WeChatLoginRequest(authcode,oathBean.wechatappkey,oathBean.wechatsecret);
	                    writeLogFile("is WeChatLogin----->");
				}
			}
		}
	};
	/**
	 * One static lock shared by every writeLogFile call, so concurrent appends do not interleave.
	 */
	private static Object filelock = "filelock";
	private static String logDir =Constants.TT_ROOT + "log" + File.separator;
	/**
	 * 2 × 1024 × 1024 = 2,097,152 bytes; once the day's file reaches this size, further lines are
	 * dropped until the date, and so the file name, changes.
	 */
	private static final int LOG_MAX_LEN = 2 * 1024 *1024; //日志文件最大byte
	public static void writeLogFile(String content) {
		synchronized (filelock) {
			try {
				String logFileName = logDir + getLogFileName(null);
				FileUtils.createDirs(logDir, true);
				File f = new File(logFileName);
				// The file is created if missing, then appended only while under the size limit;
				// each line ends in CRLF and uses the platform default charset.
				if(!f.exists()) f.createNewFile();
				if(f.exists() && f.length() < LOG_MAX_LEN){
					FileOutputStream	os = new FileOutputStream(logFileName,true);
					os.write((content+"\r\n").getBytes());
					os.close();
				}
			} catch (IOException e) {
				// Both catch blocks only print the stack trace, so a failed write never reaches
				// the caller.
				e.printStackTrace();
			} catch (Exception e){
				e.printStackTrace();
			}
		}
	}

	private static String getLogFileName(Date date) {
		if (date == null) {
			// A null date means now, so writeLogFile always writes to today's file.
			date = new Date(System.currentTimeMillis());
		}
		// The yyyy-MM-dd pattern gives one file per calendar day, named "sys_login" followed by
		// the date and ".log".
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		return "sys_login"+format.format(date)+".log";
	}
}
