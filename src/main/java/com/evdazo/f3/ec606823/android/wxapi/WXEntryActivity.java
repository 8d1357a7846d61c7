package com.evdazo.f3.ec606823.android.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.evdazo.f3.android.corea.manager.ClientConfig;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.base.LogUtil;

/**
 * 微信回调界面：授权登录的 code 以广播 weixin_oathLogin 交给登录界面，
 * 积分分享(ShareUI 设的当前分享类型 -1 好友, 0 朋友圈)成功后记下分享状态，由 ShareUI 的 onResume 读取
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	public static final String ACTION_WEIXIN_OATHLOGIN = "weixin_oathLogin";
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, ClientConfig.WEIXIN_APP_ID, false);
		api.handleIntent(getIntent(), this);
		finish();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		api.handleIntent(intent, this);
		finish();
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		LogUtil.d("UI--->WXEntryActivity onResp type: " + resp.getType() + " errCode: " + resp.errCode);
		if (resp.errCode != BaseResp.ErrCode.ERR_OK) {
			return;
		}
		if (resp instanceof SendAuth.Resp) {
			Intent intent = new Intent(ACTION_WEIXIN_OATHLOGIN);
			intent.putExtra("WeChatLogin", true);
			intent.putExtra("WeChatCode", ((SendAuth.Resp) resp).code);
			sendBroadcast(intent);
		} else {
			PreferencesManager manager = new PreferencesManager(this);
			if (manager.getCurWeChatType() == -1) {
				manager.setWeiXinShareStatue(true);
			} else if (manager.getCurWeChatType() == 0) {
				manager.setWeiXinCircleShareStatue(true);
			}
			// 只记一次，商品分享菜单发起的分享不算积分
			manager.setCurWeChatType(1);
		}
	}
}
