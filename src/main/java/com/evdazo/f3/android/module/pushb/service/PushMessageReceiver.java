/*
 * Handles push-related broadcasts and dispatches on the intent action. A push MESSAGE is
 * Base64-decoded, parsed as JSON into a TTMessageNotify and handed to TTMsgManager. A bind result
 * on success sends the ids to the module server through SyncPushNotification; after a failure it
 * retries registration a limited number of times. The app's open-client and user-sync broadcasts
 * start registration through regBaiduApi when user info exists. That request fetches an encrypted
 * API key from the server, decrypts it, starts PushManager and sets a tag. onReceive fills the
 * context and preference fields first, and the helper methods depend on them.
 */
package com.evdazo.f3.android.module.pushb.service;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;

import com.baidu.android.pushservice.PushManager;
import com.evdazo.f3.android.corea.manager.App;
import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.corea.manager.PushbPreferences;
import com.evdazo.f3.android.module.pushb.GetMsgNotifyThread;
import com.evdazo.f3.android.module.pushb.InboxIconUI;
import com.evdazo.f3.android.module.pushb.TTMessageNotify;
import com.evdazo.f3.android.module.pushb.TTMsgManager;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.Response;
import com.evdazo.f3.android.util.ResponseJsonClient;
import com.evdazo.f3.android.util.SecurityUtil;
import com.evdazo.f3.android.util.async_http.JsonHttpResponseHandler;
import com.evdazo.f3.android.util.base.Base64;
import com.evdazo.f3.android.util.base.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;

public class PushMessageReceiver extends BroadcastReceiver {
	public static final String TAG = PushMessageReceiver.class.getSimpleName();
	/**
	 * Never assigned in this class.
	 */
	AlertDialog.Builder builder;
	/**
	 * Application object, cast from the receiver's application context; showNotification reads and
	 * sets its notify state.
	 */
	App mApp = null;
	private Context context;
	private PreferencesManager appPreferenceManager;
	private PushbPreferences manager;
	/**
	 * Counts re-registration attempts made by this receiver object; the retry checks allow calls
	 * while it is 0 through 5, six in all.
	 */
	private int reRegCount = 0;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Any exception, including a null action or null extras, ends in the outer catch and is
		// only logged.
		try {
			this.context = context;
			appPreferenceManager = new PreferencesManager(context);
			manager = new PushbPreferences(context);
			mApp = (App) context.getApplicationContext();

			if (intent.getAction().equals("com.baidu.android.pushservice.action.MESSAGE")) {

				String messageString = intent.getExtras().getString(
						"message_string");
				LogManager.logSysInfo("message--" + messageString);
				TTMessageNotify msg = new TTMessageNotify();
				try {
					// Decoding comes before JSON parsing; bad JSON or a missing fromuser or
					// message key goes to the inner catch, and then the message is dropped.
					String decodedString = new String(Base64.decode(messageString));
					JSONObject messageObject = new JSONObject(decodedString);
					String fromUserId = messageObject.getString("fromuser");
					String msgcontent = messageObject.getString("message");
					msg.setFromUserId(fromUserId);
					msg.setMsgContent(msgcontent);
					LogManager.logSysInfo("msg--" + msg);
					TTMsgManager.receiveMessage(context, msg);
				} catch (JSONException e) {
					Log.d(TAG, "PushB 收到内容非法" + messageString);
					
					LogManager.logSysInfo("JSONException" + messageString);
				 
				}
				 
			} else if (intent.getAction().equals("com.baidu.android.pushservice.action.RECEIVE")) {
				final String method = intent
						.getStringExtra("method");
				LogManager.logSysInfo("处理绑定等方法的返回数据" + method);
				// Only bind results are handled; other methods are only logged above.
				if ("method_bind".equals(method)) {
					int errorCode = intent.getIntExtra(
							"error_msg", 0);
					// new String(byte[]) uses the platform default charset.
					String content = new String(intent
							.getByteArrayExtra("content"));
					LogManager.logSysInfo("绑定成功-返回内容" + content);

					// Zero means success; the ids are read from the response_params object.
					if (errorCode == 0) {
						try {
							JSONObject jsonObject = new JSONObject(content)
									.getJSONObject("response_params");
							SyncPushNotification(
									jsonObject.getString("appid"),
									jsonObject.getString("channel_id"),
									jsonObject.getString("user_id"));

						} catch (JSONException e) {
							// A response without the expected fields counts as a failed bind and
							// triggers re-registration.
							LogManager.logSysInfo("JSONException 绑定失败，重新绑定");
							if (reRegCount <= 5) {
								reRegCount++;
								regBaiduApi();
							}
						}

					} else if (errorCode == 30607) {
						LogManager.logSysInfo("pushb 绑定失败，重新绑定");
						if (reRegCount <= 5) {
							reRegCount++;
							regBaiduApi();
						}
					}
					LogManager.logSysInfo("baidu Bind  errorCode=" + errorCode
							+ " " + content);
				}
			} else if (intent.getAction().equals(Constants.BROADCAST_OPEN_CLIENT)
					|| Constants.BROADCAST_ASYNC_USER_SUCCESS
							.equalsIgnoreCase(intent.getAction())) {
				LogManager.logSysInfo("收到广播------：" + intent.getAction());
				// Registration is skipped only when both the user id and the password are empty;
				// if either is set, it goes ahead.
				if ("".equals(appPreferenceManager.getUserId(""))
						&& "".equals(appPreferenceManager.getUserPassword("")))
					LogManager.logSysInfo("收到广播--用户信息为空，无法注册PushB----");
				else {
					// Without braces, this check governs only the log call below, so regBaiduApi
					// runs whenever user info is present, even when ids are already stored.
					if ("".equals(appPreferenceManager.getString("baidu_push_channelid"))
							&& "".equals(appPreferenceManager.getString("baidu_push_userid")))
					LogManager.logSysInfo("需要注册PushB信息-------");
					regBaiduApi();

				}
			} else if (intent.getAction().equals(
					"com.baidu.android.pushservice.action.notification.CLICK")) {

				Log.d(TAG, "intent=" + intent.toUri(0));
				LogManager.logSysInfo("通知用户点击事件处理=" + intent.toUri(0));
			} else if (intent
					.getAction()
					.equals(Constants.BROADCAST_OPEN_PUSHB)) {
				// Starts a GetMsgNotifyThread with "0" and two false flags.
				new GetMsgNotifyThread(context, "0", false, false).start();
			}
		} catch (Exception ex) {
			LogManager.logSysInfo("pushb" + ex.toString());
		}

	}

	/**
	 * 注册百度推送服务
	 */
	private void regBaiduApi() {
		// Form fields sent to the module server: a fixed ecid, the stored user id as msisdn, and
		// the device IMEI.
		ContentValues values = new ContentValues();
		values.put("ecid", "606823");
		values.put("msisdn", appPreferenceManager.getUserId(""));
		values.put("imei", Constants.imei);
		final String interfaceUrl = Constants.getModuleInterfaceServer(context)
				+ Constants.PUSHB_INTERFACE_GetECParams;
		ResponseJsonClient.post(interfaceUrl, values,
				false, new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(JSONObject response) {
						try {
							LogManager.d("onSuccess:" + response.toString());

							// getString throws if the key is missing, and the catch below logs it;
							// the encrypted value is saved before the empty check.
							String key = response.getString("baiduapikey");
							/**
							 * 将baiduapikey保存在本地
							 */
							appPreferenceManager.savePreference(
									"baidu_push_apikey", key);
							LogManager.logSysInfo(interfaceUrl
									+ " baiduapikey=========" + "606823");
							if (!"".equals(key)) {
								// The stored key is encrypted; it is DES-decrypted here before it
								// is passed to the push SDK. An empty key skips both startWork and
								// tagging.
								PushManager.startWork(context,
										0,
										SecurityUtil.desDecrypt(key, "zstf3"));
								// The tag list holds one fixed value, the same one sent as ecid.
								List<String> tags = new ArrayList<String>();
								tags.add("606823");
								PushManager.setTags(context, tags);
							}
						} catch (Exception e) {
							LogManager.logEx(e);
							LogManager.logSysInfo("Exception==" + e.toString());
						}
						// super.onSuccess runs after the handling, even when the handling threw.
						super.onSuccess(response);
					}

					// These overrides only delegate to the base handler.
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}

					@Override
					public void onCache(String response) {
						super.onCache(response);

					}
				});
	}

	/**
	 * Posts a status-bar notification that opens InboxIconUI on its inbox tab. It uses context,
	 * mApp and manager, so onReceive must have set them first.
	 */
	private void showNotification(int iconResId, String message) {
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent intent = new Intent(context, InboxIconUI.class);

		Bundle bundle = new Bundle();

		bundle.putString("showtab", "inbox");
		intent.putExtras(bundle);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Request code 0 and no flags.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
				intent, 0);
		Notification notification = new Notification();
		notification.icon = iconResId;
		notification.tickerText = message;

		// Sound and vibration happen only while the app's notify state is 0 and the sound alert is
		// on. Vibration also needs its own setting, so the vibrate setting alone plays nothing.
		if (mApp.getNotify_State() == 0
				&& manager.getSettingSoundAlert()) {

			notification.defaults = Notification.DEFAULT_SOUND;

			// 如果是震动
			if (manager.getSettingVibrateAlert()) {
				Vibrator vibrator = (Vibrator) context
						.getSystemService(Context.VIBRATOR_SERVICE);
				// Pattern in milliseconds: wait 10, vibrate 100, pause 20, vibrate 200; repeat
				// index -1 plays it once.
				vibrator.vibrate(new long[] { 10, 100, 20, 200 }, -1);
			}
		}

		// Fixed id 0 below, so each call replaces the previous notification rather than adding
		// one.
		notification.setLatestEventInfo(context, "新消息", message,
				contentIntent);
		// 把Notification传递给NotificationManager
		nm.notify(0, notification);
		// After the first alert the state becomes 1, so later calls are silent until something
		// sets it back to 0.
		mApp.setNotify_State(1);
	}
	
	/**
	 * 向服务器端同步百度推送消息
	 */
	private void SyncPushNotification(final String appid,
			final String channelid, final String userid) {
		String url;
		String baiduPush_channelid = appPreferenceManager.getString("baidu_push_channelid");
		if (!channelid.equals(baiduPush_channelid)) {
		}
		// Reports the new Baidu ids, with platform "a", IMSI and login user id, to the module
		// server.
		url = Constants.getModuleInterfaceServer(context)
				+ Constants.PUSHB_INTERFACE_SyncPushNotification;
		ContentValues values = new ContentValues();
		values.put("platform", "a");
		values.put("Imsi", Engine.getMe(context).getImsi());
		values.put("ECECCID", "606823");
		values.put("LoginMsisdn", appPreferenceManager.getUserId(""));
		values.put("baidu_channelid", channelid);
		values.put("baidu_userid", userid);
		Response response = new Response() {

			@Override
			public Response parseXML(Document document) {
				// The tag holds "channel,user,appid"; on a successful result it is split and
				// stored. Example: "c1,u1,a1" saves c1, u1 and a1 as channel id, user id and app
				// id. Errors are logged, and the response is still returned.
				Response response = new Response();
				try {
					this.getDefaultNode(document, response);
					if (response.isResult()) {
						if (this.getTag() != null
								&& !"".equals(this.getTag().toString())) {
							String[] ids = this.getTag().toString()
									.split(",");
							appPreferenceManager.savePreference("baidu_push_channelid", ids[0]);
							appPreferenceManager.savePreference("baidu_push_userid", ids[1]);
							appPreferenceManager.savePreference("baidu_push_appid", ids[2]);
						}
					}

				} catch (Exception e) {
					LogManager.logEx(e);
					LogManager.logSysInfo("Exception===" + e.toString());
					LogUtil.e(this.getClass(), e.toString());
				}
				return response;
			}

		};

		try {
			// The tag must be set before execute, because parseXML reads the ids back from it.
			response.setTag(channelid + "," + userid + "," + appid);
			response.execute(url, values);
		} catch (Exception e) {
			LogManager.logEx(e);

			LogManager.logSysInfo("Exception===" + e.toString());
			LogUtil.e(getClass(), e.toString());
		}
	}
	
}
