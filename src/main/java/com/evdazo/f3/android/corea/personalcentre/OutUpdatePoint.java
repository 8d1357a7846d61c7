/*
 * Puts the earned points in a nested bean, matching the bean key of the JSON reply.
 */
package com.evdazo.f3.android.corea.personalcentre;

/**
 * 更新积分返回：bean.pointNum 为本次获得的积分
 */
public class OutUpdatePoint extends BaseResponse {
	private OutUpdatePointBean bean;

	public OutUpdatePointBean getBean() {
		return bean;
	}

	public void setBean(OutUpdatePointBean bean) {
		this.bean = bean;
	}

	public static class OutUpdatePointBean {
		/**
		 * A string like the other point fields, so parse it before adding.
		 */
		private String pointNum;

		public String getPointNum() {
			return pointNum;
		}

		public void setPointNum(String pointNum) {
			this.pointNum = pointNum;
		}
	}
}
