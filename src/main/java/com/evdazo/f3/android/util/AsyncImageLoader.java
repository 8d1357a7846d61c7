/*
 * Loads a network image and hands it to a callback. An empty URL shows the fail image at once.
 * With caching on, a cached bitmap is returned synchronously. Otherwise the loading image is shown
 * and a new thread downloads and decodes the image. The result is posted to the main looper, which
 * shows the fail image or caches the bitmap and delivers it.
 */
package com.evdazo.f3.android.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 异步加载网络图片：后台线程下载解码，主线程回调；可放入内存缓存
 */
public class AsyncImageLoader {

	/**
	 * Shared by all loader instances; with the default sizeOf, the limit of 30 counts entries, not
	 * bytes.
	 */
	private static final LruCache<String, Bitmap> imageCache = new LruCache<String, Bitmap>(30);
	/**
	 * Bound to the main looper so the result runnable updates the ImageView on the UI thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	public interface ImageCallback {
		void imageLoaded(Bitmap bitmap);
	}

	/**
	 * @param img 显示的控件，加载中显示 loadingResId，失败显示 failResId
	 * @param useCache 是否使用（并存入）内存缓存
	 */
	public void loadDrawable(final ImageView img, int loadingResId,
			final int failResId, final String url, final boolean useCache,
			final ImageCallback callback) {
		if (TextUtils.isEmpty(url)) {
			img.setImageResource(failResId);
			return;
		}
		Bitmap cached = useCache ? imageCache.get(url) : null;
		if (cached != null) {
			// On a cache hit the loading image is never set, and the callback runs on the caller's
			// thread.
			callback.imageLoaded(cached);
			return;
		}
		img.setImageResource(loadingResId);
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = loadImageFromUrl(url);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (bitmap == null) {
							img.setImageResource(failResId);
							return;
						}
						if (useCache) {
							imageCache.put(url, bitmap);
						}
						callback.imageLoaded(bitmap);
					}
				});
			}
		}).start();
	}

	/**
	 * Returns null on any exception or when decodeStream cannot decode, and the caller shows the
	 * fail image. Connect and read timeouts are each 10 seconds.
	 */
	private static Bitmap loadImageFromUrl(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			InputStream in = conn.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
