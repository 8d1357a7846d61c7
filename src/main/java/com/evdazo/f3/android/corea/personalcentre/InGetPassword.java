/*
 * Password reset request: the check-password fields plus the new password and a verification code.
 */
package com.evdazo.f3.android.corea.personalcentre;

/**
 * 找回(修改)密码请求
 */
public class InGetPassword extends InCheckPassword {
	private String password;
	private String verificationCode;

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getVerificationCode() {
		return verificationCode;
	}

	public void setVerificationCode(String verificationCode) {
		this.verificationCode = verificationCode;
	}
}
