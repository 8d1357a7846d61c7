// Stand-in for the QQ SDK's UserInfo: getUserInfo answers, on the main thread, the signed-in QQ
// user's profile (nickname, figureurl_qq_2), made from the token's app id and openid.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {

    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(final IUiListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        if (!token.isSessionValid()) {
            main.post(() -> listener.onError(new UiError(100030, "token invalid", null)));
            return;
        }
        String openId = token.getOpenId();
        final JSONObject answer = new JSONObject();
        try {
            // Unlike the QQ SDK, no network request is made.
            answer.put("ret", 0).put("msg", "").put("nickname", "QQ用户" + openId.substring(0, 6))
                    .put("figureurl_qq_2", "http://qzapp.qlogo.cn/qzapp/" + token.getAppId() + "/" + openId + "/100");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        main.post(() -> listener.onComplete(answer));
    }
}
