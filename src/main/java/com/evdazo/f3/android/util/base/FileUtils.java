package com.evdazo.f3.android.util.base;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

public class FileUtils {

	/**
	 * 创建目录
	 *
	 * @param dirPath 目录路径
	 * @param withParents 是否同时创建上级目录
	 */
	public static boolean createDirs(String dirPath, boolean withParents) {
		File dir = new File(dirPath);
		if (dir.isDirectory()) {
			return true;
		}
		return withParents ? dir.mkdirs() : dir.mkdir();
	}

	/**
	 * 读取assets下的文本文件(UTF-8)，读取失败返回空串
	 */
	public static String readAssets(Context context, String fileName) {
		try {
			InputStream in = context.getAssets().open(fileName);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (Exception e) {
			LogUtil.e(FileUtils.class, e.toString());
			return "";
		}
	}
}
