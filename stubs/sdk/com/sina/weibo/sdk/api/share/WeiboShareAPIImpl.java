// Stand-in for the Weibo SDK's share API: sendRequest plays the Weibo app, taking the share (a text or
// an image) and returning to the sharing activity with an answer intent that handleWeiboResponse reads.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;

class WeiboShareAPIImpl implements IWeiboShareAPI {

    private static final String ERR_CODE = "_weibo_resp_errcode";
    private final String appKey;
    private boolean registered;

    WeiboShareAPIImpl(String appKey) {
        this.appKey = appKey;
    }

    @Override
    public boolean registerApp() {
        // True for any non-empty key; nothing is registered with a Weibo app.
        registered = !TextUtils.isEmpty(appKey);
        return registered;
    }

    @Override
    public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request) {
        if (!registered) {
            return false;
        }
        WeiboMultiMessage m = request.multiMessage;
        boolean hasContent = m != null && ((m.textObject != null && !TextUtils.isEmpty(m.textObject.text))
                || (m.imageObject != null && m.imageObject.imageData != null));
        // No Weibo app is launched: the sharing activity is restarted at once with the answer
        // extras, errCode 0 when text or image is present, else 2, where the Weibo SDK hands the
        // share to the Weibo app.
        Intent answer = new Intent(activity, activity.getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        answer.putExtra(ERR_CODE, hasContent ? 0 : 2);
        answer.putExtra("_weibo_resp_errstr", hasContent ? "" : "empty message");
        answer.putExtra("_weibo_transaction", request.transaction);
        activity.startActivity(answer);
        return true;
    }

    @Override
    public boolean sendRequest(final Activity activity, final SendMultiMessageToWeiboRequest request,
            AuthInfo authInfo, String token, final WeiboAuthListener listener) {
        if (!registered) {
            return false;
        }
        if (!TextUtils.isEmpty(token)) {
            return sendRequest(activity, request);
        }
        new SsoHandler(activity, authInfo).authorizeClientSso(new WeiboAuthListener() {
            @Override
            public void onComplete(Bundle values) {
                listener.onComplete(values);
                sendRequest(activity, request);
            }

            @Override
            public void onCancel() {
                listener.onCancel();
            }

            @Override
            public void onWeiboException(WeiboException e) {
                listener.onWeiboException(e);
            }
        });
        return true;
    }

    @Override
    public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
        if (intent == null || !intent.hasExtra(ERR_CODE)) {
            return false;
        }
        BaseResponse resp = new BaseResponse();
        resp.errCode = intent.getIntExtra(ERR_CODE, 0);
        resp.errMsg = intent.getStringExtra("_weibo_resp_errstr");
        resp.transaction = intent.getStringExtra("_weibo_transaction");
        handler.onResponse(resp);
        return true;
    }
}
