package com.evdazo.f3.android.module.pushb.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.Toast;

import com.evdazo.f3.android.corea.manager.App;
import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.manager.PushbPreferences;
import com.evdazo.f3.android.module.pushb.GetMsgTask;
import com.evdazo.f3.android.module.pushb.InboxIconUI;
import com.evdazo.f3.android.module.pushb.TTMessage;
import com.evdazo.f3.android.util.DataBaseHelper;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.ec606823.android.R;

/**
 * Routes push-module broadcasts: message download, send-result toasts and new-message
 * notifications. Actions are compared case-insensitively.
 */
public class TTBroadcastReceiver extends BroadcastReceiver {

	App mApp = null;
	private PushbPreferences appPreferenceManager ;
	private Context context;
	
	public TTBroadcastReceiver() {
		super();
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		String action = intent.getAction();
    	LogManager.d("action:"+action);
    	LogManager.logPushForGeiTui("receiver download message command");
		appPreferenceManager = new PushbPreferences(context);
		mApp = (App) context.getApplicationContext();
		if (Constants.BROADCAST_PUSHB_ACTION_RECEIVENMS.equalsIgnoreCase(action)) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				// A missing "TTMessage" extra passes null to the task.
				TTMessage msg = (TTMessage) bundle.getSerializable("TTMessage");
				GetMsgTask task = new GetMsgTask(context);
				task.execute(msg);
			}
		} else if(Constants.TT_BROADCAST_ACTION_SEND_MSG_FAIL.equalsIgnoreCase(action)) {
			Bundle bundle = intent.getExtras();
			try {
				// The key is read as spelled, "errercode". A missing bundle or a non-string value
				// is caught and logged.
				Toast.makeText(context,(String)bundle.get("errercode"), Toast.LENGTH_SHORT).show();
			} catch (Exception e) {
				LogManager.logEx(e);
			}
		} else if(Constants.TT_BROADCAST_ACTION_SEND_MSG_DONE.equalsIgnoreCase(action)) {
			try {
				Toast.makeText(context,"发送成功", Toast.LENGTH_SHORT).show();
			} catch (Exception e) {
				LogManager.logEx(e);
			}
		} else if(Constants.BROADCAST_PUSHB_RECEIVED_NEW_MESSAGE.equalsIgnoreCase(action)) {
	    	 // 查询已接收消息中状态为下载完成、下载异常但完成或下载失败的记录
	    	 Cursor cursor = null;
	    	 DataBaseHelper dataBaseHelper = null;
	    	 try {
	    		 dataBaseHelper = new DataBaseHelper(context);
	    		 // Counts received rows (is_received = 1) whose status is download done, done with
	    		 // error, or failed.
	    		 cursor = dataBaseHelper.selectByConditions(
		    				"t_msg",
		    				"is_received= ? and (status = ?  or status = ?  or status= ? )",
		    				new String[] {String.valueOf(1),String.valueOf(Constants.MSG_STATUS_DOWNLOAD_DONE),String.valueOf(Constants.MSG_STATUS_DOWNLOAD_DONE_ERROR),String.valueOf(Constants.MSG_STATUS_DOWNLOAD_FAIL)});
		    		int count = cursor.getCount();
		    		if (count > 0) {
		    			// For example, 3 matching rows give "您有3条新消息".
		    			showNotification(R.drawable.icon, "您有" + count + "条新消息");
		    		}
				} catch (Exception e) {
					LogManager.logEx(e);
				}finally{
					// Close errors are logged rather than thrown, so this branch never throws out
					// of onReceive.
					try {
						cursor.close();
						dataBaseHelper.close();
					} catch (Exception e) {
						LogManager.logEx(e);
					}
					cursor = null;
					dataBaseHelper = null;
				}
		} 
	}
	
	/**
	 * 显示通知
	 * @param iconResId
	 * @param message
	 */
	private void showNotification(int iconResId, String message) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    	Intent intent = new Intent(context, InboxIconUI.class);  
    	
    	Bundle bundle = new Bundle();
    	 
    	bundle.putString("showtab", "inbox"); 
    	intent.putExtras(bundle);
    	 
    	 
    	// CLEAR_TOP reuses an existing InboxIconUI by removing the activities above it.
    	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    	PendingIntent contentIntent = PendingIntent.getActivity(context,  
      		      0, intent, 0);  
    	Notification notification = new Notification();
    	notification.icon = iconResId;
    	notification.tickerText = message;
    	
		boolean isVibrate = appPreferenceManager.getSettingVibrateAlert();
		// The sound and vibrate settings map independently to the defaults bits. With both
		// settings off, no default alert is set.
		if(appPreferenceManager.getSettingSoundAlert() && isVibrate) {
			notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
		} else if(appPreferenceManager.getSettingSoundAlert()) {
			notification.defaults=Notification.DEFAULT_SOUND;
		} else if(isVibrate) {			
			notification.defaults = Notification.DEFAULT_VIBRATE;
		}
		// Because the id is fixed at 0, a repeat notification that replaces one already shown does
		// not sound or vibrate again.
		notification.flags = Notification.FLAG_ONLY_ALERT_ONCE;
		
		notification.setLatestEventInfo(context, "新消息", message,  
				contentIntent); 
		// 把Notification传递给NotificationManager
		nm.notify(0, notification);
	}
	
}
