/*
 * Get-code fields plus the code the user typed; ChangePhoneUI also sets userId here.
 */
package com.evdazo.f3.android.corea.personalcentre;

/**
 * 校验验证码请求
 */
public class IncheckCaptcha extends InGetCaptcha {
	private String verificationCode;

	public String getVerificationCode() {
		return verificationCode;
	}

	public void setVerificationCode(String verificationCode) {
		this.verificationCode = verificationCode;
	}
}
