/*
 * Screen that lets the user share an invitation text by SMS, Sina Weibo, WeChat friend or WeChat
 * moments, and reports each share to the server to earn points. onCreate registers the Weibo API,
 * reads the per-channel point values from the launching intent, binds the views, hides channels
 * whose client keys are empty, and builds shareText. A click stores the channel in mPointType and
 * starts that share. SMS reports at once, Weibo reports from onResponse when onNewIntent delivers
 * its result, and WeChat reports from onResume when it finds a preference flag, which it then
 * clears. After a credited share, that channel's point value becomes "0" so its hint hides, and
 * RESULT_OK is set so a caller that used goShareUIWithSharePoint can refresh.
 */
package com.evdazo.f3.android.corea.personalcentre;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.async_http.AsyncHttpResponseHandler;
import com.evdazo.f3.android.util.base.SmsUtil;
import com.evdazo.f3.android.util.share.sinaweibo.AccessTokenKeeper;
import com.evdazo.f3.android.util.share.weixin.WeiXinManager;
import com.evdazo.f3.ec606823.android.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账户中心 分享赚积分页面
 */
public class ShareUI extends UI implements WeiXinManager.WeiXinShareCallBack, IWeiboHandler.Response {


    /**
     * 分享的文字，短信、新浪微博和微信共用
     */
    private String shareText = "";
    /**
     * 新浪微博 应用appkey
     */
    private final String CONSUMER_KEY = ClientConfig.SINA_WEIBO_KEY;
    /**
     * 新浪微博回调接口地址
     */
    private final String REDIRECT_URL = ClientConfig.SINA_WEIBO_CALLBACK_URL;

    /**
     * 新浪微博请求权限范围
     */
    private final String SCOPE = "email,direct_messages_read,direct_messages_write," +
            "friendships_groups_read,friendships_groups_write,statuses_to_me_read," +
            "follow_app_official_microblog,invitation_write";
    // 微博shareAPI
    private IWeiboShareAPI mWeiboShareAPI;

    // 管理类
    private PreferencesManager manager;
    // 按短信分享布局，分享新浪微博布局，分享微信好友布局，分享微信朋友圈布局
    private LinearLayout shareByMsgLayout, sinaShareLayout, weinShareToFriendLayout, weinShareToCircleLayout;

    /**
     * Divider views beside the Weibo and WeChat rows; they are shown or hidden together with their
     * rows in setStatueWithClientParames.
     */
    private View sinaShareLayout_line, weinShareToFriendLayout_line, weinShareToCircleLayout_line;
    // 分享短信，分享新浪微博，分享微信好友，分享微信朋友圈 值
    private TextView shareMsg, shareSina, shareWeixin, shareWeixinCircle;

    // 分享微信，新浪微博 首次成功积分赠送值
    private String weixinShareValue, weixinCircleShareValue, sinaShareValue;

    /**
     * Intent extra keys written by the two launcher helpers; getExtra reads the three per-channel
     * ones.
     */
    public static final String SHARETOGETPOINT = "sharetogetpoint";
    public static final String SINA_SHARETOGETPOINT = "sina_sharetogetpoint";
    public static final String WEIXIN_SHARETOGETPOINT = "weixin_sharetogetpoint";
    public static final String WEIXINCIRCLE_SHARETOGETPOINT = "weixincircle_sharetogetpoint";


    /**
     * Type codes sent to the server as pointType; the Weibo and WeChat ones are also kept in
     * mPointType so the right channel is credited when its result comes back.
     */
    private static final int SHARE_MSG_TYPE = 4;
    private static final int SHARE_WEIXIN_TYPE = 6;
    private static final int SHARE_WEIXIN_CIRCLE_TYPE = 7;
    private static final int SHARE_SINA_TYPE = 5;

    /**
     * Set by onClick before a Weibo or WeChat share and read later in onResume and onResponse; SMS
     * passes its code directly and leaves this unchanged, and it stays 0 until such a click.
     */
    int mPointType;

    /**
     * Starts without asking for a result and puts nothing under the per-channel keys, so getExtra
     * gets nulls and every point hint stays hidden.
     */
    public static void goShareUI(Context context , String point) {
        Intent i = new Intent(context, ShareUI.class);
        i.putExtra(SHARETOGETPOINT, point);
        context.startActivity(i);
    }

    /**
     * 分享产生积分的页面
     * @param act
     * @param requestCode
     */
    public static void goShareUIWithSharePoint(Activity act , int requestCode,String sinaShare,String weixinShare,String weicircShare) {
        // Values travel as strings and are parsed as integers later; "0", null or non-numeric text
        // hides that channel's hint.
        Intent i = new Intent(act, ShareUI.class);
        i.putExtra(SINA_SHARETOGETPOINT, sinaShare);
        i.putExtra(WEIXIN_SHARETOGETPOINT, weixinShare);
        i.putExtra(WEIXINCIRCLE_SHARETOGETPOINT, weicircShare);
        act.startActivityForResult(i,requestCode);
    }

    /**
     * Returns RESULT_OK whether or not anything was shared; used by both the exit button and the
     * back key.
     */
    private void setBack() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: getExtra must run before initViews, which displays the values, and
        // initViews before setStatueWithClientParames, which uses the view fields it assigns.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.framework_usercentre_shareui);
        tbSetBarTitleText(R.string.usercenre_main_account_share);

        manager = new PreferencesManager(ShareUI.this);

        // 初始化SinaShareApi
        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(ShareUI.this, CONSUMER_KEY);
        // Registration comes before any sendRequest call made from the click handlers.
        mWeiboShareAPI.registerApp();
        // 初始化界面
        getExtra();
        initViews();
        // 初始化界面开关状态
        setStatueWithClientParames();
        // shareText is only read on click, so filling it last in onCreate is enough for the SMS,
        // Weibo and WeChat paths.
        shareText = getString(R.string.share_url_new, getString(R.string.Global_AppName), "606823");
    }

    /**
     * 获取积分
     * @param pointType
     */
    private void shareGetPonit(final int pointType) {

        // 参数
        InUpdatePoint point = new InUpdatePoint();
        // Same fixed ECID string that is passed into the share URL resources.
        point.setECID("606823");// String客户端编号
        point.setMsisdn(manager.getUserNewPhone());// String手机号码
        point.setPlatform(Constants.platform);// int客户端类型
        // The type codes match the constants SHARE_MSG_TYPE, SHARE_SINA_TYPE, SHARE_WEIXIN_TYPE
        // and SHARE_WEIXIN_CIRCLE_TYPE.
        point.setPointType(pointType);// int类型(-1 签到, 4短信分享,5 新浪微博分享,6 微信分享,7 朋友圈分享,8 二维码扫描,9 用户注册)
        // The user is identified by the phone number and id held in preferences.
        point.setUserId(manager.getUserNewId());

        // 网络请求回调
        APIClient.post("app/point!updatePoint.action", point,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showLoading();
                    }
                    @Override
                    public void onFinish() {
                        super.onFinish();
                        hideLoading();
                    }
                    @Override
                    public void onSuccess(int statusCode, String content) {
                        super.onSuccess(statusCode, content);
                        try {
                            JSONObject jObject = new JSONObject(content);
                            // Codes 1 and 2 both count as credited; any other code changes nothing
                            // and shows no message.
                            if(jObject.getInt("code") == 1 || jObject.getInt("code") == 2){
                                // Only SMS and Weibo update state here; the WeChat types fall to
                                // default because onResume has already zeroed their values and set
                                // the result. The Sina hint is redrawn on the next onResume.
                                switch (pointType) {
                                    case SHARE_MSG_TYPE:
                                        manager.setMsgShareStatue(true);
                                        break;
                                    case SHARE_SINA_TYPE:
                                        setResult(RESULT_OK);
                                        sinaShareValue = "0";
                                        break;
                                    default:
                                        break;
                                }
                            }
                        } catch (JSONException e) {
                            // A malformed body is only logged; onFinish still hides the loading
                            // indicator.
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                        // On network failure nothing is marked as shared, so the hint stays and
                        // the user can try again.
                        showToast(R.string.loading_server_failure);
                    }
                });

    }

    /**
     * 初始化获取各分享赠送积分值参数
     */
    private void getExtra() {
        // getStringExtra yields null for absent keys, and a null later hides that channel's hint.
        try {
            sinaShareValue = getIntent().getStringExtra(SINA_SHARETOGETPOINT);
            weixinShareValue = getIntent().getStringExtra(WEIXIN_SHARETOGETPOINT);
            weixinCircleShareValue = getIntent().getStringExtra(WEIXINCIRCLE_SHARETOGETPOINT);
        } catch (Exception e) {
        }
    }

    /**
     * 初始时，根据客户端参数控制分享新浪微博和微信是否显示
     */
    private void setStatueWithClientParames() {

        // 新浪微博是否显示
        if (TextUtils.isEmpty(ClientConfig.SINA_WEIBO_KEY)) {
            // A channel is offered only when its config key is non-empty; the SMS row is never
            // hidden here.
            sinaShareLayout_line.setVisibility(View.GONE);
            sinaShareLayout.setVisibility(View.GONE);
        } else {
            sinaShareLayout_line.setVisibility(View.VISIBLE);
            sinaShareLayout.setVisibility(View.VISIBLE);
        }

        // 微信是否显示
        if (TextUtils.isEmpty(ClientConfig.WEIXIN_APP_ID)) {
            weinShareToFriendLayout_line.setVisibility(View.GONE);
            weinShareToCircleLayout_line.setVisibility(View.GONE);
            weinShareToCircleLayout.setVisibility(View.GONE);
            weinShareToFriendLayout.setVisibility(View.GONE);
        } else {
            weinShareToFriendLayout_line.setVisibility(View.VISIBLE);
            weinShareToCircleLayout_line.setVisibility(View.VISIBLE);
            weinShareToCircleLayout.setVisibility(View.VISIBLE);
            weinShareToFriendLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        // 布局
        shareByMsgLayout = (LinearLayout) findViewById(R.id.shareByMsgLayout);
        sinaShareLayout = (LinearLayout) findViewById(R.id.sinaShareLayout);
        weinShareToFriendLayout = (LinearLayout) findViewById(R.id.weinShareToFriendLayout);
        weinShareToCircleLayout = (LinearLayout) findViewById(R.id.weinShareToCircleLayout);
        sinaShareLayout_line = findViewById(R.id.sinaShareLayout_line);
        weinShareToFriendLayout_line = findViewById(R.id.weinShareToFriendLayout_line);
        weinShareToCircleLayout_line = findViewById(R.id.weinShareToCircleLayout_line);
        shareWeixinCircle = (TextView) findViewById(R.id.shareWeixinCircle);
        shareWeixin = (TextView) findViewById(R.id.shareWeixin);
        shareSina = (TextView) findViewById(R.id.shareSina);
        shareMsg = (TextView) findViewById(R.id.shareMsg);
        //赠送积分值
        showSharePointInfo(shareWeixinCircle, weixinCircleShareValue);
        showSharePointInfo(shareWeixin, weixinShareValue);
        showSharePointInfo(shareSina, sinaShareValue);
        // The SMS row never shows a point hint.
        shareMsg.setText("");
        // All four rows and the exit button route their clicks to onClick below.
        shareByMsgLayout.setOnClickListener(this);
        sinaShareLayout.setOnClickListener(this);
        weinShareToFriendLayout.setOnClickListener(this);
        weinShareToCircleLayout.setOnClickListener(this);

        // 退出
        findViewById(R.id.btn_exit).setOnClickListener(this);

    }

    /**
     * 设置分享积分赠送值
     * @param view
     * @param valueStr
     */
    private void showSharePointInfo(TextView view, String valueStr) {

        try {
            // Example: "20" gives the start tip, then 20, then the end tip; "0" hides the view;
            // null or "abc" throws NumberFormatException, which is caught and hides it. Negative
            // numbers are still shown.
            int value = Integer.parseInt(valueStr);
            if(value == 0){
                view.setVisibility(View.GONE);
            }else{
                String tips = getString(R.string.usercenre_main_account_share_tips_start)
                        + value
                        + getString(R.string.usercenre_main_account_share_tips_end);
                view.setVisibility(View.VISIBLE);
                view.setText(tips);
            }
        } catch (Exception e) {
            e.printStackTrace();
            view.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // 如果微信分享回调
        if (manager != null) {
            // Each flag is handled on its own: one point request with mPointType, then the flag is
            // cleared so a later resume does not report again. Example: friend share sets
            // mPointType 6; on return the flag is found, type 6 is posted, and weixinShareValue
            // becomes "0", so the hint below hides.
            if (manager.getWeiXinShareStatue()) {
                shareGetPonit(mPointType);
                setResult(RESULT_OK);
                weixinShareValue = "0";
                manager.setWeiXinShareStatue(false);
            }
            if (manager.getWeiXinCircleShareStatue()) {
                shareGetPonit(mPointType);
                setResult(RESULT_OK);
                weixinCircleShareValue = "0";
                manager.setWeiXinCircleShareStatue(false);
            }
        }
        //添加分享积分值
        showSharePointInfo(shareSina, sinaShareValue);
        showSharePointInfo(shareWeixin, weixinShareValue);
        showSharePointInfo(shareWeixinCircle, weixinCircleShareValue);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_exit:
                setBack();
                break;
            case R.id.shareByMsgLayout:
                // The point request goes out right after the SMS editor opens, without knowing
                // whether a message was sent.
                SmsUtil.openSmsEdit(ShareUI.this, shareText);
                shareGetPonit(SHARE_MSG_TYPE);
                break;
            case R.id.sinaShareLayout:
                mPointType = SHARE_SINA_TYPE;
                share();
                break;
            case R.id.weinShareToFriendLayout:
                mPointType = SHARE_WEIXIN_TYPE;
                // mPointType is set before the share starts so the later onResume credits the
                // right type; the WeChat type stored is -1 for friends and 0 for moments.
                manager.setCurWeChatType(-1);
                shareWeiXin(0);
                break;
            case R.id.weinShareToCircleLayout:
                manager.setCurWeChatType(0);
                mPointType = SHARE_WEIXIN_CIRCLE_TYPE;
                shareWeiXin(1);
                break;
        }
    }

    /**
     * 调用微信分享
     * @param flag => 0 发送给好友，1 发送到朋友圈
     */
    private void shareWeiXin(int flag) {
        // Link share with the app name as title, shareText as description, the share URL and the
        // app icon; this activity is passed as the callback.
        new WeiXinManager(ShareUI.this).share2Weixin(
                this,
                getString(R.string.Global_AppName),
                shareText,
                getString(R.string.share_url, "606823"),
                BitmapFactory.decodeResource(getResources(), R.drawable.icon),
                WeiXinManager.ShareType.LINK,
                flag);
    }



    /**
     * 分享到新浪微博
     */
    private void share() {
        // Only delegates to share2SinaWb, which in turn only calls sendMessage.
        share2SinaWb();
    }



    /**
     * 新浪微博 分享
     */
    private void share2SinaWb() {

        sendMessage();
    }

    /**
     * 分享文字和图片
     */
    private void sendMessage() {

        // 1. Initialize Weibo message
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

        // 2. Initialize the text object
        TextObject textObject = new TextObject();
        textObject.text = shareText;
        // 2.1 Initialize a request for multi-messages sharing
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // The current time in milliseconds serves as the transaction id.
        request.transaction = String.valueOf(System.currentTimeMillis());
        weiboMessage.textObject = textObject;

        // 3. Initialize the image object
        weiboMessage.imageObject = getImageObj();

        // 4. Initialize the multi-message shared request
        request.multiMessage = weiboMessage;

        // 5. Initialize the authorization information
        AuthInfo authInfo = new AuthInfo(this, CONSUMER_KEY, REDIRECT_URL, SCOPE);
        // Uses a stored token if one exists; otherwise an empty string is passed along with
        // authInfo.
        Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(this
                .getApplicationContext());
        String token = "";
        if (accessToken != null) {
            token = accessToken.getToken();
        }

        // 6. Distribute Weibo messages
        mWeiboShareAPI.sendRequest(ShareUI.this,
                request,
                authInfo,
                token,
                new WeiboAuthListener() {
                // Errors and cancellation are ignored, so no point request is made on those paths.
                @Override
                public void onWeiboException(WeiboException e) {
                }
                @Override
                public void onComplete(Bundle bundle) {
                    // A completed authorization is saved so later shares find the token when
                    // reading it before sending.
                    Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(bundle);
                    AccessTokenKeeper.writeAccessToken(
                            getApplicationContext(), newToken);
                }

                @Override
                public void onCancel() {
                }
            });

    }

    /**
     * 获取分享图片对象
     * @return
     */
    private ImageObject getImageObj() {
        ImageObject imageObject = new ImageObject();
        // Decodes the app icon afresh on each call.
        Bitmap bmp = BitmapFactory.decodeResource(this.getResources(), R.drawable.icon);
        imageObject.setImageObject(bmp);
        return imageObject;
    }

    /**
     * The WeChat success callback does nothing; crediting happens in onResume through the
     * preference flags.
     */
    @Override
    public void onSuccess() {
    }

    /****************新浪分享开始**************************************************************************/
    public void reqMsg(ImageObject obj) {
        // Sends text, and the image only when one is given, without auth info or a token.
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        // 2. 初始化从第三方到微博的消息请求
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();

        TextObject textObject = new TextObject();
        textObject.text = shareText;
        weiboMessage.textObject = textObject;

        if (obj != null) {
            weiboMessage.imageObject = obj;
        }

        request.multiMessage = weiboMessage;
        request.transaction = String.valueOf(System.currentTimeMillis());
        // 3. 发送请求消息到微博，唤起微博分享界面
        mWeiboShareAPI.sendRequest(ShareUI.this, request);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // 从当前应用唤起微博并进行分享后，返回到当前应用时，需要在此处调用该函数
        // 来接收微博客户端返回的数据；执行成功，返回 true，并调用
        // {@link IWeiboHandler.Response#onResponse(BaseResponse)}；失败返回 false，不调用上述回调
        mWeiboShareAPI.handleWeiboResponse(intent, this);
    }

    // 接收微博客户端请求的数据。
    @Override
    public void onResponse(BaseResponse baseResp) {
        // Only errCode 0 is handled: points are requested with mPointType, set to SHARE_SINA_TYPE
        // by the click. The Sina value becomes "0" and the result is set; the following onResume
        // hides the hint. Any other code is ignored.
        switch (baseResp.errCode) {
            // 分享成功
            case 0:
                shareGetPonit(mPointType);
                sinaShareValue = "0";
                setResult(RESULT_OK);
                Toast.makeText(this, "分享成功", Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back behaves like the exit button, so the caller always gets RESULT_OK.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

}
