package com.evdazo.f3.android.util.base;

/**
 * Base64 编解码
 */
public class Base64 {

	public static byte[] decode(String str) {
		return android.util.Base64.decode(str, android.util.Base64.DEFAULT);
	}
}
