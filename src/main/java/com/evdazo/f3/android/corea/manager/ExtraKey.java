/*
 * String keys for Intent extras passed between screens: the registration phone and code, each
 * third-party open id, and whether a phone is bound. The sending and receiving screens must use
 * the same key.
 */
package com.evdazo.f3.android.corea.manager;

/**
 * 界面之间传递的extra名称
 */
public class ExtraKey {
	public static final String REGISTER_PHONE = "register_phone";
	public static final String REGISTER_CODE = "register_code";
	public static final String SINA_OPEN_ID = "sina_open_id";
	public static final String WECHAT_OPEN_ID = "wechat_open_id";
	public static final String QQ_OPEN_ID = "qq_open_id";
	/** 是否已绑定手机 */
	public static final String HAVE_BIND_PHONE = "have_bind_phone";
}
