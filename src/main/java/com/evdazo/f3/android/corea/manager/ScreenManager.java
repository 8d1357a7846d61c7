/*
 * Keeps a stack of activities that screens push and can finish them all. goBack finishes every
 * tracked activity and then starts the shell module's entry activity. It finds that activity
 * through ShellController and ModuleController.
 */
package com.evdazo.f3.android.corea.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.evdazo.f3.android.util.base.StringUtil;

import java.util.Stack;

/**
 * 界面管理：记录压入的界面，一级界面返回时回到外壳首页
 */
public class ScreenManager {
	private final Stack<Activity> activityStack = new Stack<Activity>();
	private final Context context;

	public ScreenManager(Context context) {
		this.context = context;
	}

	public void pushActivity(Activity activity) {
		activityStack.add(activity);
	}

	/** 关闭并移除界面 */
	public void popActivity(Activity activity) {
		if (activity != null) {
			activity.finish();
			// finish runs before removal, so an activity missing from the stack is still finished.
			activityStack.remove(activity);
		}
	}

	public void popAllActivity() {
		while (!activityStack.isEmpty()) {
			// Takes from the top, so the most recently pushed activity is finished first; each
			// popActivity call removes one entry, which ends the loop once the stack is empty.
			popActivity(activityStack.lastElement());
		}
	}

	/**
	 * 一级界面的返回：回到外壳首页，关闭它上面的界面
	 */
	public void goBack() {
		popAllActivity();
		// 14 is the default handed to StringUtil.convertToInt; the resulting id must be present in
		// the module map, as the next line dereferences the module.
		int shellId = StringUtil.convertToInt(ShellController.getShellIDByShellConfig(context), 14);
		TTModule shell = ModuleController.getModule(context).get(shellId);
		Intent intent = new Intent();
		intent.setClassName(context, shell.getModuleEnter());
		// NEW_TASK is required because context is the application context; CLEAR_TOP with
		// SINGLE_TOP reuses an existing shell activity instead of stacking a new copy.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		context.startActivity(intent);
	}
}
