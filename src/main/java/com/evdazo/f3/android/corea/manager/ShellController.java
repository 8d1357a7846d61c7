/*
 * Reads shellconfig.json from assets once, parses it with fastjson and caches the object. It
 * serves the shell id and cover id strings from that object. ModuleController reads the modules
 * array through the same cached object.
 */
package com.evdazo.f3.android.corea.manager;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evdazo.f3.android.util.base.FileUtils;

/**
 * 外壳配置(assets/shellconfig.json)：外壳模块、封面模块和模块列表
 */
public class ShellController {
	public static final String SHELL_CONFIG = "shellconfig.json";
	private static JSONObject shellConfig;

	/**
	 * Package-private and synchronized, so the asset is parsed only once even with concurrent
	 * first callers.
	 */
	static synchronized JSONObject getShellConfig(Context context) {
		if (shellConfig == null) {
			shellConfig = JSON.parseObject(FileUtils.readAssets(context, SHELL_CONFIG));
		}
		return shellConfig;
	}

	/** 外壳(首页)模块编号 */
	public static String getShellIDByShellConfig(Context context) {
		// fastjson getString returns null when the key is absent.
		return getShellConfig(context).getString("shellid");
	}

	/** 封面模块编号，空串表示没有封面 */
	public static String getCoverIDByShellConfig(Context context) {
		return getShellConfig(context).getString("coverid");
	}
}
