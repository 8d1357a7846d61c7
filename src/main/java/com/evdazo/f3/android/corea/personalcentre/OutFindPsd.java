package com.evdazo.f3.android.corea.personalcentre;

/**
 * 找回密码返回，与注册返回相同(bean.userId)
 */
public class OutFindPsd extends OutRegister {
}
