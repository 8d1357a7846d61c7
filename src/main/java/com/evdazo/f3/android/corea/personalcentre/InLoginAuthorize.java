/*
 * Plain public fields so JSON binding can fill them without setters; each holds one platform's
 * key, secret or redirect.
 */
package com.evdazo.f3.android.corea.personalcentre;

/**
 * 第三方登录参数(LoginAuthorize 返回的 data)：为空的平台不显示
 */
public class InLoginAuthorize {
	public String qqappkey;
	public String wechatappkey;
	public String wechatsecret;
	public String weiboappkey;
	public String weiboredirect;
}
