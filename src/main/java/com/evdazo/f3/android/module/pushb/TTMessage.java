/*
 * Serializable holder for one stored message, with fields matching the t_msg columns that
 * TTMsgManager.saveMessage writes. Being Serializable lets GetMsgNotifyThread pass it through an
 * Intent extra.
 */
package com.evdazo.f3.android.module.pushb;

import java.io.Serializable;

/**
 * 一条消息（t_msg 的一行）
 */
public class TTMessage implements Serializable {

	private static final long serialVersionUID = 1L;

	private String msgId;
	private String fromUser;
	private String title;
	private String content;
	/**
	 * Holds one of the Constants MSG_STATUS values, set by GetMsgTask or receiveMessage.
	 */
	private int status;
	/**
	 * Epoch milliseconds, stamped by saveMessage at save time.
	 */
	private long time;

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public String getFromUser() {
		return fromUser;
	}

	public void setFromUser(String fromUser) {
		this.fromUser = fromUser;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}
}
