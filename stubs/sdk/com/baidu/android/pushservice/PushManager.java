// Stand-in for the Baidu push SDK's PushManager: binding and tags answer with the push service's
// RECEIVE broadcast (method_bind / method_set_tags), ids made from the api key and the device.
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import java.security.MessageDigest;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushManager {

    static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";

    /**
     * loginType is ignored and no server is contacted: appid, channel_id and user_id come from MD5
     * hashes of the api key and device, so they repeat for the same key and device, unlike the
     * Baidu SDK, which obtains them from its push service.
     */
    public static void startWork(Context context, int loginType, String apiKey) {
        String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)
                + "/" + Build.MODEL;
        try {
            JSONObject params = new JSONObject()
                    .put("appid", Long.toString(Long.remainderUnsigned(number(apiKey), 10000000L)))
                    .put("channel_id", Long.toUnsignedString(number("channel:" + apiKey + device)))
                    .put("user_id", Long.toUnsignedString(number("user:" + apiKey + device)));
            answer(context, "method_bind", params);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Every tag is reported as set (result 0) without any request to the push service.
     */
    public static void setTags(Context context, List<String> tags) {
        try {
            JSONArray details = new JSONArray();
            for (String tag : tags) {
                details.put(new JSONObject().put("tag", tag).put("result", 0));
            }
            answer(context, "method_set_tags", new JSONObject().put("details", details));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void answer(Context context, String method, JSONObject params) throws JSONException {
        JSONObject content = new JSONObject().put("request_id", Math.abs(new Random().nextLong()))
                .put("response_params", params);
        Intent intent = new Intent(ACTION_RECEIVE).setPackage(context.getPackageName());
        intent.putExtra("method", method);
        intent.putExtra("error_msg", 0);
        intent.putExtra("content", content.toString().getBytes());
        context.sendBroadcast(intent);
    }

    private static long number(String seed) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(seed.getBytes("UTF-8"));
            long n = 0;
            for (int i = 0; i < 8; i++) {
                n = (n << 8) | (d[i] & 0xff);
            }
            return n;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
