/*
 * Every login field plus the verification code, so a registration posts the login data and the
 * code.
 */
package com.evdazo.f3.android.corea.personalcentre;

/**
 * 注册请求：登录字段加验证码
 */
public class InRegister extends InLogin {
	private String verificationCode;

	public String getVerificationCode() {
		return verificationCode;
	}

	public void setVerificationCode(String verificationCode) {
		this.verificationCode = verificationCode;
	}
}
