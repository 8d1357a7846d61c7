/*
 * Callbacks for a third-party login: a start notice, then success or failure with a type and
 * message string.
 */
package com.evdazo.f3.android.corea.manager;

/**
 * 第三方登录回调
 */
public interface OathLoginListern {

	void OnOathLoginStart();

	void OnOathLoginSuccess(String type, String msg);

	void OnOathLoginFailure(String type, String msg);
}
