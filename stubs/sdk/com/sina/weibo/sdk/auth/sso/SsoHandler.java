// Stand-in for the Weibo SDK's SsoHandler: authorizeClientSso plays the Weibo app, signing in this
// device's Weibo user; its answer (a token bundle) comes back through authorizeCallBack.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

import java.util.UUID;

public class SsoHandler {

    private static final int REQUEST_CODE_SSO_AUTH = 32973;
    private final Activity activity;
    private WeiboAuthListener listener;

    /**
     * The authInfo is ignored in this stub, unlike the Weibo SDK, which passes its app key to the
     * Weibo app.
     */
    public SsoHandler(Activity activity, AuthInfo authInfo) {
        this.activity = activity;
    }

    public void authorizeClientSso(WeiboAuthListener listener) {
        this.listener = listener;
        String device = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID)
                + "/" + Build.MODEL;
        final Intent answer = new Intent();
        answer.putExtra("uid", String.valueOf(1000000000L + Math.floorMod(device.hashCode(), 1000000000L)));
        answer.putExtra("access_token", "2.00" + UUID.randomUUID().toString().replace("-", ""));
        answer.putExtra("expires_in", "2592000");
        new Handler(Looper.getMainLooper()).post(
                () -> authorizeCallBack(REQUEST_CODE_SSO_AUTH, Activity.RESULT_OK, answer));
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_SSO_AUTH || listener == null) {
            return;
        }
        if (resultCode != Activity.RESULT_OK || data == null) {
            listener.onCancel();
        } else {
            listener.onComplete(data.getExtras());
        }
    }
}
