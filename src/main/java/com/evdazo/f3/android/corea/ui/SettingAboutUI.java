/*
 * About screen that shows the version name read from the package manager and the text passed in
 * the aboutUrl extra.
 */
package com.evdazo.f3.android.corea.ui;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.evdazo.f3.ec606823.android.R;

/**
 * 关于：应用名称、版本号和关于说明
 */
public class SettingAboutUI extends UI {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.framework_setting_about);
		super.onCreate(savedInstanceState);
		tbSetBarTitleText(R.string.about);

		// If the package lookup fails, the version stays empty and the label is still shown, just
		// without a number.
		String version = "";
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		((TextView) findViewById(R.id.about_version_tv)).setText(getString(R.string.about_version, version));
		((TextView) findViewById(R.id.about_content_tv)).setText(getIntent().getStringExtra("aboutUrl"));
	}
}
