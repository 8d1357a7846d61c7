package com.evdazo.f3.android.util.base;

import android.content.Intent;
import android.net.Uri;

public class IntentUtils {

	/** 拨打电话 */
	public static Intent getCall(String phone) {
		return new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
	}
}
