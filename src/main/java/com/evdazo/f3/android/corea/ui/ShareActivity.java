/*
 * Sina Weibo share editor. On create it registers the app with the Weibo share API and fills an
 * editable text field. When an image URL is given, it also fills an image view through the shared
 * image loader. Sending builds a multi-message from the current text and any bitmap the image view
 * holds, then sends it with the auth info and the saved access token, if there is one. A token
 * returned by authorisation is saved for later shares. The Weibo client's result comes back
 * through onNewIntent to onResponse, which shows a toast and closes the screen.
 */
package com.evdazo.f3.android.corea.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.evdazo.f3.android.corea.manager.ClientConfig;
import com.evdazo.f3.android.util.share.sinaweibo.AccessTokenKeeper;
import com.evdazo.f3.ec606823.android.R;

/**
 * 分享编辑页面：ShareMenu 传入的文字（可修改）和图片，发送到新浪微博，收到微博的结果后关闭
 */
public class ShareActivity extends UI implements IWeiboHandler.Response {

    /**
     * 新浪微博请求权限范围
     */
    private static final String SCOPE = "email,direct_messages_read,direct_messages_write," +
            "friendships_groups_read,friendships_groups_write,statuses_to_me_read," +
            "follow_app_official_microblog,invitation_write";

    /**
     * Created in onCreate and used both to send and to handle the returned result.
     */
    private IWeiboShareAPI mWeiboShareAPI;
    // 分享文字，分享图片
    private EditText shareEdit;
    private ImageView shareImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.framework_share_edit);
        super.onCreate(savedInstanceState);
        tbSetBarTitleText(R.string.share_to_sinaweibo);

        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, ClientConfig.SINA_WEIBO_KEY);
        mWeiboShareAPI.registerApp();

        shareEdit = (EditText) findViewById(R.id.share_edit_text);
        shareImage = (ImageView) findViewById(R.id.share_edit_image);
        shareEdit.setText(getIntent().getStringExtra("share_text"));
        String imageUrl = getIntent().getStringExtra("imageUrl");
        if (!TextUtils.isEmpty(imageUrl)) {
            // The image view is made visible only when an image URL was given.
            shareImage.setVisibility(View.VISIBLE);
            imageLoader.displayImage(imageUrl, shareImage);
        }
        findViewById(R.id.share_edit_send).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the send button is handled here, and the base onClick is not called.
        if (v.getId() == R.id.share_edit_send) {
            sendMessage();
        }
    }

    /**
     * 发送文字和已加载的图片
     */
    private void sendMessage() {
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        TextObject textObject = new TextObject();
        textObject.text = shareEdit.getText().toString();
        weiboMessage.textObject = textObject;

        Drawable drawable = shareImage.getDrawable();
        // Only a bitmap-backed drawable is attached; any other drawable, or none, means the text
        // is sent alone.
        if (drawable instanceof BitmapDrawable) {
            Bitmap bmp = ((BitmapDrawable) drawable).getBitmap();
            ImageObject imageObject = new ImageObject();
            imageObject.setImageObject(bmp);
            weiboMessage.imageObject = imageObject;
        }

        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // The current time in milliseconds serves as this request's transaction id.
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;

        AuthInfo authInfo = new AuthInfo(this, ClientConfig.SINA_WEIBO_KEY,
                ClientConfig.SINA_WEIBO_CALLBACK_URL, SCOPE);
        Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(getApplicationContext());
        // Without a saved token, an empty string is passed in its place.
        String token = accessToken == null ? "" : accessToken.getToken();

        mWeiboShareAPI.sendRequest(this, request, authInfo, token, new WeiboAuthListener() {
            @Override
            public void onComplete(Bundle bundle) {
                // Saves the token parsed from the authorisation result, so later shares read it
                // back through readAccessToken.
                AccessTokenKeeper.writeAccessToken(getApplicationContext(),
                        Oauth2AccessToken.parseAccessToken(bundle));
            }

            @Override
            public void onWeiboException(WeiboException e) {
            }

            @Override
            public void onCancel() {
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // 微博客户端返回结果
        mWeiboShareAPI.handleWeiboResponse(intent, this);
    }

    @Override
    public void onResponse(BaseResponse baseResp) {
        // errCode 0 is shown as success and anything else as failure; the screen closes in both
        // cases.
        showToast(baseResp.errCode == 0 ? "分享成功" : "分享失败");
        finish();
    }
}
