/*
 * Reply to the get-points request: the common code and notice plus a bean. The bean holds the
 * total points and, for weibo, WeChat and WeChat friends, a today-shared flag and the points a
 * share earns.
 */
package com.evdazo.f3.android.corea.personalcentre;

/**
 * 获取积分返回：总积分，今日是否已分享(0 未分享)及各分享可得积分
 */
public class OutGetPoint extends BaseResponse {
	private OutGetPointBean bean;

	public OutGetPointBean getBean() {
		return bean;
	}

	public void setBean(OutGetPointBean bean) {
		this.bean = bean;
	}

	/**
	 * Static, so it can be created without an OutGetPoint instance; its setter names must match
	 * the JSON keys.
	 */
	public static class OutGetPointBean {
		/**
		 * Point totals arrive as strings, so any arithmetic needs parsing first.
		 */
		private String pointNum;
		/**
		 * 0 means not shared today, which is also the value when the key is absent.
		 */
		private int isTodayShareWeiBo;
		private int isTodayShareWeiXin;
		private int isTodayShareWeiXinFriends;
		/**
		 * Points a weibo share earns, as a string.
		 */
		private String shareWeiBoPointNum;
		private String shareWeiXinPointNum;
		private String shareWeiXinFriendsPointNum;

		public String getPointNum() {
			return pointNum;
		}

		public void setPointNum(String pointNum) {
			this.pointNum = pointNum;
		}

		public int getIsTodayShareWeiBo() {
			return isTodayShareWeiBo;
		}

		public void setIsTodayShareWeiBo(int isTodayShareWeiBo) {
			this.isTodayShareWeiBo = isTodayShareWeiBo;
		}

		public int getIsTodayShareWeiXin() {
			return isTodayShareWeiXin;
		}

		public void setIsTodayShareWeiXin(int isTodayShareWeiXin) {
			this.isTodayShareWeiXin = isTodayShareWeiXin;
		}

		public int getIsTodayShareWeiXinFriends() {
			return isTodayShareWeiXinFriends;
		}

		public void setIsTodayShareWeiXinFriends(int isTodayShareWeiXinFriends) {
			this.isTodayShareWeiXinFriends = isTodayShareWeiXinFriends;
		}

		public String getShareWeiBoPointNum() {
			return shareWeiBoPointNum;
		}

		public void setShareWeiBoPointNum(String shareWeiBoPointNum) {
			this.shareWeiBoPointNum = shareWeiBoPointNum;
		}

		public String getShareWeiXinPointNum() {
			return shareWeiXinPointNum;
		}

		public void setShareWeiXinPointNum(String shareWeiXinPointNum) {
			this.shareWeiXinPointNum = shareWeiXinPointNum;
		}

		public String getShareWeiXinFriendsPointNum() {
			return shareWeiXinFriendsPointNum;
		}

		public void setShareWeiXinFriendsPointNum(String shareWeiXinFriendsPointNum) {
			this.shareWeiXinFriendsPointNum = shareWeiXinFriendsPointNum;
		}
	}
}
