/*
 * Adds a point count, kept as a string, and a point type code to the user-info fields inherited
 * through InGetPoint.
 */
package com.evdazo.f3.android.corea.personalcentre;

/**
 * 更新积分请求(pointType -1/0 签到, 4 短信分享, 5 新浪微博分享, 6 微信分享, 7 朋友圈分享)
 */
public class InUpdatePoint extends InGetPoint {
	private String pointNum;
	private int pointType;

	public String getPointNum() {
		return pointNum;
	}

	public void setPointNum(String pointNum) {
		this.pointNum = pointNum;
	}

	public int getPointType() {
		return pointType;
	}

	public void setPointType(int pointType) {
		this.pointType = pointType;
	}
}
