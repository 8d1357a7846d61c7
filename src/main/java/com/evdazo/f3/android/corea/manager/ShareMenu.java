/*
 * Shows a bottom popup of share targets and turns each tap into a share: WeChat friend or circle
 * through WeiXinManager, Sina or Tencent Weibo through ShareActivity, or an SMS composer. Buttons
 * for platforms whose ClientConfig key is empty are hidden before the popup is shown. The source
 * value given at construction decides how the share text is worded. The download URL from getUrl
 * fills in when the content has no URL.
 */
package com.evdazo.f3.android.corea.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.evdazo.f3.android.corea.ui.ShareActivity;
import com.evdazo.f3.android.util.base.LogUtil;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.android.util.share.weixin.WeiXinManager;
import com.evdazo.f3.android.util.share.weixin.WeiXinManager.ShareType;
import com.evdazo.f3.ec606823.android.R;

public class ShareMenu {

    /**
     * Source codes compared against mSource. With any other value, the Weibo buttons send whatever
     * shareText already holds, which starts as an empty string, and the SMS body is empty.
     */
    private final int SOURCE_NEWSA_AND_ARTICLEA_AND_PICA = 1;

    private final int SOURCE_SHAKEA = 2;

    private int mSource = 1;


    public Context mContext;
    public String mTitle;
    public String mText;
    public String mUrl;

    /**
     * Kept between clicks, so a Weibo share with an unrecognized source reuses the text of the
     * previous share.
     */
    private String shareText = "";

    private String mType = "";
    public String mImageUrl;

    private String TAG = getClass().getSimpleName();

	public ShareMenu(Context context, String title, String text, String url,
			String imageUrl, String type, int source) {
        mContext = context;
        mTitle = title;
        mText = text;
        mUrl = url;
        mType = type;
        mImageUrl = imageUrl;
        mSource = source;
    }

    public void showShareMenu() {
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        final View mShareView = layoutInflater.inflate(R.layout.framework_shared_way, null);

        if (TextUtils.isEmpty(ClientConfig.SINA_WEIBO_KEY)) {
        	mShareView.findViewById(R.id.btn_shared_tosinaweibo).setVisibility(View.GONE);
        }
        LogUtil.d(ShareMenu.class, "SINA_WEIBO_KEY--->" + ClientConfig.SINA_WEIBO_KEY);

        if (TextUtils.isEmpty(ClientConfig.TENCENT_WEIBO_CONSUME_KEY)) {
        	mShareView.findViewById(R.id.btn_shared_totencent).setVisibility(View.GONE);
        }
        LogUtil.d(ShareMenu.class, "TENCENT_WEIBO_CONSUME_KEY--->" + ClientConfig.TENCENT_WEIBO_CONSUME_KEY);

        if (TextUtils.isEmpty(ClientConfig.QQZONE_CONSUME_KEY)) {
        }

        if (TextUtils.isEmpty(ClientConfig.WEIXIN_APP_ID)) {
            mShareView.findViewById(R.id.btn_shared_toweixin).setVisibility(View.GONE);
            mShareView.findViewById(R.id.btn_shared_toweixin_circle).setVisibility(View.GONE);
        }
        LogUtil.d(ShareMenu.class, "WEIXIN_APP_ID--->" + ClientConfig.WEIXIN_APP_ID);


        // Focusable, so the popup takes key events such as back while shown.
        final PopupWindow pw = new PopupWindow(mShareView, LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT, true);

        OnClickListener shareClickListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent shareIntent = null;
                switch (v.getId()) {
                    // The second argument to share2Weixin comes from here: 1 for the circle button
                    // and 0 for the plain WeChat button.
                    case R.id.btn_shared_toweixin_circle:
                        shareWeiXin(1);
                        pw.dismiss();
                        break;
                    case R.id.btn_shared_toweixin:
                        shareWeiXin(0);
                        pw.dismiss();
                        break;

                    // ShareActivity is told the target through share_way: 1 for Sina here and 2
                    // for Tencent below.
                    case R.id.btn_shared_tosinaweibo:
                        shareIntent = new Intent(mContext, ShareActivity.class);
                        if (mSource == SOURCE_NEWSA_AND_ARTICLEA_AND_PICA) {
                            shareText = setShareContent();
                        } else if (mSource == SOURCE_SHAKEA) {
                            shareText = "#摇一摇分享" + mType + "#：" + mTitle + "," + mUrl;

                        }
                        shareIntent.putExtra("share_text", shareText);
                        shareIntent.putExtra("imageUrl", mImageUrl);
                        shareIntent.putExtra("share_way", 1);
                        mContext.startActivity(shareIntent);
                        pw.dismiss();
                        break;

                    case R.id.btn_shared_totencent:
                        shareIntent = new Intent(mContext, ShareActivity.class);
                        if (mSource == SOURCE_NEWSA_AND_ARTICLEA_AND_PICA) {
                            shareText = setShareContent();
                        } else if (mSource == SOURCE_SHAKEA) {
                            shareText = "#摇一摇分享" + mType + "#：" + mTitle + "," + mUrl;
                        }
                        shareIntent.putExtra("share_text", shareText);
                        shareIntent.putExtra("imageUrl", mImageUrl);
                        shareIntent.putExtra("share_way", 2);
                        mContext.startActivity(shareIntent);
                        pw.dismiss();
                        break;
                    // Unlike the other targets, the SMS button leaves the popup open.
                    case R.id.btn_shared_sms:
                        shareToSMS();
                        break;
                    case R.id.btn_shared_cancel:
                        pw.dismiss();
                        break;
                }
            }
        };

        mShareView.findViewById(R.id.btn_shared_toweixin_circle).setOnClickListener(shareClickListener);
        mShareView.findViewById(R.id.btn_shared_toweixin).setOnClickListener(shareClickListener);
        mShareView.findViewById(R.id.btn_shared_totencent).setOnClickListener(shareClickListener);
        mShareView.findViewById(R.id.btn_shared_tosinaweibo).setOnClickListener(shareClickListener);
        mShareView.findViewById(R.id.btn_shared_cancel).setOnClickListener(shareClickListener);
        mShareView.findViewById(R.id.btn_shared_sms).setOnClickListener(shareClickListener);

        // A background drawable, transparent here, lets touches outside the popup dismiss it.
        pw.setBackgroundDrawable(new ColorDrawable(0));
        pw.setAnimationStyle(R.style.mydialogstyle);
        // Requires mContext to be an Activity, since the popup is anchored to its window's decor
        // view at the bottom.
        pw.showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Builds the Weibo text from type, title and content URL. If the URL is empty, it uses the
     * download-client wording followed by getUrl instead.
     */
    private String setShareContent() {
        String result = "";
        if (!StringUtil.isNullOrEmpty(mUrl)) {
            result = "#" + mType + "分享#：" + mTitle + "，" + mUrl + "。";
        } else {
            result = "#" + mType + "分享#：" + mTitle + "，下载客户端一起分享吧，" + getUrl();

        }
        return result;
    }

    /**
     * Empty text, title or URL are replaced in the fields themselves, so the filled-in defaults
     * persist for later shares from this menu. The text is cut to 50 characters: an 80-character
     * text keeps its first 50, which are then formatted into more_share_app. The app icon is
     * passed as the link thumbnail.
     */
    private void shareWeiXin(int type) {

        if (StringUtil.isNullOrEmpty(mText)) {
            mText = "点击查看详情";
        }
        if (StringUtil.isNullOrEmpty(mTitle)) {
            mTitle = "点击查看详情";
        }
        if (StringUtil.isNullOrEmpty(mUrl)) {
            mUrl = getUrl();
        }

        String description = mText.length() <= 50 ? mText : mText.substring(0, 50);
        description = mContext.getString(R.string.more_share_app, description);
        WeiXinManager weiXinManager = new WeiXinManager();
        weiXinManager.share2Weixin(mContext, mTitle, description, mUrl, BitmapFactory.decodeResource(
                mContext.getResources(), R.drawable.icon), ShareType.LINK, type);

    }

    /**
     * Chooses a string resource by source and by whether a content URL exists, then opens the
     * messaging app with an ACTION_VIEW intent carrying sms_body and the MMS/SMS type.
     */
    protected void shareToSMS() {
        Intent smsIntent = new Intent(Intent.ACTION_VIEW);
        String result = "";
        if (mSource == SOURCE_NEWSA_AND_ARTICLEA_AND_PICA) {
            if (!StringUtil.isNullOrEmpty(mUrl)) {
                result = mContext.getResources().getString(R.string.share_sms_text,
                        mContext.getString(R.string.Global_AppName), mTitle, mUrl,
                        getUrl());
            } else {
                result = mContext.getResources().getString(R.string.share_sms_text_nourl,
                        mContext.getString(R.string.Global_AppName), mTitle,
                        getUrl());
            }
        } else if (mSource == SOURCE_SHAKEA) {
            result = mContext.getResources().getString(R.string.share_sms_text_shakea,
                    mContext.getString(R.string.Global_AppName), mTitle, mUrl);
        }
        smsIntent.putExtra("sms_body", result);
        smsIntent.setType("vnd.android-dir/mms-sms");
        mContext.startActivity(smsIntent);
    }

    /**
     * The share_url resource is formatted with the fixed id used elsewhere in this app.
     */
    private String getUrl() {
        return mContext.getResources().getString(R.string.share_url,
                "606823");
    }
}
