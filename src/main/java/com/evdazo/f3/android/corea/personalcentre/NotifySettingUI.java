/*
 * Mirrors the two PushbPreferences alert flags in check boxes and writes each change straight
 * back. It also shows whether the phone is public, read from the int phonePublic extra sent by the
 * caller. The boxes are checked before the listener is attached, so loading the saved values does
 * not write them again.
 */
package com.evdazo.f3.android.corea.personalcentre;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.evdazo.f3.android.corea.manager.PushbPreferences;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.ec606823.android.R;

/**
 * 个人中心-推送设置：声音、振动提醒，以及手机号是否公开
 */
public class NotifySettingUI extends UI implements CompoundButton.OnCheckedChangeListener {

	private CheckBox soundCheck;
	private CheckBox vibrateCheck;
	private PushbPreferences preferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.framework_usercentre_notify_setting);
		super.onCreate(savedInstanceState);
		tbSetBarTitleText(R.string.usercenre_main_notification);

		preferences = new PushbPreferences(this);
		soundCheck = (CheckBox) findViewById(R.id.notify_sound_cb);
		vibrateCheck = (CheckBox) findViewById(R.id.notify_vibrate_cb);
		soundCheck.setChecked(preferences.isSoundAlert());
		vibrateCheck.setChecked(preferences.isVibrateAlert());
		soundCheck.setOnCheckedChangeListener(this);
		vibrateCheck.setOnCheckedChangeListener(this);

		// 1 为公开
		TextView phonePublic = (TextView) findViewById(R.id.notify_phone_public_tv);
		// A missing extra defaults to 0, and any value other than 1 shows not public.
		phonePublic.setText(getIntent().getIntExtra("phonePublic", 0) == 1 ? R.string.phone_public
				: R.string.phone_not_public);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only the two boxes use this listener, so any box other than sound is the vibrate box.
		if (buttonView == soundCheck) {
			preferences.setSoundAlert(isChecked);
		} else {
			preferences.setVibrateAlert(isChecked);
		}
	}
}
