/*
 * Static helpers over the local t_msg table. receiveMessage turns a pushed notification into a
 * message marked downloaded, saves it and broadcasts an inbox refresh. saveMessage stamps the
 * current time and inserts a row flagged as received. getInboxMessages reads the received rows
 * newest first, and sendBroadcast sends an action limited to this app's package. The two database
 * methods open their own DataBaseHelper and close it before returning.
 */
package com.evdazo.f3.android.module.pushb;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.util.DataBaseHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息管理：保存收到的消息，读取收件箱
 */
public class TTMsgManager {

	/**
	 * 收到推送的消息：保存为已接收消息，再通知收件箱刷新
	 */
	public static void receiveMessage(Context context, TTMessageNotify notify) {
		// No msgid or title is set, so both are stored as null and the inbox shows fromUser as the
		// sender.
		TTMessage msg = new TTMessage();
		msg.setFromUser(notify.getFromUserId());
		msg.setContent(notify.getMsgContent());
		msg.setStatus(Constants.MSG_STATUS_DOWNLOAD_DONE);
		saveMessage(context, msg);
		sendBroadcast(context, Constants.BROADCAST_PUSHB_REFRESH_INBOX_LIST);
	}

	/**
	 * 保存一条已接收消息
	 */
	public static void saveMessage(Context context, TTMessage msg) {
		// Overwrites the time on the passed object, so the caller sees the save time afterwards.
		msg.setTime(System.currentTimeMillis());
		ContentValues values = new ContentValues();
		values.put("msgid", msg.getMsgId());
		values.put("fromuser", msg.getFromUser());
		values.put("title", msg.getTitle());
		values.put("content", msg.getContent());
		values.put("status", msg.getStatus());
		// Every row saved here is flagged 1, which is the value getInboxMessages filters on.
		values.put("is_received", 1);
		values.put("time", msg.getTime());
		DataBaseHelper helper = new DataBaseHelper(context);
		try {
			// The finally block closes the helper whether or not the insert throws.
			helper.insert("t_msg", values);
		} finally {
			helper.close();
		}
	}

	/**
	 * 收件箱：已接收的消息，新消息在前
	 */
	public static List<TTMessage> getInboxMessages(Context context) {
		List<TTMessage> list = new ArrayList<TTMessage>();
		DataBaseHelper helper = new DataBaseHelper(context);
		// Order comes from selectByConditions, which sorts by _id descending, so the last inserted
		// row comes first.
		Cursor cursor = helper.selectByConditions("t_msg", "is_received = ?", new String[] { "1" });
		try {
			while (cursor.moveToNext()) {
				TTMessage msg = new TTMessage();
				msg.setMsgId(cursor.getString(cursor.getColumnIndex("msgid")));
				msg.setFromUser(cursor.getString(cursor.getColumnIndex("fromuser")));
				msg.setTitle(cursor.getString(cursor.getColumnIndex("title")));
				msg.setContent(cursor.getString(cursor.getColumnIndex("content")));
				msg.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
				msg.setTime(cursor.getLong(cursor.getColumnIndex("time")));
				list.add(msg);
			}
		} finally {
			// The cursor is closed before the helper that produced it.
			cursor.close();
			helper.close();
		}
		return list;
	}

	/**
	 * 发给本应用的广播
	 */
	static void sendBroadcast(Context context, String action) {
		context.sendBroadcast(new Intent(action).setPackage(context.getPackageName()));
	}
}
