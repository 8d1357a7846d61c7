/*
 * Lazily builds a map from module id to TTModule out of the modules array in the shell config and
 * caches it for the process. LinkedHashMap keeps the array's order.
 */
package com.evdazo.f3.android.corea.manager;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 客户端的模块，按外壳配置中的顺序
 */
public class ModuleController {
	private static Map<Integer, TTModule> modules;

	/**
	 * synchronized so concurrent first calls build the map only once; a repeated id replaces the
	 * earlier module but keeps the first position.
	 */
	public static synchronized Map<Integer, TTModule> getModule(Context context) {
		if (modules == null) {
			Map<Integer, TTModule> map = new LinkedHashMap<Integer, TTModule>();
			JSONArray list = ShellController.getShellConfig(context).getJSONArray("modules");
			for (int i = 0; i < list.size(); i++) {
				JSONObject m = list.getJSONObject(i);
				map.put(m.getIntValue("id"), new TTModule(m.getIntValue("id"), m.getString("name"), m.getString("enter")));
			}
			// Built once per process, so later config changes are not picked up.
			modules = map;
		}
		return modules;
	}
}
