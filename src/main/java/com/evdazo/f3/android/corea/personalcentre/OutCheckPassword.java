/*
 * Adds an int status to the code and notice of BaseResponse; a missing status stays 0.
 */
package com.evdazo.f3.android.corea.personalcentre;

/**
 * 查询密码返回：status 为 1 表示老用户尚未设置密码
 */
public class OutCheckPassword extends BaseResponse {
	private int status;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
