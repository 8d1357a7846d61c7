// Stand-in for the QQ SDK's Tencent: login plays the QQ app, signing in this device's QQ user and
// answering, on the main thread, with an openid (per app and user) and an access token.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.tencent.connect.auth.QQToken;

import java.security.MessageDigest;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

    private static final long EXPIRES_IN = 7776000;
    private final QQToken token;
    private final Context context;

    private Tencent(String appId, Context context) {
        this.token = new QQToken(appId);
        this.context = context;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId, context.getApplicationContext());
    }

    /**
     * The activity and scope are ignored in this stub, unlike the QQ SDK, which opens the QQ app
     * or a web login asking for that scope.
     */
    public int login(Activity activity, String scope, final IUiListener listener) {
        String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)
                + "/" + Build.MODEL;
        final JSONObject answer = new JSONObject();
        try {
            answer.put("ret", 0).put("openid", md5(token.getAppId() + ":" + device))
                    .put("access_token", md5(UUID.randomUUID().toString())).put("expires_in", EXPIRES_IN);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            token.setOpenId(answer.optString("openid"));
            token.setAccessToken(answer.optString("access_token"), answer.optString("expires_in"));
            listener.onComplete(answer);
        });
        return 0;
    }

    public boolean isSessionValid() {
        return token.isSessionValid();
    }

    public QQToken getQQToken() {
        return token;
    }

    private static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
