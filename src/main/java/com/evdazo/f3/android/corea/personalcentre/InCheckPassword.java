/*
 * Request body asking whether a user has set a password, with ECID, IMEI, msisdn and user id.
 * InLogin, InGetPassword and LogoutRequest build on these same fields.
 */
package com.evdazo.f3.android.corea.personalcentre;

import com.evdazo.f3.android.util.BaseRequest;

/**
 * 查询用户是否已设置密码的请求
 */
public class InCheckPassword extends BaseRequest {
	private String ECID;
	private String IMEI;
	private String msisdn;
	private String userId;

	public String getECID() {
		return ECID;
	}

	public void setECID(String eCID) {
		ECID = eCID;
	}

	public String getIMEI() {
		return IMEI;
	}

	public void setIMEI(String iMEI) {
		IMEI = iMEI;
	}

	public String getMsisdn() {
		return msisdn;
	}

	public void setMsisdn(String msisdn) {
		this.msisdn = msisdn;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
