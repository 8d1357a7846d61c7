/*
 * Read-only holder of a module's numeric id, name and the class name of its entry activity, which
 * ScreenManager passes to Intent.setClassName.
 */
package com.evdazo.f3.android.corea.manager;

/**
 * 模块：编号、名称和入口界面的类名
 */
public class TTModule {
	private int id;
	private String name;
	private String moduleEnter;

	public TTModule(int id, String name, String moduleEnter) {
		this.id = id;
		this.name = name;
		this.moduleEnter = moduleEnter;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getModuleEnter() {
		return moduleEnter;
	}
}
