/*
 * Static wrappers over android.util.Log under two tags, one for general output and one for push.
 * String.valueOf makes a null message print as "null".
 */
package com.evdazo.f3.android.util;

import android.util.Log;

/**
 * 系统日志
 */
public class LogManager {
	private static final String TAG = "F3System";
	private static final String TAG_PUSH = "F3Push";

	public static void d(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void logSysInfo(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	public static void logPushForGeiTui(String msg) {
		Log.i(TAG_PUSH, String.valueOf(msg));
	}

	public static void logEx(Throwable ex) {
		Log.e(TAG, String.valueOf(ex), ex);
	}
}
