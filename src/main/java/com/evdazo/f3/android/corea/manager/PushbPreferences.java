/*
 * Wraps a private SharedPreferences file holding sound and vibrate alert flags, each true until
 * first set.
 */
package com.evdazo.f3.android.corea.manager;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 消息提醒设置：声音、震动，默认开启
 */
public class PushbPreferences {
	private static final String PREFERENCES_NAME = "pushb_setting";
	private static final String KEY_SOUND_ALERT = "setting_sound_alert";
	private static final String KEY_VIBRATE_ALERT = "setting_vibrate_alert";

	private SharedPreferences preferences;

	public PushbPreferences(Context context) {
		preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	public boolean getSettingSoundAlert() {
		return preferences.getBoolean(KEY_SOUND_ALERT, true);
	}

	public boolean getSettingVibrateAlert() {
		return preferences.getBoolean(KEY_VIBRATE_ALERT, true);
	}

	/**
	 * Same value as getSettingSoundAlert; both names read one key.
	 */
	public boolean isSoundAlert() {
		return getSettingSoundAlert();
	}

	public boolean isVibrateAlert() {
		return getSettingVibrateAlert();
	}

	/**
	 * commit writes synchronously, so any reader afterwards, even through a new instance, sees the
	 * new value.
	 */
	public void setSoundAlert(boolean on) {
		preferences.edit().putBoolean(KEY_SOUND_ALERT, on).commit();
	}

	public void setVibrateAlert(boolean on) {
		preferences.edit().putBoolean(KEY_VIBRATE_ALERT, on).commit();
	}
}
