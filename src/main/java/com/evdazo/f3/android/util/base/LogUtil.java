package com.evdazo.f3.android.util.base;

import android.util.Log;

/**
 * 调试日志，统一使用一个TAG
 */
public class LogUtil {
	public static final String TAG = "F3";

	public static void d(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void d(Class<?> cls, String msg) {
		Log.d(TAG, cls.getSimpleName() + ": " + msg);
	}

	public static void e(Class<?> cls, String msg) {
		Log.e(TAG, cls.getSimpleName() + ": " + msg);
	}
}
