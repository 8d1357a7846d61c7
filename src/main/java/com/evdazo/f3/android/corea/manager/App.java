/*
 * Sets up process-wide state in a fixed order when the app starts. First the engine's screen
 * manager, then constants, then a global image loader that caches in memory and on disk by
 * default. After that it starts the push service and broadcasts the open-client action. It also
 * keeps a notify state int that other code reads and changes through its accessors.
 */
package com.evdazo.f3.android.corea.manager;

import android.app.Application;
import android.content.Intent;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class App extends Application {
	/** 通知状态：0 下一条通知可以响铃/震动，1 已提醒过 */
	private int notify_State = 0;

	@Override
	public void onCreate() {
		super.onCreate();
		Engine.getInstance().init(this);
		Constants.InitValue(this);
		initImageLoader();
		startService(new Intent(this, PushService.class));
		Intent intent = new Intent(Constants.BROADCAST_OPEN_CLIENT);
		// setPackage limits delivery of the broadcast to receivers inside this app.
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
	}

	private void initImageLoader() {
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.defaultDisplayImageOptions(options).build();
		ImageLoader.getInstance().init(config);
	}

	public int getNotify_State() {
		return notify_State;
	}

	public void setNotify_State(int state) {
		this.notify_State = state;
	}
}
