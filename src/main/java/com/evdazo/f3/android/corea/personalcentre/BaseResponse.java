/*
 * Base for JSON replies, with code and notice filled through the setters. isSuccess is true only
 * for code 1, so a missing code (default 0) counts as failure.
 */
package com.evdazo.f3.android.corea.personalcentre;

/**
 * 接口返回基类：code 为 1 表示成功，notice 为提示信息
 */
public class BaseResponse {
	private int code;
	private String notice;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getNotice() {
		return notice;
	}

	public void setNotice(String notice) {
		this.notice = notice;
	}

	public boolean isSuccess() {
		return code == 1;
	}
}
