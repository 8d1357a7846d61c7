package com.evdazo.f3.android.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 对话框工具类
 */
public class DialogUtils {

	/**
	 * 创建进度对话框（由调用者显示）
	 * 
	 * @param context
	 * @param message
	 *            提示文字
	 * @param cancelable
	 *            是否可取消
	 * @return
	 */
	public static ProgressDialog getProgressDialog(Context context,
			String message, boolean cancelable) {
		// The dialog is not shown here; the caller shows and dismisses it.
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(message);
		dialog.setCancelable(cancelable);
		return dialog;
	}
}
