/*
 * Process-wide singleton that holds the ScreenManager created by init. It also has static helpers
 * for device and network facts and for opening a URL in the in-app web screen. getActivityManager
 * returns null until init has run, and App calls init first in its onCreate. The IMEI, IMSI and
 * version code lookups catch their failures and give an empty string or 0 instead.
 */
package com.evdazo.f3.android.corea.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.evdazo.f3.android.corea.ui.ProtocolUI;

/**
 * 客户端引擎：界面管理器和设备信息
 */
public class Engine {
	/**
	 * Created eagerly, so getInstance needs no locking.
	 */
	private static final Engine instance = new Engine();
	private ScreenManager activityManager;

	public static Engine getInstance() {
		return instance;
	}

	/** App启动时调用 */
	public void init(Context context) {
		// Keeps the application context, so the manager does not hold on to whichever component
		// called init.
		activityManager = new ScreenManager(context.getApplicationContext());
	}

	public ScreenManager getActivityManager() {
		return activityManager;
	}

	/** 设备号，无权限读取时为空串 */
	public static String getIMEI(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String imei = tm.getDeviceId();
			// A null device id becomes an empty string, the same as a permission failure.
			return imei == null ? "" : imei;
		} catch (Exception e) {
			return "";
		}
	}

	/** 机型 */
	public static String getUa() {
		return Build.MODEL;
	}

	public static int getVersionCode(Context context) {
		try {
			// Gives 0 if the package can't be found, and CheckVersionTask compares against that
			// value.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	public static boolean hasInternet(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network gives null and counts as offline; a network that exists but is not yet
		// connected also counts as offline.
		return info != null && info.isConnected();
	}

	/** 在网页界面打开url */
	public static void viewUrl(Context context, String url, String title) {
		Intent intent = new Intent(context, ProtocolUI.class);
		intent.putExtra(ProtocolUI.URL_EXTRA, url);
		intent.putExtra(ProtocolUI.TITLE_EXTRA, title);
		// Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	public static Me getMe(Context context) {
		// Builds a new Me on each call, so the subscriber id is read again every time.
		return new Me(context);
	}

	/**
	 * 本机信息
	 */
	public static class Me {
		private String imsi = "";

		Me(Context context) {
			try {
				TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				// A null subscriber id keeps the empty default; any exception also resets it to
				// empty.
				if (tm.getSubscriberId() != null) {
					imsi = tm.getSubscriberId();
				}
			} catch (Exception e) {
				imsi = "";
			}
		}

		/** 无权限读取时为空串 */
		public String getImsi() {
			return imsi;
		}
	}
}
