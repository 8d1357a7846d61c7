/*
 * Reply to register and login, and through OutFindPsd to password reset: the common code and
 * notice plus a bean holding the user id.
 */
package com.evdazo.f3.android.corea.personalcentre;

/**
 * 注册、登录返回
 */
public class OutRegister extends BaseResponse {
	private OutRegistBean bean;

	public OutRegistBean getBean() {
		return bean;
	}

	public void setBean(OutRegistBean bean) {
		this.bean = bean;
	}

	public static class OutRegistBean {
		/**
		 * Null if the reply has no bean or no userId key.
		 */
		private String userId;

		public String getUserId() {
			return userId;
		}

		public void setUserId(String userId) {
			this.userId = userId;
		}
	}
}
