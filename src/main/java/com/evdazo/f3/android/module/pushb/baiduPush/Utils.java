/*
 * Holds one public static string, shared process-wide and writable by any caller.
 */
package com.evdazo.f3.android.module.pushb.baiduPush;

/**
 * 百度推送回调的日志缓存
 */
public class Utils {

	public static String logStringCache = "";
}
