// Stand-in for the Baidu push SDK's PushMessageReceiver: turns the push service's broadcasts
// (bind and tag answers, messages, notification clicks) into the callbacks an app overrides.
package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only bind, set-tags, message and notification-click broadcasts are dispatched here, so
        // this stub never calls onUnbind, onDelTags, onListTags or onNotificationArrived, which
        // the Baidu SDK's receiver calls for those events.
        String action = intent.getAction();
        if ("com.baidu.android.pushservice.action.MESSAGE".equals(action)) {
            onMessage(context, intent.getStringExtra("message_string"),
                    intent.getStringExtra("extra_extra_custom_content"));
        } else if ("com.baidu.android.pushservice.action.notification.CLICK".equals(action)) {
            onNotificationClicked(context, intent.getStringExtra("notification_title"),
                    intent.getStringExtra("notification_content"), intent.getStringExtra("extra_extra_custom_content"));
        } else if (PushManager.ACTION_RECEIVE.equals(action)) {
            int errorCode = intent.getIntExtra("error_msg", 0);
            byte[] content = intent.getByteArrayExtra("content");
            try {
                JSONObject json = new JSONObject(content == null ? "{}" : new String(content));
                String requestId = json.optString("request_id");
                JSONObject params = json.optJSONObject("response_params");
                if (params == null) {
                    params = new JSONObject();
                }
                if ("method_bind".equals(intent.getStringExtra("method"))) {
                    onBind(context, errorCode, params.optString("appid"), params.optString("user_id"),
                            params.optString("channel_id"), requestId);
                } else if ("method_set_tags".equals(intent.getStringExtra("method"))) {
                    List<String> success = new ArrayList<String>();
                    List<String> fail = new ArrayList<String>();
                    JSONArray details = params.optJSONArray("details");
                    for (int i = 0; details != null && i < details.length(); i++) {
                        JSONObject d = details.getJSONObject(i);
                        (d.optInt("result") == 0 ? success : fail).add(d.getString("tag"));
                    }
                    onSetTags(context, errorCode, success, fail, requestId);
                }
            } catch (JSONException e) {
                // a malformed answer carries nothing to report
            }
        }
    }

    public abstract void onBind(Context context, int errorCode, String appid, String userId, String channelId,
            String requestId);

    public abstract void onUnbind(Context context, int errorCode, String requestId);

    public abstract void onSetTags(Context context, int errorCode, List<String> sucessTags, List<String> failTags,
            String requestId);

    public abstract void onDelTags(Context context, int errorCode, List<String> sucessTags, List<String> failTags,
            String requestId);

    public abstract void onListTags(Context context, int errorCode, List<String> tags, String requestId);

    public abstract void onMessage(Context context, String message, String customContentString);

    public abstract void onNotificationArrived(Context context, String title, String description,
            String customContentString);

    public abstract void onNotificationClicked(Context context, String title, String description,
            String customContentString);
}
