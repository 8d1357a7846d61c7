/*
 * Background thread that asks the server which messages are queued for the logged-in user and
 * rebroadcasts each one inside the app. run reads the stored login number and stops if none is
 * saved. It posts that number with a fixed ECECCID and lastId to the notify interface. An
 * overridden parseXML turns every msg element of the XML reply into a TTMessage. When the request
 * throws nothing, each collected message goes out in its own package-scoped broadcast under the
 * "TTMessage" extra.
 */
package com.evdazo.f3.android.module.pushb;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.Response;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * 查询服务器为本机排队的新消息通知，每条交给 TTBroadcastReceiver 去取内容
 */
public class GetMsgNotifyThread extends Thread {

	private Context context;
	private String lastId;

	/**
	 * @param lastId 只查询此消息ID之后的消息，"0"为全部
	 * 后两个参数是界面刷新时的开关，轮询时均为false，本线程不使用
	 */
	public GetMsgNotifyThread(Context context, String lastId, boolean isByUser, boolean isShowProgress) {
		this.context = context;
		this.lastId = lastId;
	}

	@Override
	public void run() {
		String msisdn = new PreferencesManager(context).getUserId("");
		if ("".equals(msisdn)) {
			return;
		}
		ContentValues values = new ContentValues();
		values.put("LoginMsisdn", msisdn);
		values.put("ECECCID", "606823");
		values.put("LastID", lastId);
		// Final so the anonymous parser can fill it; parseXML runs inside execute, so the list is
		// complete once execute returns.
		final List<TTMessage> msgs = new ArrayList<TTMessage>();
		Response response = new Response() {

			@Override
			public Response parseXML(Document document) {
				// The base parse still supplies the message text used in the log line below.
				Response response = super.parseXML(document);
				NodeList list = document.getElementsByTagName("msg");
				for (int i = 0; i < list.getLength(); i++) {
					Element node = (Element) list.item(i);
					TTMessage msg = new TTMessage();
					msg.setMsgId(getText(node, "msgid"));
					msg.setFromUser(getText(node, "fromuser"));
					msg.setTitle(getText(node, "title"));
					msgs.add(msg);
				}
				return response;
			}
		};
		try {
			response = response.execute(Constants.getModuleInterfaceServer(context)
					+ Constants.PUSHB_INTERFACE_GETMSGNOTIFY, values);
			LogManager.logPushForGeiTui("new message notify: " + msgs.size() + " " + response.getMessage());
		} catch (Exception e) {
			LogManager.logEx(e);
			return;
		}
		// The loop uses whatever parseXML collected; the result flag is not consulted here.
		for (TTMessage msg : msgs) {
			Intent intent = new Intent(Constants.BROADCAST_PUSHB_ACTION_RECEIVENMS);
			// setPackage limits delivery to receivers inside this app.
			intent.setPackage(context.getPackageName());
			Bundle bundle = new Bundle();
			bundle.putSerializable("TTMessage", msg);
			intent.putExtras(bundle);
			context.sendBroadcast(intent);
		}
	}

	/**
	 * Returns the trimmed text of the first descendant with that name, or "" when there is none; a
	 * msg element with no title gets "".
	 */
	private static String getText(Element node, String name) {
		NodeList list = node.getElementsByTagName(name);
		return list.getLength() == 0 ? "" : list.item(0).getTextContent().trim();
	}
}
