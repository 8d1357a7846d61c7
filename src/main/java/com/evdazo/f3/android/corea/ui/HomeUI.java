/*
 * Shell home screen. It sets its layout and base screen, hides the title bar's left button, shows
 * the app name, sets up the personal-centre entry and adds one bottom-bar button per configured
 * module, except the shell and cover modules. Tapping a button opens that module's entry screen
 * once the login check passes. After layout, the bar's height is stored in a static field for
 * other screens to read. The back key shows the exit panel instead of closing the screen.
 */
package com.evdazo.f3.android.corea.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.evdazo.f3.android.corea.manager.ModuleController;
import com.evdazo.f3.android.corea.manager.ShellController;
import com.evdazo.f3.android.corea.manager.TTModule;
import com.evdazo.f3.ec606823.android.R;

/**
 * 外壳首页(模块14)：标题栏带个人中心入口，底部栏每个模块一个按钮
 */
public class HomeUI extends UI {
	/**
	 * Stays 0 until the bottom bar has been laid out once, and is shared by every instance because
	 * it is static.
	 */
	private static int bottomBarHeight = 0;

	/** 底部栏的高度(布局后) */
	public static int getBottomeBarHeight() {
		return bottomBarHeight;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.framework_home);
		super.onCreate(savedInstanceState);
		tbShowButtonLeft(false);
		tbSetBarTitleText(R.string.app_name);
		initPersonalCentreEntre(this);
		initBottomBar();
		showCover();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// 登录、注销后回到首页时刷新头像
		initPersonalCentreEntre(this);
	}

	private void initBottomBar() {
		final LinearLayout bar = (LinearLayout) findViewById(R.id.framework_home_bottom_bar);
		String shellId = ShellController.getShellIDByShellConfig(this);
		String coverId = ShellController.getCoverIDByShellConfig(this);
		for (final TTModule module : ModuleController.getModule(this).values()) {
			String id = String.valueOf(module.getId());
			// Ids are compared as strings because the shell config returns string ids; the shell
			// and cover modules themselves get no button.
			if (id.equals(shellId) || id.equals(coverId)) {
				continue;
			}
			Button button = (Button) getLayoutInflater().inflate(R.layout.framework_home_bottom_button, bar, false);
			// 按钮id为 framework_home_module_模块编号
			button.setId(getResources().getIdentifier("framework_home_module_" + id, "id", getPackageName()));
			button.setText(module.getName());
			button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					openModule(module);
				}
			});
			bar.addView(button);
		}
		// The posted runnable runs after the bar has been laid out, so getHeight returns the
		// measured height rather than 0.
		bar.post(new Runnable() {

			@Override
			public void run() {
				bottomBarHeight = bar.getHeight();
			}
		});
	}

	/** 以一级界面打开模块，需要登录的模块先登录 */
	private void openModule(TTModule module) {
		// When isLogin returns false, nothing is started here.
		if (isLogin(this, module.getId(), module.getModuleEnter())) {
			Intent intent = new Intent();
			intent.setClassName(this, module.getModuleEnter());
			intent.putExtra("activity_level", 0);
			startActivity(intent);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed, so this screen is not closed by the back key; other keys go to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showExitPannel();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
