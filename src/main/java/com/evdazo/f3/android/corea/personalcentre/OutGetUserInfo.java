/*
 * Reply to the get-user-info request: code and notice plus a bean. The bean holds avatar URL,
 * name, phone, sign-in state, three third-party open ids, a phone-bound flag and a phone-public
 * flag. UserInfoUI reads only name, msisdn and icon. The int flags stay 0 when the server omits
 * them.
 */
package com.evdazo.f3.android.corea.personalcentre;

/**
 * 获取用户信息返回
 */
public class OutGetUserInfo extends BaseResponse {
	private OutGetUserInfoBean bean;

	public OutGetUserInfoBean getBean() {
		return bean;
	}

	public void setBean(OutGetUserInfoBean bean) {
		this.bean = bean;
	}

	public static class OutGetUserInfoBean {
		/**
		 * Avatar URL; UserInfoUI loads it only when it is not empty.
		 */
		private String icon;
		private String name;
		/**
		 * Empty or null when no phone is bound; UserInfoUI then shows the not_bind_phone text.
		 */
		private String msisdn;
		/** 今日签到可得积分，已签到为 0 */
		private int signPointNum;
		/** 1 今日已签到 */
		private int signIn;
		/** 签到按钮文字 */
		private String singinStatue;
		/**
		 * One open id per third-party platform; the field names follow the JSON keys, underscores
		 * included.
		 */
		private String sina_openid;
		private String weixinopen_openid;
		private String qq_openid;
		/** 1 未绑定手机号 */
		private int hasPhone;
		/** 1 手机号公开 */
		private int phonePublic;

		public String getIcon() {
			return icon;
		}

		public void setIcon(String icon) {
			this.icon = icon;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getMsisdn() {
			return msisdn;
		}

		public void setMsisdn(String msisdn) {
			this.msisdn = msisdn;
		}

		public int getSignPointNum() {
			return signPointNum;
		}

		public void setSignPointNum(int signPointNum) {
			this.signPointNum = signPointNum;
		}

		public int getSignIn() {
			return signIn;
		}

		public void setSignIn(int signIn) {
			this.signIn = signIn;
		}

		public String getSinginStatue() {
			return singinStatue;
		}

		public void setSinginStatue(String singinStatue) {
			this.singinStatue = singinStatue;
		}

		public String getSina_openid() {
			return sina_openid;
		}

		public void setSina_openid(String sina_openid) {
			this.sina_openid = sina_openid;
		}

		public String getWeixinopen_openid() {
			return weixinopen_openid;
		}

		public void setWeixinopen_openid(String weixinopen_openid) {
			this.weixinopen_openid = weixinopen_openid;
		}

		public String getQq_openid() {
			return qq_openid;
		}

		public void setQq_openid(String qq_openid) {
			this.qq_openid = qq_openid;
		}

		public int getHasPhone() {
			return hasPhone;
		}

		public void setHasPhone(int hasPhone) {
			this.hasPhone = hasPhone;
		}

		public int getPhonePublic() {
			return phonePublic;
		}

		public void setPhonePublic(int phonePublic) {
			this.phonePublic = phonePublic;
		}
	}
}
