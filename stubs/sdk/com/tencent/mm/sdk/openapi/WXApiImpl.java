// Stand-in for the WeChat SDK's API: sendReq plays the WeChat app, answering in the app's
// <package>.wxapi.WXEntryActivity (a sign-in gets a code for this device's WeChat user, a share errCode 0),
// and handleIntent turns that answer back into onResp.
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.security.MessageDigest;
import java.util.UUID;

class WXApiImpl implements IWXAPI {

    private static final String TYPE = "_wxapi_command_type";
    private final Context context;
    private String appId;

    WXApiImpl(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    @Override
    public boolean registerApp(String appId) {
        this.appId = appId;
        // Any non-empty app id succeeds in this stub, unlike the WeChat SDK, which also fails when
        // WeChat is not installed.
        return !TextUtils.isEmpty(appId);
    }

    @Override
    public boolean sendReq(BaseReq req) {
        if (TextUtils.isEmpty(appId)) {
            return false;
        }
        String pkg = context.getPackageName();
        Intent answer = new Intent().setClassName(pkg, pkg + ".wxapi.WXEntryActivity");
        if (!(context instanceof Activity)) {
            answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        answer.putExtra(TYPE, req.getType());
        answer.putExtra("_wxapi_baseresp_transaction", req.transaction);
        if (req instanceof SendAuth.Req) {
            String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)
                    + "/" + Build.MODEL;
            // the code names this device's WeChat user, then a one-time part
            answer.putExtra("_wxapi_sendauth_resp_token",
                    md5(device).substring(0, 16) + "_" + UUID.randomUUID().toString().replace("-", ""));
            answer.putExtra("_wxapi_sendauth_resp_state", ((SendAuth.Req) req).state);
        } else {
            SendMessageToWX.Req share = (SendMessageToWX.Req) req;
            // Only a present web page url is checked here, whereas the WeChat SDK's argument
            // checks also bound the title, description and thumbnail sizes.
            if (share.message == null || share.message.mediaObject == null
                    || TextUtils.isEmpty(share.message.mediaObject.webpageUrl)) {
                return false;
            }
        }
        answer.putExtra("_wxapi_baseresp_errcode", BaseResp.ErrCode.ERR_OK);
        context.startActivity(answer);
        return true;
    }

    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        BaseResp resp;
        switch (intent == null ? 0 : intent.getIntExtra(TYPE, 0)) {
            case ConstantsAPI.COMMAND_SENDAUTH:
                SendAuth.Resp auth = new SendAuth.Resp();
                auth.code = intent.getStringExtra("_wxapi_sendauth_resp_token");
                auth.state = intent.getStringExtra("_wxapi_sendauth_resp_state");
                resp = auth;
                break;
            case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                resp = new SendMessageToWX.Resp();
                break;
            default:
                return false;
        }
        resp.errCode = intent.getIntExtra("_wxapi_baseresp_errcode", 0);
        resp.transaction = intent.getStringExtra("_wxapi_baseresp_transaction");
        handler.onResp(resp);
        return true;
    }

    private static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
