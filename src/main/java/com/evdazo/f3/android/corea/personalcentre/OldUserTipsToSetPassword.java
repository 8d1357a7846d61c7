/*
 * Opens the member centre through CentreUI.goCentreUI with the not-set-password tip string as its
 * message.
 */
package com.evdazo.f3.android.corea.personalcentre;

import android.content.Context;

import com.evdazo.f3.ec606823.android.R;

/**
 * 老用户（未设置密码）首次进入会员中心时的提示
 */
public class OldUserTipsToSetPassword {

	/**
	 * 打开会员中心，并显示“尚未设置密码”的提示
	 * 
	 * @param context
	 */
	public static void goTips(Context context) {
		CentreUI.goCentreUI(context, context.getString(R.string.not_set_psd_tips));
	}
}
