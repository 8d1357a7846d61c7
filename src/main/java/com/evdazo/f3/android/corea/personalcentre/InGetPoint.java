package com.evdazo.f3.android.corea.personalcentre;

/**
 * 获取积分请求(与获取用户信息请求字段相同)
 */
public class InGetPoint extends InGetUserInfo {
}
