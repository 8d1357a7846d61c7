/*
 * Inbox screen listing received messages from the local store. onCreate binds a SimpleAdapter over
 * items to three row fields, registers a receiver for the refresh-inbox broadcast and loads once.
 * Each later broadcast reloads the list, and onDestroy unregisters the receiver. loadInbox
 * rebuilds items from TTMsgManager and notifies the adapter.
 */
package com.evdazo.f3.android.module.pushb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.ec606823.android.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息模块（22）：收件箱，列出已接收的消息，收到刷新广播时重新读取
 */
public class InboxIconUI extends UI {

	/**
	 * Backing list shared with the adapter; loadInbox clears and refills it in place, so the
	 * adapter's reference stays valid.
	 */
	private final List<Map<String, String>> items = new ArrayList<Map<String, String>>();
	private SimpleAdapter adapter;

	private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			loadInbox();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.module_pushb_inbox);
		super.onCreate(savedInstanceState);
		tbSetBarTitleText(R.string.module_pushb_inbox_title);
		ListView listView = (ListView) findViewById(R.id.module_pushb_inbox_list);
		// The empty view is shown instead of the list while items has no entries.
		listView.setEmptyView(findViewById(R.id.module_pushb_inbox_empty));
		adapter = new SimpleAdapter(this, items, R.layout.module_pushb_inbox_item,
				new String[] { "from", "content", "time" },
				new int[] { R.id.module_pushb_inbox_item_from, R.id.module_pushb_inbox_item_content,
						R.id.module_pushb_inbox_item_time });
		listView.setAdapter(adapter);
		registerReceiver(refreshReceiver, new IntentFilter(Constants.BROADCAST_PUSHB_REFRESH_INBOX_LIST));
		loadInbox();
	}

	private void loadInbox() {
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
		items.clear();
		for (TTMessage msg : TTMsgManager.getInboxMessages(this)) {
			Map<String, String> item = new HashMap<String, String>();
			// The sender column shows the title when it is non-empty and falls back to fromUser
			// when the title is null or empty.
			item.put("from", TextUtils.isEmpty(msg.getTitle()) ? msg.getFromUser() : msg.getTitle());
			// Rows saved with download-failed status show the receive-fail string instead of their
			// content.
			item.put("content", msg.getStatus() == Constants.MSG_STATUS_DOWNLOAD_FAIL
					? getString(R.string.module_pushb_receive_fail) : msg.getContent());
			// time holds epoch milliseconds from saveMessage, formatted with the MM-dd HH:mm
			// pattern in the device's default time zone.
			item.put("time", sdf.format(new Date(msg.getTime())));
			items.add(item);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(refreshReceiver);
		super.onDestroy();
	}
}
