/*
 * Plain holder for a pushed message's sender id and text. TTMsgManager.receiveMessage turns it
 * into a stored TTMessage, and toString prints both fields.
 */
package com.evdazo.f3.android.module.pushb;

/**
 * 百度推送透传的消息：发送人和内容
 */
public class TTMessageNotify {

	private String fromUserId;
	private String msgContent;

	public String getFromUserId() {
		return fromUserId;
	}

	public void setFromUserId(String fromUserId) {
		this.fromUserId = fromUserId;
	}

	public String getMsgContent() {
		return msgContent;
	}

	public void setMsgContent(String msgContent) {
		this.msgContent = msgContent;
	}

	@Override
	public String toString() {
		return "TTMessageNotify[fromUserId=" + fromUserId + ", msgContent=" + msgContent + "]";
	}
}
