/*
 * Feedback screen. The submit button trims the text and rejects empty input with a toast.
 * Otherwise a background task posts the text to the central server, together with the stored phone
 * number and fixed client ids. A loading indicator covers the request. Success shows a toast and
 * closes the screen; any failure keeps it open with a server-failure toast.
 */
package com.evdazo.f3.android.corea.ui;

import android.content.ContentValues;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.Response;
import com.evdazo.f3.ec606823.android.R;

/**
 * 意见反馈：反馈内容提交到中心服务器
 */
public class SettingAdviceUI extends UI {

	private EditText adviceEdt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.framework_setting_advice);
		super.onCreate(savedInstanceState);
		tbSetBarTitleText(R.string.usercenre_main_feedback);
		adviceEdt = (EditText) findViewById(R.id.advice_content_et);
		// The activity itself is the click listener, so onClick below handles submit.
		findViewById(R.id.advice_submit_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.advice_submit_btn) {
			String content = adviceEdt.getText().toString().trim();
			if (TextUtils.isEmpty(content)) {
				showToast(R.string.advice_empty);
			} else {
				// A new task is created for each tap, because an AsyncTask instance can be
				// executed only once.
				new SubmitTask().execute(content);
			}
		}
	}

	/**
	 * 提交反馈
	 */
	private class SubmitTask extends AsyncTask<String, Void, Response> {

		@Override
		protected void onPreExecute() {
			showLoading();
		}

		@Override
		protected Response doInBackground(String... params) {
			ContentValues values = new ContentValues();
			values.put("LoginMsisdn", new PreferencesManager(SettingAdviceUI.this).getUserNewPhone());
			values.put("ECECCID", "606823");
			values.put("Platform", "a");
			values.put("Content", params[0]);
			try {
				return new Response().execute(Constants.getCentralInterfaceServer(SettingAdviceUI.this)
						+ Constants.INTERFACE_SSUBMITADVICETOECECC, values);
			} catch (Exception e) {
				LogManager.logEx(e);
				// Any exception becomes null, which onPostExecute treats the same as a failed
				// response.
				return null;
			}
		}

		@Override
		protected void onPostExecute(Response response) {
			hideLoading();
			// A null response and a false result flag both count as failure.
			if (response != null && response.isResult()) {
				showToast(R.string.advice_success);
				finish();
			} else {
				showToast(R.string.loading_server_failure);
			}
		}
	}
}
