/*
 * Base activity for the screens. Before the parent's onCreate runs, it takes the screen manager
 * from the Engine singleton and the shared image loader, so subclasses can use both afterwards.
 * Every setContentView call reinitialises the title bar resources. Helpers cover titles from
 * resources, short toasts, the soft keyboard and opening a module's entry screen.
 */
package com.evdazo.f3.android.corea.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.corea.manager.ModuleController;
import com.evdazo.f3.android.corea.manager.ScreenManager;
import com.evdazo.f3.android.corea.manager.TTModule;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 界面基类：界面管理器、图片加载和常用方法
 */
public class UI extends BaseFragmentActivity implements View.OnClickListener {
	public ScreenManager screenManager;
	public ImageLoader imageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate, so both fields already exist while the parent initialises.
		screenManager = Engine.getInstance().getActivityManager();
		imageLoader = ImageLoader.getInstance();
		super.onCreate(savedInstanceState);
	}

	/**
	 * 布局设置后重新初始化标题栏，在super.onCreate之后设置布局的界面也有返回按钮
	 */
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		initUIResource();
	}

	public boolean tbSetBarTitleText(int resId) {
		return tbSetBarTitleText(getString(resId));
	}

	public void showToast(String msg) {
		Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
	}

	public void showToast(int resId) {
		showToast(getString(resId));
	}

	public void hideSoftKeyBoard(View view) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The view must be attached to a window, because its window token tells the input method
		// which window to hide the keyboard from.
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public void showSoftKeyBoard() {
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	}

	/**
	 * Empty, so subclasses that register the activity as a listener override only the clicks they
	 * need.
	 */
	@Override
	public void onClick(View v) {
	}

	/**
	 * 打开模块的入口界面，已打开时回到它(关闭其上的界面)
	 */
	public void goModuleEntre(Context context, int moduleId) {
		// An unknown module id gives null, and nothing is opened.
		TTModule module = ModuleController.getModule(context).get(moduleId);
		if (module != null) {
			Intent intent = new Intent();
			intent.setClassName(context, module.getModuleEnter());
			// CLEAR_TOP with SINGLE_TOP removes the screens above an existing instance and
			// delivers the intent to it through onNewIntent instead of creating a new one.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			context.startActivity(intent);
		}
	}
}
