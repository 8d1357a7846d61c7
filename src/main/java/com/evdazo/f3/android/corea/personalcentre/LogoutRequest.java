package com.evdazo.f3.android.corea.personalcentre;

/**
 * 注销请求(与查询密码请求字段相同)
 */
public class LogoutRequest extends InCheckPassword {
}
