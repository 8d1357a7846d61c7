/*
 * Typed getters and setters over the app's private SharedPreferences file. Every instance opens
 * the same named file, so a value written through one instance is visible through the others.
 * Unset strings read back as "", unset ints as 0 except the WeChat type, which defaults to 1, and
 * unset booleans as false. Every setter writes with commit, which saves synchronously before
 * returning.
 */
package com.evdazo.f3.android.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 客户端的本地设置(SharedPreferences)
 */
public class PreferencesManager {
	/**
	 * Public so other code can open the same file by this name.
	 */
	public static final String PREFERENCES_NAME = "f3_ec606823";

	/** 登录手机号，getUserId与getUserNewPhone共用 */
	private static final String KEY_MSISDN = "LoginMsisdn";
	/** 登录密码，getUserPassword与getUserNewPassword共用 */
	private static final String KEY_PASSWORD = "LoginPassword";
	/**
	 * A separate key from KEY_MSISDN: getUserNewId reads this one, while getUserId and
	 * getUserNewPhone read the login number.
	 */
	private static final String KEY_USER_ID = "UserNewId";
	private static final String KEY_HEAD_PHOTO = "UserHeadPhotourl";
	/**
	 * These server keys are public, and their values are read back through getCentralServer and
	 * the related getters.
	 */
	public static final String KEY_CENTRAL_SERVER = "CentralServer";
	public static final String KEY_HTTP_MAIN_SERVER = "HttpMainServer";
	public static final String KEY_UDP_MAIN_SERVER = "UDPMainServer";
	public static final String KEY_UDP_MAIN_SERVER_PORT = "UDPMainServerPort";
	private static final String KEY_REG_CMCC = "RegToicpCMCC";
	private static final String KEY_REG_UNICOM = "RegToicpUNICOM";
	private static final String KEY_REG_TELECOM = "RegToicpTELECOM";
	private static final String KEY_BAIDU_CHANNEL_ID = "baidu_push_channelid";
	private static final String KEY_BAIDU_USER_ID = "baidu_push_userid";
	private static final String KEY_MSG_SHARE = "MsgShareStatue";
	private static final String KEY_WEIXIN_SHARE = "WeiXinShareStatue";
	private static final String KEY_WEIXIN_CIRCLE_SHARE = "WeiXinCircleShareStatue";
	private static final String KEY_CUR_WECHAT_TYPE = "CurWeChatType";
	private static final String KEY_OLD_USER_TIPS = "OldUserTips";
	private static final String KEY_LAST_SIGNIN_TIME = "LastSignInTime";

	private SharedPreferences preferences;

	public PreferencesManager(Context context) {
		preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Returns "" for an unset key, so an unset value and a saved empty string read the same.
	 */
	public String getString(String key) {
		return preferences.getString(key, "");
	}

	public void savePreference(String key, String value) {
		// commit writes synchronously before returning; its success flag is not passed on to the
		// caller.
		preferences.edit().putString(key, value).commit();
	}

	public void savePreference(String key, int value) {
		preferences.edit().putInt(key, value).commit();
	}

	private boolean getBoolean(String key, boolean def) {
		return preferences.getBoolean(key, def);
	}

	private void saveBoolean(String key, boolean value) {
		preferences.edit().putBoolean(key, value).commit();
	}

	/* 用户 */
	public String getUserId(String def) {
		// The caller picks the default; GetMsgNotifyThread passes "" and stops when it gets ""
		// back.
		return preferences.getString(KEY_MSISDN, def);
	}

	public String getUserNewPhone() {
		// Same key as getUserId, with the default fixed to "".
		return getUserId("");
	}

	public void setUserNewPhone(String phone) {
		// Writes the same key that getUserId reads, so the two stay in step.
		savePreference(KEY_MSISDN, phone);
	}

	public String getUserPassword(String def) {
		return preferences.getString(KEY_PASSWORD, def);
	}

	public String getUserNewPassword() {
		// Same key as getUserPassword, with the default fixed to "".
		return getUserPassword("");
	}

	public void setUserNewPassword(String password) {
		savePreference(KEY_PASSWORD, password);
	}

	public String getUserNewId() {
		return getString(KEY_USER_ID);
	}

	public void setUserNewId(String userId) {
		savePreference(KEY_USER_ID, userId);
	}

	public String getUserHeadPhotourl() {
		return getString(KEY_HEAD_PHOTO);
	}

	public void setUserHeadPhotourl(String url) {
		savePreference(KEY_HEAD_PHOTO, url);
	}

	/* 服务器，未保存时为空串 */
	public String getCentralServer() {
		return getString(KEY_CENTRAL_SERVER);
	}

	public String getHttpMainServer() {
		return getString(KEY_HTTP_MAIN_SERVER);
	}

	public String getUDPMainServer() {
		return getString(KEY_UDP_MAIN_SERVER);
	}

	public int getUDPMainServerPort() {
		// 0 when no port has been saved.
		return preferences.getInt(KEY_UDP_MAIN_SERVER_PORT, 0);
	}

	public String getRegToicpCMCC() {
		return getString(KEY_REG_CMCC);
	}

	public String getRegToicpUNICOM() {
		return getString(KEY_REG_UNICOM);
	}

	public String getRegToicpTELECOM() {
		return getString(KEY_REG_TELECOM);
	}

	/* 百度推送 */
	public String getBaiduPushChannelId() {
		return getString(KEY_BAIDU_CHANNEL_ID);
	}

	public void saveBaiduPushChannelId(String channelId) {
		savePreference(KEY_BAIDU_CHANNEL_ID, channelId);
	}

	public String getBaiduPushUserId() {
		return getString(KEY_BAIDU_USER_ID);
	}

	public void saveBaiduPushUserId(String userId) {
		savePreference(KEY_BAIDU_USER_ID, userId);
	}

	/* 分享 */
	public boolean getMsgShareStatue() {
		return getBoolean(KEY_MSG_SHARE, false);
	}

	public void setMsgShareStatue(boolean shared) {
		saveBoolean(KEY_MSG_SHARE, shared);
	}

	public boolean getWeiXinShareStatue() {
		return getBoolean(KEY_WEIXIN_SHARE, false);
	}

	public void setWeiXinShareStatue(boolean shared) {
		saveBoolean(KEY_WEIXIN_SHARE, shared);
	}

	public boolean getWeiXinCircleShareStatue() {
		return getBoolean(KEY_WEIXIN_CIRCLE_SHARE, false);
	}

	public void setWeiXinCircleShareStatue(boolean shared) {
		saveBoolean(KEY_WEIXIN_CIRCLE_SHARE, shared);
	}

	/** 当前微信分享类型 -1好友 0朋友圈 1不是积分分享 */
	public int getCurWeChatType() {
		// Returns 1, the third case in the doc above, when no type has been saved.
		return preferences.getInt(KEY_CUR_WECHAT_TYPE, 1);
	}

	public void setCurWeChatType(int type) {
		preferences.edit().putInt(KEY_CUR_WECHAT_TYPE, type).commit();
	}

	/* 签到、提示 */
	public boolean getOldUserTips() {
		return getBoolean(KEY_OLD_USER_TIPS, false);
	}

	public void setOldUserTips(boolean shown) {
		saveBoolean(KEY_OLD_USER_TIPS, shown);
	}

	/** 上次签到是一年中的第几天 */
	public int getLastSignInTime() {
		// Returns 0 when nothing has been saved, a value the day-of-year field never takes.
		return preferences.getInt(KEY_LAST_SIGNIN_TIME, 0);
	}

	public void setLastSignInTime(int dayOfYear) {
		preferences.edit().putInt(KEY_LAST_SIGNIN_TIME, dayOfYear).commit();
	}
}
