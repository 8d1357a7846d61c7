package com.evdazo.f3.android.util.base;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 短信工具
 */
public class SmsUtil {

    /**
     * 打开系统短信编辑界面，并填好短信内容
     * @param context
     * @param body 短信内容
     */
    public static void openSmsEdit(Context context, String body) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
        intent.putExtra("sms_body", body);
        context.startActivity(intent);
    }
}
