/*
 * Fetches the content of one message in the background and stores it. doInBackground posts the
 * login number, a fixed ECECCID and the message id. When result is 1, it copies the reply's
 * content node into the message. It then saves the message through TTMsgManager and returns it.
 * onPostExecute then sends the new-message and refresh-inbox broadcasts on the main thread.
 */
package com.evdazo.f3.android.module.pushb;

import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.Response;

import org.w3c.dom.Document;

/**
 * 取一条消息的内容并保存，取不到时保存为下载失败；完成后广播新消息并刷新收件箱
 */
public class GetMsgTask extends AsyncTask<TTMessage, Void, TTMessage> {

	private Context context;

	public GetMsgTask(Context context) {
		this.context = context;
	}

	@Override
	protected TTMessage doInBackground(TTMessage... params) {
		final TTMessage msg = params[0];
		ContentValues values = new ContentValues();
		values.put("LoginMsisdn", new PreferencesManager(context).getUserId(""));
		values.put("ECECCID", "606823");
		values.put("MsgID", msg.getMsgId());
		Response response = new Response() {

			@Override
			public Response parseXML(Document document) {
				Response response = super.parseXML(document);
				if (response.isResult()) {
					msg.setContent(getNodeText(document, "content"));
				}
				return response;
			}
		};
		// The fail status is set first, so an exception or a result other than 1 still saves the
		// message as failed. Only a successful result switches it to done.
		msg.setStatus(Constants.MSG_STATUS_DOWNLOAD_FAIL);
		try {
			if (response.execute(Constants.getModuleInterfaceServer(context)
					+ Constants.PUSHB_INTERFACE_RECEIVENMS, values).isResult()) {
				msg.setStatus(Constants.MSG_STATUS_DOWNLOAD_DONE);
			}
		} catch (Exception e) {
			LogManager.logEx(e);
		}
		// Saved on every path, so the inbox gets a row even when the fetch failed.
		TTMsgManager.saveMessage(context, msg);
		return msg;
	}

	@Override
	protected void onPostExecute(TTMessage msg) {
		TTMsgManager.sendBroadcast(context, Constants.BROADCAST_PUSHB_RECEIVED_NEW_MESSAGE);
		TTMsgManager.sendBroadcast(context, Constants.BROADCAST_PUSHB_REFRESH_INBOX_LIST);
	}
}
