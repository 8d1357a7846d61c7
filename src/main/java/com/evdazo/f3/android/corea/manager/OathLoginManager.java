/*
 * Runs third-party sign-in through QQ, WeChat or Sina Weibo, then registers the resulting identity
 * with the app's own server. Each entry method stores the caller's type string in loginType,
 * starts that platform's SDK flow and tells the listener the login has begun. SDK callbacks and
 * follow-up HTTP calls gather an avatar, open id and nickname and pass them to oathLogin, which
 * posts them to the server, saves the returned user id in preferences and reports the outcome
 * tagged with loginType. WeChat is split in two: weChatLogin only sends the auth request, and
 * WeChatLoginRequest must be called afterwards with the returned code to finish. Progress is
 * appended to a per-day log file through writeLogFile.
 */
package com.evdazo.f3.android.corea.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.connect.UserInfo;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.evdazo.f3.android.corea.personalcentre.APIClient;
import com.evdazo.f3.android.corea.personalcentre.InLogin;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.async_http.AsyncHttpResponseHandler;
import com.evdazo.f3.android.util.base.FileUtils;
import com.evdazo.f3.android.util.base.LogUtil;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.android.util.share.sinaweibo.AccessTokenKeeper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class OathLoginManager {

	/**
	 * Type tags that callers pass in as the type argument; of these, only QQ_OATH_LOGIN is
	 * compared in this class, to drop the Tencent instance after a successful login.
	 */
	public static String WECHAT_OATH_LOGIN = "wechat_oath_login";
	public static String SINA_OATH_LOGIN = "sina_oath_login";
	public static String QQ_OATH_LOGIN = "qq_oath_login";
	private Context mContext;
	/**
	 * Cast from the constructor's context, so passing a non-Activity context throws
	 * ClassCastException; the QQ SDK login needs this Activity.
	 */
	private Activity activity;
	private Tencent mTencent;
	private UserInfo mInfo;
	/**
	 * Holds the stored user id, which is sent with every server login and overwritten with the
	 * UserId the server returns.
	 */
	private PreferencesManager manager;
	private Oauth2AccessToken mAccessToken;
	private SsoHandler mSsoHandler;

	private OathLoginListern oathLoginListern;
	/**
	 * Shared by all three flows and echoed in every success or failure callback, so the value
	 * reported is the one set by the most recent entry call.
	 */
	private String loginType;
	/**
	 * Static lock, so log writes from every instance and every callback thread are serialized on
	 * the one file.
	 */
	private static Object filelock = "filelock";
	private static String logDir = Constants.TT_ROOT + "log"
			+ File.separator;

	public OathLoginManager(Context context, OathLoginListern listern) {
		this.mContext = context;
		this.activity = (Activity) mContext;
		manager = new PreferencesManager(mContext);
		this.oathLoginListern = listern;
	}

	/**
	 * If createInstance returns null nothing further happens, and the listener gets neither a
	 * start nor a result callback. On success the SDK result goes to loginListener, which leads to
	 * updateUserInfo and then oathLogin.
	 */
	public void qqLogin(String type, String AppId) {
		loginType = type;
		mTencent = Tencent.createInstance(AppId, mContext);
		if (mTencent != null) {
			oathLoginListern.OnOathLoginStart();
			mTencent.login(activity, "all", loginListener);
		}
	}

	/**
	 * The authorization code is not received by this class; it has to be handed to
	 * WeChatLoginRequest to continue. Unlike the QQ path, OnOathLoginStart is reported after the
	 * request has been sent.
	 */
	public void weChatLogin(String type, String AppId) {
		loginType = type;
		IWXAPI api = WXAPIFactory.createWXAPI(mContext,
				AppId, true);
		api.registerApp(AppId);
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "WeChatLogin";
		api.sendReq(req);
		oathLoginListern.OnOathLoginStart();
	}

	/**
	 * The handler argument is used directly; the mSsoHandler field is not assigned. AuthListener
	 * receives the token and goes on to requestSinaLoginInfo.
	 */
	public void sinaLogin(String type, SsoHandler mSsoHandler) {
		loginType = type;
		mSsoHandler.authorizeClientSso(new AuthListener());
		oathLoginListern.OnOathLoginStart();
	}

	/**
	 * Fetches the Weibo profile for the token and uid, then maps profile_image_url, id and name
	 * into oathLogin; a transport failure reports OnOathLoginFailure.
	 */
	private void requestSinaLoginInfo(String access_token, String uid) {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("source", "");
		params.addQueryStringParameter("access_token", access_token);
		params.addQueryStringParameter("uid", uid);
		httpUtils.send(HttpMethod.GET,
				"https://api.weibo.com/2/users/show.json", params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
					}

					@Override
					public void onLoading(long total, long current,
										  boolean isUploading) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						writeLogFile("requestSinaLoginInfo onSuccess :  "
								+ responseInfo.result.toString());
						// getString returns null for a missing key, and that null is passed
						// straight on to oathLogin.
						com.alibaba.fastjson.JSONObject jsonObject = JSON
								.parseObject(responseInfo.result.toString());
						// "8" is the server's platform type for Sina Weibo
						oathLogin(
								"8",
								jsonObject.getString("profile_image_url"),
								jsonObject.getString("id"),
								jsonObject.getString("name"));

					}

					@Override
					public void onFailure(HttpException error,
										  String responseMsg) {
						writeLogFile("requestSinaLoginInfo onFailure: "
								+ error.getMessage());
						LogUtil.d("UI--->requestSinaLoginInfo onFailure: "
								+ error.getMessage());
						oathLoginListern.OnOathLoginFailure(loginType, "");
					}
				});
	}

	/**
	 * BaseUiListener filters out null and empty responses before this runs; it only pulls openid
	 * from the auth result and goes on to fetch the profile.
	 */
	IUiListener loginListener = new BaseUiListener() {
		@Override
		protected void doComplete(JSONObject values) {
			Log.d("SDKQQAgentPref", "AuthorSwitch_SDK:"
					+ SystemClock.elapsedRealtime());
			LogUtil.d("UI--->qq message received");
			com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(values
					.toString());
			String openId = jsonObject.getString("openid");
			updateUserInfo(openId);
		}
	};

	/**
	 * Runs only while the Tencent session is valid; otherwise it returns without calling the
	 * listener. mTencent is set to null after a QQ login succeeds, so a fresh qqLogin is needed
	 * before this can run again.
	 */
	private void updateUserInfo(final String openId) {
		LogUtil.d("UI--->updateUserInfo: ");
		if (mTencent != null && mTencent.isSessionValid()) {
			IUiListener listener = new IUiListener() {

				@Override
				public void onError(UiError e) {
					LogUtil.d("UI--->updateUserInfo onError: "
							+ e.errorMessage);
					oathLoginListern.OnOathLoginFailure(loginType, "");
				}

				@Override
				public void onComplete(final Object response) {
					LogUtil.d("UI--->updateUserInfo onComplete: "
							+ response.toString());
					// 回到主线程发起登录请求，登录结果才回到界面线程
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							com.alibaba.fastjson.JSONObject jsonObject = JSON
									.parseObject(response.toString());
							writeLogFile("qq user Info: " + response.toString());
							// "7" is the server's platform type for QQ
							oathLogin(
									"7",
									jsonObject.getString("figureurl_qq_2"),
									openId,
									jsonObject.getString("nickname"));
						}
					});
				}

				@Override
				public void onCancel() {
					LogUtil.d("UI--->updateUserInfo onCancel: ");
					oathLoginListern.OnOathLoginFailure(loginType, "");

				}
			};
			// The profile request uses the token held by the current Tencent session; its answer
			// arrives in the listener above.
			mInfo = new UserInfo(mContext, mTencent.getQQToken());
			mInfo.getUserInfo(listener);
		}
	}



	/**
	 * Swaps the WeChat auth code for an access token using the app id and secret, then fetches the
	 * profile. If the reply has an empty access_token, failure is reported. On a transport failure
	 * only log lines are written, and no listener callback is made.
	 */
	public void WeChatLoginRequest(String code, String APP_KEY,
								   String SECRET_KEY) {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("appid", APP_KEY);
		params.addQueryStringParameter("secret", SECRET_KEY);
		params.addQueryStringParameter("code", code);
		params.addQueryStringParameter("grant_type", "authorization_code");
		httpUtils.send(HttpMethod.GET,
				"https://api.weixin.qq.com/sns/oauth2/access_token", params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
					}

					@Override
					public void onLoading(long total, long current,
										  boolean isUploading) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						writeLogFile("otherLogin onSuccess");
						com.alibaba.fastjson.JSONObject jsonObject = JSON
								.parseObject(responseInfo.result.toString());
						if (!StringUtil.isNullOrEmpty(jsonObject
								.getString("access_token"))) {
							writeLogFile("otherLogin onSuccess map info:  "
									+ jsonObject.get("openid").toString());
							WeChatrequestLoginInfo(
									jsonObject.get("access_token").toString(),
									jsonObject.get("openid").toString());
						} else {
							oathLoginListern.OnOathLoginFailure(loginType, "");
						}
					}

					@Override
					public void onFailure(HttpException error,
										  String responseMsg) {
						writeLogFile("onFailure: " + error.getMessage());
						LogUtil.d("UI--->WeChatLoginRequest onFailure: "
								+ error.getMessage());
					}
				});
	}

	/**
	 * Fetches the WeChat profile and maps headimgurl, openid and nickname into oathLogin; a
	 * failure here is only written to the log file.
	 */
	private void WeChatrequestLoginInfo(String access_token, String openid) {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("access_token", access_token);
		params.addQueryStringParameter("openid", openid);
		writeLogFile("https://api.weixin.qq.com/sns/oauth2/access_token");
		httpUtils.send(HttpMethod.GET,
				"https://api.weixin.qq.com/sns/userinfo", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						writeLogFile("requestLoginInfo onSuccess :  "
								+ responseInfo.result.toString());
						com.alibaba.fastjson.JSONObject jsonObject = JSON
								.parseObject(responseInfo.result.toString());
						// "6" is the server's platform type for WeChat
						oathLogin("6",
								jsonObject.getString("headimgurl"),
								jsonObject.getString("openid"),
								jsonObject.getString("nickname"));
					}

					@Override
					public void onFailure(HttpException error,
										  String responseMsg) {
						writeLogFile("requestLoginInfo onFailure: "
								+ error.getMessage());
					}
				});
	}

	/**
	 * Builds the server login request from fixed client fields, device values from Engine, the
	 * platform values passed in and the currently stored user id. It posts the request to the
	 * terminal login action, and the response decides what is stored and which listener callback
	 * fires.
	 */
	private void oathLogin(String platformType, String avatar, String openId,
						   String nickName) {
		InLogin in = new InLogin();
		in.setECID("606823");
		in.setIMEI(Engine.getIMEI(mContext));
		in.setPlatform(Constants.platform);
		in.setClientType("a");
		in.setUA(Engine.getUa());
		in.setVersion(Engine.getVersionCode(mContext));
		in.setPlatformType(platformType);
		in.setAvatar(avatar);
		in.setOpenId(openId);
		in.setNickName(nickName);
		in.setUserId(manager.getUserNewId());
		APIClient.post("app/app_terminal_login!oathLogin.action", in,
				new AsyncHttpResponseHandler() {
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
						writeLogFile("otherLogin onSuccess :  " + content);
						LogUtil.d("UI--->oathLogin onSuccess: " + content);
						// The data field is itself JSON text and is parsed a second time. When it
						// is absent the parse yields null, the stored user id is kept, and success
						// is still reported below.
						String loginData = JSON.parseObject(content).getString(
								"data");
						com.alibaba.fastjson.JSONObject jsonObject = JSON
								.parseObject(loginData);
						if(jsonObject!=null){
							String userId = jsonObject.getString("UserId");
							LogUtil.d("UI--->oathLogin userId: "+userId+"userName: "+jsonObject.getString("UserName"));
							manager.setUserNewId(userId);
						}
						// Clearing the QQ instance after success means updateUserInfo does nothing
						// until qqLogin creates a new Tencent instance.
						if(QQ_OATH_LOGIN.equals(loginType)){
							mTencent = null;
						}
						oathLoginListern.OnOathLoginSuccess(loginType, "");
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						oathLoginListern.OnOathLoginFailure(loginType, "");
						writeLogFile("onFailure: " + error.getMessage());
						LogUtil.d("UI--->oathLogin onFailure: "
								+ error.getMessage());
					}
				});
	}

	/**
	 * Turns the Weibo SSO bundle into a token. The token is saved only when the session is valid,
	 * but the profile request is made in either case. onCancel and onWeiboException are empty, so
	 * in those cases the listener receives no failure callback.
	 */
	class AuthListener implements WeiboAuthListener {

		@Override
		public void onComplete(Bundle values) {
			mAccessToken = Oauth2AccessToken
					.parseAccessToken(values);
			String token = mAccessToken.getToken();
			String uid = mAccessToken.getUid();
			if (mAccessToken.isSessionValid()) {
				AccessTokenKeeper.writeAccessToken(
						mContext, mAccessToken);
			}
			requestSinaLoginInfo(token, uid);
		}

		@Override
		public void onCancel() {

		}

		@Override
		public void onWeiboException(WeiboException e) {

		}

	}

	/**
	 * Base for QQ callbacks: error and cancel report failure, and onComplete forwards only a
	 * non-empty JSONObject to doComplete, which subclasses override.
	 */
	private class BaseUiListener implements IUiListener {

		@Override
		public void onComplete(Object response) {
			if (null == response) {
				return;
			}
			// A response that is not a JSONObject would throw ClassCastException here.
			JSONObject jsonResponse = (JSONObject) response;
			// An empty JSON object returns without any listener callback.
			if (jsonResponse != null && jsonResponse.length() == 0) {
				return;
			}
			doComplete(jsonResponse);
		}

		protected void doComplete(JSONObject values) {

		}

		@Override
		public void onError(UiError e) {
			oathLoginListern.OnOathLoginFailure(loginType, "");
		}

		@Override
		public void onCancel() {
			oathLoginListern.OnOathLoginFailure(loginType, "");

		}

	}

	/**
	 * Appends one line, ending in CRLF, to that day's file under logDir, creating the directories
	 * and the file as needed. The text is encoded with the platform default charset. Once the file
	 * reaches 2 MB, further messages for that day are dropped silently. Any exception is printed
	 * and swallowed, so logging never interrupts a login callback.
	 */
	public static void writeLogFile(String msg) {
		synchronized (filelock) {
			try {
				String filePath = logDir + getLogFileName(null);
				FileUtils.createDirs(logDir, true);
				File file = new File(filePath);
				if (!file.exists()) {
					file.createNewFile();
				}
				// Only append while the day's log file is under 2 MB
				if ((file.exists()) && (file.length() < 2 * 1024 * 1024)) {
					FileOutputStream fo = new FileOutputStream(filePath, true);
					msg += "\r\n";
					fo.write(msg.getBytes());
					fo.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * A null date means now; the name is sys_login followed by the day in yyyy-MM-dd form and
	 * .log, so a new file starts each calendar day.
	 */
	private static String getLogFileName(Date date) {
		if (date == null) {
			date = new Date(System.currentTimeMillis());
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		String day = format.format(date);
		return "sys_login" + day + ".log";
	}

}
