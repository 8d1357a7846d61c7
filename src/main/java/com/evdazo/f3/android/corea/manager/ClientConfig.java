/*
 * Compile-time constants for the module and central server base URLs and for third-party platform
 * keys; the Tencent weibo and QQ zone keys are empty strings.
 */
package com.evdazo.f3.android.corea.manager;

/**
 * 客户端配置：服务器地址和第三方平台的key
 */
public class ClientConfig {
	/** 模块服务器 */
	public static final String ModuleServer = "http://module.mobileportal.example";
	/** 中心服务器，未保存中心服务器地址时使用 */
	public static final String Global_ServerDomain = "http://center.mobileportal.example";

	/** 新浪微博 */
	public static final String SINA_WEIBO_KEY = "2606823001";
	public static final String SINA_WEIBO_CALLBACK_URL = "https://api.weibo.com/oauth2/default.html";
	/** 微信 */
	public static final String WEIXIN_APP_ID = "wx606823ec606823aa";
	/** 腾讯微博、QQ空间：未开通 */
	public static final String TENCENT_WEIBO_CONSUME_KEY = "";
	public static final String QQZONE_CONSUME_KEY = "";
}
