/*
 * Drives the first step of registration or password change: the user enters a phone number,
 * requests an SMS verification code and submits it to the server for checking. Tapping the
 * get-code button validates the number and posts a captcha request. On success, an 80-second
 * TimeCount locks that button. An SMS observer registered in onCreate picks up the incoming code
 * and can submit it without a tap. A successful check passes the code, phone, operation type and
 * title on to ResigerUI_Confirm.
 */
package com.evdazo.f3.android.corea.personalcentre;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.evdazo.f3.android.corea.ui.ProtocolUI;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.Util;
import com.evdazo.f3.android.util.async_http.AsyncHttpResponseHandler;
import com.evdazo.f3.android.util.base.LogUtil;
import com.evdazo.f3.ec606823.android.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 注册页面
 * 
 * @ClassName: ResigerUI
 */
public class ResigerUI extends UI implements TextWatcher {
	/**
	 * Request code used by goConfirmUI; onActivityResult finishes this screen for any result that
	 * carries it.
	 */
	private static final int REQUEST_FOR_CHANGE_PASSWORD = 0;
	private TimeCount timeCount;
	private EditText verifyCodeEdit;
	private EditText phoneEdt;
	private Button getCodeBtn;
	private Button confirmBtn;
	/**
	 * Phone captured when the get-code tap passed validation. The SMS observer auto-submits only
	 * once this is set, and confirmVerifyCode sends this value, not the field's current text.
	 */
	private String phoneTxt;
	/**
	 * Code to check, set either by the SMS parser or from the code field when confirm is tapped.
	 */
	private String codeTxt;
	private SmsContent smsContent;
	private String tips;
	private Button app_name;
	private CheckBox protocolCheck;
	private static final String TITLE_EXTRS = "title_extrs";
	private static final String OPERTYPE_EXTRAS = "opertype_extras";
	private static final String PHONE_EXTRAS = "phone_extras";
	private String title;
	/**
	 * Operation type from the launching intent, 0 when absent. It is forwarded unchanged to both
	 * server calls and to the confirm screen.
	 */
	private int opertype;
	/**
	 * Optional preset phone; when non-empty, initViews writes it into the phone field and disables
	 * editing.
	 */
	private String phoneExtra;

	public static void goRegist(Context context, String title, int operType) {
		Intent intent = new Intent(context, ResigerUI.class);
		intent.putExtra(TITLE_EXTRS, title);
		intent.putExtra(OPERTYPE_EXTRAS, operType);
		context.startActivity(intent);
	}
	/**
	 * Same as goRegist, but also passes a phone number that locks the phone field on this screen.
	 */
	public static void goRegistWithPhone(Context context, String title, int operType, String phone) {
		Intent intent = new Intent(context, ResigerUI.class);
		intent.putExtra(TITLE_EXTRS, title);
		intent.putExtra(OPERTYPE_EXTRAS, operType);
		intent.putExtra(PHONE_EXTRAS, phone);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.framework_usercentre_regist);
		super.onCreate(savedInstanceState);
		title = getIntent().getStringExtra(TITLE_EXTRS);
		phoneExtra = getIntent().getStringExtra(PHONE_EXTRAS);
		tbSetBarTitleText(title);
		opertype = getIntent().getIntExtra(OPERTYPE_EXTRAS, 0);
		tips = "《用户协议》";
		screenManager.pushActivity(this);
		initViews();
		initSmsContent();

	}

	private void initViews() {
		phoneEdt = (EditText) findViewById(R.id.phoneEdt);
		verifyCodeEdit = (EditText) findViewById(R.id.verifyCodeEdt);
		confirmBtn = (Button) findViewById(R.id.confirmBtn);
		getCodeBtn = (Button) findViewById(R.id.getCodeBtn);
		app_name = (Button) findViewById(R.id.app_name);
		protocolCheck = (CheckBox) findViewById(R.id.nextCheck);

		confirmBtn.setOnClickListener(this);
		getCodeBtn.setOnClickListener(this);
		app_name.setText(tips);

		phoneEdt.addTextChangedListener(this);
		verifyCodeEdit.addTextChangedListener(this);

		phoneEdt.setHint(R.string.usercenre_accountmanager_changephone_hint);
		// Sets the initial button state while both fields are still empty. The setText of a preset
		// phone below fires onTextChanged, which runs this check again.
		checkFieldsForEmptyValues();
		if(!TextUtils.isEmpty(phoneExtra)){
			phoneEdt.setText(phoneExtra);
			phoneEdt.setEnabled(false);
		}
	}

	private void initSmsContent() {
		// A Handler created here binds to the UI thread, so onChange runs there and may touch
		// views directly. Registering with notifyForDescendants true lets changes under any SMS
		// sub-URI trigger it, and it stays registered until onDestroy.
		smsContent = new SmsContent(new Handler());

		// 注册短信变化监听
		getContentResolver().registerContentObserver(
				Uri.parse("content://sms/"), true, smsContent);
	}

	public void goProtocol(View v) {
		ProtocolUI.goProtocolUI(this);
	}

	/**
	 * Content observer that reacts to any SMS provider change. On each change it looks for the
	 * newest unread message from an expected sender and tries to read a verification code from it.
	 */
	public class SmsContent extends ContentObserver {

		private Cursor cursor = null;

		public SmsContent(Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {

			super.onChange(selfChange);
			// 读取收件箱中指定号码的短信
			String recePhoneNum = "";
			// The sender number stays empty when the operator code is null or not one of the four
			// listed. In that case the query matches only unread rows whose address equals that
			// empty value.
			TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

			// The SIM operator code selects which fixed sender number to look for; four codes map
			// to three senders.
			String op = telephonyManager.getSimOperator();// 获取运营商代码

			if (op != null) {
				if (op.equals("46000") || op.equals("46002")) {
					// 中国移动
					recePhoneNum = "1069025716650001";
				} else if (op.equals("46001")) {
					// 中国联通
					recePhoneNum = "1069004916650001";

				} else if (op.equals("46003")) {
					// 中国电信
					recePhoneNum = "1069057916650001";
				}
			}

			// The newest matching unread message comes first because rows are sorted by descending
			// _id.
			cursor = getContentResolver().query(
					Uri.parse("content://sms/inbox"),
					new String[] { "_id", "address", "read", "body" },
					" address=? and read=?", new String[] { recePhoneNum, "0" },
					"_id desc");// 按id排序，如果按date排序的话，修改手机时间后，读取的短信就不准了
			if (cursor == null) {
				return;
			}
			LogUtil.d("UI---->cursor.isBeforeFirst() "
					+ cursor.isBeforeFirst() + " cursor.getCount()  "
					+ cursor.getCount() + " recePhoneNum: " + recePhoneNum);

			// Only the first row is used: moveToNext steps from before-first onto the newest
			// message. That message is marked read so a later change does not pick it up again.
			if (null != cursor && cursor.getCount() > 0) {
				ContentValues values = new ContentValues();
				values.put("read", "1"); // 修改短信为已读模式
				cursor.moveToNext();
				getContentResolver().update(Uri.parse("content://sms/inbox"), values, "_id=?",
						new String[] { cursor.getString(cursor.getColumnIndex("_id")) });
				int smsbodyColumn = cursor.getColumnIndex("body");// 获取短信详情
				String smsBody = cursor.getString(smsbodyColumn);
				codeTxt = getDynamicPassword(smsBody);
				LogUtil.d("UI--->smsBody parsed, code found: " + !TextUtils.isEmpty(codeTxt));

				// Auto-submission needs both a parsed code and a phone captured by an earlier
				// get-code tap. Otherwise the code is only filled into the field.
				if (!TextUtils.isEmpty(codeTxt)) {
					verifyCodeEdit.setText(codeTxt);
					if (!TextUtils.isEmpty(phoneTxt)) {
						confirmVerifyCode();
					}
				}
			}
			cursor.close();

		}

		/**
		 * 获取指定短信内容的 验证码数字
		 * 
		 * @param str
		 * @return
		 * */
		public String getDynamicPassword(String str) {

			// Scans runs of digits and dots and keeps the last run that is exactly four characters
			// long. For a body like "code 1234, valid 5 min", the runs are "1234" and "5", giving
			// "1234"; a run such as "12.3" also qualifies. Returns an empty string when no run
			// fits.
			Pattern pattern = Pattern.compile("[0-9\\.]+");
			Matcher matcher = pattern.matcher(str);
			String result = "";
			while (matcher.find()) {
				if (matcher.group().length() == 4) {
					System.out.print(matcher.group());
					result = matcher.group();
				}
			}

			return result;
		}

	}

	// 注销短信变化监听
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops SMS changes from reaching this screen once it is destroyed.
		if (smsContent != null) {
			getContentResolver().unregisterContentObserver(smsContent);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.getCodeBtn:// 获取验证码
			// The trimmed number stored here is reused by both server calls and by the SMS
			// observer.
			phoneTxt = phoneEdt.getText().toString().trim();
			if (Util.isPhoneNumber(phoneTxt)) {
				getVerifyCode();
			} else {
				showMsg("手机号不正确");
			}
			break;
		case R.id.confirmBtn:// 确认
			// The protocol checkbox gates only this manual path; the SMS observer calls
			// confirmVerifyCode directly.
			if(!protocolCheck.isChecked()){
				showToast("请先阅读并同意"+tips);
				return;
			}

			codeTxt = verifyCodeEdit.getText().toString().trim();
			if (!TextUtils.isEmpty(codeTxt)) {
				confirmVerifyCode();
			} else {
				showToast("验证码有误，请重新输入");
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Posts the captured phone, code and operation type for checking, with the loading indicator
	 * shown from onStart to onFinish. On success, a title containing the change marker opens the
	 * confirm screen for a result, so this screen closes afterwards. Any other title starts the
	 * confirm screen plainly and this screen stays open. An unparseable body or a transport
	 * failure only raises a toast.
	 */
	private void confirmVerifyCode() {
		IncheckCaptcha checkCaptcha = new IncheckCaptcha();
		checkCaptcha.setECID("606823");
		checkCaptcha.setMsisdn(phoneTxt);
		checkCaptcha.setVerificationCode(codeTxt);
		checkCaptcha.setOperType(opertype);
		APIClient.post("app/app_terminal_login!checkCaptcha.action", checkCaptcha,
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
							BaseResponse res = JSON.parseObject(content,
									BaseResponse.class);
							showToast(res.getNotice());
							if (res.isSuccess()) {
								if (title.contains("修改")) {
									goConfirmUI(ResigerUI.this, codeTxt,
											phoneTxt, opertype, title);
								} else {
									ResigerUI_Confirm.goRegist(ResigerUI.this,
											codeTxt, phoneTxt, opertype, title);
								}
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
	 * Starts the confirm screen with the same extras that ResigerUI_Confirm.goRegist sets, but for
	 * a result tied to REQUEST_FOR_CHANGE_PASSWORD.
	 */
	protected void goConfirmUI(Context from, String codeTxt2,
			String phoneTxt2, int opertype2, String title2) {
		Intent intent = new Intent(this, ResigerUI_Confirm.class);
		intent.putExtra(ResigerUI_Confirm.CODE_EXTRA, codeTxt2);
		intent.putExtra(ResigerUI_Confirm.PHONE_EXTRA, phoneTxt2);
		intent.putExtra(ResigerUI_Confirm.OPERTYPE_EXTRA, opertype2);
		intent.putExtra(ResigerUI_Confirm.TITLE_EXTRA, title2);
		startActivityForResult(intent, REQUEST_FOR_CHANGE_PASSWORD);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result for that request, including a cancel, finishes this screen as well.
		switch (requestCode) {
		case REQUEST_FOR_CHANGE_PASSWORD:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Requests an SMS code for phoneTxt. The countdown starts only on a success response, so a
	 * rejected request leaves the button clickable.
	 */
	private void getVerifyCode() {
		InGetCaptcha getCaptcha = new InGetCaptcha();
		getCaptcha.setECID("606823");
		getCaptcha.setMsisdn(phoneTxt);
		getCaptcha.setOperType(opertype);
		APIClient.post("app/app_terminal_login!getCaptcha.action", getCaptcha,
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
							BaseResponse res = JSON.parseObject(content,
									BaseResponse.class);
							showToast(res.getNotice());
							if (res.isSuccess()) {
								// 80000 ms in total with 1000 ms ticks, so the button counts down
								// from about 80 seconds before it re-enables.
								timeCount = new TimeCount(80000, 1000);// 构造CountDownTimer对象
								timeCount.start();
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

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		checkFieldsForEmptyValues();
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	/**
	 * Confirm is enabled only when both the phone and code fields are non-empty, checked before
	 * trimming. It runs at setup and after every edit of either field.
	 */
	private void checkFieldsForEmptyValues() {

		String phone = phoneEdt.getText().toString();
		String code = verifyCodeEdit.getText().toString();

		if (phone.equals("") || code.equals("")) {
			confirmBtn.setEnabled(false);
			confirmBtn.setBackgroundResource(R.drawable.framework_usercentre_getcode_unavalible);
		} else {
			confirmBtn.setEnabled(true);
			confirmBtn.setBackgroundResource(R.drawable.framework_usercentre_login_custom_btn_bg);
		}
	}

	/**
	 * Countdown that blocks repeated code requests: each tick disables the get-code button and
	 * shows the seconds left, and finishing restores the button.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			getCodeBtn.setText("重新获取 ");
			getCodeBtn.setBackgroundResource(R.drawable.framework_usercentre_login_custom_btn_bg);
			getCodeBtn.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			getCodeBtn.setClickable(false);
			// Integer division floors the remaining time; for example, 45500 ms left shows 45.
			getCodeBtn.setText("  " + millisUntilFinished / 1000 + "秒后重新获取");
			getCodeBtn
					.setBackgroundResource(R.drawable.framework_usercentre_getcode_unavalible);
		}
	}
}
