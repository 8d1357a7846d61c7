/*
 * Request body for sending a verification code to msisdn, with operType choosing the purpose.
 * IncheckCaptcha adds the typed code for the check step. ChangePhoneUI sends type 3 and leaves
 * userId unset here.
 */
package com.evdazo.f3.android.corea.personalcentre;

import com.evdazo.f3.android.util.BaseRequest;

/**
 * 获取验证码请求(operType 1 注册, 2 找回密码, 3 更换手机号)
 */
public class InGetCaptcha extends BaseRequest {
	private String ECID;
	private String msisdn;
	private int operType;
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

	public int getOperType() {
		return operType;
	}

	public void setOperType(int operType) {
		this.operType = operType;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
