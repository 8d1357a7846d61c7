/*
 * Request body for fetching a user's profile: ECID, msisdn, an int platform and user id.
 * UserInfoUI fills it from preferences and Constants.platform, and InGetPoint and InUpdatePoint
 * reuse the same fields.
 */
package com.evdazo.f3.android.corea.personalcentre;

import com.evdazo.f3.android.util.BaseRequest;

/**
 * 获取用户信息请求
 */
public class InGetUserInfo extends BaseRequest {
	private String ECID;
	private String msisdn;
	private int platform;
	private String userId;

	public String getECID() {
		return ECID;
	}

	public void setECID(String eCID) {
		ECID = eCID;
	}

	public String getMsisdn() {
		return msisdn;
	}

	public void setMsisdn(String msisdn) {
		this.msisdn = msisdn;
	}

	public int getPlatform() {
		return platform;
	}

	public void setPlatform(int platform) {
		this.platform = platform;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
