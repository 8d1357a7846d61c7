package com.evdazo.f3.android.util;

import java.util.regex.Pattern;

public class Util {
	/** 11位手机号：1开头，第二位3-9 */
	private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

	public static boolean isPhoneNumber(String number) {
		return number != null && PHONE.matcher(number).matches();
	}
}
